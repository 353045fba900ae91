/*
 * Static data-access helper for rows that pair a department ID with a role ID, each pair held in a
 * PermDeptRole bean. A static block sets up the shared logger and a GeneralDB for "security" and
 * loads the named SQL statements from an XML file. That block must succeed before any method can
 * run. Each method puts its arguments as decimal strings into a Hashtable and runs one named
 * statement. Failures are logged with the parameters; a FuncSqlException is rethrown unchanged and
 * anything else is wrapped in SQLError. Read methods turn each result row into a bean, reading
 * null ID columns as 0.
 */
package com.zaldavan.security.db.permission.dao;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

import java.util.Hashtable;
import java.util.Vector;

public class PermDeptRoleController {
	/**
	 * Shared by every method; assigned once in the static block, which also loads the statements
	 * the methods run by name.
	 */
	private static GeneralDB gdb = null;
	private static Logger log = null;

	static {
		// The logger is obtained first because the failure path of the database setup below logs
		// through it.
		try {
			log = LoggerManager.getInstance().getLogger();
		} catch (Throwable t) {
			// 初始化为标准Logger
			log = LoggerManager.getInstance().getLogger();
		}
		try {
			// If getting the database or loading the statement file fails, the error is logged and
			// rethrown as SQLError. Because this happens in a static initializer, the class fails
			// to initialize, and every later use of it fails too.
			gdb = GeneralDB.getGDB("security");
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_PermDeptRoleController.xml");
		} catch (Throwable t) {
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermDeptRoleController).");
			log.error(t);
			throw new SQLError("Error occurs during Get GDB [security].", t);
		}
	}

	/**
	 * 新建
	 * 
	 */
	public static PermDeptRole createDeptRole(long deptId, long roleId) throws SQLError, FuncSqlException {
		// The returned bean is built from the arguments, not read back from the database. IDs go
		// in as decimal strings, so deptId 12 is sent as "12".
		PermDeptRole bean = new PermDeptRole();
		Hashtable params = new Hashtable(0);
		bean.setDeptId(deptId);
		params.put("DEPT_ID", String.valueOf(deptId));
		bean.setRoleId(roleId);
		params.put("ROLE_ID", String.valueOf(roleId));

		try {
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_createDeptRole", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method createDeptRole() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			// FuncSqlException is rethrown as is, so callers can tell it apart. Every other
			// Throwable, including runtime errors, is wrapped in SQLError. Both kinds are logged
			// first, along with the parameter map.
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		return bean;
	}

	/**
	 * 删除
	 * 
	 */
	public static int deleteDeptRole(long deptId, long roleId) throws SQLError, FuncSqlException {
		// Matches on both keys together and returns the affected-row count the statement reports,
		// so 0 means no matching pair was found.
		Hashtable params = new Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("ROLE_ID", String.valueOf(roleId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_deleteDeptRole", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method deleteDeptRole() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		return result.getEffectedRowCount();
	}

	/**
	 * 删除
	 * 
	 */
	public static int deleteDeptRoles(long deptId) throws SQLError, FuncSqlException {
		// Only DEPT_ID is sent, so all pairs for the department are removed in one statement, and
		// their count is returned.
		Hashtable params = new Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_deleteDeptRoles", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method deleteDeptRoles() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		return result.getEffectedRowCount();
	}

	/**
	 * 查询融合到部门的系统角色(按部门ID)
	 * 
	 */
	public static Vector getRolesByDeptId(long deptId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_getRolesByDeptId", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getRolesByDeptId() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		// No rows yields an empty Vector rather than null, so callers can loop over it without a
		// null check.
		if (result != null && result.getRowCount() > 0) {
			Vector container = new Vector(result.getRowCount());

			for (int i = 0; i < result.getRowCount(); i++) {
				PermDeptRole tmpBean = new PermDeptRole();
				Object tmpObj = null;

				// A null column is read as 0; a non-null value must be a Number or the cast throws
				// ClassCastException. For example, a row with DEPT_ID 5 and ROLE_ID null becomes a
				// bean with deptId 5 and roleId 0.
				tmpObj = result.getField(i, "DEPT_ID");
				if (tmpObj == null)
					tmpObj = new Long(0);

				tmpBean.setDeptId(((Number) tmpObj).longValue());

				tmpObj = result.getField(i, "ROLE_ID");
				if (tmpObj == null)
					tmpObj = new Long(0);

				tmpBean.setRoleId(((Number) tmpObj).longValue());
				container.addElement(tmpBean);
			}

			return container;
		} else {
			// 数据库表中无数据,返回空对象列表。
			return new Vector(1);
		}
	}

	/**
	 * 查询融合到部门的系统角色(按角色ID)
	 * 
	 */
	public static Vector getDeptsByRoleId(long roleId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("ROLE_ID", String.valueOf(roleId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_getDeptsByRoleId", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getDeptsByRoleId() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		// Same row mapping as getRolesByDeptId, but filtered by role; no rows again gives an empty
		// Vector.
		if (result != null && result.getRowCount() > 0) {
			Vector container = new Vector(result.getRowCount());

			for (int i = 0; i < result.getRowCount(); i++) {
				PermDeptRole tmpBean = new PermDeptRole();
				Object tmpObj = null;

				tmpObj = result.getField(i, "DEPT_ID");
				if (tmpObj == null)
					tmpObj = new Long(0);

				tmpBean.setDeptId(((Number) tmpObj).longValue());

				tmpObj = result.getField(i, "ROLE_ID");
				if (tmpObj == null)
					tmpObj = new Long(0);

				tmpBean.setRoleId(((Number) tmpObj).longValue());
				container.addElement(tmpBean);
			}

			return container;
		} else {
			// 数据库表中无数据,返回空对象列表。
			return new Vector(1);
		}
	}

	/**
	 * 查询
	 * 
	 */
	public static PermDeptRole getDeptRole(long deptId, long roleId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("ROLE_ID", String.valueOf(roleId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermDeptRoleController_getDeptRole", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getDeptRole() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermDeptRoleController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		// Only the first row is mapped if several come back, and null IDs become 0 as in the list
		// queries. No rows returns null here, unlike the list methods, so callers must check for
		// it.
		if (result != null && result.getRowCount() > 0) {
			int i = 0;
			PermDeptRole bean = new PermDeptRole();
			Object tmpObj = null;

			tmpObj = result.getField(i, "DEPT_ID");
			if (tmpObj == null)
				tmpObj = new Long(0);

			bean.setDeptId(((Number) tmpObj).longValue());

			tmpObj = result.getField(i, "ROLE_ID");
			if (tmpObj == null)
				tmpObj = new Long(0);

			bean.setRoleId(((Number) tmpObj).longValue());
			return bean;
		} else {
			// return null if no record in database.
			return null;
		}
	}
}
