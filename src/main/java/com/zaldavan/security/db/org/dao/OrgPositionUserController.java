/*
 * Reads and writes the links between users and positions in the security database, each link
 * carrying an order number within its position. Most methods follow one pattern: put the arguments
 * as strings into a Hashtable, run a named statement through the shared GeneralDB, then turn the
 * SqlResult into a bean, a Vector of beans, a number or an affected-row count. The static
 * initializer must succeed before any method can run, because it opens the database handle and
 * loads the statement definitions that every call names. createMap and updateOrder combine several
 * of these calls to assign order numbers and to swap them.
 */
package com.zaldavan.security.db.org.dao;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;

import java.util.Hashtable;
import java.util.Vector;

public class OrgPositionUserController
{
  /**
   * Shared by every method and assigned once, in the static initializer, only after loadParamSql
   * has run. Each statement name passed to accessDatabase below is used through this handle.
   */
  private static GeneralDB gdb = null;
  private static Logger log = null;

  /**
   * Runs once when the class loads. The logger is set up first because the catch below needs it.
   * If opening the security database or loading its statement file fails, the error is logged and
   * rethrown, which the JVM reports as ExceptionInInitializerError, and the class cannot be used
   * afterwards.
   */
  static
  {
    try
    {
      log = LoggerManager.getInstance().getLogger();
    }
    catch (Throwable e) {
      // A second attempt with the same call; if it throws again, the Throwable leaves the
      // initializer.
      log = LoggerManager.getInstance().getLogger();
    }

    try
    {
      gdb = GeneralDB.getGDB("security");

      gdb.loadParamSql("com/zaldavan/security/db/org/dao/SQL_OrgPositionUserController.xml");
    }
    catch (Throwable e)
    {
      log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.org.dao.OrgPositionUserController).");
      log.error(e);
      SQLError ex = new SQLError("Error occurs during Get GDB [security].", e);

      // SQLError must be unchecked for this throw to compile inside a static initializer.
      // FuncSqlException is unchecked too, since getUserCountByPosition and updateOrder let it
      // escape without declaring it.
      throw ex;
    }
  }

  /**
   * Appends the user at the end of the position's ordering. The order number is one more than the
   * value getUserCountByPosition returns, so with 3 users already linked the new link gets 4, and
   * with none it gets 1.
   */
  public static OrgPositionUser createMap(long userId, long positionId)
    throws SQLError, FuncSqlException
  {
    int orderNum = getUserCountByPosition(positionId);
    orderNum++;
    return createMap(userId, positionId, orderNum);
  }

  /**
   * Inserts one link with an explicit order number. The returned bean is built from the three
   * arguments, not read back from the database, and it is returned only when the insert did not
   * throw.
   */
  public static OrgPositionUser createMap(long userId, long positionId, int orderNum)
    throws SQLError, FuncSqlException
  {
    OrgPositionUser bean = new OrgPositionUser();
    Hashtable params = new Hashtable(0);

    bean.setUserId(userId);
    // Each value is passed as its String form under an upper-case key. The same keys recur in
    // every method below.
    params.put("USER_ID", String.valueOf(userId));

    bean.setPositionId(positionId);
    params.put("POSITION_ID", String.valueOf(positionId));

    bean.setOrderNum(orderNum);
    params.put("ORDER_NUM", String.valueOf(orderNum));
    try
    {
      gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_createMap", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method createMap() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      // This failure handling is repeated in every data-access method here. The parameters and the
      // cause are logged, a FuncSqlException is rethrown unchanged, and anything else is wrapped
      // in SQLError with the original as its cause.
      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return bean;
  }

  /**
   * Removes the link for one user and one position and returns the affected-row count that the
   * statement reports. Other links keep their order numbers, since decreaseOrderNums is not called
   * here.
   */
  public static int deleteMap(long userId, long positionId)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("POSITION_ID", String.valueOf(positionId));

    SqlResult result = null;

    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_deleteMap", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deleteMap() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return result.getEffectedRowCount();
  }

  /**
   * Removes every link of one user, matched by USER_ID only, and returns the affected-row count.
   */
  public static int deletePositionsByUser(long userId)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));

    SqlResult result = null;

    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_deletePositionsByUser", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deletePositionsByUser() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return result.getEffectedRowCount();
  }

  /**
   * Sends the same two parameters as deleteMap but to a separately named statement, so the two can
   * differ only in that statement's SQL.
   */
  public static int deletePositionsByUser(long userId, long positionId)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("POSITION_ID", String.valueOf(positionId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_deletePositionsBy2Id", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method deletePositionsByUser() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return result.getEffectedRowCount();
  }

  /**
   * Moves a user to orderNum within a position by swapping order numbers with the current holder.
   * It returns 0 when the user has no link or when no link holds orderNum. It returns 1 without
   * any write when the order is unchanged. Otherwise it returns the affected-row count of the
   * user's own update.
   */
  public static int updateOrder(long userId, long positionId, int orderNum)
  {
    int oldIndex = 0;
    OrgPositionUser bean = getMap(userId, positionId);
    if (bean == null)
      return 0;

    oldIndex = bean.getOrderNum();
    if (oldIndex == orderNum)
    {
      return 1;
    }

    // swap order with the user currently holding the target position
    OrgPositionUser oldIndexBean = getOldMap(positionId, orderNum);
    if (oldIndexBean == null)
    {
      return 0;
    }

    // For example, a user at 2 asks for 5. The holder of 5 is set to 2 here, then the next call
    // sets the user to 5. Only the second call's count is returned.
    updateOrderNum(oldIndexBean.getUserId(), positionId, oldIndex);

    int updateNum = updateOrderNum(userId, positionId, orderNum);

    return updateNum;
  }

  /**
   * Sets ORDER_NUM on the one link identified by user and position, and returns the affected-row
   * count.
   */
  private static int updateOrderNum(long userId, long positionId, int orderNum)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(orderNum));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_updateOrderNum", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method updateOrderNum() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return result.getEffectedRowCount();
  }

  /**
   * Sends a position and an order number to the decreaseOrderNums statement and returns how many
   * rows it changed. Which rows change is decided entirely by that statement's SQL.
   */
  public static int decreaseOrderNums(long positionId, int orderNum)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(orderNum));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_decreaseOrderNums", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method decreaseOrderNums() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    return result.getEffectedRowCount();
  }

  /**
   * Reads a single number from the first column of the first row, accepting any Number type. No
   * row and a SQL NULL both give 0, and a non-numeric value fails the cast with
   * ClassCastException.
   */
  private static int getUserCountByPosition(long positionId)
  {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getUserCountByPosition", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUserCountByPosition() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return 0;
    }

    int i = 0;
    Object tmpObj = null;
    int allCount = 0;
    tmpObj = result.getField(i, 0);
    if (tmpObj == null)
    {
      tmpObj = new Integer(0);
    }

    allCount = ((Number)tmpObj).intValue();

    return allCount;
  }

  /**
   * Lists the links of one position, filtered by IS_DELETED equal to state. Each row fills a fresh
   * OrgPositionUser through buildObject, in the order the statement returns the rows. No rows give
   * an empty Vector, never null.
   */
  public static Vector getUsersByPositionId(long positionId, int state)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getUsersByPositionId", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersByPositionId() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return new Vector(1);
    }

    Vector container = new Vector(result.getRowCount());

    OrgPositionUser tmpBean = null;
    for (int i = 0; i < result.getRowCount(); i++)
    {
      tmpBean = new OrgPositionUser();
      result.buildObject(i, tmpBean);
      container.addElement(tmpBean);
    }

    return container;
  }

  /**
   * Takes the same parameters as getUsersByPositionId but returns one number, read the same way as
   * in getUserCountByPosition: 0 for no row or NULL.
   */
  public static int getUsersNumByPositionId(long positionId, int state)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("IS_DELETED", String.valueOf(state));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getUsersNumByPositionId", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersNumByPositionId() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return 0;
    }

    int i = 0;
    Object tmpObj = null;
    int allCount = 0;
    tmpObj = result.getField(i, 0);
    if (tmpObj == null)
    {
      tmpObj = new Integer(0);
    }

    allCount = ((Number)tmpObj).intValue();

    return allCount;
  }

  /**
   * Lists every link of one user as beans, in result order, or an empty Vector when there are
   * none. The log text below names getUsersByPosition, so failures here appear under that name.
   */
  public static Vector getPositionsByUser(long userId)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getPositionsByUser", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getUsersByPosition() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return new Vector(1);
    }

    Vector container = new Vector(result.getRowCount());

    OrgPositionUser tmpBean = null;
    for (int i = 0; i < result.getRowCount(); i++)
    {
      tmpBean = new OrgPositionUser();
      result.buildObject(i, tmpBean);
      container.addElement(tmpBean);
    }

    return container;
  }

  /**
   * Looks up the link of one user in one position. It returns null when nothing matches, which
   * updateOrder treats as nothing to move, and only row 0 is used if several rows come back.
   */
  public static OrgPositionUser getMap(long userId, long positionId)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("POSITION_ID", String.valueOf(positionId));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getMap", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getMap() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return null;
    }

    int i = 0;
    OrgPositionUser bean = new OrgPositionUser();
    result.buildObject(i, bean);

    return bean;
  }

  /**
   * Finds the link holding a given order number in a position; updateOrder uses it to find the
   * swap partner. It returns null when no link holds that number, and only the first row is read
   * when several do.
   */
  private static OrgPositionUser getOldMap(long positionId, int oldOrder)
    throws SQLError, FuncSqlException
  {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(oldOrder));

    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionUserController_getOldMap", params);
    }
    catch (Throwable e)
    {
      log.error(new StringBuffer("Error when access Database (security) in method getOldMap() with paramaters[").append(params.toString())
        .append("] of class com.zaldavan.security.db.org.dao.OrgPositionUserController.").toString());
      log.error(e);

      if ((e instanceof FuncSqlException))
      {
        throw ((FuncSqlException)e);
      }
      SQLError ex = new SQLError("Access Database Error.", e);

      throw ex;
    }

    if ((result == null) || (result.getRowCount() <= 0)) {
      return null;
    }

    int i = 0;
    OrgPositionUser bean = new OrgPositionUser();
    result.buildObject(i, bean);

    return bean;
  }
}
