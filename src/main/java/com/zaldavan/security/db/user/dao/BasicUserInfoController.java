/*
 * Static data-access helper for user records in the "security" database: each public method builds
 * a Hashtable of parameters, runs one named statement through the shared GeneralDB handle, and
 * maps the result into BasicUserInfo beans, Vectors, counts or a ListSegment. The static
 * initializer must succeed before any method can run, because every call goes through the gdb
 * handle and statement file it sets up. The deleted flag travels as "1" or "0" through
 * isDeletedEncode and is read back by isDeletedDecode. Failures are logged with the parameters and
 * rethrown, except in the three search methods, which log and return null or 0.
 */
package com.zaldavan.security.db.user.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;
import com.zaldavan.sql.util.ObjectIdFactory;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All members are static and there is no instance state, so the two fields below are shared by
 * every caller and every thread.
 */
public class BasicUserInfoController
{
  /**
   * Set once by the static initializer; every method dereferences it without a null check and
   * relies on the initializer throwing when it cannot be set.
   */
  private static GeneralDB gdb = null;
  /**
   * Used by the initializer's own error path and by the catch block of every method.
   */
  private static Logger    log = null;

  static {
    // The logger is fetched first because the catch block further down logs through it; if
    // fetching fails, the catch makes one more attempt, and if that also throws, class
    // initialization aborts.
    try
    {
      log = LoggerManager.getInstance().getLogger();
    }
    catch(Throwable _t)
    {
      log = LoggerManager.getInstance().getLogger();
    }
    try
    {
      // Obtains the handle for the "security" database and then loads the parameter SQL file into
      // it; every method below runs its statement by key through this handle.
      gdb = GeneralDB.getGDB("security");
      gdb.loadParamSql("com/zaldavan/security/db/user/dao/SQL_BasicUserInfoController.xml");
    }
    catch(Throwable _t)
    {
      log.error("Error when getGDB (security) in class initialize("
      + "com.zaldavan.security.db.user.dao.BasicUserInfoController).");
      log.error(_t);
      // A static initializer can throw only unchecked exceptions, so SQLError is unchecked; the
      // JVM wraps it in ExceptionInInitializerError, and any later use of this class fails with
      // NoClassDefFoundError.
      throw new SQLError("Error occurs during Get GDB [security].", _t);
    }
  }

