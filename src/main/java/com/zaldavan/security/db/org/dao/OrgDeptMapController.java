/*
 * Static data-access helpers for OrgDeptMap rows held in the "security" GeneralDB. Loading the
 * class fetches the logger and the database handle and loads the named statements from an XML
 * file, so every method depends on that static setup having succeeded. Each method collects its
 * arguments into a Hashtable of strings under upper-case keys and runs one named statement. It
 * then maps rows to OrgDeptMap beans, reads a count from the first field, or returns the
 * affected-row count. Failures are logged with the parameters and rethrown: FuncSqlException
 * unchanged, anything else wrapped in SQLError.
 */
package com.zaldavan.security.db.org.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.SQLError;

public class OrgDeptMapController {

	/**
	 * Shared by all methods; set once in the static block and not reassigned anywhere in this
	 * class.
	 */
	private static com.zaldavan.sql.GeneralDB gdb = null;
	private static com.zaldavan.log.Logger log = null;
	static {
		// If the first logger lookup throws, the same lookup is made once more; a second failure
		// escapes the initializer and the class fails to load.
		try {
			log = com.zaldavan.log.LoggerManager.getInstance().getLogger();
		} catch (Throwable t) {
			log = com.zaldavan.log.LoggerManager.getInstance().getLogger();
		}
		// Because SQLError is thrown from a static initializer it must be unchecked; the throw
		// fails class initialization, so later uses of the class get NoClassDefFoundError and no
		// method can run without gdb and its loaded SQL.
		try {
			gdb = com.zaldavan.sql.GeneralDB.getGDB("security");
			gdb.loadParamSql("com/zaldavan/security/db/org/dao/SQL_OrgDeptMapController.xml");
		} catch (Throwable t) {
			log.error(
				"Error when getGDB (security) in class initialize(com.zaldavan.security.db.org.dao.OrgDeptMapController).");
			log.error(t);
			throw new SQLError(
				"Error occurs during Get GDB [security].",
				t);
		}
	}
	/**
	 * Takes code before name, while the eight-argument overload takes name before code. Both begin
	 * with two Strings, so calling the wrong overload swaps code and name without any error.
	 */
	public static OrgDeptMap createMap(
		String deptCode,
		String deptName,
		long parentId,
		String typeCode,
		String infoCode,
		int depth,
		int orderNum)
		throws SQLError, FuncSqlException {
		int validFlag = 0;
		// The arguments are reordered to match the callee, so createMap("D01", "Sales", ...)
		// stores code "D01" and name "Sales"; validFlag is fixed at 0.
		return createMap(
			deptName,
			deptCode,
			parentId,
			typeCode,
			infoCode,
			depth,
			validFlag,
			orderNum);
	}

