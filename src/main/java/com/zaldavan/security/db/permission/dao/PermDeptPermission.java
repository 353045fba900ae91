/*
 * Carries one department permission row: the department and resource ids, two int flags, a grant
 * id and the grant date, in the form PermDeptPermissionController writes and reads them.
 */
package com.zaldavan.security.db.permission.dao;

import java.util.Date;

public class PermDeptPermission {
	private long deptId;
	private long resourceId;
	private int operateFlag;
	private int grantFlag;
	private long grantId;
	/**
	 * The only field that may be null: the controller leaves it out on insert and copies a null
	 * column unchanged on read.
	 */
	private Date grantDate;
	public PermDeptPermission() {
	}
	public long getDeptId() {
	 return deptId; 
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
	public void setDeptId(long deptId) {
	 this.deptId = deptId; 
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
	public void setGrantDate(Date grantDate) {
	 this.grantDate = grantDate; 
	}
	
}
