/*
 * Static data-access layer for role commission records in the "security" database. The static
 * initializer sets up the shared logger and GeneralDB handle and loads the named SQL statements,
 * so every method depends on it having succeeded. Each method builds a Hashtable of parameters, or
 * passes the bean itself, and runs one named statement. Single-row results are mapped into
 * PermRoleCommission beans. Paged queries return a ListSegment whose total comes from a matching
 * private count query. Writes return the affected-row count, and failures are logged with their
 * parameters before being rethrown.
 */
package com.zaldavan.security.db.commission.dao;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.log.Logger;
import com.zaldavan.sql.BeanHelper;
import com.zaldavan.sql.FuncSqlException;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SQLError;
import com.zaldavan.sql.SqlResult;
import com.zaldavan.sql.util.ObjectIdFactory;

import java.util.Date;
import java.util.Hashtable;

public class PermRoleCommissionController {
	private static GeneralDB gdb=null;
	private static Logger log=null;
	static{
		// Falls back to the default logger if the "system.log" logger cannot be obtained, so that
		// log is set before the database block below uses it.
		try {
			log = Logger.getLogger("system.log");
		} catch(Throwable t) {
			log = Logger.getLogger();
		}

		try {
			gdb = GeneralDB.getGDB("security");
			// Every statement name passed to accessDatabase in this class must be defined in this
			// XML file.
			gdb.loadParamSql("com/zaldavan/security/db/commission/dao/SQL_PermRoleCommissionController.xml");
		} catch(Throwable t) {
			log.error("Error when getGDB (security) in class initialize(com.zaldavan.security.db.commission.dao.PermRoleCommissionController).");
			log.error(t);
			// A static initializer may only throw unchecked exceptions, so SQLError is unchecked;
			// throwing here fails class loading and leaves no usable gdb.
			throw new SQLError("Error occurs during Get GDB [security].",t);
		}
	}
	
	public static PermRoleCommission insert(PermRoleCommission bean)
		throws SQLError,FuncSqlException{
		// A null bean is returned as null without touching the database.
		if (bean==null) return null;
		
		// The id is drawn from ObjectIdFactory under this class's name and written into the
		// caller's bean before the insert.
		long id=ObjectIdFactory.getObjectId("com.zaldavan.security.db.commission.dao.PermRoleCommissionController");
		bean.setId(id);
		// These values overwrite whatever the caller set: the begin date becomes now, IsEnd
		// becomes "0" and OperateFlag becomes "1".
		bean.setBeginDate(new Date());
		bean.setIsEnd("0");
		bean.setOperateFlag("1");
		try {
			gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_insert",bean);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method insert() with paramaters[").append(BeanHelper.getBeanValues(bean)).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			// A FuncSqlException is rethrown unchanged; any other Throwable is wrapped in SQLError
			// with the original as its cause. Every method in this class follows the same pattern.
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}
		