	/**
	 * Inserts one row and returns a bean holding the values sent; the bean is filled from the
	 * arguments, not read back from the database.
	 */
	public static OrgDeptMap createMap(
		String deptName,
		String deptCode,
		long parentId,
		String typeCode,
		String infoCode,
		int depth,
		int validFlag,
		int orderNum)
		throws SQLError, FuncSqlException {
		OrgDeptMap bean = new OrgDeptMap();
		// A Hashtable rejects null values with NullPointerException, so the String arguments go in
		// only when non-null; the bean still receives the null.
		java.util.Hashtable params = new java.util.Hashtable(0);
		// The id comes from ObjectIdFactory under this key rather than from the insert, so it is
		// known before the statement runs and can be returned without a read-back.
		long deptId =
			com
				.zaldavan
				.sql
				.util
				.ObjectIdFactory
				.getObjectId(
				"com.zaldavan.security.db.org.OrgTreeController");
		bean.setDeptId(deptId);
		// Numbers travel as decimal strings, e.g. deptId 1042 becomes "1042".
		params.put("DEPT_ID", String.valueOf(deptId));
		bean.setDeptCode(deptCode);
		if (deptCode != null) {
			params.put("DEPT_CODE", deptCode);
		}
		bean.setDeptName(deptName);
		if (deptName != null) {
			params.put("DEPT_NAME", deptName);
		}
		bean.setParentId(parentId);
		params.put("PARENT_ID", String.valueOf(parentId));
		if (typeCode != null) {
			params.put("TYPE_CODE", typeCode);
		}
		bean.setTypeCode(typeCode);
		if (infoCode != null) {
			params.put("INFO_CODE", infoCode);
		}
		bean.setInfoCode(infoCode);
		bean.setDepth(depth);
		params.put("DEPTH", String.valueOf(depth));
		bean.setValidFlag(validFlag);
		params.put("VALID_FLAG", String.valueOf(validFlag));
		bean.setOrderNum(orderNum);
		params.put("ORDER_NUM", String.valueOf(orderNum));
		try {
			gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_createMap",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method createMap() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			// The catch takes every Throwable, including Errors, so only FuncSqlException passes
			// through unwrapped; the bean is returned only when the insert did not throw.
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return bean;
	}

	/**
	 * Removes rows matched by DEPT_ID and returns the affected-row count; 0 means nothing matched.
	 */
	public static int deleteMapByDeptId(long deptId)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_deleteMapByDeptId",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method deleteMapByDeptId() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}

	/**
	 * Keyed on PARENT_ID rather than the row's own id; returns the affected-row count.
	 */
	public static int deleteMapByParentId(long parentId)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("PARENT_ID", String.valueOf(parentId));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_deleteMapByParentId",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method deleteMapByParentId() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}

	/**
	 * Returns the rows under parentId that match validFlag, as beans in result order.
	 */
	public static java.util
		.Vector getChildren(long parentId, int validFlag)
			throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("PARENT_ID", String.valueOf(parentId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb
				.accessDatabase(
					"com.zaldavan.security.db.org.dao.OrgDeptMapController_getChildren",
					params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getChildren() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		// A null result and a zero-row result both fall through to the empty Vector, so this
		// method never returns null.
		if (result != null && result.getRowCount() > 0) {
			java.util.Vector container =
				new java.util.Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++) {
				OrgDeptMap tmpBean = new OrgDeptMap();
				// A fresh bean per row, filled from row i, keeps the Vector entries independent.
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}
			return container;
		}
		return new java.util.Vector(0);
	}
	/**
	 * When express is null the EXPRESS key is absent, not null, so the named statement runs
	 * without it; returns every row as a bean.
	 */
	public static java.util.Vector getDepartments(String express)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		if (express != null) {
			params.put("EXPRESS", express);
		}
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_getDepartments",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getDepartments() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			java.util.Vector container =
				new java.util.Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++) {
				OrgDeptMap tmpBean = new OrgDeptMap();
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}
			return container;
		}
		// Capacity 1 here versus 0 in getChildren; either way the returned Vector has size 0.
		return new java.util.Vector(1);
	}
	/**
	 * Returns the number in the first field of the first row; a null field or no rows yields 0.
	 */
	public static int getChildCount(long parentId, int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("PARENT_ID", String.valueOf(parentId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb
				.accessDatabase(
					"com.zaldavan.security.db.org.dao.OrgDeptMapController_getChildCount",
					params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getChildCount() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			int i = 0;
			Object tmpObj = null;
			tmpObj = result.getField(i, 0);
			if (tmpObj == null) {
				tmpObj = new Integer(0);
			}
			// The field must be a Number (Long, BigDecimal and so on) or this cast throws
			// ClassCastException; intValue narrows a wider value to int.
			int childCount = ((Number) tmpObj).intValue();
			return childCount;
		}
		return 0;
	}
	/**
	 * Looks up by DEPT_ID and VALID_FLAG; if several rows come back only the first is used, and
	 * null means none matched.
	 */
	public static OrgDeptMap getMapById(long deptId, int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_getMapById",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getMapById() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			int i = 0;
			OrgDeptMap bean = new OrgDeptMap();
			result.buildObject(i, bean);
			return bean;
		}
		return null;
	}
	/**
	 * The same single-row lookup keyed on DEPT_CODE; a null deptCode leaves the key out rather
	 * than sending null.
	 */
	public static OrgDeptMap getMapByCode(String deptCode, int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		if (deptCode != null) {
			params.put("DEPT_CODE", deptCode);
		}
		params.put("VALID_FLAG", String.valueOf(validFlag));

		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb
				.accessDatabase(
					"com.zaldavan.security.db.org.dao.OrgDeptMapController_getMapByCode",
					params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getMapByCode() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			int i = 0;
			OrgDeptMap bean = new OrgDeptMap();
			result.buildObject(i, bean);
			return bean;
		}
		return null;
	}
	/**
	 * The same single-row lookup keyed on DEPT_NAME, with the same null handling; only the first
	 * of several matching rows is returned.
	 */
	public static OrgDeptMap getMapByName(String name, int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		if (name != null) {
			params.put("DEPT_NAME", name);
		}
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb
				.accessDatabase(
					"com.zaldavan.security.db.org.dao.OrgDeptMapController_getMapByName",
					params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getMapByName() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			int i = 0;
			OrgDeptMap bean = new OrgDeptMap();
			result.buildObject(i, bean);
			return bean;
		}
		return null;
	}
	/**
	 * Returns every row matching validFlag as beans, or an empty Vector when there are none.
	 */
	public static java.util.Vector getMaps(int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_getMaps",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getMapsByValidFlag() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			java.util.Vector container =
				new java.util.Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++) {
				OrgDeptMap tmpBean = new OrgDeptMap();
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}
			return container;
		}
		return new java.util.Vector(1);
	}
	/**
	 * Passes the bean itself to accessDatabase instead of a parameter table; returns the
	 * affected-row count.
	 */
	public static int updateMap(OrgDeptMap bean)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_updateMap",
				bean);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method updateMap() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * Writes a new PARENT_ID for the row with DEPT_ID; no other column values are sent. Returns
	 * the affected rows, 0 if deptId matched nothing.
	 */
	public static int updateParentId(long deptId, long parentId)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("PARENT_ID", String.valueOf(parentId));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_updateParentId",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method updateParentId() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * Writes ORDER_NUM for one DEPT_ID and returns the affected rows.
	 */
	public static int updateOrderNum(long deptId, int orderNum)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("ORDER_NUM", String.valueOf(orderNum));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_updateOrderNum",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method updateOrderNum() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * Writes VALID_FLAG, the value every read method here filters on, so a change moves the row
	 * between the sets those methods return.
	 */
	public static int updateValidFlag(long deptId, int validFlag)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		params.put("DEPT_ID", String.valueOf(deptId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_updateValidFlag",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method updateValidFlag() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * Returns one page of departments for the optional EXPRESS as a ListSegment that starts at
	 * index.
	 */
	public static ListData getPageDepartments(
		String express,
		int index,
		int count)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		if (express != null) {
			params.put("EXPRESS", express);
		}
		// The window is sent twice: as START_NUM/END_NUM strings for the SQL and as index/count to
		// accessDatabase. For example, index 20 and count 10 give START_NUM "20" and END_NUM "30".
		// index + count is int arithmetic and wraps negative past Integer.MAX_VALUE.
		params.put("START_NUM", String.valueOf(index));
		params.put("END_NUM", String.valueOf(index + count));
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_getPageDepartments",
				params,
				index,
				count);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getPageDepartments() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			// Rows go into an array here, not a Vector as in the other list methods, because
			// ListSegment is built from an array.
			OrgDeptMap[] container = new OrgDeptMap[result.getRowCount()];
			for (int i = 0; i < result.getRowCount(); i++) {
				OrgDeptMap tmpBean = new OrgDeptMap();
				result.buildObject(i, tmpBean);
				container[i] = tmpBean;
			}
			// The third argument is the result's affected-row count, not the array length; the
			// empty branch passes the same value with an empty array.
			return new ListSegment(
				container,
				index,
				result.getEffectedRowCount());
		}
		return new ListSegment(
			new Object[0],
			index,
			result.getEffectedRowCount());
	}

	/**
	 * Counts with the same optional EXPRESS key as getDepartments and getPageDepartments, reading
	 * the first field of the first row as getChildCount does.
	 */
	public static int getDepartmentCount(String express)
		throws SQLError, FuncSqlException {
		java.util.Hashtable params = new java.util.Hashtable();
		if (express != null) {
			params.put("EXPRESS", express);
		}
		com.zaldavan.sql.SqlResult result = null;
		try {
			result = gdb.accessDatabase(
				"com.zaldavan.security.db.org.dao.OrgDeptMapController_getDepartmentCount",
				params);
		} catch (Throwable t) {
			log.error(
				new StringBuffer(
					"Error when access Database (security) in method getDepartmentCount() with paramaters[").append(
					params.toString()).append(
					"] of class com.zaldavan.security.db.org.dao.OrgDeptMapController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			}
			throw new SQLError(
				"Access Database Error.",
				t);
		}
		if (result != null && result.getRowCount() > 0) {
			Object tmpObj = null;
			int i = 0;
			tmpObj = result.getField(i, 0);
			if (tmpObj == null) {
				tmpObj = new Integer(0);
			}
			int count = ((Number) tmpObj).intValue();
			return count;
		}
		return 0;
	}	
}
