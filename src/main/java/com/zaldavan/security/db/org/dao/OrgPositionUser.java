/*
 * Plain bean that links a user id to a position id with an order number; it has getters and
 * setters only, and each field is 0 until set.
 */
package com.zaldavan.security.db.org.dao;

public class OrgPositionUser {
  private long userId;
  private long positionId;
  private int orderNum;

  public OrgPositionUser() {
  }

  public long getUserId() {
    return userId;
  }

  public long getPositionId() {
    return positionId;
  }

  public int getOrderNum() {
    return orderNum;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setPositionId(long positionId) {
    this.positionId = positionId;
  }

  public void setOrderNum(int orderNum) {
    this.orderNum = orderNum;
  }
}
