/*
 * Holds one dynamic role record as a mutable bean: a numeric id plus two strings.
 * DynamicRoleController passes it to the database layer as the query parameter source and fills it
 * from result rows.
 */
package com.zaldavan.security.db.permission.dao;

public class DynamicRole {
	/**
	 * Stays 0 until set, so a fresh bean carries id 0 when it is used as a query parameter.
	 */
	private long dynamicId;
	private String implementsClassName;
	private String coreActorIds;
	public DynamicRole() {
	}
	public long getDynamicId() {
	 return dynamicId; 
	}
	public String getImplementsClassName() {
	 return implementsClassName; 
	}
	public String getCoreActorIds() {
	 return coreActorIds; 
	}
	public void setDynamicId(long dynamicId) {
	 this.dynamicId = dynamicId; 
	}
	public void setImplementsClassName(String implementsClassName) {
	 this.implementsClassName = implementsClassName; 
	}
	public void setCoreActorIds(String coreActorIds) {
	 this.coreActorIds = coreActorIds; 
	}
	
}
