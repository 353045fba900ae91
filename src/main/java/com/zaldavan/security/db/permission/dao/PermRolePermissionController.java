/*
 * Reads and writes rows of the PERM_ROLE_PERMISSION table through static methods, each backed by a
 * named SQL template on the "security" GeneralDB. The static initializer must finish first: it
 * obtains the logger, then the GDB, then loads the XML file that defines every statement used
 * here. Each method fills a Hashtable of parameters, runs the statement named after this class and
 * the method, and maps the SqlResult rows onto PermRolePermission beans. The "Permission" methods
 * carry OPERATE_FLAG and the "Grant" methods carry GRANT_FLAG, both on the same bean type. Any
 * database failure is logged with its parameters and rethrown.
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

/**
 * 表PERM_ROLE_PERMISSION的数据操作类：PermRolePermissionController
 * <br>提供静态方法操作数据库。
 * <br>使用XML文件来模板化SQL功能。
 * <br>针对表“PERM_ROLE_PERMISSION”提供常规的操作方法。
 */
public class PermRolePermissionController
{	
	/**
	 * GDB操作数据库接口。
	 * 1，通过名字标识取得SQL语句配置信息；
	 * 2，针对数据库操纵参数驱动；
	 * 3，返回操作结果类。
	 */
	private static GeneralDB gdb = null;
	
	/*
	 *	系统日志操作接口。
	 */
	private static Logger log = null;

