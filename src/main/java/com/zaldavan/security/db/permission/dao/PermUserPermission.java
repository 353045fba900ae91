/*
 * Plain holder for one user's permission on a resource, with one getter and one setter per field
 * and no checks, defaults or derived values.
 */
package com.zaldavan.security.db.permission.dao;

import java.util.Date;

/**
 * <p>功能描述:用户权限表。</p>
 */
public class PermUserPermission {
  private long userId;
  private long resourceId;
  /**
   * Held as a raw int; no setter restricts its range.
   */
  private int operateFlag;
  private int grantFlag;
  /**
   * Distinct from userId; nothing here links the two.
   */
  private long grantId;
  /**
   * The setter stores the Date reference it is given, so later changes to that Date object show
   * through the getter.
   */
  private Date grantDate;

  /** 得到成员变量: userId*/
  public long getUserId() {
    return userId;
  }

  /** 得到成员变量: resourceId*/
  public long getResourceId() {
    return resourceId;
  }

  /** 得到成员变量: operateFlag*/
  public int getOperateFlag() {
    return operateFlag;
  }

  /** 得到成员变量: grantFlag*/
  public int getGrantFlag() {
    return grantFlag;
  }

  /** 得到成员变量: grantId*/
  public long getGrantId() {
    return grantId;
  }

  /** 得到成员变量: grantDate*/
  public Date getGrantDate() {
    return grantDate;
  }

  /** 设置成员变量: userId*/
  public void setUserId(long userId) {
    this.userId = userId;
  }

  /** 设置成员变量: resourceId*/
  public void setResourceId(long resourceId) {
    this.resourceId = resourceId;
  }

  /** 设置成员变量: operateFlag*/
  public void setOperateFlag(int operateFlag) {
    this.operateFlag = operateFlag;
  }

  /** 设置成员变量: grantFlag*/
  public void setGrantFlag(int grantFlag) {
    this.grantFlag = grantFlag;
  }

  /** 设置成员变量: grantId*/
  public void setGrantId(long grantId) {
    this.grantId = grantId;
  }

  /** 设置成员变量: grantDate*/
  public void setGrantDate(Date grantDate) {
    this.grantDate = grantDate;
  }

}
