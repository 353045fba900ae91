/*
 * Keeps the rows that link a department to a position in the "security" database, each with an
 * order number. Every method puts its arguments into a Hashtable as strings. It passes them, with
 * a statement key, to the shared GeneralDB, whose SQL is loaded once in the static initializer.
 * Failures are logged: a FuncSqlException is rethrown as is, and anything else is wrapped in
 * SQLError. Reads copy columns into OrgDeptPosition beans, turning null fields into zero.
 * createMap without an order appends after the current count, and updateOrder swaps order numbers
 * between two rows through getMap, getOldMap and updateOrderNum.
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

/**
 * <p>Description: Database Controller</p>
 */
public class OrgDeptPositionController {

  /**
   * Shared by every method and set only in the static block below; if that block throws, class
   * initialization fails and no method here can be called.
   */
  private static GeneralDB gdb = null;
  private static Logger log = null;

  static {
    try {
      // If the first call throws, the same call is made once more; a second failure leaves the
      // static initializer as an error.
      log = LoggerManager.getInstance().getLogger();
    }
    catch (Throwable tr) {
      log = LoggerManager.getInstance().getLogger();
    }
    try {
      gdb = GeneralDB.getGDB("security");
      // Loads the statement definitions that the "...OrgDeptPositionController_*" keys below refer
      // to, so it must finish before any accessDatabase call.
      gdb.loadParamSql("com/zaldavan/security/db/org/dao/SQL_OrgDeptPositionController.xml");
    }
    catch (Throwable tr) {
      log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.org.dao.OrgDeptPositionController).");
      log.error(tr);
      // Throwing from a static initializer makes the class fail to initialize, so the failure
      // surfaces on first use rather than being ignored.
      throw new SQLError("Error occurs during Get GDB [security].", tr);
    }
  }

  /**
   * The new row's order is the department's current count plus one: with 3 positions mapped,
   * orderNum becomes 4. This method has no throws clause yet calls methods that declare SQLError
   * and FuncSqlException, so both must be unchecked.
   */
  public static OrgDeptPosition createMap(long deptID, long positionID) {

    int orderNum;

    orderNum = getPositionsNumByDept(deptID);
    orderNum++;

    return  createMap( deptID,  positionID, orderNum);
  }

  public static OrgDeptPosition createMap(long deptID, long positionID,
                                    int orderNum) throws SQLError, FuncSqlException {
    // The bean is filled from the arguments alongside the parameters and is returned as is;
    // nothing is read back from the database.
    OrgDeptPosition bean = new OrgDeptPosition();
    Hashtable params = new Hashtable(0);

    bean.setDeptId(deptID);
    params.put("DEPT_ID", String.valueOf(deptID));

    bean.setPositionId(positionID);
    params.put("POSITION_ID", String.valueOf(positionID));

    bean.setOrderNum(orderNum);
    params.put("ORDER_NUM", String.valueOf(orderNum));

    try {
      gdb.accessDatabase(
          "com.zaldavan.security.db.org.dao.OrgDeptPositionController_createMap",
          params);
    }
    catch (Throwable tr) {
      log.error(new StringBuffer(
                    "Error when access Database (security) in method createMap() with paramaters[").
                append(params.toString()).append(
                    "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
                toString());
      log.error(tr);

      // A FuncSqlException keeps its own type for the caller; any other Throwable, including
      // Errors, becomes an SQLError with the cause attached.
      if (tr instanceof FuncSqlException)
        throw (FuncSqlException) tr;
      throw new SQLError("Access Database Error.", tr);
    }

    return bean;
  }

  /**
   * Deletes by department and position together and returns the affected-row count that the
   * statement reports.
   */
  public static int deleteMap(long deptID, long positionID) throws SQLError,
      FuncSqlException {

    Hashtable params = new Hashtable();
    params.put("DEPT_ID", String.valueOf(deptID));
    params.put("POSITION_ID", String.valueOf(positionID));

    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.org.dao.OrgDeptPositionController_deleteMap", params);
    }
    catch (Throwable tr) {
      log.error(new StringBuffer(
                    "Error when access Database (security) in method deleteMap() with paramaters[").
                append(params.toString()).append(
                    "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
                toString());
      log.error(tr);

      if (tr instanceof FuncSqlException)
        throw (FuncSqlException) tr;
      throw new SQLError("Access Database Error.", tr);
    }

    return result.getEffectedRowCount();
  }

  /**
  *
  * @param deptID long
  * @throws FuncSqlException
  * @throws SQLError
  * @return int
  */
  public static int deleteDeptPositions(long deptID) throws SQLError,
     FuncSqlException {

   // Only DEPT_ID is passed, so this statement works on every mapping of the department at once;
   // the return value is its affected-row count.
   Hashtable params = new Hashtable();
   params.put("DEPT_ID", String.valueOf(deptID));

   SqlResult result = null;
   try {
     result = gdb.accessDatabase(
         "com.zaldavan.security.db.org.dao.OrgDeptPositionController_deleteDeptPositions", params);
   }
   catch (Throwable tr) {
     log.error(new StringBuffer(
                   "Error when access Database (security) in method deleteDeptPositions() with paramaters[").
               append(params.toString()).append(
                   "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
               toString());
     log.error(tr);

     if (tr instanceof FuncSqlException)
       throw (FuncSqlException) tr;
     throw new SQLError("Access Database Error.", tr);
   }

   return result.getEffectedRowCount();

 }

  /**
   * Swaps order numbers between two rows. It returns 0 if the mapping is missing or no row holds
   * the target order, and 1 if the order is already equal. Example: position 7 at order 2 is moved
   * to order 5, which position 9 holds; position 9 gets 2, then position 7 gets 5.
   */
  public static int updateOrder(long deptID, long positionID,
                                int orderNum) {

    int oldIndex = 0;
    OrgDeptPosition bean = getMap(deptID,positionID);
    if (bean == null)return 0;
    oldIndex = bean.getOrderNum();
    if (oldIndex ==orderNum)return 1;


    OrgDeptPosition newIndexBean = getOldMap(deptID, orderNum);
    if (newIndexBean == null)return 0;

    // The row at the target order takes the moving row's old order first. When both updates
    // succeed, the two rows have exchanged order numbers.
    updateOrderNum(deptID, newIndexBean.getPositionId(), oldIndex);

   int updateNum = updateOrderNum( deptID,  positionID,
                           orderNum);

      // Only the second update's affected-row count is returned; the first update's count is not
      // checked.
      return updateNum;
  }

  /**
   * Sets the order number of the one mapping named by department and position; updateOrder uses it
   * for both halves of a swap.
   */
  private static int updateOrderNum(long deptID, long positionID, int orderNum
                                         ) throws SQLError, FuncSqlException {

     Hashtable params = new Hashtable();
     params.put("DEPT_ID", String.valueOf(deptID));
     params.put("POSITION_ID", String.valueOf(positionID));
     params.put("ORDER_NUM", String.valueOf(orderNum));
     SqlResult result =null;

     try {
           result = gdb.accessDatabase(
               "com.zaldavan.security.db.org.dao.OrgDeptPositionController_updateOrderNum",
               params);
         }
         catch (Throwable tr) {
           log.error(new StringBuffer(
                         "Error when access Database (security) in method updateOrderNum() with paramaters[").
                     append(params.toString()).append(
                         "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
                     toString());
           log.error(tr);

           if (tr instanceof FuncSqlException)
             throw (FuncSqlException) tr;
           throw new SQLError("Access Database Error.", tr);
         }

         return result.getEffectedRowCount();
   }


/**
 * Passes a department and an order number to the decreaseOrderNums statement and returns its
 * affected-row count; which rows change is defined in the loaded SQL.
 */
public static int decreaseOrderNums(long deptID, int orderNum
                                    ) throws SQLError, FuncSqlException {

  Hashtable params = new Hashtable();
  params.put("DEPT_ID", String.valueOf(deptID));
  params.put("ORDER_NUM", String.valueOf(orderNum));
  SqlResult result =null;

  try {
        result = gdb.accessDatabase(
            "com.zaldavan.security.db.org.dao.OrgDeptPositionController_decreaseOrderNums",
            params);
      }
      catch (Throwable tr) {
        log.error(new StringBuffer(
                      "Error when access Database (security) in method decreaseOrderNums() with paramaters[").
                  append(params.toString()).append(
                      "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
                  toString());
        log.error(tr);

        if (tr instanceof FuncSqlException)
          throw (FuncSqlException) tr;
        throw new SQLError("Access Database Error.", tr);
      }

      return result.getEffectedRowCount();
}

/**
 * Returns the department's mapping count, used by createMap to place a new row last. It yields 0
 * when there is no result, no rows, or a null value.
 */
public static int getPositionsNumByDept(long deptID) {
  int allCount;

  Hashtable params = new Hashtable();
  params.put("DEPT_ID", String.valueOf(deptID));

  SqlResult result = null;
  try {
    result = gdb.accessDatabase(
        "com.zaldavan.security.db.org.dao.OrgDeptPositionController_getPositionsNumByDept",
        params);
  }
  catch (Throwable tr) {
    log.error(new StringBuffer(
                  "Error when access Database (security) in method getPositionsNumByDept() with paramaters[").
              append(params.toString()).append(
                  "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
              toString());
    log.error(tr);

    if (tr instanceof FuncSqlException)
      throw (FuncSqlException) tr;
    throw new SQLError("Access Database Error.", tr);
  }

  if (result == null || result.getRowCount() <= 0)
    return 0;

  int i = 0;
  Object tmpObj = null;

    // The count is taken from column 0 of row 0 and read through Number, so any numeric type the
    // driver returns is accepted.
    tmpObj = result.getField(i, 0);
    if (tmpObj == null)
      tmpObj = new Integer(0);
    allCount = ( (Number) tmpObj).intValue();
    return allCount;


}


/**
 * Builds one bean per result row, in the order the rows come back. When there are no rows, it
 * returns an empty Vector rather than null.
 */
public static Vector getPositionsByDept(long deptID) throws SQLError, FuncSqlException {

   Hashtable params = new Hashtable();
   params.put("DEPT_ID", String.valueOf(deptID));

   SqlResult result = null;
   try {
     result = gdb.accessDatabase(
         "com.zaldavan.security.db.org.dao.OrgDeptPositionController_getPositionsByDept",
         params);
   }
   catch (Throwable tr) {
     log.error(new StringBuffer(
                   "Error when access Database (security) in method getPositionsByDept() with paramaters[").
               append(params.toString()).append(
                   "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
               toString());
     log.error(tr);

     if (tr instanceof FuncSqlException)
       throw (FuncSqlException) tr;
     throw new SQLError("Access Database Error.", tr);
   }

   if (result == null || result.getRowCount() <= 0)
     return new Vector(1);

   // Capacity is set to the row count, so adding the beans never grows the Vector.
   Vector container = new Vector(result.getRowCount());
   for (int i = 0; i < result.getRowCount(); i++) {
     OrgDeptPosition tmpBean = new OrgDeptPosition();
     Object tmpObj = null;

     // Columns are read by name, and a null field becomes 0, so a missing value is not told apart
     // from an id of 0.
     tmpObj = result.getField(i, "DEPT_ID");
     if (tmpObj == null)
       tmpObj = new Long(0);
     tmpBean.setDeptId( ( (Number) tmpObj).longValue());

     tmpObj = result.getField(i, "POSITION_ID");
     if (tmpObj == null)
       tmpObj = new Long(0);
     tmpBean.setPositionId( ( (Number) tmpObj).longValue());

     tmpObj = result.getField(i, "ORDER_NUM");
     if (tmpObj == null)
       tmpObj = new Integer(0);
     tmpBean.setOrderNum( ( (Number) tmpObj).intValue());
     container.addElement(tmpBean);
   }
   return container;

 }




  /**
   * Returns the mapping for the department and position, or null when none exists. The same
   * null-to-zero rule applies to each column.
   */
  public static OrgDeptPosition getMap(long deptID,long positionID) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("DEPT_ID", String.valueOf(deptID));
    params.put("POSITION_ID", String.valueOf(positionID));

    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.org.dao.OrgDeptPositionController_getMap", params);
    }
    catch (Throwable tr) {
      log.error(new StringBuffer(
                    "Error when access Database (security) in method getMap() with paramaters[").
                append(params.toString()).append(
                    "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
                toString());
      log.error(tr);

      if (tr instanceof FuncSqlException)
        throw (FuncSqlException) tr;
      throw new SQLError("Access Database Error.", tr);
    }

    // Only row 0 is read; any further rows in the result are ignored.
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      OrgDeptPosition bean = new OrgDeptPosition();
      Object tmpObj = null;

      tmpObj = result.getField(i, "DEPT_ID");
      if (tmpObj == null)
        tmpObj = new Long(0);
      bean.setDeptId( ( (Number) tmpObj).longValue());

      tmpObj = result.getField(i, "POSITION_ID");
      if (tmpObj == null)
        tmpObj = new Long(0);
      bean.setPositionId( ( (Number) tmpObj).longValue());

      tmpObj = result.getField(i, "ORDER_NUM");
      if (tmpObj == null)
        tmpObj = new Integer(0);
      bean.setOrderNum( ( (Number) tmpObj).intValue());

      return bean;
    }
    return null;
  }


  /**
 *
 * @param deptID long
 * @param oldOrder int
 * @throws SQLError
 * @throws FuncSqlException
 * @return OrgDeptPosition
 */
public static OrgDeptPosition getOldMap(long deptID,int
                                        oldOrder) throws SQLError,
    FuncSqlException {
  // Looks up a mapping by department and order number instead of position. updateOrder uses it to
  // find the row holding the target order, and it returns null when no such row exists.
  Hashtable params = new Hashtable();
  params.put("DEPT_ID", String.valueOf(deptID));
  params.put("ORDER_NUM", String.valueOf(oldOrder));

  SqlResult result = null;
  try {
    result = gdb.accessDatabase(
        "com.zaldavan.security.db.org.dao.OrgDeptPositionController_getOldMap", params);
  }
  catch (Throwable tr) {
    log.error(new StringBuffer(
                  "Error when access Database (security) in method getOldMap() with paramaters[").
              append(params.toString()).append(
                  "] of class com.zaldavan.security.db.org.dao.OrgDeptPositionController.").
              toString());
    log.error(tr);

    if (tr instanceof FuncSqlException)
      throw (FuncSqlException) tr;
    throw new SQLError("Access Database Error.", tr);
  }

  // As in getMap, only the first row is used and null columns become 0.
  if (result != null && result.getRowCount() > 0) {
    int i = 0;
    OrgDeptPosition bean = new OrgDeptPosition();
    Object tmpObj = null;

    tmpObj = result.getField(i, "DEPT_ID");
    if (tmpObj == null)
      tmpObj = new Long(0);
    bean.setDeptId( ( (Number) tmpObj).longValue());

    tmpObj = result.getField(i, "POSITION_ID");
    if (tmpObj == null)
      tmpObj = new Long(0);
    bean.setPositionId( ( (Number) tmpObj).longValue());

    tmpObj = result.getField(i, "ORDER_NUM");
    if (tmpObj == null)
      tmpObj = new Integer(0);
    bean.setOrderNum( ( (Number) tmpObj).intValue());

    return bean;
  }
  return null;
}





}
