/*
 * Describes a role with an id, name, type and info codes and a description, whose members are
 * users and departments. Setters sit beside update, which returns a Result, and setAutoUpdate
 * takes a flag. Member lists come as raw Iterators, optionally filtered by an int state, with
 * matching counts.
 */
package com.zaldavan.security.permission;

import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.Iterator;
import java.util.Map;

public interface Role {
    
    /**
     * 获取分组 ID
     * @return
     */
    public long getRoleId();
    
    public void setRoleId(long roleId);
    
    /**
     * 获取分组名
     * @return
     */
    public String getName();

    /**
     * 设置分组名
     * @param name
     */
    public void setName(String name);
    
    public String getTypeCode();
    
    public String getInfoCode();
    
    public void setTypeCode(String typeCode);
    
    public void setInfoCode(String infoCode);
    
    /**
     * 获取分组描述
     * @return
     */
    public String getDesc();
    
    /**
     * 设置分组描述
     * @param desc
     */
    public void setDesc(String desc);
    
    public Result update();
    
    public void setAutoUpdate(boolean flag);
    
    /**
     * 创建一个新组成员
     * @param user
     */
    public Result createUser(User user);
    
    /**
     * 删除组成员
     * @param user
     */
    public Result removeUser(User user);

    /**
     * 获取组所有成员
     * @return Iterator of User
     */
    public Iterator getUsers();
    
    /**
     * The state overloads of getUsers and getUserCount take the same int filter.
     */
    public Iterator getUsers(int state);
    
    public boolean isExtendRole();

    public Iterator getExtendUsers();
    
    /**
     * 获取组成员个数
     * @return
     */
    public int getUserCount();
    
    public int getUserCount(int state);
    
    /**
     * 判断组中是否存在特定成员
     * @param user
     * @return
     */
    public boolean hasUser(User user);
    
    public boolean isExtendRoleUser(User user);

    /**
     * Departments are referenced by a long id, while users are passed as User objects.
     */
    public Result createDept(long id);
    
    public Result removeDept(long id);

    public Iterator getDepts();
    
    public int getDeptCount();
    
    public boolean hasDept(long id);

    public void setContext(Map contextMap);
    
    /**
     * Returns an array of roles; RoleConstant.strToArray produces a Role array of the same type
     * from a '|'-separated id string.
     */
    public Role[] getCoreRoles();

    public String getActorClassDesc();
}
