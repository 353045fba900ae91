/*
 * Carries one user's basic record as private fields, each with a getter and a setter and no
 * checks; values pass through unchanged.
 */
package com.zaldavan.security.db.user.dao;

import java.util.Date;

public class BasicUserInfo {
	private long userId;
	private String userName;
	private String realName;
	private String passWord;
	private String email;
	private int userType;
	private Date createDate;
	/**
	 * The getter is named getIsDeleted rather than isDeleted, so bean tools see a property named
	 * isDeleted. It is false until set.
	 */
	private boolean isDeleted;
	
	public long getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getRealName() {
		return realName;
	}
	public String getPassWord() {
		return passWord;
	}
	public String getEmail() {
		return email;
	}
	public int getUserType() {
		return userType;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public boolean getIsDeleted() {
		return isDeleted;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	/**
	 * The Date reference itself is stored, so later changes to the caller's object show through
	 * getCreateDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
