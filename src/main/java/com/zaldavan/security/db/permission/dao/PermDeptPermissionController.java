/*
 * Stores, deletes and reads department-to-resource permission rows through the "security"
 * GeneralDB connection, loading its SQL file once in the static initializer. Unlike
 * DynamicRoleController, it passes parameters as a Hashtable keyed by upper-case column names,
 * with numeric values turned into strings. It maps each result row to a PermDeptPermission bean by
 * hand, field by field. Each method logs a failure together with its parameter table, rethrows
 * FuncSqlException unchanged and wraps anything else in SQLError.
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

public class PermDeptPermissionController {
	private static GeneralDB gdb = null;
	private static Logger log = null;

	static{
		try {
			// Both branches ask for the same default logger, so a failure here is simply tried
			// once more the same way.
			log = LoggerManager.getInstance().getLogger();
		} catch (Throwable ex) {
			log = LoggerManager.getInstance().getLogger();
		}

		try {
			gdb = GeneralDB.getGDB("security");
			String SQL = "com/zaldavan/security/db/permission/dao/SQL_PermDeptPermissionController.xml";
			gdb.loadParamSql(SQL);
		} catch (Throwable ex) {
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermDeptPermissionController).");
			log.error(ex);
			// A failure here fails class initialization, so later calls to any method of this
			// class fail instead of using a null gdb.
			throw new SQLError("Error occurs during Get GDB [security].",ex);
		}
	}

	/**
	 * Returns a bean built from the arguments, not read from the database. For example,
	 * createDeptPermission(12, 7, 1, 0, 3, null) sends DEPT_ID "12", RESOURCE_ID "7", OPERATE_FLAG
	 * "1", GRANT_FLAG "0" and GRANT_ID "3", with no GRANT_DATE key.
	 */
	public static PermDeptPermission createDeptPermission(long deptId,
			long resourceId, int operateFlag, int grantFlag, long grantId,
			Date grantDate) throws SQLError, FuncSqlException {
		PermDeptPermission bean = new PermDeptPermission();
		Hashtable params = new Hashtable(0);
		bean.setDeptId(deptId);
		params.put("DEPT_ID",String.valueOf(deptId));
		bean.setResourceId(resourceId);
		params.put("RESOURCE_ID",String.valueOf(resourceId));
		bean.setOperateFlag(operateFlag);
		params.put("OPERATE_FLAG",String.valueOf(operateFlag));
		bean.setGrantFlag(grantFlag);
		params.put("GRANT_FLAG",String.valueOf(grantFlag));
		bean.setGrantId(grantId);
		params.put("GRANT_ID",String.valueOf(grantId));
		bean.setGrantDate(grantDate);
		// Hashtable rejects null values with NullPointerException, so a null date is left out of
		// the table. A present date goes in as a Date object, not a string.
		if(grantDate!=null) params.put("GRANT_DATE",grantDate);

		try{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptPermissionController_createDeptPermission", params);
			return bean; 
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (security) in method createDeptPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptPermissionController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException) ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}	
	}
	/**
	 * Deletes by the department and resource pair together and returns the row count the statement
	 * reported as affected.
	 */
	public static int removeDeptPermission(long deptId, long resourceId) 
			throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID",String.valueOf(deptId));
		params.put("RESOURCE_ID",String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptPermissionController_removeDeptPermission", params);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (security) in method removeDeptPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptPermissionController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException)ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		return result.getEffectedRowCount();
	}

	/**
	 * Uses only DEPT_ID, so one call can remove every permission row of that department; returns
	 * the affected row count.
	 */
	public static int removeDeptPermissions(long deptId)
			throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID",String.valueOf(deptId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptPermissionController_removeDeptPermissions", params);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (security) in method removeDeptPermissions() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptPermissionController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException)ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		return result.getEffectedRowCount();
	}

	/**
	 * Returns null when no row matches; otherwise only the first row is mapped.
	 */
	public static PermDeptPermission getDeptPermission(long deptId,
			long resourceId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID",String.valueOf(deptId));
		params.put("RESOURCE_ID",String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptPermissionController_getDeptPermission", params);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (security) in method getDeptPermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptPermissionController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException)ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		if(result == null || result.getRowCount() <= 0) {
			return null;
		}

		int i=0;
		PermDeptPermission bean = new PermDeptPermission();
		Object tmpObj = null;
		// Each numeric column is read as a Number, so any numeric type the driver returns works. A
		// null column becomes 0, which means a stored null and a stored 0 look the same to
		// callers.
		tmpObj = result.getField(i,"DEPT_ID");
		if(tmpObj == null) {
			tmpObj = new Long(0);
		}
		bean.setDeptId(((Number)tmpObj).longValue());
		tmpObj = result.getField(i,"RESOURCE_ID");
		if(tmpObj == null) {
			tmpObj = new Long(0);
		}
		bean.setResourceId(((Number)tmpObj).longValue());
		tmpObj = result.getField(i,"OPERATE_FLAG");
		if(tmpObj == null) {
			tmpObj = new Integer(0);
		}
		bean.setOperateFlag(((Number)tmpObj).intValue());
		tmpObj = result.getField(i,"GRANT_FLAG");
		if(tmpObj == null) {
			tmpObj = new Integer(0);
		}
		bean.setGrantFlag(((Number)tmpObj).intValue());
		tmpObj = result.getField(i,"GRANT_ID");
		if(tmpObj == null) {
			tmpObj = new Long(0);
		}
		bean.setGrantId(((Number)tmpObj).longValue());
		tmpObj = result.getField(i,"GRANT_DATE");
		// A null date passes through as null; a non-null value must be a Date, or the cast throws
		// ClassCastException.
		bean.setGrantDate((Date)tmpObj);

		return bean;
	}

	/**
	 * Returns a Vector of PermDeptPermission beans, empty rather than null when the department has
	 * none. Every row is mapped the same way as in getDeptPermission.
	 */
	public static Vector getDeptPermissions(long deptId)
			throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID",String.valueOf(deptId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptPermissionController_getDeptPermissions", params); 
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (security) in method getDeptPermissions() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptPermissionController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException)ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}

		if(result == null || result.getRowCount() <= 0) {
			// The 1 is only the initial capacity; the returned Vector holds no elements.
			return new Vector(1);
		}
		Vector container = new Vector(result.getRowCount());
		for(int i=0; i<result.getRowCount(); i++) {
			// A new bean per row gives each Vector element its own row values.
			PermDeptPermission tmpBean = new PermDeptPermission();
			Object tmpObj = null;
			tmpObj = result.getField(i,"DEPT_ID");
			if(tmpObj == null) {
				tmpObj = new Long(0);
			}
			tmpBean.setDeptId(((Number)tmpObj).longValue());
			tmpObj = result.getField(i,"RESOURCE_ID");
			if(tmpObj == null) {
				tmpObj = new Long(0);
			}
			tmpBean.setResourceId(((Number)tmpObj).longValue());
			tmpObj = result.getField(i,"OPERATE_FLAG");
			if(tmpObj == null) {
				tmpObj = new Integer(0);
			}
			tmpBean.setOperateFlag(((Number)tmpObj).intValue());
			tmpObj = result.getField(i,"GRANT_FLAG");
			if(tmpObj == null) {
				tmpObj = new Integer(0);
			}
			tmpBean.setGrantFlag(((Number)tmpObj).intValue());
			tmpObj = result.getField(i,"GRANT_ID");
			if(tmpObj == null) {
				tmpObj = new Long(0);
			}
			tmpBean.setGrantId(((Number)tmpObj).longValue());
			tmpObj = result.getField(i,"GRANT_DATE");
			tmpBean.setGrantDate((Date)tmpObj);
			
			container.addElement(tmpBean);
		}
		return container;
	}
}
