/*
 * Static data-access methods for department-to-user mapping rows in the "security" database. Each
 * method puts its arguments as strings into a Hashtable keyed by column name and passes it, with a
 * statement key, to the shared GeneralDB that the static initializer loads from an XML statement
 * file. The results come back as OrgDeptUser, BasicUserInfo or DefaultUser beans, row counts, or a
 * department-to-count map. Every database failure is logged with its parameters, then rethrown: a
 * FuncSqlException as itself, anything else wrapped in SQLError. Users within a department carry
 * an order number; createMap appends after the current count, and updateOrder swaps numbers with
 * whichever user already holds the target one.
 */
package com.zaldavan.security.db.org.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.user.DefaultUser;
import com.zaldavan.security.db.user.dao.BasicUserInfo;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

import java.util.Hashtable;
import java.util.Vector;

/**
 * com.zaldavan.security.db.org.dao.OrgDeptUserController
 * Classname:  OrgDeptUserController
 * Bean:       OrgDeptUser
 */
public class OrgDeptUserController
{
  /**
   * Shared by every method. It is assigned once in the static initializer, and if that fails the
   * class fails to initialize, so no method can run with it still null.
   */
  private static GeneralDB gdb = null;

  /**
   * Must be set before the database setup below, because the catch block there logs through it.
   */
  private static Logger log = null;

  /**
   * 初始化
   */
  static
  {
    // The catch block makes one identical second attempt. If that one also throws, the error
    // escapes the static initializer.
    try
    {
      log = LoggerManager.getInstance().getLogger();
    }
    catch(Throwable tt)
    {
      log = LoggerManager.getInstance().getLogger();
    }

    try
    {
      gdb = GeneralDB.getGDB("security");
      // Loads the statement definitions. Every "OrgDeptUserController_..." key passed to
      // accessDatabase below must be defined in this file.
      gdb.loadParamSql("com/zaldavan/security/db/org/dao/SQL_OrgDeptUserController.xml");
      
    }
    catch(Throwable tt)
    {
      log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.org.dao.OrgDeptUserController).");
      log.error(tt);
      // Thrown from a static initializer, so SQLError must be unchecked. The class is unusable
      // after this.
      throw new SQLError("Error occurs during Get GDB [security].", tt);
    }
  }

  /**
   * 创建一个新的部门用户关系
   * @param deptId long 部门编号
   * @param userId long 用户编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return OrgDeptUser 新的部门用户关系
   */
  public static OrgDeptUser createMap(long deptId, long userId)
  {
    // The new order number is one more than the department's count across all states. For example,
    // a department with 3 counted users gives the new user order number 4.
    int orderNum = getUsersNumByDept(deptId);
    orderNum++;
    return createMap(deptId, userId, orderNum);
  }

  /**
   * 创建一个部门用户关系
   * @param deptId long 部门编号
   * @param userId long 用户编号
   * @param orderNum int 用户在部门中的排序号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return OrgDeptUser 部门用户关系
   */
  public static OrgDeptUser createMap(long deptId, long userId, int orderNum) throws SQLError, FuncSqlException
  {
    OrgDeptUser bean = new OrgDeptUser();
    // The bean and the parameter table are filled in parallel. The bean is returned from the
    // inputs alone and is not read back from the database.
    Hashtable params = new Hashtable(0);

            bean.setDeptId(deptId);
        // All parameters are passed as decimal strings, never as numbers.
        params.put("DEPT_ID", String.valueOf(deptId));

            bean.setUserId(userId);
        params.put("USER_ID", String.valueOf(userId));

            bean.setOrderNum(orderNum);
        params.put("ORDER_NUM", String.valueOf(orderNum));

    try
    {
      // The insert's result is not examined. Only a thrown exception marks failure.
      gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_createMap",
                         params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method createMap() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      // Business errors pass through unchanged so callers can tell them apart from the wrapped
      // database errors.
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    return bean;
  }

  /**
   * 删除一个部门用户关系
   * @param deptId long 部门编号
   * @param userId long 用户编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return int 删除的关系数目
   */
  public static int deleteMap(long deptId, long userId) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("USER_ID", String.valueOf(userId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_deleteMap",
                         params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deleteMap() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    // The affected-row count from the delete statement; 0 when no mapping matched the pair.
    return result.getEffectedRowCount();
  }

  /**
   * 删除部门中的所有用户
   * @param deptId long 部门编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return int 删除的关系数目
   */
public static int deleteDeptUsers(long deptId) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));

    SqlResult result = null;
    try
    {
      // Removes the mappings by department alone, so the return value can be any number from 0
      // upward.
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_deleteDeptUsers",
                         params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deleteDeptUsers() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    return result.getEffectedRowCount();
  }

  /**
   * 删除用户所属的所有部门
   * @param userId long 用户编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return int 删除的部门数目
   */