  /**
   * Builds a bean and a parameter map from the arguments, runs the insert statement, and returns
   * that bean. The returned object holds the inputs plus the newly drawn id and is not re-read
   * from the database; on failure nothing is returned and the exception propagates.
   */
  public static BasicUserInfo insert(String userName, 
                                     String realName, 
                                     String passWord, 
                                     String email, 
                                     int userType, 
                                     Date createDate, 
                                     boolean isDeleted) throws SQLError, FuncSqlException
  {
    // 定义返回结果，以及各个字段的临时变量
    
    BasicUserInfo bean = new BasicUserInfo();
    
    // 定义并初始化参数表
    
    Hashtable params = new Hashtable(0);
    
    // 用非空参数字段填充参数表
    
    long userId = ObjectIdFactory.getObjectId("com.zaldavan.security.db.org"
        + ".OrgTreeController");
    // The id drawn from ObjectIdFactory goes on the bean and, as a decimal string, under USER_ID,
    // so the caller learns the new key from the returned bean.
    bean.setUserId(userId);
    params.put("USER_ID", String.valueOf(userId));
    
    bean.setUserName(userName);
    // Hashtable.put throws NullPointerException on a null value, so each nullable field is added
    // only when present; the bean still receives the null, and the key is simply absent from the
    // map.
    if(userName != null)
      params.put("USER_NAME", userName);
   
    bean.setRealName(realName);
    if(realName != null)
      params.put("REAL_NAME", realName);
   
    bean.setPassWord(passWord);
    if(passWord != null)
      params.put("PASS_WORD", passWord);
   
    bean.setEmail(email);
    if(email != null)
      params.put("EMAIL", email);
   
    bean.setUserType(userType);
    // Primitive fields are always sent, converted to strings, e.g. userType 3 becomes "3".
    params.put("USER_TYPE", String.valueOf(userType));
    
    bean.setCreateDate(createDate);
    // CREATE_DATE is the only parameter passed as a Date object rather than as a String.
    if(createDate != null)
      params.put("CREATE_DATE", createDate);
   
    bean.setIsDeleted(isDeleted);
    // true is sent as "1" and false as "0".
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 执行数据库更新操作
    
    try
    {
      // The SqlResult is not needed here; success is signalled only by the absence of an
      // exception.
      gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_insert", params);
    }
    catch(Throwable _t)
    {
      // 日志中不记录密码
      Hashtable logParams = new Hashtable(params);
      // Removal happens on a copy built from params, so the map used for the statement is not
      // altered.
      logParams.remove("PASS_WORD");
      log.error(new StringBuffer(
          "Error when access Database (security) in method insert() "
              + "with paramaters[").append(logParams.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      // FuncSqlException is rethrown unchanged; any other Throwable, Errors included, is wrapped
      // in SQLError with the original kept as the cause. Every method except the search methods
      // follows this same pattern.
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    return bean;
  }

  /**
   * Writes the bean's fields for its USER_ID and returns the affected row count reported by the
   * result. A null bean returns 0 without touching the database. Null string and date fields are
   * left out of the map, so how they are treated depends on the statement definition.
   */
  public static int update(BasicUserInfo bean) throws SQLError, 
                                              FuncSqlException
  {
    if(bean == null) return 0;
    
    // 定义参数表
    
    Hashtable params = new Hashtable(0);
    
    // 用非空字段填充参数表
    
    long userId = bean.getUserId();
    params.put("USER_ID", String.valueOf(userId));
    
    String userName = bean.getUserName();
    if(userName != null)
      params.put("USER_NAME", userName);
   
    String realName = bean.getRealName();
    if(realName != null)
      params.put("REAL_NAME", realName);
   
    String passWord = bean.getPassWord();
    // PASS_WORD is sent whenever it is non-null, so a bean read back by one of the select methods
    // resends its stored value unchanged.
    if(passWord != null)
      params.put("PASS_WORD", passWord);
   
    String email = bean.getEmail();
    if(email != null)
      params.put("EMAIL", email);
   
    int userType = bean.getUserType();
    params.put("USER_TYPE", String.valueOf(userType));
    
    Date createDate = bean.getCreateDate();
    if(createDate != null)
      params.put("CREATE_DATE", createDate);
   
    boolean isDeleted = bean.getIsDeleted();
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 执行数据库操作
    
    SqlResult result = null;
    try
    {
      // The affected row count returned at the end is read from this result.
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_update", params);
    }
    catch(Throwable _t)
    {
      // 日志中不记录密码
      Hashtable logParams = new Hashtable(params);
      logParams.remove("PASS_WORD");
      log.error(new StringBuffer(
          "Error when access Database (security) in method update() "
              + "with paramaters[").append(logParams.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 获取操作结果并返回
    
    return result.getEffectedRowCount();
  }

  /**
   * Looks up one user by name, with no deleted flag among the parameters; a null name sends an
   * empty map. Returns the first row as a bean, or null when no row comes back; any further rows
   * are ignored.
   */
  public static BasicUserInfo selectByGlobalName(String userName) throws SQLError, 
                                                 FuncSqlException
  {
    // 定义参数集合
    
    Hashtable params = new Hashtable();
    if(userName != null)
      params.put("USER_NAME", userName);
    
    // 从数据库中获取结果集
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByGlobalName", params);
    }
    catch(Throwable _t)
    {
      // The select maps carry no password, so they are logged whole.
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByGlobalName() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构建单行返回
    
    if(result != null && result.getRowCount() > 0)
    {
      // Only row 0 is read. The same column mapping is repeated verbatim in every single-row and
      // list select, so a column change has to be made in each of them.
      int i = 0;
      BasicUserInfo bean = new BasicUserInfo();
      Object tmpObj = null;
      
      tmpObj = result.getField(i, "USER_ID");
      if(tmpObj == null)
        tmpObj = new Long(0);
      // USER_ID is read through Number, so any numeric type the driver returns, such as Integer,
      // Long or BigDecimal, works; a SQL NULL becomes 0.
      bean.setUserId(((Number)tmpObj).longValue());
      
      tmpObj = result.getField(i, "USER_NAME");
      // String columns are cast directly; a value that is not a String would raise
      // ClassCastException here.
      bean.setUserName((String)tmpObj);
      
      tmpObj = result.getField(i, "REAL_NAME");
      bean.setRealName((String)tmpObj);
      
      tmpObj = result.getField(i, "PASS_WORD");
      bean.setPassWord((String)tmpObj);
      
      tmpObj = result.getField(i, "EMAIL");
      bean.setEmail((String)tmpObj);
      
      tmpObj = result.getField(i, "USER_TYPE");
      if(tmpObj == null)
        tmpObj = new Integer(0);
      // A NULL USER_TYPE likewise maps to 0.
      bean.setUserType(((Number)tmpObj).intValue());
      
      tmpObj = result.getField(i, "CREATE_DATE");
      // The cast accepts java.sql.Timestamp and java.sql.Date as well, since both extend
      // java.util.Date.
      bean.setCreateDate((Date)tmpObj);
      
      tmpObj = result.getField(i, "IS_DELETED");
      // A NULL flag decodes to false; see isDeletedDecode for the accepted values.
      bean.setIsDeleted(BasicUserInfoController.isDeletedDecode(tmpObj));
      
      return bean;
    }
    else
      return null;
  }

  /**
   * Same single-row mapping as selectByGlobalName, keyed by id, which is sent as a decimal string,
   * e.g. 42 becomes "42"; no deleted flag is sent.
   */
  public static BasicUserInfo selectByGlobalId(long userId) throws SQLError, 
                                               FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    
    // 获取数据集合
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByGlobalId", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByGlobalId() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构建结果
    
    if(result != null && result.getRowCount() > 0)
    {
      int i = 0;
      BasicUserInfo bean = new BasicUserInfo();
      Object tmpObj = null;
      
      tmpObj = result.getField(i, "USER_ID");
      if(tmpObj == null)
        tmpObj = new Long(0);
      bean.setUserId(((Number)tmpObj).longValue());
      
      tmpObj = result.getField(i, "USER_NAME");
      bean.setUserName((String)tmpObj);
      
      tmpObj = result.getField(i, "REAL_NAME");
      bean.setRealName((String)tmpObj);
      
      tmpObj = result.getField(i, "PASS_WORD");
      bean.setPassWord((String)tmpObj);
      
      tmpObj = result.getField(i, "EMAIL");
      bean.setEmail((String)tmpObj);
      
      tmpObj = result.getField(i, "USER_TYPE");
      if(tmpObj == null)
        tmpObj = new Integer(0);
      bean.setUserType(((Number)tmpObj).intValue());
      
      tmpObj = result.getField(i, "CREATE_DATE");
      bean.setCreateDate((Date)tmpObj);
      
      tmpObj = result.getField(i, "IS_DELETED");
      bean.setIsDeleted(BasicUserInfoController.isDeletedDecode(tmpObj));
      
      return bean;
    }
    else
      return null;
  }

  /**
   * Same shape as selectByGlobalName but runs the selectByIgnoreCase statement; any case handling
   * lives in that statement, not in this code.
   */
  public static BasicUserInfo selectByIgnoreCase(String userName) throws SQLError, 
                                                 FuncSqlException
  {
    // 定义参数集合
    
    Hashtable params = new Hashtable();
    if(userName != null)
      params.put("USER_NAME", userName);
    
    // 从数据库中获取结果集
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByIgnoreCase", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByIgnoreCase() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构建单行返回
    
    if(result != null && result.getRowCount() > 0)
    {
      int i = 0;
      BasicUserInfo bean = new BasicUserInfo();
      Object tmpObj = null;
      
      tmpObj = result.getField(i, "USER_ID");
      if(tmpObj == null)
        tmpObj = new Long(0);
      bean.setUserId(((Number)tmpObj).longValue());
      
      tmpObj = result.getField(i, "USER_NAME");
      bean.setUserName((String)tmpObj);
      
      tmpObj = result.getField(i, "REAL_NAME");
      bean.setRealName((String)tmpObj);
      
      tmpObj = result.getField(i, "PASS_WORD");
      bean.setPassWord((String)tmpObj);
      
      tmpObj = result.getField(i, "EMAIL");
      bean.setEmail((String)tmpObj);
      
      tmpObj = result.getField(i, "USER_TYPE");
      if(tmpObj == null)
        tmpObj = new Integer(0);
      bean.setUserType(((Number)tmpObj).intValue());
      
      tmpObj = result.getField(i, "CREATE_DATE");
      bean.setCreateDate((Date)tmpObj);
      
      tmpObj = result.getField(i, "IS_DELETED");
      bean.setIsDeleted(BasicUserInfoController.isDeletedDecode(tmpObj));
      
      return bean;
    }
    else
      return null;
  }

  /**
   * Also sends IS_DELETED, so the statement receives the flag as "1" for true and "0" for false; a
   * null name leaves IS_DELETED as the only parameter.
   */
  public static BasicUserInfo selectByUserName(String userName, boolean isDeleted) throws SQLError, 
                                                        FuncSqlException
  {
    // 定义参数集合
    
    Hashtable params = new Hashtable();
    if(userName != null)
      params.put("USER_NAME", userName);
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 从数据库中获取结果集
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByUserName", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByUserName() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构建单行返回
    
    if(result != null && result.getRowCount() > 0)
    {
      int i = 0;
      BasicUserInfo bean = new BasicUserInfo();
      Object tmpObj = null;
      
      tmpObj = result.getField(i, "USER_ID");
      if(tmpObj == null)
        tmpObj = new Long(0);
      bean.setUserId(((Number)tmpObj).longValue());
      
      tmpObj = result.getField(i, "USER_NAME");
      bean.setUserName((String)tmpObj);
      
      tmpObj = result.getField(i, "REAL_NAME");
      bean.setRealName((String)tmpObj);
      
      tmpObj = result.getField(i, "PASS_WORD");
      bean.setPassWord((String)tmpObj);
      
      tmpObj = result.getField(i, "EMAIL");
      bean.setEmail((String)tmpObj);
      
      tmpObj = result.getField(i, "USER_TYPE");
      if(tmpObj == null)
        tmpObj = new Integer(0);
      bean.setUserType(((Number)tmpObj).intValue());
      
      tmpObj = result.getField(i, "CREATE_DATE");
      bean.setCreateDate((Date)tmpObj);
      
      tmpObj = result.getField(i, "IS_DELETED");
      bean.setIsDeleted(BasicUserInfoController.isDeletedDecode(tmpObj));
      
      return bean;
    }
    else
      return null;
  }

  /**
   * Like selectByGlobalId, but it also sends the encoded flag, e.g. (42, false) sends USER_ID "42"
   * and IS_DELETED "0".
   */
  public static BasicUserInfo selectByUserId(long userId, boolean isDeleted) throws SQLError, 
                                                FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 获得结果数据
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByUserId", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByUserId() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      int i = 0;
      BasicUserInfo bean = new BasicUserInfo();
      Object tmpObj = null;
      
      tmpObj = result.getField(i, "USER_ID");
      if(tmpObj == null)
        tmpObj = new Long(0);
      bean.setUserId(((Number)tmpObj).longValue());
      
      tmpObj = result.getField(i, "USER_NAME");
      bean.setUserName((String)tmpObj);
      
      tmpObj = result.getField(i, "REAL_NAME");
      bean.setRealName((String)tmpObj);
      
      tmpObj = result.getField(i, "PASS_WORD");
      bean.setPassWord((String)tmpObj);
      
      tmpObj = result.getField(i, "EMAIL");
      bean.setEmail((String)tmpObj);
      
      tmpObj = result.getField(i, "USER_TYPE");
      if(tmpObj == null)
        tmpObj = new Integer(0);
      bean.setUserType(((Number)tmpObj).intValue());
      
      tmpObj = result.getField(i, "CREATE_DATE");
      bean.setCreateDate((Date)tmpObj);
      
      tmpObj = result.getField(i, "IS_DELETED");
      bean.setIsDeleted(BasicUserInfoController.isDeletedDecode(tmpObj));
      
      return bean;
    }
    else
      return null;
  }

  /**
   * Returns every row of the selectUsers statement for the given flag as a Vector of beans, in
   * result order. An empty result yields a new empty Vector rather than null, so callers can
   * iterate without a null check.
   */
  public static Vector selectUsers(boolean isDeleted) throws SQLError, 
                                                 FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 获取数据库结果集
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectUsers", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectUsers() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造结果容器
    
    if(result != null && result.getRowCount() > 0)
    {
      // Pre-sized to the row count, e.g. 25 rows give a capacity of 25.
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        Object tmpObj = null;
        
        tmpObj = result.getField(i, "USER_ID");
        if(tmpObj == null)
          tmpObj = new Long(0);
        tmpBean.setUserId(((Number)tmpObj).longValue());
        
        tmpObj = result.getField(i, "USER_NAME");
        tmpBean.setUserName((String)tmpObj);
        
        tmpObj = result.getField(i, "REAL_NAME");
        tmpBean.setRealName((String)tmpObj);
        
        tmpObj = result.getField(i, "PASS_WORD");
        tmpBean.setPassWord((String)tmpObj);
        
        tmpObj = result.getField(i, "EMAIL");
        tmpBean.setEmail((String)tmpObj);
        
        tmpObj = result.getField(i, "USER_TYPE");
        if(tmpObj == null)
          tmpObj = new Integer(0);
        tmpBean.setUserType(((Number)tmpObj).intValue());
        
        tmpObj = result.getField(i, "CREATE_DATE");
        tmpBean.setCreateDate((Date)tmpObj);
        
        tmpObj = result.getField(i, "IS_DELETED");
        tmpBean.setIsDeleted(BasicUserInfoController
            .isDeletedDecode(tmpObj));
        
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * The count is read from the first column of the first row; a NULL value or a result with no
   * rows gives 0.
   */
  public static int selectUserCount(boolean isDeleted) throws SQLError, 
                                                      FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 获取数据库处理结果
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectUserCount", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectUserCount() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      Object tmpObj = null;
      
      tmpObj = result.getField(0, 0);
      if(tmpObj == null)
        tmpObj = new Integer(0);
      // intValue narrows wider numeric types, so a Long or BigDecimal count is truncated to an
      // int.
      int count = ((Number)tmpObj).intValue();
      
      return count;
    }
    else
      return 0;
  }

  /**
   * Same list building as selectUsers, filtered by type and flag; both are sent as strings, e.g.
   * (2, true) sends "2" and "1".
   */
  public static Vector selectByType(int userType, boolean isDeleted) throws SQLError, 
                                                          FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_TYPE", String.valueOf(userType));
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 获取数据库处理结果
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectByType", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectByType() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 从结果集中构造结果数组
    
    if(result != null && result.getRowCount() > 0)
    {
      Vector container = new Vector(result.getRowCount());
      for (int i = 0; i < result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        Object tmpObj = null;
        
        tmpObj = result.getField(i, "USER_ID");
        if(tmpObj == null)
          tmpObj = new Long(0);
        tmpBean.setUserId(((Number)tmpObj).longValue());
        
        tmpObj = result.getField(i, "USER_NAME");
        tmpBean.setUserName((String)tmpObj);
        
        tmpObj = result.getField(i, "REAL_NAME");
        tmpBean.setRealName((String)tmpObj);
        
        tmpObj = result.getField(i, "PASS_WORD");
        tmpBean.setPassWord((String)tmpObj);
        
        tmpObj = result.getField(i, "EMAIL");
        tmpBean.setEmail((String)tmpObj);
        
        tmpObj = result.getField(i, "USER_TYPE");
        if(tmpObj == null)
          tmpObj = new Integer(0);
        tmpBean.setUserType(((Number)tmpObj).intValue());
        
        tmpObj = result.getField(i, "CREATE_DATE");
        tmpBean.setCreateDate((Date)tmpObj);
        
        tmpObj = result.getField(i, "IS_DELETED");
        tmpBean.setIsDeleted(BasicUserInfoController
            .isDeletedDecode(tmpObj));
        
        container.addElement(tmpBean);
      }
      return container;
    }
    else
      return new Vector(1);
  }

  /**
   * Counts rows for a type and flag, reading the first column of the first row in the same way as
   * selectUserCount; a NULL value or no row gives 0.
   */
  public static int selectCountByType(int userType, boolean isDeleted) throws SQLError, 
                                                               FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_TYPE", String.valueOf(userType));
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 获取数据库处理结果
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_selectCountByType", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method selectCountByType() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      Object tmpObj = null;
      
      tmpObj = result.getField(0, 0);
      if(tmpObj == null)
        tmpObj = new Integer(0);
      int count = ((Number)tmpObj).intValue();
      
      return count;
    }
    else
      return 0;
  }

  /**
   * Runs the preDelete statement for one id with the encoded flag, e.g. (7, true) sends USER_ID
   * "7" and IS_DELETED "1", and returns the affected row count, where 0 means no row was affected.
   */
  public static int preDelete(long userId, boolean isDeleted) throws SQLError, 
                                                         FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    params.put("IS_DELETED", BasicUserInfoController
        .isDeletedEncode(isDeleted));
    
    // 执行数据库处理
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_preDelete", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method preDelete() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造返回结果
    
    return result.getEffectedRowCount();
  }

  /**
   * Runs the delete statement for one id and returns the affected row count.
   */
  public static int delete(long userId) throws SQLError, FuncSqlException
  {
    // 定义参数表
    
    Hashtable params = new Hashtable();
    params.put("USER_ID", String.valueOf(userId));
    
    // 执行数据库处理
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_delete", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method delete() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      if(_t instanceof FuncSqlException)
        throw (FuncSqlException)_t;
      else
        throw new SQLError("Access Database Error.", _t);
    }
    
    // 构造返回结果
    
    return result.getEffectedRowCount();
  }

  /**
   * Runs a filtered, paged query and wraps the page in a ListSegment. A null or empty expression
   * returns null without querying, and a database failure is logged and also returns null instead
   * of throwing, so a null result covers both cases.
   */
  public static ListData search(String express, int index, int count) throws SQLError, 
                                                                     FuncSqlException
  {
    // 定义输入参数
    
    Hashtable params = new Hashtable();
    if(express == null || express.equals(""))
      return null;
    else
      params.put("EXPRESS", express);
    params.put("START_NUM", String.valueOf(index));
    // END_NUM is index plus count, e.g. index 20 and count 10 send START_NUM "20" and END_NUM
    // "30"; the sum is int arithmetic and wraps negative once it passes Integer.MAX_VALUE.
    params.put("END_NUM", String.valueOf(index + count));
    
    // 执行数据库操作
    
    SqlResult result = null;
    try
    {
      // index and count are passed to accessDatabase directly as well as through the map.
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_search", params, index, count);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method search() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      return null;
    }
    
    // 处理返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      BasicUserInfo[] container = new BasicUserInfo[result.getRowCount()];
      for (int i = 0; i < result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        // Unlike the select methods, rows are copied into the bean by result.buildObject instead
        // of by explicit per-column mapping.
        result.buildObject(i, tmpBean);
        container[i] = tmpBean;
      }
      
      // The third ListSegment argument is result.getEffectedRowCount(), not the length of the page
      // array.
      return new ListSegment(container, index, result.getEffectedRowCount());
    }
    else
      // 防止结果不存在时出错
      return new ListSegment(new Object[0], index, result
          .getEffectedRowCount());
  }

  /**
   * Unpaged variant that returns all matching rows as a Vector. It returns null both when nothing
   * matches and when the database call fails. An empty expression is sent as given.
   */
  public static Vector search(String express) throws SQLError, 
                                             FuncSqlException
  {
    // 定义输入参数
    
    Hashtable params = new Hashtable();
    // A null expression makes Hashtable.put throw NullPointerException here, before any query
    // runs.
    params.put("EXPRESS", express);
    
    // 执行数据库操作
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_search0", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method search() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      return null;
    }
    
    // 处理返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      // Not pre-sized, unlike the Vectors built by the select methods.
      Vector container = new Vector();
      for (int i = 0; i < result.getRowCount(); i++)
      {
        BasicUserInfo tmpBean = new BasicUserInfo();
        result.buildObject(i, tmpBean);
        container.add(tmpBean);
      }
      
      return container;
    }
    else
      // 防止结果不存在时出错
      return null;
  }

  /**
   * Counts matches for an expression. A NULL value, an empty result and a database failure all
   * give 0, so 0 alone does not tell a failure from no match; a null expression throws
   * NullPointerException from Hashtable.put.
   */
  public static int searchCount(String express) throws SQLError, 
                                                 FuncSqlException
  {
    // 定义输入参数
    
    Hashtable params = new Hashtable();
    params.put("EXPRESS", express);
    
    // 执行数据库操作
    
    SqlResult result = null;
    try
    {
      result = gdb.accessDatabase("com.zaldavan.security.db.user.dao"
          + ".BasicUserInfoController_searchCount", params);
    }
    catch(Throwable _t)
    {
      log.error(new StringBuffer(
          "Error when access Database (security) in method searchCount() "
              + "with paramaters[").append(params.toString()).append(
          "] of class " + "com.zaldavan.security.db.user.dao"
              + ".BasicUserInfoController.").toString());
      log.error(_t);
      return 0;
    }
    
    // 处理返回结果
    
    if(result != null && result.getRowCount() > 0)
    {
      Object tmpObj = null;
      int i = 0;

      // Reads the first column of the first row, as the other count methods do.
      tmpObj = result.getField(i, 0);
      if(tmpObj == null)
        tmpObj = new Integer(0);
      int count = ((Number)tmpObj).intValue();
      
      return count;
    }
    else
      // 防止结果不存在时出错
      return 0;
  }

  // 0不删除，1删除。
  protected static Object isDeletedEncode(boolean bol)
  {
    // The result is typed Object so it can go straight into the parameter maps as a String value.
    if(bol)
      return "1";
    else
      return "0";
  }

  /**
   * Reads the flag as it comes from a row: null gives false, "1" gives true, and any other value
   * is cast to String and parsed by Boolean.valueOf, so "true" in any letter case gives true,
   * while "0", "false" or anything else gives false. A non-String value such as an Integer throws
   * ClassCastException from the cast.
   */
  protected static boolean isDeletedDecode(Object obj)
  {
    if(obj == null) return false;
    
    return "1".equals(obj) || Boolean.valueOf((String)obj).booleanValue();
  }

  /**
   * Prints the count of type-1 rows with the flag false; this first call triggers the static
   * initializer. main declares no throws clause, so SQLError and FuncSqlException must both be
   * unchecked exceptions.
   */
  public static void main(String[] args)
  {
    System.out.println(BasicUserInfoController.selectCountByType(1, false));
  }
}
