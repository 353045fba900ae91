/*
 * Static data-access operations for position records (OrgPositionInfo) in the "security" database.
 * Each public method packs its arguments into a Hashtable of string values keyed by upper-case
 * names and runs a named statement through the shared GeneralDB, whose statements come from
 * SQL_OrgPositionInfoController.xml, loaded once in the static initializer. Queries copy result
 * rows into OrgPositionInfo beans with buildObject, or read the first field of the first row as a
 * count. Each database failure is logged together with its parameter map, then rethrown unchanged
 * if it is a FuncSqlException and wrapped in SQLError otherwise. updateOrder chains getPosition,
 * getOldPosition and two updateOrderNum calls to swap the order numbers of two positions.
 */
package com.zaldavan.security.db.org.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;
import com.zaldavan.sql.util.ObjectIdFactory;

import java.util.Hashtable;
import java.util.Vector;

public class OrgPositionInfoController {

  /**
   * Shared handle for the "security" database, set once in the static block and used by every
   * method; if setting it fails, the block throws and the class never finishes initializing.
   */
  private static GeneralDB gdb = null;
  private static Logger log = null;

  static {
    // If the first logger lookup throws, the same lookup is tried once more; a second failure
    // propagates out of class initialization.
    try {
      log = LoggerManager.getInstance().getLogger();
    } catch (Throwable e) {
      log = LoggerManager.getInstance().getLogger();
    }
    // The statement file is loaded here, before any method can run, so each accessDatabase call
    // below can find its statement by name.
    try {
      gdb = GeneralDB.getGDB("security");
      gdb.loadParamSql("com/zaldavan/security/db/org/dao/" + "SQL_OrgPositionInfoController.xml");
    } catch (Throwable e) {
      log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.org.dao.OrgPositionInfoController).");
   log.error(e);
      // Throwing from the static block makes class initialization fail, so later uses of the class
      // error out instead of running with a null gdb.
      throw new SQLError("Error occurs during Get GDB [security].", e);
    }
  }
  /**
   * Holds no instance state; every operation is static and shares gdb and log.
   */
  public OrgPositionInfoController() {
  }

  /**
   * Draws a new id from ObjectIdFactory, sets every argument on the returned bean and inserts the
   * row. Null string arguments are still set on the bean but are left out of the parameter map.
   * The bean is built from the arguments, not re-read from the database, and is returned only if
   * the statement does not throw.
   */
  public static OrgPositionInfo createPosition(String name, String typeCode, String infoCode,
      String desc, int orderNum, int validFlag) throws SQLError, FuncSqlException {
    OrgPositionInfo bean = new OrgPositionInfo();
    Hashtable params = new Hashtable(0);
    long positionId = ObjectIdFactory.getObjectId("com.zaldavan.security.db.org.dao.OrgPositionInfoController");
    bean.setPositionId(positionId);
    // Values are stored as strings, e.g. id 1042 becomes "1042". Hashtable rejects null values,
    // which is why the string fields below are only put when non-null.
    params.put("POSITION_ID", String.valueOf(positionId));
    bean.setName(name);
    if (name != null)
      params.put("NAME", name);
    if (typeCode != null)
      params.put("TYPE_CODE", typeCode);
    bean.setTypeCode(typeCode);
    if (infoCode != null)
      params.put("INFO_CODE", infoCode);
    bean.setInfoCode(infoCode);
    bean.setDescription(desc);
    if (desc != null)
      params.put("DESCRIPTION", desc);
    bean.setOrderNum(orderNum);
    // orderNum and validFlag are primitives, so they are always sent, e.g. validFlag 1 becomes
    // "1".
    params.put("ORDER_NUM", String.valueOf(orderNum));
    bean.setValidFlag(validFlag);
    params.put("VALID_FLAG", String.valueOf(validFlag));
    // Catching Throwable means any failure is logged with its parameters before it leaves the
    // method. A FuncSqlException passes through unchanged, and anything else, including runtime
    // errors, becomes SQLError. The other methods below use the same pattern.
    try {
      gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_createPosition",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method createPosition() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return bean;
  }

  /**
   * Sends every field for the given id and returns the affected-row count from SqlResult. Null
   * strings are omitted from the map, so the statement's handling of a missing key such as NAME
   * decides what happens to that column. orderNum and validFlag are always sent.
   */
  public static int updatePosition(long positionId, String name, String typeCode, String infoCode,
      String desc, int orderNum, int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    if (name != null)
      params.put("NAME", name);
    if (typeCode != null)
      params.put("TYPE_CODE", typeCode);
    if (infoCode != null)
      params.put("INFO_CODE", infoCode);
    if (desc != null)
      params.put("DESCRIPTION", desc);
    params.put("ORDER_NUM", String.valueOf(orderNum));
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_updatePosition",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method updatePosition() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return result.getEffectedRowCount();
  }

  /**
   * Runs the delete statement for one id and returns the affected-row count reported by SqlResult.
   */
  public static int deletePosition(long positionId) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_deletePosition",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method deletePosition() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return result.getEffectedRowCount();
  }

  /**
   * Sends only the id and the new valid flag, and returns the affected-row count.
   */
  public static int updateValidFlag(long positionId, int validFlag) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_updateValidFlag",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method updateValidFlag() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return result.getEffectedRowCount();
  }

  /**
   * Moves a position to orderNum by swapping order numbers with the position that currently holds
   * that number. Returns 0 when the position or the swap partner is not found, 1 when the order is
   * already equal, and otherwise the row count of the final update. Example: moving A from order 3
   * to order 5, where B holds 5, first sets B to 3, then sets A to 5.
   */
  public static int updateOrder(long positionId, int orderNum) {
    int oldIndex = 0;
    // The lookup passes validFlag 0, so a position that does not match that flag value is treated
    // as missing.
    OrgPositionInfo bean = getPosition(positionId,0);
    System.out.println(bean);
    if (bean == null)
      return 0;  // 0: the record not exist
    oldIndex = bean.getOrderNum();
    System.out.println(oldIndex);
    // An unchanged order needs no write; 1 is returned as if one row had been updated.
    if (oldIndex == orderNum)
      return 1;      // 1: same value updated
    // do switch
    OrgPositionInfo newIndexBean = getOldPosition(positionId, orderNum);
    System.out.println(newIndexBean);
    if (newIndexBean == null)
      return 0;  // 0: the record not exist
    // The partner takes the vacated number first; this call's row count is not checked.
    updateOrderNum(newIndexBean.getPositionId(), oldIndex);
    int updateNum = updateOrderNum(positionId, orderNum);
    return updateNum;
  }

  /**
   * Sets one position's order number; it is called only by updateOrder, once for each half of a
   * swap.
   */
  private static int updateOrderNum(long positionId, int orderNum) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(orderNum));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_updateOrderNum",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method updateOrderNum() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return result.getEffectedRowCount();
  }

  /**
   * Runs the decreaseOrderNums statement with a position id and an order number, and returns the
   * affected-row count; which rows change is decided by that statement.
   */
  public static int decreaseOrderNums(long positionId, int orderNum) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(orderNum));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_decreaseOrderNums",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method decreaseOrderNums() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    return result.getEffectedRowCount();
  }

  /**
   * Looks up a position by id and valid flag, and returns a bean built from the first row, or null
   * when no row comes back; updateOrder treats null as not found.
   */
  public static OrgPositionInfo getPosition(long positionId, int validFlag) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPosition",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPosition() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    // Only row 0 is read; any further rows are ignored.
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      OrgPositionInfo bean = new OrgPositionInfo();
      result.buildObject(i, bean);
      return bean;
    }
    return null;
  }

  /**
   * Works like getPosition but sends no VALID_FLAG; returns the first row's bean, or null.
   */
  public static OrgPositionInfo getPositionById(long positionId) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionById",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionById() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      OrgPositionInfo bean = new OrgPositionInfo();
      result.buildObject(i, bean);
      return bean;
    }
    return null;
  }

  /**
   * Returns the first position that comes back for ORDER_NUM oldOrder, with POSITION_ID also sent,
   * or null; updateOrder uses it to find the swap partner.
   */
  private static OrgPositionInfo getOldPosition(long positionId, int oldOrder) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("POSITION_ID", String.valueOf(positionId));
    params.put("ORDER_NUM", String.valueOf(oldOrder));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getOldPosition",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getOldPosition() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      OrgPositionInfo bean = new OrgPositionInfo();
      result.buildObject(i, bean);
      return bean;
    }
    return null;
  }

  /**
   * Runs the getPositionCount0 statement with an empty map. It is separate from the
   * getPositionCount(String) overload, which runs getPositionCount with an optional EXPRESS value.
   */
  public static int getPositionCount() throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionCount0",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionCount() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      Object tmpObj = null;
      // The count is the first column of the first row. A SQL NULL reads as 0, and the cast to
      // Number accepts any numeric type the result holds, e.g. a Long 12 becomes int 12.
      tmpObj = result.getField(i, 0);
      if (tmpObj == null)
        tmpObj = new Integer(0);
      int allCount = ((Number) tmpObj).intValue();
      return allCount;
    }
    return 0;
  }

  /**
   * Counts positions for a type and a valid flag; a null type is left out of the map, and the
   * count is read as in getPositionCount.
   */
  public static int getPositionCountByType(String type, int validFlag) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    if (type != null)
      params.put("TYPE", type);
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionCountByType",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionCountByType() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      Object tmpObj = null;
      tmpObj = result.getField(i, 0);
      if (tmpObj == null)
        tmpObj = new Integer(0);
      int allCount = ((Number) tmpObj).intValue();
      return allCount;
    }
    return 0;
  }

  /**
   * Counts positions with the given valid flag; returns 0 when no row comes back.
   */
  public static int getPositionCountByFlag(int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionCountByFlag",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionCountByFlag() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      Object tmpObj = null;
      tmpObj = result.getField(i, 0);
      if (tmpObj == null)
        tmpObj = new Integer(0);
      int allCount = ((Number) tmpObj).intValue();
      return allCount;
    }
    return 0;
  }

  /**
   * Returns one bean per row, in the order the statement returns them. With no rows it returns an
   * empty Vector rather than null, so callers can iterate without a null check.
   */
  public static Vector getPositionsByFlag(int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionsByFlag",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionsByFlag() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      // The Vector is sized to the row count, e.g. 7 rows give an initial capacity of 7.
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++) {
        OrgPositionInfo tmpBean = new OrgPositionInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    return new Vector(1);
  }

  /**
   * Works like getPositionsByFlag, with an optional TYPE value that is omitted when null.
   */
  public static Vector getPositionsByType(String type, int validFlag) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    if (type != null)
      params.put("TYPE", type);
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionsByType",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionsByType() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++) {
        OrgPositionInfo tmpBean = new OrgPositionInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    return new Vector(1);
  }

  /**
   * Fetches one page: index and count go to the four-argument accessDatabase to select the rows,
   * and EXPRESS is sent when non-null. The ListSegment holds the page beans, the requested index
   * and a total from a second query, getPositionCount(express). Example: with 45 matches and a
   * 10-row page at index 20, it carries those 10 beans, index 20 and total 45.
   */
  public static ListData getPagePositions(String express, int index, int count) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    if (express != null)
      params.put("EXPRESS", express);
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPagePositions",
          params, index, count);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPagePositions() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      OrgPositionInfo[] container = new OrgPositionInfo[result.getRowCount()];
      for (int i = 0; i < result.getRowCount(); i++) {
        OrgPositionInfo tmpBean = new OrgPositionInfo();
        result.buildObject(i, tmpBean);
        container[i] = tmpBean;
      }
      return new ListSegment(container, index, getPositionCount(express));
    }
    // With no rows, an empty segment is returned, and its total comes from this query's
    // affected-row count instead of a separate count query.
    return new ListSegment(new Object[] {
    }, index, result.getEffectedRowCount());
  }

  /**
   * Counts positions for the optional EXPRESS value. getPagePositions uses it as the page total,
   * so this statement and the paging statement must apply the same filter for the two to agree.
   */
  public static int getPositionCount(String express) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    if (express != null)
      params.put("EXPRESS", express);
    SqlResult result = null;
    try {
      result = gdb.accessDatabase("com.zaldavan.security.db.org.dao.OrgPositionInfoController_getPositionCount",
          params);
    } catch (Throwable e) {
      log.error(new StringBuffer("Error when access Database (security) in method getPositionCount() with paramaters[")
          .append(params.toString())
          .append("] of class com.zaldavan.security.db.org.dao.OrgPositionInfoController.").toString());
   log.error(e);
      if (e instanceof FuncSqlException)
        throw ((FuncSqlException) e);
      throw new SQLError("Access Database Error.", e);
    }
    if (result != null && result.getRowCount() > 0) {
      Object tmpObj = null;
      int i = 0;
      tmpObj = result.getField(i, 0);
      if (tmpObj == null)
        tmpObj = new Integer(0);
      int count = ((Number) tmpObj).intValue();
      return count;
    }
    return 0;
  }
}
