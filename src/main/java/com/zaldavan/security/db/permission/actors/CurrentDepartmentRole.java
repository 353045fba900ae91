/*
 * Builds the user list for a dynamic role from the current user's department. It reads the current
 * user id from the context map, loads the role's core roles from the dynamic-role record, and
 * takes the first department the default organization reports for that user. Each member of that
 * department who holds at least one core role is returned. setContext must be called before
 * getExtendUsers. Each listing also refills exUsers, which isExtendRoleUser answers from, so that
 * answer reflects only the most recent listing.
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
 * 通过当前用户的部门来取得动态角色的用户。这里的部门假定为用户默认项中的缺省部门。
 */
public class CurrentDepartmentRole extends AbstractRole
{
    /**
     * Supplied through setContext; getExtendUsers expects a Long under the key
     * "CONTEXT_CURRENT_USER_ID".
     */
    Map context = null;
    /**
     * Reloaded by initAttributes on every getExtendUsers call and by getCoreRoles; set to null
     * when no dynamic-role record exists.
     */
    Role[] coreRoles = null;
    String actorClassDesc = null;

    /**
     * Maps the id (as a Long) of each user returned by the last getExtendUsers call to
     * Boolean.TRUE; only the presence of a key is ever checked.
     */
    Hashtable exUsers = new Hashtable();


    private static Logger log = Logger.getLogger();

    //default constructor
    public CurrentDepartmentRole()
    {
    }

    /**
     * Creates a new CurrentDepartmentRole object.
     *
     * @param roleId 角色ID
     */
    public CurrentDepartmentRole(long roleId)
    {
        super(roleId);
    }

    //CurrentDepartmentRole构造函数
    public CurrentDepartmentRole(PermRoleInfo bean)
    {
        super(bean);
    }

    public boolean isExtendRole()
    {
        return true;
    }

    /**
     * Walks a Vector by position: hasNext compares the index with the vector's current size, and
     * next advances the index, so calling next past the end throws from Vector.elementAt.
     */
    class CDRoleUserIterator implements Iterator
    {
        Vector v = null;
        int index = 0;

        public CDRoleUserIterator(Vector v)
        {
            this.v = v;
        }

        /**
         * Leaves the vector unchanged.
         */
        public void remove()
        {
        }

        public boolean hasNext()
        {
            if (index < v.size())
            {
                return true;
            }

            return false;
        }

        public Object next()
        {
            User user = (User) v.elementAt(index++);

            return user;
        }
    }

    /**
     * Re-reads the dynamic-role record for this role id on each call, so the next listing sees any
     * change to it. With no record, coreRoles becomes null while actorClassDesc keeps its previous
     * value.
     */
    private void initAttributes()
    {
        long id = getRoleId();

        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);

        if (dr == null)
        {
            log.debug("动态角色表中无该记录!角色ID=" + id);

            coreRoles = null;
            return;
        }

        String coreRoleIds = dr.getCoreActorIds();
        coreRoles = RoleConstant.strToArray(coreRoleIds);

        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
    }

    public Iterator getExtendUsers()
    {
        //当前用户不可由类构造
        initAttributes();
        // Cleared before any early return, so a listing that ends empty or null leaves
        // isExtendRoleUser answering false for everyone.
        exUsers.clear();

        // setContext must have supplied a map holding a Long under this key; a missing map or key
        // fails here with a NullPointerException.
        long currentUserId = ((Long) context.get("CONTEXT_CURRENT_USER_ID")).longValue();
        Vector vTotal = null;

        //如果未找到动态角色的核心角色，返回空Iterator
        if ((coreRoles == null) || (coreRoles.length <= 0))
        {
            log.debug("该动态角色无核心角色!");

            vTotal = new Vector();

            return new CDRoleUserIterator(vTotal);
        }

        //通过用户id得到用户对象
        UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
        User user = um.getUser(currentUserId);

        if (user == null)
        {
            log.debug("该动态角色用户核心为空");

            vTotal = new Vector();

            return new CDRoleUserIterator(vTotal);
        }

        Organization org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
        // Only the first department from this iterator is used, so a user in several departments
        // is matched against that one alone.
        Iterator userDeparts = org.getDepartments(user);

        if ((userDeparts != null) && userDeparts.hasNext())
        {
            Department depart = (Department) userDeparts.next();

            if (depart == null)
            {
                log.debug("该动态角色用户核心所在部门为空");

                // Unlike the earlier exits, this one gives callers null rather than an empty
                // iterator.
                return null;
            }

            Iterator iTemp = depart.getUsers();

            vTotal = new Vector();

            while (iTemp.hasNext())
            {
                User tmpUser = (User) iTemp.next();

                if (tmpUser == null)
                {
                    continue;
                }

                // A user is added once even when several core roles hold them; the first matching
                // role adds the user and break skips the rest. For example, if core roles R1 and
                // R2 both hold user 7, user 7 is added a single time.
                for (int i = 0; i < coreRoles.length; i++)
                {
                    if (coreRoles[i].hasUser(tmpUser))
                    {
                        vTotal.addElement(tmpUser);
                        exUsers.put(new Long(tmpUser.getUserId()), Boolean.TRUE);

                        break;
                    }
                }
            }

            return new CDRoleUserIterator(vTotal);
        }
        else
        {
            log.debug("该动态角色用户核心所在部门为空");

            // A null department iterator, or one with no elements, also yields null.
            return null;
        }

        
    }
    
    /**
     * Answers from exUsers alone: true only if this user's id was recorded by the last
     * getExtendUsers call. Before any listing the map is empty, so the result is false.
     */
    public boolean isExtendRoleUser(User user){
        if (exUsers !=null && !exUsers.isEmpty()){
            Object obj = exUsers.get(new Long(user.getUserId()));
            if (obj!=null){
                return true;
            }
            else{
                return false;
            }
        } else {
            return false;
        }

    
    }
    

    /**
     * 设置当前用户参数
     *
     * @param context The context to set.
     */
    public void setContext(Map context)
    {
        this.context = context;
    }

    /**
     * 取得该动态角色的核心角色
     *
     * @return 核心角色，无记录时为null
     */
    public Role[] getCoreRoles()
    {
        // Re-reads the record on every call and overwrites the shared coreRoles field, which the
        // next getExtendUsers replaces again through initAttributes.
        long id = getRoleId();

        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);

        if (dr == null)
        {
            log.debug("动态角色表中无该记录!角色ID=" + id);

            return null;
        }

        String coreRoleIds = dr.getCoreActorIds();
        coreRoles = RoleConstant.strToArray(coreRoleIds);

        return coreRoles;
    }


    /**
     * 取得该动态角色实现类的描述
     *
     * @return String
     */
    public String getActorClassDesc()
    {
        // Resolves the description from the record's implementing class name; when no record
        // exists it returns null and leaves actorClassDesc untouched.
        long id = getRoleId();

        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);

        if (dr == null)
        {
            log.debug("动态角色表中无该记录!角色ID=" + id);

            return null;
        }

        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());

        return actorClassDesc;
    }

    public static void main(String[] args)
    {
    }
}
