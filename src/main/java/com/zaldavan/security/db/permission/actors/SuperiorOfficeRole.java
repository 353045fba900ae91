/*
 * Resolves the users behind a dynamic role by going from the current user to a superior department
 * and collecting the users under it who hold a core role. setContext must supply the current user
 * id before getExtendUsers runs. That method reloads the core roles from the dynamic role record,
 * takes the user's first department and its path, and picks the superior department from the path
 * length and the last path entry's codes. It then scans that department's direct children. Matched
 * user ids go into exUsers, so isExtendRoleUser answers only for the most recent getExtendUsers
 * call.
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
 * <h3>功能: 动态角色处理类</h3>
 *
 * <h3>说明: 动态角色履行策略为上级公司业务办理员</h3>
 */
public class SuperiorOfficeRole extends AbstractRole {
    /**
     * Set by setContext; getExtendUsers reads a Long from it under the key
     * CONTEXT_CURRENT_USER_ID.
     */
    Map context = null;
    /**
     * Core roles parsed from the dynamic role record; refreshed by initAttributes and
     * getCoreRoles, and null when no record exists.
     */
    Role[] coreRoles = null;
    String actorClassDesc = null;
    /**
     * Ids (as Long) of the users matched by the last getExtendUsers call, each mapped to
     * Boolean.TRUE; cleared at the start of every such call.
     */
    Hashtable exUsers = new Hashtable();
    private static Logger log = Logger.getLogger();

    public SuperiorOfficeRole() {
        super();
    }

    public SuperiorOfficeRole(long roleId) {
        super(roleId);
    }

    public SuperiorOfficeRole(PermRoleInfo bean) {
        super(bean);
    }

    public boolean isExtendRole() {
        return true;
    }

    /**
     * Walks a prepared Vector of users by index; remove does nothing, and next past the end throws
     * from Vector.elementAt, so callers must check hasNext first.
     */
    class SuperiorOfficeIterator implements Iterator {
        Vector v = null;
        int index = 0;

        public SuperiorOfficeIterator(Vector v) {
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

    //对一些值的初始化
    private void initAttributes() {
        // Reads the dynamic role record for this role id; when none exists, coreRoles is set to
        // null so getExtendUsers returns an empty result, while actorClassDesc keeps whatever it
        // held.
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
     * @return 扩展角色用户的迭代器
     */
    public Iterator getExtendUsers() {
        // Reloading on every call means edits to the record apply to the next lookup.
        initAttributes();
        exUsers.clear();
        long currentUserId = ((Long) context.get("CONTEXT_CURRENT_USER_ID")).longValue();
        Iterator iTemp = null;
        Vector vTotal = null;
        // Missing core roles, an unknown user, a user without departments and a path shorter than
        // two each give an empty iterator rather than null.
        if (coreRoles == null || coreRoles.length <= 0) {
            log.debug("该动态角色无核心角色!");
            vTotal = new Vector();
            return new SuperiorOfficeIterator(vTotal);
        }

        UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
        User user = um.getUser(currentUserId);
        if (user == null) {
            log.debug("该动态角色用户核心为空");
            vTotal = new Vector();
            return new SuperiorOfficeIterator(vTotal);
        }
        //得到该用户的所有组织
        Organization org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
        Iterator userDeparts = org.getDepartments(user);
        if (!userDeparts.hasNext()) {
            vTotal = new Vector();
            return new SuperiorOfficeIterator(vTotal);
        }
        //只考虑第一个部门，不考虑其它!
        Department depart = (Department) userDeparts.next();
        Department[] departs = org.getPath(depart);
        if (departs == null || departs.length < 2) {
            log.debug("该动态角色用户核心没有上级公司");
            vTotal = new Vector();
            return new SuperiorOfficeIterator(vTotal);
        }
        //不排除一个部门会有多个业务办理员
        Department SuperiorCompany = null;
        Department office = null;
        Iterator children = null;
        Department dept = departs[departs.length - 1];
        // The last path entry is classified by its type code and info code; both flags are false
        // when the type code is not OrgType.
        boolean isDept = dept.getTypeCode().equals("OrgType") && dept.getInfoCode().equals("13");
        boolean isComp = dept.getTypeCode().equals("OrgType") && dept.getInfoCode().equals("15");
        // Example: a path of 3 goes to department "0000", and so does a path of 4 whose last entry
        // is flagged isDept. A path of 5 whose last entry is flagged isComp uses departs[3], the
        // entry before the last; any other path of 5 uses departs[2].
        if (departs.length == 2 || departs.length == 3) {
            //路径长度为2或3时，上级部门为0000
            SuperiorCompany = org.getDepartmentByCode("0000");
            children = SuperiorCompany.getChildren();
        } else if (departs.length == 4 && isDept) {
            //路径长度为4的部门,上级部门为0000
            SuperiorCompany = org.getDepartmentByCode("0000");
            children = SuperiorCompany.getChildren();
        } else if (departs.length >= 4 && isComp) {
            //对于公司类型，上级部门为路径中的上一级
            SuperiorCompany = departs[departs.length - 2];
            children = SuperiorCompany.getChildren();
        } else if (departs.length >= 4 && !isComp) {
            //其它部门，直往上找到二级部门就可以了
            SuperiorCompany = departs[2];
            children = SuperiorCompany.getChildren();
        }

        //对各子部门下的每个用户进行核心角色验证
        iTemp = null;
        vTotal = new Vector();

        //开始查找业务办理员
        while (children.hasNext()) {
            office = (Department) children.next();
            // Children that are null or return no user iterator are skipped.
            iTemp = office != null && office.getUsers() != null ? office.getUsers() : null;
            if (iTemp == null) {
                continue;
            }

            while (iTemp.hasNext()) {
                User tmpUser = (User) iTemp.next();
                if (tmpUser == null) {
                    continue;
                }
                // The break stops at the first core role the user holds, so one child adds each
                // user at most once.
                for (int i = 0; i < coreRoles.length; i++) {
                    if (coreRoles[i].hasUser(tmpUser)) {
                        vTotal.addElement(tmpUser);
                        exUsers.put(new Long(tmpUser.getUserId()), Boolean.TRUE);
                        break;
                    }
                }
            }
        }
        return new SuperiorOfficeIterator(vTotal);
    }

    /**
     * Answers from exUsers alone, so it returns false until getExtendUsers has been called and
     * reflects only that call's result.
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
     * 设置上下文，如当前信息用户等
     *
     * @param context 上下文
     */
    public void setContext(Map context) {
        // Must be called before getExtendUsers, which reads the current user id from this map.
        this.context = context;
    }

    /**
     * 得到该动态角色所配置的核心角色
     *
     * @return 核心角色，无记录时为null
     */
    public Role[] getCoreRoles() {
        // Repeats the record lookup of initAttributes and also overwrites the shared coreRoles
        // field; returns null when no record exists.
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
        // Maps the implementing class name stored in the record to its description through
        // RoleConstant, caching it in actorClassDesc; null when no record exists.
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
