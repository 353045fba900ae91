/*
 * Provides static insert, update, delete and lookup calls for DynamicRole records against the
 * "security" GeneralDB connection. The static initializer sets up the logger and loads the
 * parameterized SQL file once. Every method then hands the DynamicRole bean itself to
 * accessDatabase as its parameter source, under a key made of the class name, an underscore and
 * the method name. Failures are logged with the bean's values; FuncSqlException passes through
 * unchanged and every other Throwable is wrapped in SQLError. Read results are copied into beans
 * by SqlResult.buildObject.
 */
package com.zaldavan.security.db.permission.dao;

import com.zaldavan.log.Logger;
import com.zaldavan.sql.BeanHelper;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

public class DynamicRoleController {
	/**
	 * Shared by all methods and assigned only in the static block below.
	 */
	private static GeneralDB gdb = null;
	private static Logger log = null;

	static{
		// Falls back to the default logger if the named one cannot be obtained, so log is non-null
		// before the database setup below uses it on its error path.
		try {
			log = Logger.getLogger("DynamicRoleController.log");
		} catch (Throwable ex) {
			log = Logger.getLogger();
		}

		try {
			gdb = GeneralDB.getGDB("security");
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_DynamicRoleController.xml");
		} catch (Throwable ex) {
			log.error("Error when getGDB (workflow) in class initialize(com.zaldavan.security.db.permission.dao.DynamicRoleController).");
			log.error(ex);
			// Throwing from a static initializer fails class initialization, so every later use of
			// this class fails instead of running with a null gdb.
			throw new SQLError("Error occurs during Get GDB [workflow].",ex);
		}
	}

	/**
	 * Returns the same bean it was given, and nothing is read back from the database, so a value
	 * the insert produces on its own side does not appear in it. A null bean returns null without
	 * a database call.
	 */
	public static DynamicRole addDynamicRole(DynamicRole bean) throws SQLError, FuncSqlException {
		//if the parameter is null
		if(bean == null) return null; 
		try{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.DynamicRoleController_addDynamicRole",bean);
			return bean; 
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (workflow) in method addDynamicRole() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.DynamicRoleController.").toString());
			log.error(ex);
			// Keeps the FuncSqlException type for callers; everything else, Errors included,
			// becomes SQLError. The other methods follow the same pattern.
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException) ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}	
	}
	/**
	 * Returns the row count the statement reported as changed, for example 0 when no stored row
	 * matched. A null bean returns 0 with no database call.
	 */
	public static int update(DynamicRole bean) throws SQLError, FuncSqlException {
		//if the parameter is null
		if(bean == null) return 0; 
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.DynamicRoleController_update",bean);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (workflow) in method update() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.DynamicRoleController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException)ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		return result.getEffectedRowCount();
	}

	/**
	 * Same contract as update: returns the affected row count, and 0 for a null bean without
	 * touching the database.
	 */
	public static int removeDynamicRole(DynamicRole bean) throws SQLError, FuncSqlException {
		//if the parameter is null
		if(bean == null) return 0; 
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.DynamicRoleController_removeDynamicRole",bean);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (workflow) in method removeDynamicRole() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.DynamicRoleController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException) ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		return result.getEffectedRowCount();
	}

	/**
	 * Fills the caller's bean in place from the first result row and returns that same instance.
	 * Extra rows are ignored, and null means either that no row matched or that the bean was null.
	 */
	public static DynamicRole getDynamicRole(DynamicRole bean) throws SQLError, FuncSqlException {
		//if the parameter is null
		if(bean == null) return null; 
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.DynamicRoleController_getDynamicRole", bean);
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (workflow) in method getDynamicRole() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.DynamicRoleController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException) ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}		
		
		if(result == null || result.getRowCount() <= 0) {
			return null;
		}

		int i=0;
		result.buildObject(i,bean);
		
		return bean;
	}

	/**
	 * Returns an empty array rather than null when nothing matches; null comes back only for a
	 * null bean. The argument supplies only the query parameters and is never filled.
	 */
	public static DynamicRole[] getAll(DynamicRole bean) throws SQLError, FuncSqlException {
		//if the parameter is null
		if(bean == null) return null; 
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.DynamicRoleController_getAll", bean); 
		}catch(Throwable ex) {
			log.error(new StringBuffer("Error when access Database (workflow) in method getAll() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.DynamicRoleController.").toString());
			log.error(ex);
			if(ex instanceof FuncSqlException) {
				throw (FuncSqlException) ex;
			}
			throw new SQLError("Access Database Error.", ex);
		}

		if(result == null || result.getRowCount() <= 0) {
			return new DynamicRole[0];
		}
		DynamicRole[] container = new DynamicRole[result.getRowCount()];
		for(int i=0; i<result.getRowCount(); i++) {
			// A fresh bean per row keeps the array entries independent; reusing one instance would
			// leave every slot showing the last row.
			DynamicRole tmpBean = new DynamicRole();
			result.buildObject(i,tmpBean);
			
			container[i] = tmpBean;
		}
		return container;
	}
}
