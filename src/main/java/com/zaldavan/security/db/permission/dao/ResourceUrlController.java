/*
 * Stores and looks up URLs mapped to resource ids in the "security" database, using a shared
 * GeneralDB handle that the static initializer obtains and loads with this class's SQL definitions
 * before any method runs. Each static method packs its arguments into a Hashtable, runs one keyed
 * statement through gdb.accessDatabase, logs failures and rethrows them as FuncSqlException or
 * SQLError, and maps rows into ResourceUrl beans. Lookups go both ways: by resource id, optionally
 * with a URL, and through getResourceUrl from a URL fragment back to its resource.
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

public class ResourceUrlController {
	private static GeneralDB gdb = null;
	private static Logger log = null;
	static{
		// As in PermUserPermissionController, the catch repeats the same lookup, so a second
		// failure aborts class initialization.
		try{
			log = LoggerManager.getInstance().getLogger();
		}catch(Throwable tw){
			log = LoggerManager.getInstance().getLogger();
		}
		// Failing to get or configure the database throws SQLError out of the static block,
		// leaving the class unusable rather than running with a null gdb.
		try{
			gdb = GeneralDB.getGDB("security");
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_ResourceUrlController.xml");
		}catch(Throwable t){
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.ResourceUrlController).");
			log.error(t);
			throw new SQLError("Error occurs during Get GDB [security].",t);
		}

	}
	/**
	 * 记录映像资源所对应的URL
	 * @param resourceId RESOURCE_ID对应的值
	 * @param url URL对应的值
	 * @return ResourceUrl 对象
	 */
	public static ResourceUrl createUrl(long resourceId, String url)throws SQLError,FuncSqlException{
		// The returned bean reflects the arguments only; nothing is read back after the statement
		// runs.
		ResourceUrl bean = new ResourceUrl();
		Hashtable params = new Hashtable(0);
		bean.setResourceId(resourceId);
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		bean.setUrl(url);
		// A null url is left out of the parameters because Hashtable cannot hold null values; the
		// bean still keeps null.
		if(url != null)
			params.put("URL", url);
		try{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_createUrl",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method createUrl() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return bean;
	}
	/**
	 * 删除映像资源所对应URL
	 * @param resourceId RESOURCE_ID对应的值
	 * @param url URL对应的值
	 * @return 删除记录个数
	 */
	public static int deleteUrl(long resourceId, String url)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		// When url is null the URL key is absent, so what gets deleted depends on how the
		// statement treats a missing parameter; deleteUrls is the call that covers every URL of a
		// resource.
		if(url != null)
			params.put("URL", url);
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_deleteUrl",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method deleteUrl() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// The affected row count from the statement, 0 when nothing matched.
		return result.getEffectedRowCount();
	}
	/**
	 * 清除映像资源所对应的所有URL
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 清除记录个数
	 */
	public static int deleteUrls(long resourceId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		// Only RESOURCE_ID is sent, so the returned count can cover every URL stored for that
		// resource.
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_deleteUrls",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method deleteUrls() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		return result.getEffectedRowCount();
	}
	/**
	 * 取相应映像资源对应URL的具体信息
	 * @param resourceId RESOURCE_ID对应的值
	 * @param url URL对应的值
	 * @return 如果记录存在，返回ResourceUrl对象，不存在则返回null
	 */
	public static ResourceUrl getUrl(long resourceId, String url)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		if(url != null)
			params.put("URL", url);
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_getUrl",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUrl() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// Only the first row is mapped; a null result or no rows gives null.
		if(result != null && result.getRowCount() > 0){
			int i = 0;
				ResourceUrl bean = new ResourceUrl();
				Object tmpObj = null;
				// A null RESOURCE_ID becomes 0; URL is cast to String and may stay null.
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "URL");
				bean.setUrl((String)tmpObj);
			return bean;
		}
		else
			return null;
	}
	/**
	 * 取相应URL对应映像资源的具体信息
	 * @param url URL对应的值
	 * @return 如果记录存在，返回ResourceUrl对象，不存在则返回null
	 */
	public static ResourceUrl getResourceUrl(String url)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		// The url is wrapped in % on both sides, so "/admin" is sent as "%/admin%", the form SQL
		// LIKE uses to match any value containing the fragment; a null url sends no URL parameter
		// at all.
		if(url != null)
			params.put("URL", new StringBuffer("%").append(url).append("%").toString());
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_getResourceUrl",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getResourceUrl() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// Several stored URLs can contain the same fragment, yet only row 0 is returned, so which
		// match wins depends on the order of the statement's results.
		if(result != null && result.getRowCount() > 0){
			int i = 0;
				ResourceUrl bean = new ResourceUrl();
				Object tmpObj = null;
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				bean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "URL");
				bean.setUrl((String)tmpObj);
			return bean;
		}
		else
			return null;
	}
	/**
	 * 取映像资源对应所有URL信息
	 * @param resourceId RESOURCE_ID对应的值
	 * @return 一个Vector集合，每一个记录对应一个ResourceUrl对象
	 */
	public static Vector getUrls(long resourceId)throws SQLError,FuncSqlException{
		Hashtable params = new Hashtable();
		params.put("RESOURCE_ID", String.valueOf(resourceId));
		SqlResult result = null;
		try{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.ResourceUrlController_getUrls",params);
		}catch(Throwable t){
			log.error(new StringBuffer("Error when access Database (security) in method getUrls() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.ResourceUrlController.").toString());
			log.error(t);
			if(t instanceof FuncSqlException)
				throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		// No rows gives an empty Vector, never null.
		if(result != null && result.getRowCount() > 0){
			Vector container = new Vector(result.getRowCount());
			// Each row becomes its own bean, with a null RESOURCE_ID mapped to 0 and URL passed
			// through as a String.
			for(int i = 0; i < result.getRowCount(); i++){
				ResourceUrl tmpBean = new ResourceUrl();
				Object tmpObj = null;
				tmpObj = result.getField(i, "RESOURCE_ID");
				if(tmpObj == null)
					tmpObj = new Long(0);
				tmpBean.setResourceId(((Number)tmpObj).longValue());
				tmpObj = result.getField(i, "URL");
				tmpBean.setUrl((String)tmpObj);
				container.addElement(tmpBean);
			}
			return container;
		}
		else
			return new Vector(1);
	}
}
