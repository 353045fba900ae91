/*
 * Reads and writes per-user permission and delegation (grant) records in the "security" database
 * through one shared GeneralDB handle, which the static initializer obtains and loads with this
 * class's SQL definitions before any method can run. Every public method is static and follows the
 * same path: copy its arguments into a Hashtable of named parameters, run one statement by its key
 * through gdb.accessDatabase, and log then rethrow any failure. The create methods return a bean
 * built from their own arguments, the remove methods return the affected row count, and the get
 * methods map result rows into PermUserPermission beans, using OPERATE_FLAG for permissions and
 * GRANT_FLAG for grants.
 */
package com.zaldavan.security.db.permission.dao;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class PermUserPermissionController {
	/**
	 * Shared by every method; it is assigned only in the static block, so methods never see it
	 * null unless class initialization has already failed.
	 */
	private static GeneralDB gdb = null;
	private static Logger log = null;
	static{
		// The catch repeats the same lookup, so a second failure there escapes the static block
		// and aborts class initialization.
		try{
			log = LoggerManager.getInstance().getLogger();
		}catch(Throwable tw){
			log = LoggerManager.getInstance().getLogger();
		}
		// A failure to get or configure the database is logged and rethrown as SQLError; because
		// it leaves the static block, the class fails to initialize and each later use of it
		// throws instead of running with a null gdb.
		try{
			gdb = GeneralDB.getGDB("security");
			// Loads the SQL definitions for this class; the keys passed to accessDatabase below
			// name statements from it, so a key renamed on one side must be renamed on the other.
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_PermUserPermissionController.xml");
		}catch(Throwable t){
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermUserPermissionController).");
			log.error(t);
			throw new SQLError("Error occurs during Get GDB [security].",t);
		}

	}
	/**
	 * 对指定USER_ID授予对RESOURCE_ID的OPERATE_FLAG权限
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @param operateFlag OPERATE_FLAG对应的值
	 * @param grantId 操作者UID
	 * @param grantDate GRANT_DATE对应的值
	 * @return PermUserPermission 对象
	 */
	public static PermUserPermission createUserPermission(long userId, long resourceId, int operateFlag, long grantId, Date grantDate)throws SQLError,FuncSqlException{
		// The returned bean is built from the arguments alone, in step with the parameter table;
		// nothing is read back from the database, and the grant flag setter is not called here.
		PermUserPermission bean = new PermUserPermission();
		// Numeric arguments go in as strings, so a userId of 42 is passed as "42".
		Hashtable params = new Hashtable(0);
		bean.setUserId(userId);
		params.put("USER_ID", String.valueOf(userId));
		bean.setResourceId(resourceId);
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		bean.setOperateFlag(operateFlag);
		params.put("OPERATE_FLAG", String.valueOf(operateFlag));
		bean.setGrantId(grantId);
		params.put("GRANT_ID", String.valueOf(grantId));
		bean.setGrantDate(grantDate);
		// Hashtable rejects null values with a NullPointerException, so a null grantDate leaves
		// the GRANT_DATE key out of the parameters entirely, while the bean still records null.
		if(grantDate != null)
			params.put("GRANT_DATE", grantDate);
		try{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_createUserPermission",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method createUserPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// Reached only if the statement ran without throwing.
		return bean;
	}
	/**
	 * 对指定USER_ID授予对RESOURCE_ID的GRANT_FLAG委托权限
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @param grantFlag GRANT_FLAG对应的值
	 * @param grantId 操作者UID
	 * @param grantDate GRANT_DATE对应的值
	 * @return PermUserPermission 对象
	 */
	public static PermUserPermission createUserGrant(long userId, long resourceId, int grantFlag, long grantId, Date grantDate)throws SQLError,FuncSqlException{
		// Mirrors createUserPermission but records GRANT_FLAG instead of OPERATE_FLAG; the operate
		// flag setter is not called.
		PermUserPermission bean = new PermUserPermission();
		Hashtable params = new Hashtable(0);
		bean.setUserId(userId);
		params.put("USER_ID", String.valueOf(userId));
		bean.setResourceId(resourceId);
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		bean.setGrantFlag(grantFlag);
		params.put("GRANT_FLAG", String.valueOf(grantFlag));
		bean.setGrantId(grantId);
		params.put("GRANT_ID", String.valueOf(grantId));
		bean.setGrantDate(grantDate);
		// Same null rule as in createUserPermission: a missing date drops the GRANT_DATE key.
		if(grantDate != null)
			params.put("GRANT_DATE", grantDate);
		try{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_createUserGrant",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method createUserGrant() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return bean;
	}
	/**
	 * 对指定USER_ID撤销RESOURCE_ID权限
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 删除记录个数
	 */
	public static int removeUserPermission(long grantId, long userId, long resourceId)throws SQLError,FuncSqlException{
		// All three ids, including the acting user's grantId, are sent as strings; which rows
		// match is decided by the statement, not by this method.
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_removeUserPermission",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method removeUserPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// The count comes from the statement's SqlResult, so a caller can tell a real removal
		// (count above 0) from no match (0).
		return result.getEffectedRowCount();
	}
	/**
	 * 对指定USER_ID撤销RESOURCE_ID委托权限
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 删除记录个数
	 */
	public static int removeUserGrant(long grantId, long userId, long resourceId)throws SQLError,FuncSqlException{
		// Same parameters as removeUserPermission; only the statement key differs.
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_removeUserGrant",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method removeUserGrant() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * 对指定USER_ID撤销所有权限
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @return 删除记录个数
	 */
	public static int removeUserPermissions(long grantId, long userId)throws SQLError,FuncSqlException{
		// No RESOURCE_ID is sent, so the statement receives only the acting and target user ids
		// and the returned count may exceed one.
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_removeUserPermissions",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method removeUserPermissions() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * 对指定USER_ID撤销所有委托权限
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @return 删除记录个数
	 */
	public static int removeUserGrants(long grantId, long userId)throws SQLError,FuncSqlException{
		// Same two parameters as removeUserPermissions, run against the grant statement.
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_removeUserGrants",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method removeUserGrants() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * 取对应USER_ID相应RESOURCE_ID权限的具体信息
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 如果记录存在，返回PermUserPermission对象，不存在则返回null
	 */
	public static PermUserPermission getUserPermission(long grantId, long userId, long resourceId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_getUserPermission",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUserPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// A null result or zero rows yields null; otherwise only row 0 is mapped and any further
		// rows are ignored.
		if(result != null && result.getRowCount() > 0){
			int i = 0;
				PermUserPermission bean = new PermUserPermission();
				Object tmpObj = null;
				// Each numeric column is read as a Number and a SQL NULL becomes 0, so for example
				// a null RESOURCE_ID gives resourceId 0; a non-numeric value would throw
				// ClassCastException.
				tmpObj = result.getField(i, "USER_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setUserId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setResourceId(((Number)tmpObj).longValue());
				// The permission lookup fills OPERATE_FLAG only; GRANT_FLAG is not read.
				tmpObj = result.getField(i, "OPERATE_FLAG");
				if(tmpObj == null)
					tmpObj = new Integer(0);
				bean.setOperateFlag(((Number)tmpObj).intValue());
				tmpObj = result.getField(i, "GRANT_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setGrantId(((Number)tmpObj).longValue());
				// GRANT_DATE gets no default: a null column leaves the bean's date null, and a
				// non-null value must already be a java.util.Date.
				tmpObj = result.getField(i, "GRANT_DATE");
				bean.setGrantDate((Date)tmpObj);
			return bean;
		}
		else
			return null;
	}
	/**
	 * 取对应USER_ID相应RESOURCE_ID委托权限的具体信息
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 如果记录存在，返回PermUserPermission对象，不存在则返回null
	 */
	public static PermUserPermission getUserGrant(long grantId, long userId, long resourceId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_getUserGrant",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUserGrant() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// Same single-row mapping as getUserPermission, but it reads GRANT_FLAG and leaves the
		// operate flag unset.
		if(result != null && result.getRowCount() > 0){
			int i = 0;
				PermUserPermission bean = new PermUserPermission();
				Object tmpObj = null;
				tmpObj = result.getField(i, "USER_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setUserId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "GRANT_FLAG");
				if(tmpObj == null)
					tmpObj = new Integer(0);
				bean.setGrantFlag(((Number)tmpObj).intValue());
				tmpObj = result.getField(i, "GRANT_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setGrantId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "GRANT_DATE");
				bean.setGrantDate((Date)tmpObj);
			return bean;
		}
		else
			return null;
	}
	/**
	 * 取对应USER_ID权限信息
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @return 一个Vector集合，每一个记录对应一个PermUserPermission对象
	 */
	public static Vector getUserPermissions(long grantId, long userId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_getUserPermissions",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUserPermissions() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// With no rows the method returns an empty Vector rather than null, so callers can iterate
		// without a null check.
		if(result != null && result.getRowCount() > 0){
			// Capacity equals the row count, so adding every row needs no growth.
			Vector container = new Vector(result.getRowCount());
			// Rows keep the order the statement returns them; each gets its own bean, mapped with
			// the same null-to-0 rules as getUserPermission.
			for(int i = 0; i < result.getRowCount(); i++){
				PermUserPermission tmpBean = new PermUserPermission();
				Object tmpObj = null;
				tmpObj = result.getField(i, "USER_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setUserId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "OPERATE_FLAG");
				if(tmpObj == null)
					tmpObj = new Integer(0);
				tmpBean.setOperateFlag(((Number)tmpObj).intValue());
				tmpObj = result.getField(i, "GRANT_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setGrantId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "GRANT_DATE");
				tmpBean.setGrantDate((Date)tmpObj);
				container.addElement(tmpBean);
			}
			return container;
		}
		else
			return new Vector(1);
	}
	/**
	 * 取对应USER_ID委托权限信息
	 * @param grantId 操作者
	 * @param userId USER_ID对应的值
	 * @return 一个Vector集合，每一个记录对应一个PermUserPermission对象
	 */
	public static Vector getUserGrants(long grantId, long userId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("GRANT_ID", String.valueOf(grantId));
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermUserPermissionController_getUserGrants",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUserGrants() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermUserPermissionController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// Mirrors getUserPermissions but maps GRANT_FLAG instead of OPERATE_FLAG; an empty result
		// again gives an empty Vector.
		if(result != null && result.getRowCount() > 0){
			Vector container = new Vector(result.getRowCount());
			for(int i = 0; i < result.getRowCount(); i++){
				PermUserPermission tmpBean = new PermUserPermission();
				Object tmpObj = null;
				tmpObj = result.getField(i, "USER_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setUserId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "GRANT_FLAG");
				if(tmpObj == null)
					tmpObj = new Integer(0);
				tmpBean.setGrantFlag(((Number)tmpObj).intValue());
				tmpObj = result.getField(i, "GRANT_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setGrantId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "GRANT_DATE");
				tmpBean.setGrantDate((Date)tmpObj);
				container.addElement(tmpBean);
			}
			return container;
		}
		else
			return new Vector(1);
	}
}
