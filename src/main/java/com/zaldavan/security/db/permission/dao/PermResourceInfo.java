/*
 * Holds one permission resource record as plain fields, each with one getter and one setter, and
 * no other logic. Nothing is validated, converted or copied, so a setter stores exactly what it
 * receives.
 */
package com.zaldavan.security.db.permission.dao;

public class PermResourceInfo {
	/**
	 * Numeric fields start at zero and string fields at null until set, so an unfilled record
	 * reads as id zero, depth zero and flag zero rather than failing.
	 */
	private long resourceId;
	private long parentId;
	private String name;
	private String typeCode;
	private String infoCode;
	private String title;
	private String content;
	private String description;
	private int depth;
	private int orderNum;
	private int validFlag;
	
	public long getResourceId() {
		return resourceId;
	}
	public long getParentId() {
		return parentId;
	}
	public String getName() {
		return name;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public String getInfoCode() {
		return infoCode;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public int getDepth() {
		return depth;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public int getValidFlag() {
		return validFlag;
	}
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public void setValidFlag(int validFlag) {
		this.validFlag = validFlag;
	}
}
