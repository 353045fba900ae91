/*
 * Resolves the users behind a dynamic role from departments near the current user's own. It takes
 * the user's first department and keeps the last three characters of its name. It then climbs to
 * the grandparent department and scans that department's direct children whose names contain those
 * characters. setContext must supply the current user id before getExtendUsers, and core roles are
 * reloaded from the dynamic role record on every call. Users holding any core role are returned
 * and their ids kept in exUsers for isExtendRoleUser; a missing department, parent or grandparent
 * makes getExtendUsers return null instead of an iterator.
 */
package com.zaldavan.security.db.permission.actors;

import com.zaldavan.log.Logger;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.db.permission.AbstractRole;
import com.zaldavan.security.db.permission.dao.DynamicRole;
import com.zaldavan.security.db.permission.dao.DynamicRoleController;
import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleConstant;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 动态角色处理类
 *
 * 获取祖父部门下名称相近的子部门中具有核心角色的用户
 */
public class SuperiorSameDepartmentRole extends AbstractRole {
    Map context = null;
    Role[] coreRoles = null;
    String actorClassDesc = null;
    /**
     * Ids (as Long) of users matched by the last getExtendUsers call, each mapped to Boolean.TRUE
     * and cleared at the start of that call.
     */
    Hashtable exUsers = new Hashtable();
    private static Logger log = Logger.getLogger();

    public SuperiorSameDepartmentRole() {
        super();
    }

    public SuperiorSameDepartmentRole(long roleId) {
        super(roleId);
    }

    public SuperiorSameDepartmentRole(PermRoleInfo bean) {
        super(bean);
    }

    public boolean isExtendRole() {
        return true;
    }

    /**
     * Index-based iterator over a prepared Vector; remove does nothing and next past the end
     * throws from Vector.elementAt.
     */
    class SSDRoleUserIterator implements Iterator {
        Vector v = null;
        int index = 0;

        public SSDRoleUserIterator(Vector v) {
            this.v = v;
        }

        public void remove() {
        }

        public boolean hasNext() {
            if (index < v.size()) {
                return true;
            }
            return false;
        }

        public Object next() {
            User user = (User) v.elementAt(index++);
            return user;
        }
    }

