/*
 * Plain bean for one department row: its own id, its parent's id, code, name, type and info codes,
 * depth, valid flag and order number. OrgDeptMapController fills it from method arguments on
 * create and from result rows on reads. The setters do no checking, and the numeric fields read 0
 * until set.
 */
package com.zaldavan.security.db.org.dao;

public class OrgDeptMap {
	private long parentId;
	private long deptId;
	private String deptCode;
	private String deptName;
	private String typeCode;
	private String infoCode;
	private int depth;
	/**
	 * The controller's read methods all filter on this value, and the seven-argument createMap
	 * stores 0 here.
	 */
	private int validFlag;
	private int orderNum;
	
	public long getParentId() {
		return parentId;
	}
	public long getDeptId() {
		return deptId;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public String getInfoCode() {
		return infoCode;
	}
	public int getDepth() {
		return depth;
	}
	public int getValidFlag() {
		return validFlag;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setValidFlag(int validFlag) {
		this.validFlag = validFlag;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}


}
