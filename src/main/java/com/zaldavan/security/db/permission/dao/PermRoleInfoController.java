/*
 * Static data-access methods for role records in the "security" database. A static initializer
 * obtains one shared GeneralDB and loads the named SQL file before any method can run. Each method
 * then puts its arguments as strings into a Hashtable (updateRoleInfo passes the bean instead) and
 * runs one named statement through accessDatabase. Rows are mapped onto PermRoleInfo with
 * buildObject, and counts are read from column 0 of the first row. Failures are logged with the
 * parameters; FuncSqlException passes through unchanged, and any other Throwable is wrapped in
 * SQLError. getPageRoles calls getRoleCount to get the total for its ListSegment.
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

public class PermRoleInfoController {

  /**
   * The GDB instance for this class.
   */
  private static GeneralDB gdb = null;
  /**
   * The logger for this class.
   */
  private static Logger log = null;

  static {
    // The catch repeats the same call; if it fails a second time, the Throwable escapes and class
    // initialization fails.
    try {
      log = LoggerManager.getInstance().getLogger();
    } catch (Throwable _t) {
      log = LoggerManager.getInstance().getLogger();
    }
    // The SQL file must be loaded before any statement name below is used. This block runs once
    // when the class initializes, so every method shares this gdb.
    try {
      gdb = GeneralDB.getGDB("security");
      gdb.loadParamSql("com/zaldavan/security/db/permission/dao/"
          + "SQL_PermRoleInfoController.xml");
    } catch (Throwable _t) {
      log.error("Error when getGDB (security) " +
          "in class initialize(com.zaldavan.security.db.permission.dao.PermRoleInfoController).");
      log.error(_t);
      // A static initializer can only throw unchecked exceptions, so SQLError is unchecked here.
      // The JVM reports it as ExceptionInInitializerError, and any later use of the class fails
      // with NoClassDefFoundError.
      throw new SQLError("Error occurs during Get GDB [security].", _t);
    }
  }

  /**
   * create one role and return the bean with the generated primary key.
   * @param name The value of the bean property 'name'.
   * @param typeCode The value of the bean property 'typeCode'.
   * @param infoCode The value of the bean property 'infoCode'.
   * @param description The value of the bean property 'description'.
   * @param validFlag The value of the bean property 'validFlag'.
   * @return The created bean.
   * throws SQLError
   * throws FuncSqlException
   */
  public static PermRoleInfo createRole(String name, String typeCode, String infoCode,
      String description, int validFlag) throws SQLError, FuncSqlException {
    PermRoleInfo bean = new PermRoleInfo();
    Hashtable params = new Hashtable();
    //*******Get Primary Key********
    long roleId = ObjectIdFactory.getObjectId(
        "com.zaldavan.security.db.permission.dao.PermRoleInfoController");
    // The key comes from ObjectIdFactory, keyed by this class name, before the insert runs. The
    // returned bean therefore carries its id without reading the row back. Numbers are sent as
    // strings, like every parameter in this class.
    params.put("ROLE_ID", String.valueOf(roleId));
    bean.setRoleId(roleId);
    // A Hashtable rejects null values with a NullPointerException, so null fields leave their key
    // out of params. The bean still records the null.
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
    if (description != null) {
      params.put("DESCRIPTION", description);
    }
    bean.setDescription(description);
    // validFlag is a primitive, so it is always sent.
    params.put("VALID_FLAG", String.valueOf(validFlag));
    bean.setValidFlag(validFlag);
    try {
      // The bean is returned only if this insert does not throw.
      gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_createRole", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method createRole()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      // Callers can catch FuncSqlException separately. Anything else, including runtime errors,
      // becomes SQLError with the cause attached.
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    return bean;
  }

  /**
   * remove by primary key.
   * @param roleId The primary key of role.
   * @return removed count.
   * throws SQLError
   * throws FuncSqlException
   */
  public static int removeRole(long roleId) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("ROLE_ID", String.valueOf(roleId));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_removeRole", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method removeRole()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    // Returns the affected-row count the statement reports, so 0 means no row matched this id.
    return result.getEffectedRowCount();
  }

  /**
   * update validFlag.
   * @param roleId The primary key of role.
   * @param validFlag The role information valid flag.
   * @return updated count.
   * throws SQLError
   * throws FuncSqlException
   */
  public static int updateFlag(long roleId, int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    // Both values are sent as strings; for example, roleId 42 with flag 1 gives ROLE_ID "42" and
    // VALID_FLAG "1".
    params.put("ROLE_ID", String.valueOf(roleId));
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_updateFlag", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method updateFlag()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    return result.getEffectedRowCount();
  }

  /**
   * retrieve by primary key.
   * @param roleId The primary key of role.
   * @param validFlag The valid flag of role.
   * @return bean.
   * throws SQLError
   * throws FuncSqlException
   */
  public static PermRoleInfo getRole(long roleId, int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    // The flag is sent together with the id.
    params.put("ROLE_ID", String.valueOf(roleId));
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getRole", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getRole()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    // Only row 0 is mapped, even if the statement returns more. When no row matches, the method
    // returns null rather than an empty bean.
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      PermRoleInfo bean = new PermRoleInfo();
      result.buildObject(i, bean);
      return bean;
    }
    return null;
  }

  /**
   * Looks up one role by name and valid flag and returns the first matching row, or null when none
   * comes back. A null name leaves NAME out of the parameters, and the statement runs without it.
   */
  public static PermRoleInfo getRoleByName(String name, int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    if(name != null)
      params.put("NAME", name);
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getRoleByName", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getRoleByName()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      PermRoleInfo bean = new PermRoleInfo();
      result.buildObject(i, bean);
      return bean;
    }
    return null;
  }

  /**
   * retrieve all.
   * @param validFlag The validity flag of the role record.
   * @return Vector.
   * throws SQLError
   * throws FuncSqlException
   */
  public static Vector getAllRoles(int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getAllRoles", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getAllRoles()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      // The Vector is sized to the row count, and each row gets its own new bean.
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++) {
        PermRoleInfo tmpBean = new PermRoleInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    // With no rows the method returns an empty Vector instead of null, so callers can iterate
    // without a null check.
    return new Vector(1);
  }

  /**
   * retrieve by type.
   * @param type The role type.
   * @return Vector.
   * throws SQLError
   * throws FuncSqlException
   */
  public static Vector getRoleByType(String type) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    if (type != null) {
      // The key here is TYPE, not TYPE_CODE, and no VALID_FLAG is sent. A null type leaves the key
      // out.
      params.put("TYPE", type);
    }
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getRoleByType", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getRoleByType()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++) {
        PermRoleInfo tmpBean = new PermRoleInfo();
        result.buildObject(i, tmpBean);
        container.addElement(tmpBean);
      }
      return container;
    }
    return new Vector(1);
  }

  /**
   *  the record count.
   * @param validFlag The validity flag of the role record.
   * @return int.
   * throws SQLError
   * throws FuncSqlException
   */
  public static int getAllRolesCount(int validFlag) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getAllRolesCount", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getAllRolesCount()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      // The count is read from column 0 of row 0. A SQL NULL counts as 0. Casting to Number
      // accepts whatever numeric type the driver returns; for example, a BigDecimal 12 yields 12.
      Object tmpObj = result.getField(i, 0);
      if (tmpObj == null) {
        tmpObj = new Integer(0);
      }
      int allCount = ((Number) tmpObj).intValue();
      return allCount;
    }
    // No row at all also yields 0.
    return 0;
  }

  /**
   *  the record count.
   * @param type The role type.
   * @param validFlag The validity flag of the role record.
   * @return int.
   * throws SQLError
   * throws FuncSqlException
   */
  public static int getRolesCountByType(String type, int validFlag) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    if (type != null) {
      // Same TYPE key as getRoleByType, but VALID_FLAG is sent as well.
      params.put("TYPE", type);
    }
    params.put("VALID_FLAG", String.valueOf(validFlag));
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getRolesCountByType", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getRolesCountByType()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      int i = 0;
      // Same reading as getAllRolesCount: column 0 of the first row, with NULL treated as 0.
      Object tmpObj = result.getField(i, 0);
      if (tmpObj == null) {
        tmpObj = new Integer(0);
      }
      int allCount = ((Number) tmpObj).intValue();
      return allCount;
    }
    return 0;
  }

  /**
   * Update the bean.
   * @param bean The role bean.
   * @return update record count.
   * throws SQLError
   * throws FuncSqlException
   */
  public static int updateRoleInfo(PermRoleInfo bean) throws SQLError, FuncSqlException {
    // A null bean returns 0 without touching the database.
    if (bean == null) {
      return 0;
    }
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_updateRoleInfo", bean);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method updateRoleInfo()" +
          " with paramaters[" + BeanHelper.getBeanValues(bean) +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    return result.getEffectedRowCount();
  }


  /**
   * Returns one page of roles matching the EXPRESS parameter. index and count go to accessDatabase
   * to select the window. A null express leaves the key out, the same way getRoleCount does, so
   * the page and the total use the same parameters.
   */
  public static ListData getPageRoles(String express, int index, int count) throws SQLError,
      FuncSqlException {
    Hashtable params = new Hashtable();
    if(express != null)
      params.put("EXPRESS", express);
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getPageRoles", params, index,
                  count);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getPageRoles()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      // Create an array object with valid data. Maybe it is not the whole data.
      PermRoleInfo[] container = new PermRoleInfo[result.getRowCount()];
      for (int i = 0; i < result.getRowCount(); i++) {
        PermRoleInfo tmpBean = new PermRoleInfo();
        result.buildObject(i, tmpBean);
        container[i] = tmpBean;
      }
      // The total comes from a second query through getRoleCount with the same express. For
      // example, with index 20 and count 10, the segment holds the rows returned, starts at 20,
      // and reports getRoleCount's total.
      return new ListSegment(container, index, PermRoleInfoController.getRoleCount(express));
    }
    // When no rows come back, no count query runs. The total is taken from this result's
    // affected-row count instead.
    return new ListSegment(new Object[0], index, result.getEffectedRowCount());
  }

  /**
   * Counts the roles matching EXPRESS, with a null express leaving the key out. getPageRoles uses
   * it for the total of a non-empty page.
   */
  public static int getRoleCount(String express) throws SQLError, FuncSqlException {
    Hashtable params = new Hashtable();
    if(express != null)
      params.put("EXPRESS", express);
    SqlResult result = null;
    try {
      result = gdb.accessDatabase(
          "com.zaldavan.security.db.permission.dao.PermRoleInfoController_getRoleCount", params);
    } catch (Throwable _t) {
      log.error("Error when access Database (security) in method getRoleCount()" +
          " with paramaters[" + params.toString() +
          "] of class com.zaldavan.security.db.permission.dao.PermRoleInfoController.");
      log.error(_t);
      if (_t instanceof FuncSqlException) {
        throw (FuncSqlException) _t;
      }
      throw new SQLError("Access Database Error.", _t);
    }
    if (result != null && result.getRowCount() > 0) {
      Object tmpObj = null;
      int i = 0;
      // Column 0 of the first row holds the count. NULL becomes 0, and no row at all also returns
      // 0.
      tmpObj = result.getField(i, 0);
      if (tmpObj == null) {
        tmpObj = new Integer(0);
      }
      int count = ((Number) tmpObj).intValue();
      return count;
    }
    return 0;
  }

  /**
   * test method.
   * @param args The parameter.
   */
  public static void main(String args[]) {
  }

}
