/*
 * Base class for roles whose data lives in a PermRoleInfo record held in core, with each role's
 * users and departments stored through static controller calls. The setters change core and, while
 * auto update is on, write it straight back through update(). A user belongs to the role if a
 * role-user row links them, or if a subclass that reports an extended role supplies them. hasUser
 * reads a lazily loaded cache of user ids, which createUser and removeUser clear. Department links
 * are read fresh on every call and resolved through the default organization.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.permission.dao.PermDeptRole;
import com.zaldavan.security.db.permission.dao.PermDeptRoleController;
import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.db.permission.dao.PermRoleInfoController;
import com.zaldavan.security.db.permission.dao.PermRoleUser;
import com.zaldavan.security.db.permission.dao.PermRoleUserController;
import com.zaldavan.security.db.user.DefaultUserManager;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public abstract class AbstractRole implements Role 
{
	/**
	 * Role record behind every accessor; while it is null, getters return 0, "" or "null" and
	 * setters do nothing.
	 */
	PermRoleInfo core = null;
	
	/**
	 * When true, every setter except setRoleId saves the record at once; call setAutoUpdate(false)
	 * to make several changes and then save them with one update().
	 */
	boolean isAutoUpdate = true;
	/**
	 * Cache of directly assigned user ids (Long key, Boolean.TRUE value), where null means not
	 * loaded yet; it never holds extended users.
	 */
	Hashtable roleUsers = null;
	
	public AbstractRole()
	{
		core = new PermRoleInfo();
	}
	
	public AbstractRole(long roleId)
	{
		 core = PermRoleInfoController.getRole(roleId, 0);
	}
	public AbstractRole(PermRoleInfo bean)
	{
		core = bean;
	}
	
	public long getRoleId()
	{
		if( core == null)
			return 0;
		else
		return core.getRoleId();
	}
	
	public void setRoleId(long roleId)
	{
		if( core == null)
			return;
		// Unlike the other setters this never calls update, so the new id is stored only by a
		// later update().
		core.setRoleId(roleId);
	}
	
	public String getName()
	{
		if( core == null)
			return "";
		else
		   return core.getName();
	}
	
	public void setName(String name)
	{
		if(core == null)	
			return;
		core.setName(name);
		if(isAutoUpdate) update();
	}
	
    public String getTypeCode()
    {
    	if( core == null )
    		return "";
    	else
    		return core.getTypeCode();
    }
    public String getInfoCode()
    {
    	if( core == null )
    		return "";
    	else
    		return core.getInfoCode();
    }
    
	
	public void setTypeCode(String code)
	{
		if( core == null)
			return;
		core.setTypeCode(code);
		if(isAutoUpdate) update();
	}
	public void setInfoCode(String code)
	{
		if( core == null)
			return;
		core.setInfoCode(code);
		if(isAutoUpdate) update();
	}
	
	public String getDesc()
	{
		// Returns the literal string "null" when no record exists, not the empty string the other
		// getters use.
		if( core == null )
			return "null";
		else return core.getDescription();
	}
	
	public void setDesc(String desc)
	{
		if(core == null)
			return;
		core.setDescription(desc);
		if(isAutoUpdate) update();
	}
		
	public Result update()
	{
		Result result = Result.SUCCESS;
		// Only a positive row count counts as success; 0 rows, for example when nothing matched,
		// gives an ERROR result.
		int rowCount = PermRoleInfoController.updateRoleInfo(core);
		if( rowCount <=0)
			result = new Result(Result.ERROR, "更新角色对象失败");
		return result;
	}
	
	public void setAutoUpdate(boolean autoUpdate)
	{
		this.isAutoUpdate = autoUpdate;
	}
	
	// -----------------------------------------------------------------------------
	// 角色用户
	// -----------------------------------------------------------------------------
		class RoleUserIterator implements Iterator
		{
			Vector v = null;
			int index = 0;
			public RoleUserIterator(Vector v)
			{
				this.v = v;
			}
			/**
			 * Does nothing, so removing through the iterator leaves the role unchanged; removeUser
			 * is the way to remove a user.
			 */
			public void remove() {}

			public boolean hasNext()
			{
				if( index < v.size())
					return true;
				else return false;
			}

			/**
			 * Resolves each PermRoleUser row to a global User only when it is reached, so every
			 * call does a user lookup.
			 */
			public Object next()
			{
				User user = getUser( (PermRoleUser)v.elementAt(index ++));
				return user;
			}
			
		}
		
		class RoleDefaultUserIterator implements Iterator
		{
			Vector v = null;
			int index = 0;
			public RoleDefaultUserIterator(Vector v)
			{
				this.v = v;
			}
			public void remove() {}

			public boolean hasNext()
			{
				if( index < v.size())
					return true;
				else return false;
			}

			public Object next()
			{
				// Elements are already User objects, as built by getUsers(int).
				User user = (User)v.elementAt(index ++);
				return user;
			}
			
		}
		
		/**
		 * Looks the user up by id through the default user manager.
		 */
		private User getUser(PermRoleUser bean)
		{
			UserManager um = DefaultUserManager.getUserManager();
			
			User user = um.getGlobalUser(bean.getUserId());		
			
			return user;
		}
		
		
	public Result createUser(User user)
	{
		Result result = Result.SUCCESS;
		
		PermRoleUser bean = PermRoleUserController.createRoleUser(this.core.getRoleId(), user.getUserId());
		// Cleared whether or not the insert worked, so the next hasUser reloads from the store.
		roleUsers = null;
		if( bean == null)
			result = new Result(Result.ERROR, "添加角色用户失败");
		return result;
	}
	
	public Result removeUser(User user)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermRoleUserController.deleteRoleUser(this.core.getRoleId(), user.getUserId());
		roleUsers = null;
		if( rowCount <= 0)
			result = new Result(Result.ERROR, "删除角色用户失败");
		return result;
	}
	
	public Iterator getUsers()
	{
		return getUsers(SecurityFactory.STATE_ALL);
	}

	public Iterator getUsers(int state) {
		// A set so that a user who is both assigned directly and supplied as an extended user
		// appears once, as decided by User equality; the order returned follows the set, not the
		// stored rows.
		HashSet set = new HashSet();
		Vector v = PermRoleUserController.getUsersByRole(this.core.getRoleId(), state);
		for(int i=0; v!=null && i<v.size(); i++){
			User element = getUser((PermRoleUser)v.get(i));
			set.add(element);
		}
		
		// Extended users are added whatever state was asked for.
		if(this.isExtendRole()) {
			Iterator users = this.getExtendUsers();
			User user = null;
			while(users != null && users.hasNext()) {
				user = (User)users.next();
				set.add(user);
			}
		}
		
		Vector result = new Vector();
		Iterator its = set.iterator();
		while(its !=null && its.hasNext()){
			result.add(its.next());
		}
		return new RoleDefaultUserIterator(result);
	}
	
	public abstract boolean isExtendRole();
	
	public abstract Iterator getExtendUsers() ;
	
	public abstract boolean isExtendRoleUser(User user);
	
	/**
	 * Counts only directly assigned rows, so it can be smaller than the number of users getUsers
	 * returns for an extended role.
	 */
	public int getUserCount(int state) {		
		return PermRoleUserController.getUsersNumByRole(this.core.getRoleId(), state);
	}
	
	public int getUserCount()
	{
		return getUserCount(SecurityFactory.STATE_ALL);
	}
	
	public boolean hasUser(User user)
	{
		//根据缓存中的角色用户列表判断是否有该用户
		if(roleUsers==null){
			 loadRoleUsers();
		}
		// The direct cache is checked first, and the subclass's extended check runs only when that
		// misses.
		if(roleUsers!=null && roleUsers.get(new Long(user.getUserId()))!=null)
			return true;
		else if(isExtendRole()) {
			if(isExtendRoleUser(user))
				return true;
		}
			return false;
	}
	
	//加载角色用户
	private void loadRoleUsers(){
		Vector v = null;
		try{
			// A failed read is passed on and roleUsers stays null, so the next hasUser tries again
			// instead of caching an empty table.
			v = PermRoleUserController.getUsersByRoleId(this.getRoleId());
		}catch(Throwable e)	{ throw e; } // 读取失败时报出错误, 不缓存空的用户表
		
		// A null or empty result still leaves an empty table, so a role with no users is not
		// queried again until the cache is cleared.
		roleUsers = new Hashtable();
		if(v!=null && v.size()>0){
			for(int i=0;i<v.size();i++){
				PermRoleUser ruser = (PermRoleUser)v.get(i);
				roleUsers.put(new Long(ruser.getUserId()), Boolean.TRUE);
			}
		}
	}
	
	//验证角色是否存在该用户
	boolean hasRoleUser(User user)
	{
		// Asks the store directly and skips the roleUsers cache and extended users.
		PermRoleUser bean = PermRoleUserController.getRoleUser(this.core.getRoleId(), user.getUserId());
		if( bean != null)
			return true;
		else return false;
	}
	// -----------------------------------------------------------------------------
	// 角色部门
	// -----------------------------------------------------------------------------
	
 	class DeptRoleIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public DeptRoleIterator(Vector v)
		{
			this.v = v;
		}
		
		public void remove() 
		{
		}
		public boolean hasNext()
		{
			if( index < v.size())
				return true;
			else return false;
		}
		public Object next()
		{
			// Turns each link row into a Department through the default organization when it is
			// reached.
			Department dept = getDepartment((PermDeptRole)v.elementAt(index ++));
			return dept;
		}
		
	}
 	
	private Department getDepartment(PermDeptRole bean)
	{
		Department dept = SecurityConfiguration.getSecurityFactory().getDefaultOrganization().getDepartment(bean.getDeptId());
		return dept;
	}

	public Result createDept(long deptId)
	{
		Result result = Result.SUCCESS;
		// The controller takes the department id first and the role id second.
		PermDeptRole bean = PermDeptRoleController.createDeptRole(deptId, this.core.getRoleId());
		if( bean == null)
			result = new Result(Result.ERROR, "添加部门角色失败");
		return result;
	}
	
	public Result removeDept(long deptId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermDeptRoleController.deleteDeptRole(deptId, this.core.getRoleId());
		if( rowCount <=0)
			result = new Result(Result.ERROR, "删除部门角色失败");
		return result;
	}
	

	public Iterator getDepts()
	{
		// Departments are not cached, so each call reads the links again.
		Vector v = PermDeptRoleController.getDeptsByRoleId(this.core.getRoleId());
		return new DeptRoleIterator(v);
	}
	
	public int getDeptCount()
	{
		// Loads the full link list only to count it; a null list counts as 0.
		Vector v = PermDeptRoleController.getDeptsByRoleId(this.core.getRoleId());
		if( v== null || v.size() == 0)
			return 0;
		else return v.size();
	}
	public boolean hasDept(long deptId)
	{
		PermDeptRole bean = PermDeptRoleController.getDeptRole(deptId, this.core.getRoleId());
		if( bean != null)
			return true;
		else return false;
	}

	
    public static void main(String[] args)
    {
		
    }
}
