/*
 * Plain bean pairing a department id with a position id and an order number, with an unchecked
 * getter and setter for each.
 */
package com.zaldavan.security.db.org.dao;

public class OrgDeptPosition {
	private long deptId;
	private long positionId;
	private int orderNum;

	public long getDeptId() {
		return deptId;
	}
	public long getPositionId() {
		return positionId;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}
	public void setPositionId(long positionId) {
		this.positionId = positionId;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

}
