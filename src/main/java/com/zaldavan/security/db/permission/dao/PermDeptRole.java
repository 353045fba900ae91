/*
 * Mutable bean pairing a department id with a role id; both stay 0 until set.
 */
package com.zaldavan.security.db.permission.dao;

public class PermDeptRole {
	private long deptId;
	private long roleId;
	public PermDeptRole() {
	}
	public long getDeptId() {
	 return deptId; 
	}
	public long getRoleId() {
	 return roleId; 
	}
	public void setDeptId(long deptId) {
	 this.deptId = deptId; 
	}
	public void setRoleId(long roleId) {
	 this.roleId = roleId; 
	}
	
}
