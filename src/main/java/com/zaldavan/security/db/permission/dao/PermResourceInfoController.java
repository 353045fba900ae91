/*
 * Static data-access helper for resource records that carry an ID, a parent ID, text fields, a
 * depth, an order number and a validity flag. Together these form a parent/child tree. A static
 * block sets up the shared logger and a GeneralDB for "security" and loads the named statements
 * from an XML file; every method depends on it. Writes send a Hashtable of string parameters, or
 * the bean itself, and return the affected-row count. Reads fill PermResourceInfo beans from rows
 * through buildObject and return a Vector, a single bean, a ListSegment page or a count. Errors
 * are logged, a FuncSqlException is rethrown unchanged and anything else is wrapped in SQLError.
 */
package com.zaldavan.security.db.permission.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.BeanHelper;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;
import com.zaldavan.sql.util.ObjectIdFactory;

import java.util.Hashtable;
import java.util.Vector;

public class PermResourceInfoController {
	private static GeneralDB gdb = null;
	private static Logger log = null;

	static {
		try {
			log = LoggerManager.getInstance().getLogger();
		} catch (Throwable t) {
			// 初始化为标准Logger
			log = LoggerManager.getInstance().getLogger();
		}
		try {
			gdb = GeneralDB.getGDB("security");
			// A failure here is logged and thrown from the static initializer, so the class cannot
			// initialize and no method can be used.
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_PermResourceInfoController.xml");
		} catch (Throwable t) {
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermResourceInfoController).");
			log.error(t);
			throw new SQLError("Error occurs during Get GDB [security].", t);
		}
	}

	/**
	 * 增加资源.
	 * 
	 * @param parentId
	 * @param name
	 * @param typeCode
	 * @param infoCode
	 * @param title
	 * @param content
	 * @param desc
	 * @param depth
	 * @param orderNum
	 * @return PermResourceInfo
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static PermResourceInfo createResource(long parentId, String name, String typeCode, String infoCode, String title,
			String content, String desc, int depth, int orderNum) throws SQLError, FuncSqlException {
		// The nine-argument form always stores validFlag 0 and otherwise behaves exactly like the
		// ten-argument form.
		int validFlag = 0;

		return createResource(parentId, name, typeCode, infoCode, title, content, desc, depth, orderNum, validFlag);
	}

	/**
	 * 新建
	 * 
	 */
	public static PermResourceInfo createResource(long parentId, String name, String typeCode, String infoCode, String title,
			String content, String description, int depth, int orderNum, int validFlag) throws SQLError, FuncSqlException {
		PermResourceInfo bean = new PermResourceInfo();
		Hashtable params = new Hashtable(0);
		// The new key is taken from ObjectIdFactory, keyed by this class's name, before the insert
		// runs. The returned bean therefore carries the ID without any read-back, and the ID is
		// used up even if the insert fails.
		long resourceId = ObjectIdFactory.getObjectId("com.zaldavan.security.db.permission.dao.PermResourceInfoController");
		bean.setResourceId(resourceId);
		params.put("RESOURCE_ID", String.valueOf(resourceId));

		bean.setResourceId(resourceId);
		params.put("PARENT_ID", String.valueOf(parentId));

		bean.setParentId(parentId);

		// Null strings are left out of the map because Hashtable throws NullPointerException on a
		// null value. The bean still receives the null, so it matches what was sent.
		if (name != null) {
			params.put("NAME", name);
		}

		bean.setName(name);

		if (typeCode != null) {
			params.put("TYPE_CODE", typeCode);
		}

		bean.setTypeCode(typeCode);

		if (infoCode != null) {
			params.put("INFO_CODE", infoCode);
		}

		bean.setInfoCode(infoCode);

		if (title != null) {
			params.put("TITLE", title);
		}

		bean.setTitle(title);

		if (content != null) {
			params.put("CONTENT", content);
		}

		bean.setContent(content);

		if (description != null) {
			params.put("DESCRIPTION", description);
		}

		bean.setDescription(description);

		// Numeric fields are always sent as decimal strings, so depth 0 is sent as "0" rather than
		// being omitted.
		params.put("DEPTH", String.valueOf(depth));

		bean.setDepth(depth);

		params.put("ORDER_NUM", String.valueOf(orderNum));

		bean.setOrderNum(orderNum);

		params.put("VALID_FLAG", String.valueOf(validFlag));

		bean.setValidFlag(validFlag);

		try {
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_createResource", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method createResource() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		// The bean reflects the arguments as passed, not any defaults or conversions the database
		// may apply.
		return bean;
	}

	/**
	 * 更新
	 * 
	 */
	public static int updateResource(PermResourceInfo bean) throws SQLError, FuncSqlException {
		// A null bean returns 0 with no database call. Otherwise the bean itself is the parameter
		// source, so the statement reads its properties rather than a map, and the error log lists
		// them through BeanHelper.
		if (bean == null)
			return 0;
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_updateResource", bean);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method updateResource() with paramaters[").append(
					BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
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
	 * 更新flag
	 * 
	 */
	public static int updateFlag(long resourceId, int validFlag) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		// Only the resource ID and the new flag are sent, so this call changes nothing but
		// VALID_FLAG on that row.
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_updateFlag", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method updateFlag() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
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
	public static int deleteByResourceId(long resourceId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		// Returns the affected-row count as reported by the statement; 0 means no row had this ID.
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_deleteByResourceId", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method deleteByResourceId() with paramaters[")
					.append(params.toString()).append(
							"] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.").toString());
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
	public static int deleteByParentId(long parentId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		// Selects rows by PARENT_ID rather than RESOURCE_ID, so it acts on the children of the
		// given ID in a single statement.
		params.put("PARENT_ID", String.valueOf(parentId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_deleteByParentId", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method deleteByParentId() with paramaters[")
					.append(params.toString()).append(
							"] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.").toString());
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
	 * 查询此资源下资源
	 * 
	 */
	public static Vector getChildren(long parentId, int validFlag) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("PARENT_ID", String.valueOf(parentId));
		// Both the parent ID and the flag are sent, so the statement can filter children by
		// validity as well as by parent.
		params.put("VALID_FLAG", String.valueOf(validFlag));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getChildren", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getChildren() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			Vector container = new Vector(result.getRowCount());

			for (int i = 0; i < result.getRowCount(); i++) {
				PermResourceInfo tmpBean = new PermResourceInfo();
				// buildObject fills the bean from row i. Each row gets its own new bean, so Vector
				// entries never share state.
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}

			// No rows returns an empty Vector, never null.
			return container;
		} else {
			// 数据库表中无数据,返回空对象列表。
			return new Vector(0);
		}
	}

	/**
	 * 查询
	 * 
	 */
	public static PermResourceInfo getResource(long resourceId, int validFlag) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		params.put("VALID_FLAG", String.valueOf(validFlag));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getResourceById", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getResource() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			int i = 0;

			PermResourceInfo bean = new PermResourceInfo();
			// Only the first row is used if several match; no rows returns null, so callers must
			// check for it.
			result.buildObject(i, bean);

			return bean;
		} else {
			// return null if no record in database.
			return null;
		}
	}

	/**
	 * 查询
	 * 
	 */
	public static PermResourceInfo getResource(String name, int validFlag) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();

		if (name != null) {
			// A null name is left out of the map because Hashtable rejects null values. The error
			// log below names this method getMapByName, so search logs under that name.
			params.put("NAME", String.valueOf(name));
		}

		params.put("VALID_FLAG", String.valueOf(validFlag));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getResourceByName", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getMapByName() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			int i = 0;

			PermResourceInfo bean = new PermResourceInfo();
			// As with the ID lookup, only the first matching row is returned, and no match gives
			// null.
			result.buildObject(i, bean);

			return bean;
		} else {
			// return null if no record in database.
			return null;
		}
	}

	/**
	 * 查询
	 * 
	 */
	public static Vector getResources(int validFlag) throws SQLError, FuncSqlException {
		// 这里添加根据validFlag的过滤条件
		String express = new StringBuffer(" where ").append(validFlag).append(" = 2 or VALID_FLAG = ").append(validFlag).toString();

		// The filter is built as " where <validFlag> = 2 or VALID_FLAG = <validFlag>". With
		// validFlag 2 the first clause reads 2 = 2, which holds for every row, so all resources
		// come back. With validFlag 1 it becomes " where 1 = 2 or VALID_FLAG = 1", which keeps
		// only rows whose flag is 1.
		return getResources(express);
	}

	/**
	 * 查询
	 * 
	 */
	public static Vector getResources(String express) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();

		if (express != null) {
			// The expression text goes into the EXPRESS parameter as given; a null expression is
			// omitted because Hashtable rejects nulls.
			params.put("EXPRESS", express);
		}

		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getResources", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getResources() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			Vector container = new Vector(result.getRowCount());

			for (int i = 0; i < result.getRowCount(); i++) {
				PermResourceInfo tmpBean = new PermResourceInfo();
				// Beans are added in result-row order, so any ordering comes from the statement or
				// the expression.
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}

			return container;
		} else {
			// 数据库表中无数据,返回空对象列表。
			return new Vector(0);
		}
	}

	/**
	 * 更新父节点ID
	 * 
	 */
	public static int updateParentId(long resourceId, long parentId) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		// Only RESOURCE_ID and PARENT_ID are sent, so this call cannot set a new DEPTH or
		// ORDER_NUM for the moved row.
		params.put("PARENT_ID", String.valueOf(parentId));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_updateParentId", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method updateParentId() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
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
	 * 跟新同级节点顺号（ORDER_NUM）
	 * 
	 * @param resourceId
	 * @param orderNum
	 * @return 更新的行数
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static int updateOrderNum(long resourceId, int orderNum) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		// Sets the order number of this one row only; siblings are not renumbered by this call.
		params.put("ORDER_NUM", String.valueOf(orderNum));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_updateOrderNum", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method updateOrderNum() with paramaters[").append(
					params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.")
					.toString());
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
	 * 查询
	 * 
	 */
	public static ListData getPageResources(String express, int index, int count) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();

		if (express != null) {
			params.put("EXPRESS", express);
		}

		// START_NUM and END_NUM bound the page; index 20 with count 10 gives START_NUM "20" and
		// END_NUM "30". index and count are also passed to accessDatabase directly.
		params.put("START_NUM", String.valueOf(index));
		params.put("END_NUM", String.valueOf(index + count));
		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getPageResources", params,
					index, count);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getPageResources() with paramaters[")
					.append(params.toString()).append(
							"] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			// The array is sized to the rows actually returned, which can be fewer than count on
			// the last page.
			PermResourceInfo[] container = new PermResourceInfo[result.getRowCount()];

			for (int i = 0; i < result.getRowCount(); i++) {
				PermResourceInfo tmpBean = new PermResourceInfo();
				result.buildObject(i, tmpBean);
				container[i] = tmpBean;
			}

			// The segment holds the page rows, the start index, and the affected-row count from
			// the result as its third argument.
			return new ListSegment(container, index, result.getEffectedRowCount());
		} else {
			// 数据库表中无数据,返回空对象列表。
			return new ListSegment(new Object[0], index, result.getEffectedRowCount());
		}
	}

	/**
	 * 按条件查询资源数量
	 * 
	 */
	public static int getResourceCount(String express) throws SQLError, FuncSqlException {
		Hashtable params = new Hashtable();

		if (express != null) {
			params.put("EXPRESS", express);
		}

		SqlResult result = null;

		try {
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermResourceInfoController_getResourceCount", params);
		} catch (Throwable t) {
			log.error(new StringBuffer("Error when access Database (security) in method getResourceCount() with paramaters[")
					.append(params.toString()).append(
							"] of class com.zaldavan.security.db.permission.dao.PermResourceInfoController.").toString());
			log.error(t);

			if (t instanceof FuncSqlException) {
				throw (FuncSqlException) t;
			} else {
				throw new SQLError("Access Database Error.", t);
			}
		}

		if (result != null && result.getRowCount() > 0) {
			Object tmpObj = null;
			int i = 0;

			// Reads column 0 of the first row as the count. A null value counts as 0, and a
			// non-Number value makes the cast throw. No row at all also returns 0.
			tmpObj = result.getField(i, 0);
			if (tmpObj == null)
				tmpObj = new Integer(0);

			int count = ((Number) tmpObj).intValue();

			return count;
		} else {
			// return 0 if no record in database.
			return 0;
		}
	}
}
