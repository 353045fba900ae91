/*
 * Holds one department-to-user link, made of a department id, a user id and an order number, as
 * plain fields with getters and setters and no database access.
 */
package com.zaldavan.security.db.org.dao;

public class OrgDeptUser {

  private long deptId;
  private long userId;
  private int orderNum;

  public OrgDeptUser() {
  }

  public long getDeptId() {
    return deptId;
  }

  public long getUserId() {
    return userId;
  }

  public int getOrderNum() {
    return orderNum;
  }

  public void setDeptId(long deptId) {
    this.deptId = deptId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setOrderNum(int orderNum) {
    this.orderNum = orderNum;
  }

}