		// Returns the same bean instance, now carrying its generated id and stamped fields.
		return bean;
	}
	/**
	 * Closes one record by id, passing the current time as END_DATE; returns the number of rows
	 * the statement changed.
	 */
	public static int update(long id) throws SQLError,FuncSqlException {
		Hashtable params=new Hashtable();
		// Ids go in as strings, for example 42 becomes "42", while END_DATE is passed as a Date
		// object.
		params.put("ID",String.valueOf(id));
				params.put("END_DATE",new Date());
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_update",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method update() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		return result.getEffectedRowCount();
	}
	/**
	 * Same as the id-based update, but matches on the role, resource, from and to ids together,
	 * using the "update4id" statement.
	 */
	public static int update(long roleId,long resourceId,long fromId,long toId)
		throws SQLError,FuncSqlException {
		Hashtable params=new Hashtable();
		params.put("ROLE_ID",String.valueOf(roleId));
		params.put("RESOURCE_ID",String.valueOf(resourceId));
		params.put("FROM_ID",String.valueOf(fromId));
		params.put("TO_ID",String.valueOf(toId));
				params.put("END_DATE",new Date());
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_update4id",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method update4id() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		return result.getEffectedRowCount();
	}
	/**
	 * Returns null when the query yields nothing; otherwise only the first row is mapped, and any
	 * further rows are ignored.
	 */
	public static PermRoleCommission getById(long id)
		throws SQLError,FuncSqlException {
		Hashtable params=new Hashtable();
		params.put("ID",String.valueOf(id));
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getById",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getById() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		if ( result==null || result.getRowCount()<=0) return null;
		int i = 0;
		PermRoleCommission bean=new PermRoleCommission();
		result.buildObject(i++,bean);
		return bean;
	}
	/**
	 * Paged lookup by FROM_ID; index and count go straight to accessDatabase to bound the rows
	 * fetched.
	 */
	public static ListData getByFromId(long fromId,String isEnd,int index,int count) 
		throws SQLError,FuncSqlException{
		Hashtable params=new Hashtable();
		params.put("FROM_ID",String.valueOf(fromId));
		// A null isEnd leaves IS_END out of the map entirely. The count query below receives the
		// same parameters, so its total reflects the same filter.
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getByFromId",params,index,count);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getByFromId() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		// With no rows, an empty segment at index with total 0 is returned, and the count query is
		// skipped.
		if ( result==null || result.getRowCount()<=0) return new ListSegment(new Object[0],index,0);
		// Each row is mapped into its own new bean in row order.
		PermRoleCommission[] container=new PermRoleCommission[result.getRowCount()];
		for(int i=0;i<result.getRowCount();i++) {
			PermRoleCommission tmpBean=new PermRoleCommission();
			result.buildObject(i,tmpBean);
			container[i]=tmpBean;
		}

		// The total comes from a separate count query. For example, if 3 beans are fetched and the
		// count query returns 23, the result is ListSegment(3 beans, index, 23).
		return new ListSegment(container,index,getSizeByFromId(fromId,isEnd));
	}
	/**
	 * Mirror of getByFromId, keyed on TO_ID and using the matching count query.
	 */
	public static ListData getByToId(long toId,String isEnd,int index,int count) 
		throws SQLError,FuncSqlException{
		Hashtable params=new Hashtable();
		params.put("TO_ID",String.valueOf(toId));
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getByToId",params,index,count);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getByToId() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		if ( result==null || result.getRowCount()<=0) return new ListSegment(new Object[0],index,0);
		PermRoleCommission[] container=new PermRoleCommission[result.getRowCount()];
		for(int i=0;i<result.getRowCount();i++) {
			PermRoleCommission tmpBean=new PermRoleCommission();
			result.buildObject(i,tmpBean);
			container[i]=tmpBean;
		}

		return new ListSegment(container,index,getSizeByToId(toId,isEnd));
	}
	/**
	 * Filters on FROM_ID, ROLE_ID and TO_ID together, plus IS_END when isEnd is non-null.
	 */
	public static ListData getByFromRoleTo(long fromId,long roleId,long toId,String isEnd,int index,int count) 
		throws SQLError,FuncSqlException{
		Hashtable params=new Hashtable();
		params.put("FROM_ID",String.valueOf(fromId));
		params.put("TO_ID",String.valueOf(toId));
		params.put("ROLE_ID",String.valueOf(roleId));
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getByFromRoleTo",params,index,count);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getByFromRoleTo() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		if ( result==null || result.getRowCount()<=0) return new ListSegment(new Object[0],index,0);
		PermRoleCommission[] container=new PermRoleCommission[result.getRowCount()];
		for(int i=0;i<result.getRowCount();i++) {
			PermRoleCommission tmpBean=new PermRoleCommission();
			result.buildObject(i,tmpBean);
			container[i]=tmpBean;
		}

		return new ListSegment(container,index,getSizeByFromRoleTo(fromId,roleId,toId,isEnd));
	}
	/**
	 * Deletes by primary id and returns the affected-row count.
	 */
	public static int delById(long id) throws SQLError,FuncSqlException {
		Hashtable params=new Hashtable();
		params.put("ID",String.valueOf(id));
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_delById",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method delById() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		return result.getEffectedRowCount();
	}
	/**
	 * Deletes by the same four ids that update(roleId, resourceId, fromId, toId) uses, but passes
	 * no END_DATE.
	 */
	public static int delete(long roleId,long resourceId,long fromId,long toId)
		throws SQLError,FuncSqlException {
		Hashtable params=new Hashtable();
		params.put("ROLE_ID",String.valueOf(roleId));
		params.put("RESOURCE_ID",String.valueOf(resourceId));
		params.put("FROM_ID",String.valueOf(fromId));
		params.put("TO_ID",String.valueOf(toId));
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_delete",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method delete() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		return result.getEffectedRowCount();
	}

	/**
	 * Declares no throws clause yet rethrows SQLError and FuncSqlException, so both are unchecked
	 * types. Callers see these failures propagate through the paged lookups.
	 */
	private static int getSizeByFromId(long fromId,String isEnd) {
		Hashtable params=new Hashtable();
		params.put("FROM_ID",String.valueOf(fromId));
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getSizeByFromId",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getSizeByFromId() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		// Reads the first column of the first row. A null field gives 0; otherwise the Number is
		// narrowed to int, so a count of 23L becomes 23.
		Object tmp=result.getField(0,0);
		if (tmp==null) return 0;
		return ((Number)tmp).intValue();
	}
	/**
	 * Count companion to getByToId; it must take the same TO_ID and IS_END parameters so the total
	 * matches the fetched page.
	 */
	private static int getSizeByToId(long toId,String isEnd) {
		Hashtable params=new Hashtable();
		params.put("TO_ID",String.valueOf(toId));
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getSizeByToId",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getSizeByToId() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		Object tmp=result.getField(0,0);
		if (tmp==null) return 0;
		return ((Number)tmp).intValue();
	}
	/**
	 * Count companion to getByFromRoleTo, taking the same three ids and optional IS_END.
	 */
	private static int getSizeByFromRoleTo(long fromId,long roleId,long toId,String isEnd) {
		Hashtable params=new Hashtable();
		params.put("FROM_ID",String.valueOf(fromId));
		params.put("TO_ID",String.valueOf(toId));
		params.put("ROLE_ID",String.valueOf(roleId));
		if(isEnd!=null)params.put("IS_END",isEnd);
		
		SqlResult result=null;
		try {
			result=gdb.accessDatabase("com.zaldavan.security.db.commission.dao.PermRoleCommissionController_getSizeByFromRoleTo",params);
		} catch(Throwable t) {
			log.error(new StringBuffer().append("Error when access Database (security) in method getSizeByFromRoleTo() with paramaters[").append(params.toString()).append("] of class com.zaldavan.security.db.commission.dao.PermRoleCommissionController.").toString());
			log.error(t);
			if (t instanceof FuncSqlException) throw (FuncSqlException)t;
			throw new SQLError("Access Database Error.",t);
		}

		// Reads the count the same way as getSizeByFromId: a null field gives 0, otherwise the
		// value's intValue is returned.
		Object tmp=result.getField(0,0);
		if (tmp==null) return 0;
		return ((Number)tmp).intValue();
	}
}
