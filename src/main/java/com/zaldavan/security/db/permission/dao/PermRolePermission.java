/*
 * Mutable bean linking a role to a resource: role id, resource id, integer operate and grant
 * flags, a grant id and a grant date. It has only a no-argument constructor and plain getters and
 * setters, with numeric fields starting at 0 and the date at null.
 */
package com.zaldavan.security.db.permission.dao;

import java.util.Date;

public class PermRolePermission {

  private long roleId;

  private long resourceId;

  private int operateFlag;

  private int grantFlag;

  private long grantId;

  private Date grantDate;

  public PermRolePermission() {
    super();
  }

  public long getRoleId() {
    return roleId;
  }

  public long getResourceId() {
    return resourceId;
  }

  public int getOperateFlag() {
    return operateFlag;
  }

  public int getGrantFlag() {
    return grantFlag;
  }

  public long getGrantId() {
    return grantId;
  }

  public Date getGrantDate() {
    return grantDate;
  }

  public void setRoleId(long roleId) {
    this.roleId = roleId;
  }

  public void setResourceId(long resourceId) {
    this.resourceId = resourceId;
  }

  public void setOperateFlag(int operateFlag) {
    this.operateFlag = operateFlag;
  }

  public void setGrantFlag(int grantFlag) {
    this.grantFlag = grantFlag;
  }

  public void setGrantId(long grantId) {
    this.grantId = grantId;
  }

  /**
   * The Date reference is stored as given, not copied. Later changes to that Date object show
   * through getGrantDate.
   */
  public void setGrantDate(Date grantDate) {
    this.grantDate = grantDate;
  }

}
