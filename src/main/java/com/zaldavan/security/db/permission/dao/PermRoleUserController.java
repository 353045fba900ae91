/*
 * Reads and writes role-to-user links through one shared database handle, with every method
 * static. Each public method packs its arguments as strings into a Hashtable under column-style
 * keys and runs one named statement, keyed by class and method name, through gdb. Its result comes
 * back as an affected-row count, as PermRoleUser beans built row by row, or as one count. The
 * static block must have obtained gdb and loaded the SQL mapping file before any method runs.
 * Failures are logged with the parameter map; FuncSqlException passes through unchanged and any
 * other Throwable is wrapped in SQLError.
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

/**
 * <p>功能描述:此类实现对表PERM_ROLE_USER的增、删、查。</p>
 */

public class PermRoleUserController
{

	/**
	 * Shared by every method and set only in the static block; no method checks it for null.
	 */
	private static GeneralDB gdb = null;
	private static Logger log = null;

	/**
	 * Runs once when the class is first used. The logger is fetched before gdb so the catch below
	 * can log a gdb failure.
	 */
	static
	{
		
		try
		{
			log = LoggerManager.getInstance().getLogger();
		} catch (Throwable ex)
		{
			log = LoggerManager.getInstance().getLogger();
		}
		try
		{
			gdb = GeneralDB.getGDB("security");
			gdb.loadParamSql("com/zaldavan/security/db/permission/dao/SQL_PermRoleUserController.xml");
		} catch (Throwable ex1)
		{
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.permission.dao.PermRoleUserController).");
			log.error(ex1);
			// Throwing from a static initializer makes class initialization fail, so no method of
			// this class can run afterwards.
			throw new SQLError("Error occurs during Get GDB [security].", ex1);
		}
	}

	/**	PERM_ROLE_USER	角色用户关系表
	创建角色用户时使用的参数信息包括：<br>
	<b>角色ID</b>(roleId)	<br>
	<b>用户ID</b>(userId)	<br>
	<b>是否分权</b>(isCommission)	<br>
	*/
	public static PermRoleUser createRoleUser(long roleId, long userId) throws SQLError, FuncSqlException
	{
		// Defaults isCommission to false, which is sent to the database as "0".
		return (createRoleUser(roleId, userId, false));
	}

	/**
	 * Returns the bean filled from the arguments, not a row read back after the insert. For
	 * example (3, 7, true) sends ROLE_ID "3", USER_ID "7" and IS_COMMISSION "1".
	 */
	public static PermRoleUser createRoleUser(long roleId, long userId, boolean isCommission) throws SQLError, FuncSqlException
	{
		PermRoleUser bean = new PermRoleUser();
		Hashtable params = new Hashtable(0);
		bean.setRoleId(roleId);
		params.put("ROLE_ID", String.valueOf(roleId));
		bean.setUserId(userId);
		params.put("USER_ID", String.valueOf(userId));
		bean.setIsCommission(isCommission);
		params.put("IS_COMMISSION", isCommissionEncode(isCommission));
		try
		{
			gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_createRoleUser", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method createRoleUser() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			// The checked FuncSqlException keeps its own type for callers; any other failure,
			// including runtime exceptions, is wrapped so callers see only the two declared types.
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.",ex1);
			}
		}
		return (bean);
	}

	public static int deleteRoleUser(long roleId, long userId) throws SQLError, FuncSqlException
	{
		return (deleteRoleUser(roleId, userId, false));
	}

	/**
	 * Matches on role, user and the encoded commission flag, so a link stored with the other flag
	 * value is not part of the match.
	 */
	public static int deleteRoleUser(long roleId, long userId, boolean isCommission) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("ROLE_ID", String.valueOf(roleId));
		params.put("USER_ID", String.valueOf(userId));
		params.put("IS_COMMISSION", isCommissionEncode(isCommission));
		SqlResult result = null;
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_deleteRoleUser", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method deleteRoleUser() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.", ex1);
			}
		}
		// result is non-null here only if accessDatabase returned a value; the catch above always
		// leaves the method by throwing.
		return (result.getEffectedRowCount());
	}

	public static int deleteRoleByUser(long userId) throws SQLError, FuncSqlException
	{
		return (deleteRoleByUser(userId, false));
	}

	/**
	 * Removes the user's links under one commission flag, and returns the affected-row count
	 * reported by the result.
	 */
	public static int deleteRoleByUser(long userId, boolean isCommission) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("USER_ID", String.valueOf(userId));
		params.put("IS_COMMISSION", isCommissionEncode(isCommission));
		SqlResult result = null;
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_deleteRoleByUser", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method deleteRoleByUser() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.", ex1);
			}
		}
		return (result.getEffectedRowCount());
	}

	/**
	 * Never returns null: with no rows, or a null result, it returns an empty Vector.
	 */
	public static Vector getRolesByUserId(long userId) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_getRolesByUserId", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method getRolesByUserId() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.", ex1);
			}
		}
		if (result != null && result.getRowCount() > 0)
		{
			Vector container = new Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++)
			{
				PermRoleUser tmpBean = new PermRoleUser();
				// buildObject fills the fresh bean from row i; a new bean per row keeps the
				// elements distinct.
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}

			return (container);
		} else
		{
			return (new Vector(1));
		}
	}

	public static Vector getUsersByRoleId(long roleId) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("ROLE_ID", String.valueOf(roleId));
		SqlResult result = null;
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_getUsersByRoleId", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method getUsersByRoleId() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.", ex1);
			}
		}
		if (result != null && result.getRowCount() > 0)
		{
			Vector container = new Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++)
			{
				PermRoleUser tmpBean = new PermRoleUser();
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}

			return (container);
		} else
		{
			return (new Vector(1));
		}
	}

	/**
	 * state is sent as the IS_DELETED parameter in decimal text, so state 0 becomes "0".
	 */
	public static Vector getUsersByRole(long roleId, int state) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("ROLE_ID", String.valueOf(roleId));
		params.put("IS_DELETED", String.valueOf(state));
        SqlResult result = null;
        try
        {
            result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_getUsersByRole", params);
        } catch (Throwable ex1)
        {
            log.error((new StringBuffer("Error when access Database (security) in method getUsersByRole() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
            log.error(ex1);
            if (ex1 instanceof FuncSqlException)
            {
                throw (FuncSqlException) ex1;
            } else
            {
                throw new SQLError("Access Database Error.", ex1);
            }
        }
		if (result != null && result.getRowCount() > 0)
		{
			Vector container = new Vector(result.getRowCount());
			for (int i = 0; i < result.getRowCount(); i++)
			{
				PermRoleUser tmpBean = new PermRoleUser();
				result.buildObject(i, tmpBean);
				container.addElement(tmpBean);
			}

			return (container);
		} else
		{
			return (new Vector(1));
		}
	}
    
    /**
     * Returns the number held in the first column of the first row, or 0 when there are no rows.
     */
    public static int getUsersNumByRole(long roleId, int state) throws SQLError, FuncSqlException
    {
        Hashtable params = new Hashtable();
        params.put("ROLE_ID", String.valueOf(roleId));
        params.put("IS_DELETED", String.valueOf(state));
        SqlResult result = null;
        try
        {
            result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_getUsersNumByRole", params);
        } catch (Throwable ex1)
        {
            log.error((new StringBuffer("Error when access Database (security) in method getUsersNumByRole() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
            log.error(ex1);
            if (ex1 instanceof FuncSqlException)
            {
                throw (FuncSqlException) ex1;
            } else
            {
                throw new SQLError("Access Database Error.", ex1);
            }
        }
        if (result != null && result.getRowCount() > 0)
        { 
            int i = 0; 
            Object tmpObj = null;
            int allCount;
            // Only row 0, column 0 is read. A null there counts as 0, and any other value must be
            // a Number or the cast fails; a row holding 5 returns 5.
            tmpObj = result.getField(i,0);
            if(tmpObj == null)
                tmpObj=new Integer(0);
            allCount=((Number)tmpObj).intValue();
            return (allCount);
        } else
        {
            return 0;
        }
    }

	/**
	 * Uses only the first row if several match, and returns null, not an empty bean, when none do.
	 */
	public static PermRoleUser getRoleUser(long roleId, long userId) throws SQLError, FuncSqlException
	{
		Hashtable params = new Hashtable();
		params.put("ROLE_ID", String.valueOf(roleId));
		params.put("USER_ID", String.valueOf(userId));
		SqlResult result = null;
		try
		{
			result = gdb.accessDatabase("com.zaldavan.security.db.permission.dao.PermRoleUserController_getRoleUser", params);
		} catch (Throwable ex1)
		{
			log.error((new StringBuffer("Error when access Database (security) in method getRoleUser() with paramaters[")).append(params.toString()).append("] of class com.zaldavan.security.db.permission.dao.PermRoleUserController.").toString());
			log.error(ex1);
			if (ex1 instanceof FuncSqlException)
			{
				throw (FuncSqlException) ex1;
			} else
			{
				throw new SQLError("Access Database Error.", ex1);
			}
		}
		if (result != null && result.getRowCount() > 0)
		{	
			int i = 0; 

			PermRoleUser bean = new PermRoleUser();
			result.buildObject(i, bean);
			return (bean);
		} else
		{
			return null;
		}
	}


	/**
	 * Maps true to "1" and false to "0", the form every method here sends for IS_COMMISSION.
	 */
	protected static Object isCommissionEncode(boolean flag)
	{
		if (flag)
		{
			return "1";
		} else
		{
			return "0";
		}

	}

	/**
	 * Inverse of isCommissionEncode: null gives false, "1" gives true, and any other value must be
	 * a String, where "true" in any letter case gives true and everything else, such as "0", gives
	 * false.
	 */
	protected static boolean isCommissionDecode(Object obj)
	{
		if (obj == null)
		{
			return false;
		} else
		{
			// The "1" test runs first and short-circuits, so the String cast is reached only for
			// values other than "1".
			return "1".equals(obj) || (Boolean.valueOf((String) obj)).booleanValue();
		}

	}
}
