/*
 * Mutable holder pairing one resource id with one URL string, filled and returned by
 * ResourceUrlController.
 */
package com.zaldavan.security.db.permission.dao;

public class ResourceUrl {
	private long resourceId;
	private String url;
	public long getResourceId(){
		return this.resourceId;
	}
	public String getUrl(){
		return this.url;
	}
	public void setResourceId(long resourceId){
		this.resourceId = resourceId;
	}
	public void setUrl(String url){
		this.url = url;
	}
}
