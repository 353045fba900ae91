/*
 * Declares the role store. It creates plain and dynamic roles and fetches them by id or name. It
 * lists and counts roles overall, by type code or in the trash, moves roles into and out of
 * deletion, and links users to roles. Dynamic roles additionally take a class name and a
 * coreRoleIds string, and updating one also sets a valid flag.
 */
package com.zaldavan.security.permission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.Iterator;
import java.util.Vector;

public interface RoleManager {
    
    /**
     * 创建一个新的分组
     * @param name
     */
    public Result createRole(String name, String typeCode, String infoCode, String desc);
    
    public Result createDynamicRole(String name, String typeCode, String infoCode, String desc, String className, String coreRoleIds);
    
    public Result updateDynamicRole(long roleId, int validFlag, String name, String typeCode, String infoCode, String desc, String className, String coreRoleIds);

    /**
     * 删除分组
     * @param roleId
     */
    public Result removeRole(long roleId);
    
    /**
     * 获取分组
     * @param roleId
     */
    public Role getRole(long roleId);
    
    /**
     * 获取分组
     * @param name
     */
    public Role getRole(String name);
    
    /**
     * 获取所有分组
     * @return
     */
    public Iterator getAllRoles();
    
    public int getAllRolesCount();
    
    //get roles not include delete role
    public Iterator getRoles(String typeCode);
    
    public int getRolesCount(String typeCode);
    
    public Iterator getTrashRoles();
    
    public int getTrashRolesCount();
    
    /**
     * 获取已删除的分组
     * @param roleId
     */
    public Role getDeleteRole(long roleId);
    
    public Role getDeleteRole(String name);
    
    /**
     * These deletion-state calls pair with getTrashRoles, getTrashRolesCount and getDeleteRole;
     * removeRole is a separate call.
     */
    public Result preDeleteRole(long roleId);
    
    public Result unDeleteRole(long roleId);
    
    /**
     * getRoles is overloaded: a String argument is a type code and returns an Iterator, while a
     * long argument is a user id and returns a Vector, so the argument's static type picks the
     * overload.
     */
    public Vector getRoles(long userId);
    
    public Result delRoles(long userId);
    
    /**
     * Unlike removeRole, this takes a user id first and then the role id.
     */
    public Result delRole(long userId,long roleId);

    public Iterator getUserRoles(User operateUser);
    
    public ListData getPageRoles( String express, int curPage, int pageSize);
    
}