public static int deleteUserDepts(long userId) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("USER_ID", String.valueOf(userId));

    SqlResult result = null;
    try
    {
      // Keyed only by user, the mirror of deleteDeptUsers.
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_deleteUserDepts",
                         params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deleteUserDepts() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    return result.getEffectedRowCount();
  }

  /**
   * 改变用户在部门中的排序号
   * @param deptId long 部门编号
   * @param userId long 用户编号
   * @param orderNum int 用户在部门中的排序号
   */
  public static int updateOrder(long deptId, long userId, int orderNum)
  {
    // 占用该排序号的用户换到原排序号
    OrgDeptUser bean = getMap(deptId, userId);
    // Finds the mapping, if any, that already holds the target number. For example, with A at 2
    // and B at 5, updateOrder(dept, A, 5) first gives B number 2 and then gives A number 5.
    OrgDeptUser oldIndexBean = getOldMap(deptId, orderNum);
    // The swap happens only if both rows exist. If the target number is free, only the user moves.
    // If the user has no mapping, the swap is skipped and the update below affects 0 rows.
    if (bean != null && oldIndexBean != null)
      updateOrderNum(deptId, oldIndexBean.getUserId(), bean.getOrderNum());
    // Runs whether or not a swap happened. The return value counts only this update, not the
    // swapped row.
    int updateNum = updateOrderNum(deptId, userId, orderNum);
    return updateNum;
  }

  /**
   * 更新用户在部门中的排序号
   * @param deptId long 部门编号
   * @param userId long 用户编号
   * @param orderNum int 排序号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return int 更新的数目
   */
  private static int updateOrderNum(long deptId, long userId, int orderNum) throws SQLError, FuncSqlException
  {
    // Private helper used only by updateOrder. It sets one user's number directly, with no swap
    // and no check for duplicates.
    Hashtable params = new Hashtable();
    params.put("DEPT_ID", String.valueOf(deptId));
    params.put("USER_ID", String.valueOf(userId));
    params.put("ORDER_NUM", String.valueOf(orderNum));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_updateOrderNum",
                                  params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method updateOrderNum() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    return result.getEffectedRowCount();
  }

  /**
   * 减小部门中用户的排序号
   * @param deptId long 部门编号
   * @param orderNum int 排序号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return int 更新的数目
   */
  public static int decreaseOrderNums(long deptId, int orderNum) throws SQLError, FuncSqlException
  {
    // Only the department and a threshold order number are sent. Which rows change, and by how
    // much, is decided by the decreaseOrderNums statement.
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("ORDER_NUM", String.valueOf(orderNum));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_decreaseOrderNums",
                         params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method decreaseOrderNums() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    return result.getEffectedRowCount();
  }

  /**
   * 取得某部门中有效用户数目
   * @param deptId long 部门编号
   * @return int 用户数目
   */
  public static int getUsersNumByDept(long deptId)
  {
    // Counts with SecurityFactory.STATE_ALL, the same count createMap uses to pick the next order
    // number.
    return getUsersNumByDept(deptId,SecurityFactory.STATE_ALL);
  }

  /**
   * 取得某部门中指定状态的用户数目
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @return int 用户数目
   */
  public static int getUsersNumByDept(long deptId, int state)
{
    Hashtable params = new Hashtable();
    params.put("DEPT_ID", String.valueOf(deptId));
    // The state is sent under the IS_DELETED column name, so it filters on that column in the
    // query.
    params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUsersNumByDept",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersNumByDept() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    // The count is the first column of the first row. A null value or an empty result gives 0. The
    // statement must return a Number there, or the cast below throws ClassCastException.
    if(result != null && result.getRowCount() > 0)
    {
      int i=0;
      Object tmpObj = null;
      tmpObj = result.getField(i, 0);
      if(tmpObj == null) tmpObj = new Integer(0);
      int allCount = ((Number)tmpObj).intValue();

      return(allCount);
    }
    else
      return 0;
  }

  /**
   * 取得各部门的用户数目
   * @param state int 用户状态
   * @return Hashtable 部门编号到用户数目的映射
   */
  public static Hashtable getUsersNum(int state)
{
    Hashtable params = new Hashtable();
    params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUsersNum",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersNum() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    // Always returned, even when empty, so callers never get null. Keys are Long department ids
    // and values are Integer counts. If a department id appears on two rows, the later row
    // overwrites the earlier one.
    Hashtable container = new Hashtable();
    if(result != null && result.getRowCount() > 0)
    {
      for(int i=0; i<result.getRowCount(); i++)
      {
        // Both columns are converted through their string form, so numeric types and numeric
        // strings both work, and null becomes 0. The text must parse as a whole number; for
        // example, "3.0" would throw NumberFormatException.
        Object tmpObj = result.getField(i, 0);
        if(tmpObj == null) tmpObj = new Long(0);
            Long deptId = new Long(new StringBuffer().append(tmpObj).toString());

        tmpObj = result.getField(i, 1);
        if(tmpObj == null) tmpObj = new Integer(0);
        Integer num = new Integer(new StringBuffer().append(tmpObj).toString());
        container.put(deptId,num);
      }

      return(container);
    }
    else
      return(container);
  }
  /**
   * 取得用户所属部门的所有信息
   * @param userId long 用户编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return Vector 所属部门
   */