    /**
     * False until getExtendUsers has filled exUsers; afterwards true only for users matched by
     * that last call.
     */
    public boolean isExtendRoleUser(User user) {
        if (exUsers == null || exUsers.isEmpty()) {
            return false;
        } else {
            Object obj = exUsers.get(new Long(user.getUserId()));
            if (obj != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 对一些值的初始化
     */
    private void initAttributes() {
        // With no dynamic role record, coreRoles becomes null so getExtendUsers returns an empty
        // iterator; actorClassDesc is left unchanged.
        long id = getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        if (dr == null) {
            log.debug("动态角色表中无该记录!角色ID=" + id);
            coreRoles = null;
            return;
        }
        String coreRoleIds = dr.getCoreActorIds();
        coreRoles = RoleConstant.strToArray(coreRoleIds);

        //dynamicrole中存放的是实现类的类全名，这里取其类描述
        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
    }

    /**
     * 取得扩展角色中的所有用户
     *
     * @return 扩展角色用户的迭代器，找不到部门时为null
     */
    public Iterator getExtendUsers() {
        initAttributes();
        exUsers.clear();
        // Requires setContext to have stored a Long under this key.
        long currentUserId = ((Long) context.get("CONTEXT_CURRENT_USER_ID")).longValue();
        Iterator iTemp = null;
        Vector vTotal = null;
        // No core roles or an unknown user give an empty iterator; the department checks further
        // down return null instead.
        if (coreRoles == null || coreRoles.length <= 0) {
            log.debug("该动态角色无核心角色!");
            vTotal = new Vector();
            return new SSDRoleUserIterator(vTotal);
        }

        UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
        User user = um.getUser(currentUserId);
        if (user == null) {
            log.debug("该动态角色用户核心为空");
            vTotal = new Vector();
            return new SSDRoleUserIterator(vTotal);
        }
        //得到该用户的所有组织
        Organization org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
        Iterator userDeparts = org.getDepartments(user);
        if (userDeparts == null || !userDeparts.hasNext()) {
            return null;
        }
        //只考虑第一个部门，不考虑其它!
        String departName = "";
        Department depart = (Department) userDeparts.next();
        if (depart != null) {
            //取部门名称的后三个字
            departName = depart.getDeptName();
            int len = departName.length();
            // Keeps at most the last three characters: a name of length 5 gives substring(2, 5),
            // and a name of length 2 gives substring(0, 2), the whole name.
            departName = departName.substring(Math.max(0, len - 3), len);
        }

        // A parent id of zero or less means no parent, and the method returns null.
        if (depart.getParentId() > 0) {
            depart = org.getDepartment(depart.getParentId());
            if (depart == null) {
                log.debug("该动态角色用户核心所在部门没有父部门");
                return null;
            }
        } else {
            return null;
        }

        // This second lookup moves from the parent to the grandparent, whose children are the
        // parent and its siblings.
        depart = org.getDepartment(depart.getParentId());
        if (depart == null) {
            log.debug("该动态角色用户核心所在部门没有祖父部门");
            return null;
        }

        //开始查找它的子部门
        iTemp = null;
        Iterator children = depart.getChildren();
        vTotal = new Vector();


        //对名称包含该部门名称后三个字的子部门中的每个用户进行核心角色验证
        while (children.hasNext()) {
            Department child = (Department) children.next();
            // The user's parent department is itself one of these children and matches when its
            // name contains the suffix; an empty suffix matches every child, because indexOf of an
            // empty string is 0.
            if ((null != child) && (child.getDeptName().indexOf(departName) != -1)) {

                iTemp = child.getUsers();
                while (iTemp.hasNext()) {
                    User tmpUser = (User) iTemp.next();
                    if (tmpUser == null) {
                        continue;
                    }
                    // Stops at the first core role held, so each child adds a user at most once; a
                    // user under two matching children appears twice in vTotal but once in
                    // exUsers.
                    for (int i = 0; i < coreRoles.length; i++) {
                        if (coreRoles[i].hasUser(tmpUser)) {
                            vTotal.addElement(tmpUser);
                            exUsers.put(new Long(tmpUser.getUserId()), Boolean.TRUE);
                            break;
                        }
                    }
                }
            }
        }
        return new SSDRoleUserIterator(vTotal);
    }

    /**
     * 设置上下文，如当前信息用户等
     *
     * @param context 上下文
     */
    public void setContext(Map context) {
        this.context = context;
    }

    /**
     * 得到该动态角色所配置的核心角色
     *
     * @return 核心角色，无记录时为null
     */
    public Role[] getCoreRoles() {
        // Same lookup as initAttributes; it updates the shared coreRoles field and returns null
        // when the record is missing.
        String coreRoleIds = null;
        long id = getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        if (dr == null) {
            log.debug("动态角色表中无该记录!角色ID=" + id);
            return null;
        }
        coreRoleIds = dr.getCoreActorIds();
        coreRoles = RoleConstant.strToArray(coreRoleIds);
        return coreRoles;
    }

    /**
     * 得到该动态角色的实现类描述
     *
     * @return 实现类描述，无记录时为null
     */
    public String getActorClassDesc() {
        // Converts the stored implementing class name into its description through RoleConstant
        // and caches it in actorClassDesc; null without a record.
        long id = getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        if (dr == null) {
            log.debug("动态角色表中无该记录!角色ID=" + id);
            return null;
        }

        //dynamicrole中存放的是实现类的类全名，这里取其类描述
        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
        return actorClassDesc;
    }

    public static void main(String[] args) {

    }
}
