/*
 * Implements the role manager as a lazily created shared instance that turns role rows from
 * PermRoleInfoController into Role objects and writes role, user-role and dynamic-role rows
 * through the DAO controllers. Role rows carry a flag that the code treats as 0 for live and 1 for
 * pre-deleted, so the same lookups serve both the live list and the trash list. When the
 * configured dynamic role flag is on, a role that also has a DynamicRole row is built by
 * reflection from the class name stored there. Otherwise, and in the iterators and paging, each
 * role is wrapped as a DefaultRole. Writes report success or failure through Result objects chosen
 * from affected row counts or returned beans.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ObjectConverter;
import com.zaldavan.framework.util.ListDataConverter;
import com.zaldavan.security.ConfigManager;
import com.zaldavan.security.db.permission.dao.DynamicRole;
import com.zaldavan.security.db.permission.dao.DynamicRoleController;
import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.db.permission.dao.PermRoleInfoController;
import com.zaldavan.security.db.permission.dao.PermRoleUser;
import com.zaldavan.security.db.permission.dao.PermRoleUserController;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleManager;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.Iterator;
import java.util.Vector;

public class DefaultRoleManager implements RoleManager {

    /**
     * Shared instance set on the first getRoleManager call; the package-private constructor still
     * lets code in this package create separate instances.
     */
    static DefaultRoleManager drm = null;

    DefaultRoleManager() {}

    public static RoleManager getRoleManager() {
        if (drm == null) {
            drm = new DefaultRoleManager();
        }
        return drm;
    }

    /**
     * @see RoleManager#createRole(String name,String typeCode,String infoCode,String desc)
     */
    public Result createRole(String name,String typeCode,String infoCode,String desc) {
        // Starts as the failure result and is replaced only when the controller returns a bean;
        // new roles are created with flag 0, the live state.
        Result result = new Result(Result.ERROR, "创建角色失败");
        PermRoleInfo bean = PermRoleInfoController.createRole(name,typeCode,infoCode,desc,0);
        if (bean != null) {
            result = new Result(Result.SUCCESS, "创建角色成功");
        }
        return result;
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#createDynamicRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public Result createDynamicRole(String name,String typeCode,String infoCode,String desc,String className,String coreRoleIds) {
        Result result = new Result(Result.ERROR, "创建扩展角色失败");
        // Stays 0 when the role row could not be created; the DynamicRole probe below then uses id
        // 0 and no dynamic row is added.
        long tmpId = 0;
        PermRoleInfo bean = PermRoleInfoController.createRole(name,typeCode,infoCode,desc,0);
        if(bean!=null){
            tmpId = bean.getRoleId();
        }
        DynamicRole dr = new DynamicRole();
        dr.setDynamicId(tmpId);
        dr.setImplementsClassName(className);
        dr.setCoreActorIds(coreRoleIds);
        // Looks for an existing dynamic row matching the filled bean; an insert happens only when
        // the role row exists and no match is found, so a matching row yields the failure result
        // even though the role row was already created.
        DynamicRole beanOne = DynamicRoleController.getDynamicRole(dr);
        DynamicRole beanTmp = null;
        if(bean!=null && beanOne==null){
            beanTmp=DynamicRoleController.addDynamicRole(dr);
        }
        if (beanTmp != null) {
            result = new Result(Result.SUCCESS, "创建扩展角色成功");
        }
        return result;
    }

    public Result updateDynamicRole(long roleId,int validFlag,String name,String typeCode,String infoCode,String desc,String className, String coreRoleIds) {
        // Returns the shared success result on every path. The role row is fetched with the
        // caller's validFlag, so a pre-deleted role (flag 1) can be edited too, and both the base
        // row and the DynamicRole row must already exist.
        Result result = Result.SUCCESS;
        PermRoleInfo bean = PermRoleInfoController.getRole(roleId,validFlag);
        bean.setName(name);
        bean.setTypeCode(typeCode);
        bean.setInfoCode(infoCode);
        bean.setDescription(desc);
        PermRoleInfoController.updateRoleInfo(bean);

        DynamicRole dbean = new DynamicRole();
        dbean.setDynamicId(roleId);
        dbean = DynamicRoleController.getDynamicRole(dbean);
        dbean.setCoreActorIds(coreRoleIds);
        dbean.setImplementsClassName(className);
        DynamicRoleController.update(dbean);
        return result;
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#removeRole(long roleId)
     */
    public Result removeRole(long roleId) {
        // Success unless no row was deleted; for example, a rowCount of 0 for an unknown id gives
        // the failure result.
        Result result = Result.SUCCESS;
        int rowCount = PermRoleInfoController.removeRole(roleId);
        if (rowCount <= 0) {
            result = new Result(Result.ERROR, "删除角色失败");
        }

        // The dynamic row is removed whenever the configuration flag equals "true", whatever the
        // role row deletion returned.
        if(ConfigManager.getInstance().getDynamicRoleFlag().equals("true")){
            DynamicRole bean = new DynamicRole();
            bean.setDynamicId(roleId);
            DynamicRoleController.removeDynamicRole(bean);
        }

        return result;
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#getRole(long roleId)
     */
    public Role getRole(long roleId) {
        // Flag 0 limits the lookup to live roles; the getDeleteRole variants pass 1 to reach
        // pre-deleted ones.
        PermRoleInfo bean = PermRoleInfoController.getRole(roleId,0);
        if (bean == null) {
            return null;
        }
        return getRole(bean);
    }

    public Role getDeleteRole(long roleId) {
        PermRoleInfo bean = PermRoleInfoController.getRole(roleId,1);
        if (bean == null) {
            return null;
        }
        return getRole(bean);
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#getRole(String name)
     */
    public Role getRole(String name) {
        PermRoleInfo bean = PermRoleInfoController.getRoleByName(name,0);
        if (bean == null) {
            return null;
        }
        return getRole(bean);
    }

    public Role getDeleteRole(String name) {
        PermRoleInfo bean = PermRoleInfoController.getRoleByName(name,1);
        if (bean == null) {
            return null;
        }
        return getRole(bean);
    }

    /**
     * private method
     * @param bean PermRoleInfo
     * @return Role
     */
    private Role getRole(PermRoleInfo bean) {
        // Only the configuration value "false" forces a DefaultRole; any other value consults the
        // DynamicRole table, and a role without a dynamic row still falls back to DefaultRole.
        long roleId = bean.getRoleId();
        if(ConfigManager.getInstance().getDynamicRoleFlag().equals("false")){
            return new DefaultRole(bean);
        }else{
            DynamicRole beanDr = new DynamicRole();
            beanDr.setDynamicId(roleId);
            DynamicRole dr=DynamicRoleController.getDynamicRole(beanDr);
            if(dr!=null){
                Class c = null;
                Role r = null;
                try{
                    // The stored class must have a public no-argument constructor and implement
                    // Role; any failure, including a missing class or a ClassCastException, is
                    // rethrown as a RuntimeException naming the class.
                    c = Class.forName(dr.getImplementsClassName());
                    r = (Role) c.newInstance();
                    // Auto-update stays off while the five base values are copied from the row and
                    // is turned back on only after all of them are set.
                    r.setAutoUpdate(false);
                    /***********************************************************
                     * 要加上基础属性值
                     **********************************************************/
                    r.setRoleId(bean.getRoleId());
                    r.setName(bean.getName());
                    r.setDesc(bean.getDescription());
                    r.setTypeCode(bean.getTypeCode());
                    r.setInfoCode(bean.getInfoCode());
                    r.setAutoUpdate(true);
                    return r;
                }catch(Exception ex){
                    throw new RuntimeException("扩展角色类["+dr.getImplementsClassName()+"]无法加载", ex);
                }

            }else{
                return new DefaultRole(bean);
            }
        }
    }

    /**
     * Walks a Vector of PermRoleInfo rows and wraps each one directly in a DefaultRole, so dynamic
     * implementation classes are not applied here; remove does nothing and hasNext expects a
     * non-null Vector.
     */
    class RoleInfoIterator implements Iterator {
        Vector v = null;
        int index=0;
        public RoleInfoIterator(Vector v){
            this.v=v;
        }
        public void remove() {}

        public boolean hasNext() {
            if (index < v.size()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The index advances after each read, so a call past the end throws from Vector.elementAt
         * instead of NoSuchElementException.
         */
        public Object next() {
            Role role = new DefaultRole((PermRoleInfo)v.elementAt(index++));
            return role;
        }
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#getAllRoles()
     */
    public Iterator getAllRoles(){
        Vector v = PermRoleInfoController.getAllRoles(0);
        return new RoleInfoIterator(v);
    }

    /**
     * Re-runs the full live-role query and reports its size, or 0 when the Vector is null or
     * empty.
     */
    public int getAllRolesCount(){
        Vector v = PermRoleInfoController.getAllRoles(0);
        if(v!=null && v.size()>0){
            return v.size();
        }
        return 0;
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#getRoles(String type)
     */
    public Iterator getRoles(String type) {
        Vector v = PermRoleInfoController.getRoleByType(type);
        return new RoleInfoIterator(v);
    }

    /**
     * Walks PermRoleUser link rows and builds each DefaultRole from the role id alone.
     */
    class UserRoleIterator implements Iterator {
        Vector v = null;
        int index=0;
        public UserRoleIterator(Vector v){
            this.v=v;
        }
        public void remove() {}

        public boolean hasNext() {
            if (index < v.size()) {
                return true;
            } else {
                return false;
            }
        }

        public Object next() {
            PermRoleUser bean = (PermRoleUser)v.elementAt(index++);
            Role role = new DefaultRole(bean.getRoleId());
            return role;
        }
    }

    /**
     * @see com.zaldavan.security.permission.RoleManager#getUserRoles(User user)
     */
    public Iterator getUserRoles(User user) {
        Vector v = PermRoleUserController.getRolesByUserId(user.getUserId());
        return new UserRoleIterator(v);
    }

    public int getRolesCount(String type) {
        Vector v = PermRoleInfoController.getRoleByType(type);
        if(v!=null && v.size()>0){
            return v.size();
        }
        return 0;
    }

    /**
     * 取得已预删除的角色
     * @return Iterator
     */
    public Iterator getTrashRoles(){
        Vector v = PermRoleInfoController.getAllRoles(1);
        return new RoleInfoIterator(v);
    }

    public int getTrashRolesCount(){
        Vector v = PermRoleInfoController.getAllRoles(1);
        if(v!=null && v.size()>0){
            return v.size();
        }
        return 0;
    }

    /**
     * 根据roleId修改角色的删除状态flag
     * @param roleId long
     * @return Result
     */
    public Result preDeleteRole(long roleId){
        Result result = Result.SUCCESS;
        // Sets the flag to 1, which moves the role to the trash list read by getTrashRoles;
        // unDeleteRole sets it back to 0.
        int rowCount = PermRoleInfoController.updateFlag(roleId,1);
        if (rowCount <= 0) {
            result = new Result(Result.ERROR, "预删除角色失败");
        }
        return result;
    }

    public Result unDeleteRole(long roleId){
        Result result = Result.SUCCESS;
        int rowCount = PermRoleInfoController.updateFlag(roleId,0);
        if (rowCount <= 0) {
            result = new Result(Result.ERROR, "恢复删除角色失败");
        }
        return result;
    }

    /**
     * 取得用户所属角色的ID列表，无角色时返回null
     */
    public Vector getRoles(long userId) {
        // Maps each link row to its role id; for example, rows for roles 3 and 7 give [3, 7]. A
        // null row becomes id 0 so positions stay aligned, and null is returned instead of an
        // empty Vector when the user has no rows.
        Vector v = PermRoleUserController.getRolesByUserId(userId);
        if(v!=null && v.size()>0){
            Vector roleIds = new Vector(v.size());
            for(int i=0;i<v.size();i++){
                PermRoleUser bean = (PermRoleUser)v.get(i);
                long roleId = 0;
                if(bean!=null){
                    roleId = bean.getRoleId();
                }
                roleIds.add(new Long(roleId));
            }
            return roleIds;
        }
        return null;
    }

    public Result delRoles(long userId){
        Result result = Result.SUCCESS;
        // Removes every role link of the user; a user with no links deletes 0 rows and gets the
        // failure result.
        int rowCount = PermRoleUserController.deleteRoleByUser(userId);
        if (rowCount <= 0) {
            result = new Result(Result.ERROR, "删除用户角色失败");
        }
        return result;
    }

    public Result delRole(long userId,long roleId){
        Result result = Result.SUCCESS;
        // The controller takes roleId before userId, the reverse of this method's parameter order.
        int rowCount = PermRoleUserController.deleteRoleUser(roleId,userId);
        if (rowCount <= 0) {
            result = new Result(Result.ERROR, "删除用户角色失败");
        }
        return result;
    }

    public ListData getPageRoles(String express, int index, int count){
    	ListData v = PermRoleInfoController.getPageRoles(express, index, count);
    	// The controller page holds PermRoleInfo beans; the converter rewraps each one as a
    	// DefaultRole for the same index and count.
    	return ListDataConverter.convert(v, index, count, new ObjectConverter(){
    		public Object convert(Object bean){
    			return new DefaultRole((PermRoleInfo)bean);
    		}
    	});
    }
    
    public static void main(String[] args) {
    	
	}
}