public static Vector getDeptsByUser(long userId) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("USER_ID", String.valueOf(userId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getDeptsByUser",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getDeptsByUser() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    // buildObject fills each new bean from row i. With no rows, an empty Vector with capacity 1 is
    // returned instead of null.
    if(result != null && result.getRowCount() > 0)
    {
      Vector container = new Vector(result.getRowCount());
      for(int i=0; i<result.getRowCount(); i++)
      {
        OrgDeptUser tmpBean = new OrgDeptUser();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * 取得部门用户关系列表
   * @param deptId long 部门编号
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return Vector 关系列表
   */
public static Vector getUsersByDept(long deptId) throws SQLError, FuncSqlException
  {
    // Same STATE_ALL default as getUsersNumByDept(long).
    return getUsersByDept(deptId,SecurityFactory.STATE_ALL);
  }

  /**
   * 取得部门用户关系列表
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return Vector 关系列表
   */
  public static Vector getUsersByDept(long deptId, int state) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUsersByDept",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersByDept() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    if(result != null && result.getRowCount() > 0)
    {
      Vector container = new Vector(result.getRowCount());
      for(int i=0; i<result.getRowCount(); i++)
      {
        OrgDeptUser tmpBean = new OrgDeptUser();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * 取得部门中指定状态用户的基本信息
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return Vector 用户基本信息列表
   */
public static Vector getUserInfosByDept(long deptId, int state) throws SQLError, FuncSqlException
  {
    // Returns BasicUserInfo beans for the users rather than OrgDeptUser mapping beans.
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUserInfosByDept",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUserInfosByDept() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    if(result != null && result.getRowCount() > 0)
    {
      Vector container = new Vector(result.getRowCount());
      for(int i=0; i<result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * 取得部门中所有的用户基本信息
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return Vector 所有的用户基本信息列表
   */
public static Vector getUserInfos(long deptId, int state) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      // Runs the same "_getUsers" statement as getUsers, so it returns the same rows, here as a
      // Vector instead of an array.
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUsers",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsers() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    if(result != null && result.getRowCount() > 0)
    {
      Vector container = new Vector(result.getRowCount());
      for(int i=0; i<result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * 取得部门中所有的用户基本信息
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return BasicUserInfo[] 所有的用户基本信息列表
   */
public static BasicUserInfo[] getUsers(long deptId, int state) throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getUsers",
                                   params);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsers() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    // The array is sized to the row count. With no rows, a zero-length array is returned, never
    // null.
    if(result != null && result.getRowCount() > 0)
    {
      BasicUserInfo[] container = new BasicUserInfo[result.getRowCount()];
      for(int i=0; i<result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        result.buildObject(i, tmpBean);
        container[i] = tmpBean;
      }
      return container;
    }
    else
      return new BasicUserInfo[0];
  }

  /**
   * 把部门用户关系列表中的用户状态信息转换成Boolean形式
   * @param obj Object 用户状态信息
   * @return boolean 是否删除
   */
  protected static boolean isDeletedDecode(Object obj)
  {
    // A null value means not deleted. Any other value must be a String, or the cast throws.
    // Boolean.valueOf is true only for "true" in any letter case, so values such as "1" or "Y"
    // decode as false.
    if(obj == null) return false;

    return Boolean.valueOf((String)obj).booleanValue();
  }

  /**
   * 取得部门中用户的基本信息列表
   * @param deptId long 部门编号
   * @param state int 用户状态
   * @param index int 起始数目
   * @param count int 取的数目
   * @throws SQLError 数据库访问出错时抛出
   * @throws FuncSqlException 业务处理出错时抛出
   * @return ListData 部门用户分页列表
   */
public static ListData getPageUsersByDept(long deptId, int state, int index, int count) throws SQLError, FuncSqlException
  {
    // The page window is sent both as parameters and as index and count to accessDatabase. For
    // example, index 20 and count 10 send START_NUM "20" and END_NUM "30".
    Hashtable params = new Hashtable();
        params.put("DEPT_ID", String.valueOf(deptId));
        params.put("IS_DELETED", String.valueOf(state));
        params.put("START_NUM", String.valueOf(index));
        params.put("END_NUM", String.valueOf(index+count));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getPageUsersByDept",
                                   params,index,count);
    }
    catch(Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getPageUsersByDept() with paramaters[").
                append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if(tt instanceof FuncSqlException)
        throw(FuncSqlException)tt;

      throw new SQLError("Access Database Error.", tt);
    }

    if(result != null && result.getRowCount() > 0)
    {
      // Each row is built as a BasicUserInfo and then wrapped in a DefaultUser, so the page holds
      // DefaultUser objects.
      DefaultUser[] container = new DefaultUser[result.getRowCount()];
      for(int i=0; i<result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        result.buildObject(i, tmpBean);
        container[i]=new DefaultUser(tmpBean);
      }
      // The segment records the starting index and the result's affected-row count, not just the
      // length of this page.
      return(new ListSegment(container,index,result.getEffectedRowCount()));
    }
    else
      return(new ListSegment(new Object[0],index,result.getEffectedRowCount()));
  }
  
  /**
   * Returns the mapping for one department and user pair, or null when no row matches. Only the
   * first row is read. Fields are read by column name; null columns become 0, and non-null values
   * must be Numbers.
   */
  public static OrgDeptUser getMap(long deptId, long userId) throws SQLError,FuncSqlException
  {
    Hashtable params=new Hashtable();
    params.put("DEPT_ID",String.valueOf(deptId));
    params.put("USER_ID",String.valueOf(userId));
    SqlResult result=null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getMap", params);
    }
    catch (Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getMap() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if (tt instanceof FuncSqlException)
        throw(FuncSqlException) tt;
      throw new SQLError("Access Database Error.", tt);
    }
    if (result != null && result.getRowCount() > 0)
    {
      int k = 0;
      OrgDeptUser bean = new OrgDeptUser();
      Object tmpObj = null;
      tmpObj = result.getField(k, "DEPT_ID");
 	  if (tmpObj == null)
 	    tmpObj = new Long(0);
 	  bean.setDeptId(((Number) tmpObj).longValue());
      tmpObj = result.getField(k, "USER_ID");
 	  if (tmpObj == null)
 	    tmpObj = new Long(0);
 	  bean.setUserId(((Number) tmpObj).longValue());
      tmpObj = result.getField(k, "ORDER_NUM");
 	  if (tmpObj == null)
 	    tmpObj = new Integer(0);
 	  bean.setOrderNum(((Number) tmpObj).intValue());
      return bean;
    }
    else
      return null;
  }
  /**
   * Returns the mapping that holds the given order number in the department, or null. If several
   * rows share that number, only the first is used, so updateOrder swaps with that one user only.
   */
  public static OrgDeptUser getOldMap(long deptId,int oldOrder) throws SQLError,FuncSqlException
  {
    Hashtable params=new Hashtable();
    params.put("DEPT_ID",String.valueOf(deptId));
    params.put("ORDER_NUM",String.valueOf(oldOrder));
    SqlResult result=null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgDeptUserController_getOldMap", params);
    }
    catch (Throwable tt)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getOldMap() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.org.dao.OrgDeptUserController.").toString());
      log.error(tt);
      if (tt instanceof FuncSqlException)
        throw(FuncSqlException) tt;
      throw new SQLError("Access Database Error.", tt);
    }
    if (result != null && result.getRowCount() > 0)
    {
      int k = 0;
      OrgDeptUser bean = new OrgDeptUser();
      Object tmpObj = null;
      tmpObj = result.getField(k, "DEPT_ID");
 	  if (tmpObj == null)
 	    tmpObj = new Long(0);
 	  bean.setDeptId(((Number) tmpObj).longValue());
      tmpObj = result.getField(k, "USER_ID");
 	  if (tmpObj == null)
 	    tmpObj = new Long(0);
 	  bean.setUserId(((Number) tmpObj).longValue());
      tmpObj = result.getField(k, "ORDER_NUM");
 	  if (tmpObj == null)
 	    tmpObj = new Integer(0);
 	  bean.setOrderNum(((Number) tmpObj).intValue());
      return bean;   
    }
    else
      return null;
  }
}