	/**
	 * Runs once when the class loads, before any static method can be called, so both gdb and log
	 * are set by the time a method uses them.
	 */
	static
	{
		// If the first getLogger call throws, the catch makes exactly one more identical call; a
		// second failure escapes the initializer.
		try
		{
			log = LoggerManager.getInstance().getLogger();
		}
		catch (Throwable e)
		{
			log = LoggerManager.getInstance().getLogger();
		}

		// The try covers both the GDB lookup and the template load, so a failure in either one
		// ends up in the same catch.
		try
		{
			gdb = GeneralDB.getGDB("security");
			// Every statement name passed to accessDatabase below must match an entry in this XML
			// file.
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_PermRolePermissionController.xml");
		}
		catch ( Throwable e )
		{
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermRolePermissionController).");
			log.error( e );
			// SQLError is thrown unchecked from a static initializer, so by Java rules class
			// initialization fails and later uses of the class fail with NoClassDefFoundError.
			throw new SQLError ("Error occurs during Get GDB [security].", e );
		}
	}
	
	/**
	 * 创建一条新的表记录。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @param operateFlagParam - int类型。
	 * @param grantIdParam - long类型。
	 * @param grantDateParam - Date类型。
	 * @return 对于本次操作的表记录实例。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static PermRolePermission createRolePermission( long roleIdParam, long resourceIdParam, int operateFlagParam, long grantIdParam, Date grantDateParam ) throws SQLError, FuncSqlException
	{
		// The returned bean is built from the arguments alone; it is not read back from the
		// database, so it holds only what the caller passed in.
		PermRolePermission bean = new PermRolePermission();
			
		Hashtable params = new Hashtable(0);
		
		// 设置Parameter:ROLE_ID
		bean.setRoleId(roleIdParam);
		// Numeric values are bound as decimal strings, e.g. roleIdParam 42 becomes "42".
		params.put ("ROLE_ID", String.valueOf ( roleIdParam ) );
		
		// 设置Parameter:RESOURCE_ID
		bean.setResourceId(resourceIdParam);
		params.put ("RESOURCE_ID", String.valueOf ( resourceIdParam ) );
		
		// 设置Parameter:OPERATE_FLAG
		bean.setOperateFlag(operateFlagParam);
		params.put ("OPERATE_FLAG", String.valueOf ( operateFlagParam ) );
		
		// 设置Parameter:GRANT_ID
		bean.setGrantId(grantIdParam);
		params.put ("GRANT_ID", String.valueOf ( grantIdParam ) );
		
		// 设置Parameter:GRANT_DATE
		bean.setGrantDate(grantDateParam);
		// Hashtable rejects null values, so GRANT_DATE is left out of the map when no date is
		// given; when present it is bound as a Date object, not a string.
		if ( grantDateParam != null ) params.put ("GRANT_DATE", grantDateParam);
				
		// 操作数据库数据
		try
		{
			// The statement id is the full class name plus "_" plus the method name; the insert's
			// affected-row count is not checked.
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_createRolePermission",params);
		}
		catch ( Throwable e )
		{		
			log.error ( new StringBuffer ("Error when access Database (security) in method createRolePermission() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString() );
			log.error ( e );
			// A FuncSqlException is rethrown unchanged so callers can tell it apart; every other
			// Throwable, runtime errors included, is wrapped in SQLError after logging.
			if ( e instanceof FuncSqlException ) throw (FuncSqlException)e;
			throw new SQLError ("Access Database Error.", e );
		}			
					
		// 返回结果
		return bean;
	}
	
	/**
	 * 创建一条新的表记录。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @param grantFlagParam - int类型。
	 * @param grantIdParam - long类型。
	 * @param grantDateParam - Date类型。
	 * @return 对于本次操作的表记录实例。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static PermRolePermission createRoleGrant( long roleIdParam, long resourceIdParam, int grantFlagParam, long grantIdParam, Date grantDateParam ) throws SQLError, FuncSqlException
	{
		// Same steps as createRolePermission, but the bean and parameters carry GRANT_FLAG in
		// place of OPERATE_FLAG, and the statement is the createRoleGrant entry.
		PermRolePermission bean = new PermRolePermission();
			
		Hashtable params = new Hashtable(0);
		
		// 设置Parameter:ROLE_ID
		bean.setRoleId(roleIdParam);
		params.put ("ROLE_ID", String.valueOf ( roleIdParam ) );
		
		// 设置Parameter:RESOURCE_ID
		bean.setResourceId(resourceIdParam);
		params.put ("RESOURCE_ID", String.valueOf ( resourceIdParam ) );
		
		// 设置Parameter:GRANT_FLAG
		bean.setGrantFlag(grantFlagParam);
		// OPERATE_FLAG is never set here, on the bean or in the parameters.
		params.put ("GRANT_FLAG", String.valueOf ( grantFlagParam ) );
		
		// 设置Parameter:GRANT_ID
		bean.setGrantId(grantIdParam);
		params.put ("GRANT_ID", String.valueOf ( grantIdParam ) );
		
		// 设置Parameter:GRANT_DATE
		bean.setGrantDate(grantDateParam);
		if ( grantDateParam != null ) params.put ("GRANT_DATE", grantDateParam);
				
		// 操作数据库数据
		try
		{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_createRoleGrant",params);
		}
		catch ( Throwable e )
		{		
			log.error ( new StringBuffer ("Error when access Database (security) in method createRoleGrant() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString() );
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException)e;
			throw new SQLError ("Access Database Error.", e );
		}			
					
		// 返回结果
		return bean;
	}
	
	/**
	 * 通过主关键字删除符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @return 影响的表记录笔数。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static int removeRolePermission( long grantIdParam, long roleIdParam, long resourceIdParam ) throws SQLError, FuncSqlException
	{			
		// Deletes by the three-part key GRANT_ID, ROLE_ID, RESOURCE_ID; whether a row matches
		// depends on the removeRolePermission template.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
		params.put ( "RESOURCE_ID", String.valueOf ( resourceIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_removeRolePermission",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method removeRolePermission() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		// Returns the affected-row count as reported by SqlResult, not a success flag.
		return result.getEffectedRowCount();
	}
	
	/**
	 * 通过主关键字删除符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @return 影响的表记录笔数。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static int removeRoleGrant( long grantIdParam, long roleIdParam, long resourceIdParam ) throws SQLError, FuncSqlException
	{			
		// Same three-part key and steps as removeRolePermission, but it runs the removeRoleGrant
		// template.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
		params.put ( "RESOURCE_ID", String.valueOf ( resourceIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_removeRoleGrant",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method removeRoleGrant() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		return result.getEffectedRowCount();
	}
	
	/**
	 * 通过主关键字删除符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @return 影响的表记录笔数。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static int removeRolePermissions( long grantIdParam, long roleIdParam ) throws SQLError, FuncSqlException
	{			
		// Only GRANT_ID and ROLE_ID are bound, with no RESOURCE_ID, so the template's WHERE clause
		// decides how many resource rows are removed at once.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_removeRolePermissions",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method removeRolePermissions() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		return result.getEffectedRowCount();
	}
	
	/**
	 * 通过主关键字删除符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @return 影响的表记录笔数。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static int removeRoleGrants( long grantIdParam, long roleIdParam ) throws SQLError, FuncSqlException
	{			
		// Same two bound keys as removeRolePermissions, but it runs the removeRoleGrants template.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_removeRoleGrants",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method removeRoleGrants() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		return result.getEffectedRowCount();
	}
	
	/**
	 * 通过主关键字找到符合条件的唯一记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @return 对于本次操作的表记录实例。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static PermRolePermission getRolePermission( long grantIdParam, long roleIdParam, long resourceIdParam ) throws SQLError, FuncSqlException
	{	
		// Looks up one row by the three-part key and maps it to a bean that carries OPERATE_FLAG.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
		params.put ( "RESOURCE_ID", String.valueOf ( resourceIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_getRolePermission",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method getRolePermission() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		// 1.抽取数据.
		if ( result != null && result.getRowCount() > 0 )
		{
			// 只获取第一条记录.
			int i = 0;
			// Only row 0 is mapped; if the query returns more rows, the extra ones are ignored.
			PermRolePermission bean = new PermRolePermission();
			Object tmpObj = null;
			
			
			// 获取字段:ROLE_ID
			tmpObj = result.getField(i, "ROLE_ID");
			// A NULL column becomes 0 rather than leaving the field unset, so 0 cannot be told
			// apart from a missing value.
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			// Casting to Number accepts whichever numeric type the driver returns, e.g. a
			// BigDecimal 7 gives 7L.
			bean.setRoleId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:RESOURCE_ID
			tmpObj = result.getField(i, "RESOURCE_ID");
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			bean.setResourceId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:OPERATE_FLAG
			tmpObj = result.getField(i, "OPERATE_FLAG");
			if ( tmpObj == null ) tmpObj = new Integer( 0 );
			bean.setOperateFlag ( ((Number)tmpObj).intValue() );
			
			// 获取字段:GRANT_ID
			tmpObj = result.getField(i, "GRANT_ID");
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			bean.setGrantId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:GRANT_DATE
			tmpObj = result.getField(i, "GRANT_DATE");
			// GRANT_DATE gets no default: a NULL column yields a null date, and a non-Date value
			// would throw ClassCastException.
			bean.setGrantDate ( (Date)tmpObj );
			
			
			return bean;			
		}
		
		// Returns null, not an empty bean, when the result is null or has no rows, so callers must
		// check for null.
		return null;
	}
	
	/**
	 * 通过主关键字找到符合条件的唯一记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @param resourceIdParam - long类型。
	 * @return 对于本次操作的表记录实例。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static PermRolePermission getRoleGrant( long grantIdParam, long roleIdParam, long resourceIdParam ) throws SQLError, FuncSqlException
	{	
		// Mirrors getRolePermission but runs the getRoleGrant template and reads GRANT_FLAG;
		// OPERATE_FLAG is not read.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
		params.put ( "RESOURCE_ID", String.valueOf ( resourceIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_getRoleGrant",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method getRoleGrant() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}
					
		// 1.抽取数据.
		if ( result != null && result.getRowCount() > 0 )
		{
			// 只获取第一条记录.
			int i = 0;
			PermRolePermission bean = new PermRolePermission();
			Object tmpObj = null;
			
			
			// 获取字段:ROLE_ID
			tmpObj = result.getField(i, "ROLE_ID");
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			bean.setRoleId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:RESOURCE_ID
			tmpObj = result.getField(i, "RESOURCE_ID");
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			bean.setResourceId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:GRANT_FLAG
			tmpObj = result.getField(i, "GRANT_FLAG");
			if ( tmpObj == null ) tmpObj = new Integer( 0 );
			bean.setGrantFlag ( ((Number)tmpObj).intValue() );
			
			// 获取字段:GRANT_ID
			tmpObj = result.getField(i, "GRANT_ID");
			if ( tmpObj == null ) tmpObj = new Long( 0 );
			bean.setGrantId ( ((Number)tmpObj).longValue() );
			
			// 获取字段:GRANT_DATE
			tmpObj = result.getField(i, "GRANT_DATE");
			bean.setGrantDate ( (Date)tmpObj );
			
			
			return bean;			
		}
		
		return null;
	}
	
	/**
	 * 通过主关键字找到符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @return 符合条件的表记录实例列表。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static Vector getRolePermissions( long grantIdParam, long roleIdParam ) throws SQLError, FuncSqlException
	{			
		// Returns every row matching GRANT_ID and ROLE_ID, each mapped to a bean carrying
		// OPERATE_FLAG.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_getRolePermissions",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method getRolePermissions() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}			
	
		// 1.抽取数据.
		if ( result != null && result.getRowCount() > 0 )
		{
			// Capacity is sized to the row count, so filling the Vector never needs to grow it.
			Vector container = new Vector(result.getRowCount());
			// 循环所有数据.
			for ( int i = 0; i < result.getRowCount(); i++ )
			{
				// A fresh bean per row keeps the Vector's elements independent; the null-to-0 and
				// date rules match getRolePermission.
				PermRolePermission tmpBean = new PermRolePermission();
				Object tmpObj = null;
				
				
				// 获取字段:ROLE_ID
				tmpObj = result.getField(i, "ROLE_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setRoleId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:RESOURCE_ID
				tmpObj = result.getField(i, "RESOURCE_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setResourceId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:OPERATE_FLAG
				tmpObj = result.getField(i, "OPERATE_FLAG");
				if ( tmpObj == null ) tmpObj = new Integer( 0 );
				tmpBean.setOperateFlag ( ((Number)tmpObj).intValue() );
				
				// 获取字段:GRANT_ID
				tmpObj = result.getField(i, "GRANT_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setGrantId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:GRANT_DATE
				tmpObj = result.getField(i, "GRANT_DATE");
				tmpBean.setGrantDate ( (Date)tmpObj );
				
				
				container.addElement( tmpBean );
			}
						
			return container;		
		}
			
		// An empty Vector is returned instead of null, so callers can iterate the result without a
		// null check.
		return new Vector(1);
	}
	
	/**
	 * 通过主关键字找到符合条件的记录。
	 * @param grantIdParam - long类型。
	 * @param roleIdParam - long类型。
	 * @return 符合条件的表记录实例列表。
	 * @throws SQLError
	 * @throws FuncSqlException
	 */
	public static Vector getRoleGrants( long grantIdParam, long roleIdParam ) throws SQLError, FuncSqlException
	{			
		// Same as getRolePermissions but runs the getRoleGrants template and maps GRANT_FLAG
		// instead of OPERATE_FLAG.
		Hashtable params = new Hashtable();
		// API填写常见变量
		params.put ( "GRANT_ID", String.valueOf ( grantIdParam ) );
		params.put ( "ROLE_ID", String.valueOf ( roleIdParam ) );
			
		// 执行SQL语句
		SqlResult result = null;
		
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRolePermissionController_getRoleGrants",params);
		}
		catch ( Throwable e)
		{
			log.error(new StringBuffer ("Error when access Database (security) in method getRoleGrants() with paramaters["). append (params.toString()).append ("] of class com.zaldavan.security.db.permission.dao.PermRolePermissionController.").toString());
			log.error ( e );
			if ( e instanceof FuncSqlException ) throw (FuncSqlException) e;
			throw new SQLError("Access Database Error.", e);
		}			
	
		// 1.抽取数据.
		if ( result != null && result.getRowCount() > 0 )
		{
			Vector container = new Vector(result.getRowCount());
			// 循环所有数据.
			for ( int i = 0; i < result.getRowCount(); i++ )
			{
				PermRolePermission tmpBean = new PermRolePermission();
				Object tmpObj = null;
				
				
				// 获取字段:ROLE_ID
				tmpObj = result.getField(i, "ROLE_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setRoleId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:RESOURCE_ID
				tmpObj = result.getField(i, "RESOURCE_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setResourceId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:GRANT_FLAG
				tmpObj = result.getField(i, "GRANT_FLAG");
				if ( tmpObj == null ) tmpObj = new Integer( 0 );
				// A NULL GRANT_FLAG becomes 0, the same default used for the id columns.
				tmpBean.setGrantFlag ( ((Number)tmpObj).intValue() );
				
				// 获取字段:GRANT_ID
				tmpObj = result.getField(i, "GRANT_ID");
				if ( tmpObj == null ) tmpObj = new Long( 0 );
				tmpBean.setGrantId ( ((Number)tmpObj).longValue() );
				
				// 获取字段:GRANT_DATE
				tmpObj = result.getField(i, "GRANT_DATE");
				tmpBean.setGrantDate ( (Date)tmpObj );
				
				
				container.addElement( tmpBean );
			}
						
			return container;		
		}
			
		// As in getRolePermissions, no rows or a null result gives an empty Vector, never null.
		return new Vector(1);
	}
}
