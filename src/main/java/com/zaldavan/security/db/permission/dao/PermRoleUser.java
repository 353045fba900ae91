/*
 * Holds one PERM_ROLE_USER row as a plain bean: a role id, a user id and a commission flag, each
 * with its own getter and setter.
 */
package com.zaldavan.security.db.permission.dao;

/**
 * 数据库表PERM_ROLE_USER的对应类。
 */
public class PermRoleUser
{
  private long roleId;
  
  private long userId;
  
  private boolean isCommission;
  
  String isCommissionFormat = "Char";  
  public long getRoleId()
  {
    return roleId;
  }
  public long getUserId()
  {
    return userId;
  }
  public boolean getIsCommission()
  {
    return isCommission;
  }
  public void setRoleId(long newValue)
  {
    this.roleId = newValue;
  }
  public void setUserId(long newValue)
  {
    this.userId = newValue;
  }
  public void setIsCommission(boolean newValue)
  {
    this.isCommission = newValue;
  }
}
