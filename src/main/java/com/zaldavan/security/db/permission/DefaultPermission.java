/*
 * DefaultPermission is both a value object for one permission record and a service for storing,
 * removing, listing and checking user, role and department permissions. The service methods
 * delegate to static controller calls and turn their outcomes into Result objects,
 * DefaultPermission copies or lazy iterators. The check methods decide whether a user may operate
 * on, or grant, a resource. They try a super-manager test first, then the user's own row, then
 * each of the user's roles, then each department in the default organization, and stop at the
 * first match. The service methods never touch the instance fields, so any instance, even an empty
 * one, can serve as the service.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.permission.dao.PermDeptPermission;
import com.zaldavan.security.db.permission.dao.PermDeptPermissionController;
import com.zaldavan.security.db.permission.dao.PermRolePermission;
import com.zaldavan.security.db.permission.dao.PermRolePermissionController;
import com.zaldavan.security.db.permission.dao.PermUserPermission;
import com.zaldavan.security.db.permission.dao.PermUserPermissionController;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.permission.Permission;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleManager;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class DefaultPermission implements Permission
{
	/**
	 * The five fields are filled only by the copying constructors or the setters. No service or
	 * check method reads them, so they describe one record and never the object used as a service.
	 */
	private long resourceId;
	private int operateFlag;
	private int grantFlag;
	private long grantId;
	private Date grantDate;

	/**
	 * Leaves resourceId, both flags and grantId at zero and grantDate null. This form is the one
	 * suited to calling the service methods.
	 */
	public DefaultPermission()
	{
	}

	/**
	 * Copies the five values out of a user row. The department and role constructors below do the
	 * same, so callers see one Permission shape whatever table the record came from.
	 */
	public DefaultPermission(PermUserPermission bean)
	{
		this.resourceId = bean.getResourceId();
		this.operateFlag = bean.getOperateFlag();
		this.grantFlag = bean.getGrantFlag();
		this.grantId = bean.getGrantId();
		this.grantDate = bean.getGrantDate();
	}

	public DefaultPermission(PermRolePermission bean)
	{
		this.resourceId = bean.getResourceId();
		this.operateFlag = bean.getOperateFlag();
		this.grantFlag = bean.getGrantFlag();
		this.grantId = bean.getGrantId();
		this.grantDate = bean.getGrantDate();
	}
	
	public DefaultPermission(PermDeptPermission bean)
	{
		this.resourceId = bean.getResourceId();
		this.operateFlag = bean.getOperateFlag();
		this.grantFlag = bean.getGrantFlag();
		this.grantId = bean.getGrantId();
		this.grantDate = bean.getGrantDate();
	}

	public long getResourceId()
	{
		return resourceId;
	}

	public void setResourceId(long resourceId)
	{
		this.resourceId = resourceId;
	}

	public int getOperateFlag()
	{
		return operateFlag;
	}

	/**
	 * Any int is accepted here, but the check methods count a flag as set only when it equals
	 * exactly 1.
	 */
	public void setOperateFlag(int opFlag)
	{
		this.operateFlag = opFlag;
	}

	public int getGrantFlag()
	{
		return grantFlag;
	}

	public void setGrantFlag(int gaFlag)
	{
		this.grantFlag = gaFlag;
	}

	public long getGrantId()
	{
		return grantId;
	}

	public void setGrantId(long grantId)
	{
		this.grantId = grantId;
	}

	public Date getGrantDate()
	{
		return grantDate;
	}

	public void setGrantDate(Date gaDate)
	{
		this.grantDate = gaDate;
	}

	/**
	 * Stamps the row with the current time through new Date(). The shared Result.SUCCESS is
	 * returned unless the controller returns null, which yields an ERROR result carrying a message
	 * instead of an exception.
	 */
	public Result createUserPermission(long userId, long resourceId, int opFlag,
			long grantId)
	{
		Result result = Result.SUCCESS;
		PermUserPermission bean = PermUserPermissionController
				.createUserPermission(userId, resourceId, opFlag,
						grantId, new Date());
		if (bean == null)
			result = new Result(Result.ERROR, "给用户分配权限失败");
		return result;
	}

	/**
	 * Same pattern as createUserPermission, but stores a grant flag rather than an operate flag.
	 */
	public Result createUserGrant(long userId, long resourceId, int gaFlag, long grantId)
	{
		Result result = Result.SUCCESS;
		PermUserPermission bean = PermUserPermissionController
				.createUserGrant(userId, resourceId, gaFlag,
						grantId, new Date());
		if (bean == null)
			result = new Result(Result.ERROR, "给用户分配权限失败");
		return result;
	}

	/**
	 * Success is judged by the affected row count. If no row matches, the count is 0 and the
	 * result is ERROR, so removing the same permission twice reports an error the second time.
	 */
	public Result removeUserPermission(long grantId, long userId, long resourceId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermUserPermissionController.removeUserPermission(
				grantId, userId, resourceId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "给用户删除某权限失败");
		return result;
	}

	public Result removeUserGrant(long grantId, long userId, long resourceId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermUserPermissionController.removeUserGrant(
				grantId, userId, resourceId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "给用户删除某权限失败");
		return result;
	}
	/**
	 * Removes every permission row for the user under grantId. A user with no rows gives a count
	 * of 0, so the result is ERROR even though nothing was left to remove.
	 */
	public Result removeUserPermissions(long grantId, long userId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermUserPermissionController.removeUserPermissions(grantId,
				userId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "从用户删除所有权限失败");
		return result;
	}
	public Result removeUserGrants(long grantId, long userId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermUserPermissionController.removeUserGrants(grantId, userId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "从用户删除所有权限失败");
		return result;
	}
	/**
	 * The Vector is wrapped as returned. Each element becomes a DefaultPermission only when next()
	 * reaches it.
	 */
	public Iterator getUserPermissions(long grantId, long userId)
	{
		Vector v = PermUserPermissionController.getUserPermissions(grantId, userId);
		return new UserPermissionIterator(v);
	}

	public Iterator getUserGrants(long grantId, long userId)
	{
		Vector v = PermUserPermissionController.getUserGrants(grantId, userId);
		return new UserGrantIterator(v);
	}
	/**
	 * Returns null when the controller finds no row, and otherwise a fresh copy. Later changes to
	 * the copy do not reach the stored row.
	 */
	public Permission getUserPermission(long grantId, long userId, long resourceId)
	{
		PermUserPermission bean = PermUserPermissionController.getUserPermission(
				grantId, userId, resourceId);
		if (bean == null)
			return null;
		return new DefaultPermission(bean);
	}
	public Permission getUserGrant(long grantId, long userId, long resourceId)
	{
		PermUserPermission bean = PermUserPermissionController.getUserGrant(
				grantId, userId, resourceId);
		if (bean == null)
			return null;
		return new DefaultPermission(bean);
	}
	/**
	 * Role creation follows the user pattern: the current date is added, and a null bean maps to
	 * ERROR.
	 */
	public Result createRolePermission(long roleId, long resourceId, int opFlag,
			long grantId)
	{
		Result result = Result.SUCCESS;
		PermRolePermission bean = PermRolePermissionController
				.createRolePermission(roleId, resourceId, opFlag,
						grantId, new Date());
		if (bean == null)
			result = new Result(Result.ERROR, "给角色分配某权限失败");
		return result;
	}
	public Result createRoleGrant(long roleId, long resourceId, int gaFlag,
			long grantId)
	{
		Result result = Result.SUCCESS;
		PermRolePermission bean = PermRolePermissionController
				.createRoleGrant(roleId, resourceId, gaFlag,
						grantId, new Date());
		if (bean == null)
			result = new Result(Result.ERROR, "给角色分配某权限失败");
		return result;
	}
	/**
	 * As with users, a count of 0 or less, meaning no matching row, turns into an ERROR result.
	 */
	public Result removeRolePermission(long grantId, long roleId, long resourceId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermRolePermissionController.removeRolePermission(
				grantId, roleId, resourceId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "给角色删除某权限失败");
		return result;
	}
	public Result removeRoleGrant(long grantId, long roleId, long resourceId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermRolePermissionController.removeRoleGrant(grantId, roleId,
				resourceId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "给角色删除某权限失败");
		return result;
	}
	public Result removeRolePermissions(long grantId, long roleId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermRolePermissionController.removeRolePermissions(grantId,
				roleId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "从角色删除所有权限失败");
		return result;
	}
	public Result removeRoleGrants(long grantId, long roleId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermRolePermissionController.removeRoleGrants(grantId, roleId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "从角色删除所有权限失败");
		return result;
	}
	public Iterator getRolePermissions(long grantId, long roleId)
	{
		Vector v = PermRolePermissionController
				.getRolePermissions(grantId, roleId);
		return new RolePermissionIterator(v);
	}
	/**
	 * Grant rows are PermRolePermission beans, the same type as role permission rows, so the same
	 * iterator type converts them.
	 */
	public Iterator getRoleGrants(long grantId, long roleId)
	{
		Vector v = PermRolePermissionController.getRoleGrants(grantId, roleId);
		return new RolePermissionIterator(v);
	}
	public Permission getRolePermission(long grantId, long roleId, long resourceId)
	{
		PermRolePermission bean = PermRolePermissionController.getRolePermission(
				grantId, roleId, resourceId);
		if (bean == null)
			return null;
		return new DefaultPermission(bean);
	}
	public Permission getRoleGrant(long grantId, long roleId, long resourceId)
	{
		PermRolePermission bean = PermRolePermissionController.getRoleGrant(
				grantId, roleId, resourceId);
		if (bean == null)
			return null;
		return new DefaultPermission(bean);
	}
	/**
	 * The signature takes grantId before the two flags, but the controller call takes opFlag,
	 * gaFlag, then grantId. Keep that mapping when editing. A department row holds both flags at
	 * once, so there is no separate grant-creation method for departments.
	 */
	public Result createDeptPermission(long deptId, long resourceId, long grantId, int opFlag, int gaFlag)
	{
		Result result = Result.SUCCESS;
		PermDeptPermission bean = PermDeptPermissionController.createDeptPermission(deptId,
				resourceId, opFlag, gaFlag, grantId, new Date());
		if (bean == null)
			result = new Result(Result.ERROR, "给部门分配某权限失败");
		return result;
	}
	/**
	 * Department rows are keyed by department and resource only, with no grantId, unlike the user
	 * and role removals.
	 */
	public Result removeDeptPermission(long deptId, long resourceId)
	{

		Result result = Result.SUCCESS;
		int rowCount = PermDeptPermissionController.removeDeptPermission(deptId,
				resourceId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "给部门删除某权限失败");
		return result;
	}
	public Result removeDeptPermissions(long deptId)
	{
		Result result = Result.SUCCESS;
		int rowCount = PermDeptPermissionController.removeDeptPermissions(deptId);
		if (rowCount <= 0)
			result = new Result(Result.ERROR, "从部门删除所有权限失败");
		return result;
	}
	/**
	 * Walks the Vector with an index cursor and hasNext compares the cursor against the current
	 * size. Calling next past the end lets Vector.elementAt throw. remove() does nothing.
	 */
	private class DeptPermissionIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public DeptPermissionIterator(Vector v)
		{
			this.v = v;
		}

		public void remove(){}

		public boolean hasNext()
		{
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next()
		{
			Permission perm = new DefaultPermission(
					(PermDeptPermission) v.elementAt(index++));
			return perm;
		}
	}

	public Iterator getDeptPermissions(long deptId)
	{
		Vector v = PermDeptPermissionController.getDeptPermissions(deptId);
		return new DeptPermissionIterator(v);
	}

	public Permission getDeptPermission(long deptId, long resourceId)
	{
		PermDeptPermission bean = PermDeptPermissionController.getDeptPermission(
				deptId, resourceId);
		if (bean == null)
			return null;
		return new DefaultPermission(bean);
	}

	/**
	 * The lookup passes a fixed grantId of -1 instead of a caller value. Only a row whose operate
	 * flag is exactly 1 counts: a missing row, or a flag of 0 or 2, gives false.
	 */
	private boolean checkUserOperate(long userId, long resourceId)
	{
		PermUserPermission bean = PermUserPermissionController.getUserPermission(
				-1, userId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getOperateFlag() == 1)
			return true;
		else
			return false;
	}

	private boolean checkRoleOperate(long roleId, long resourceId)
	{
		PermRolePermission bean = PermRolePermissionController
				.getRolePermission(-1, roleId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getOperateFlag() == 1)
			return true;
		else
			return false;
	}

	/**
	 * Reads the same department row that checkDeptGrant reads. Only the flag inspected differs.
	 */
	private boolean checkDeptOperate(long deptId, long resourceId)
	{
		PermDeptPermission bean = PermDeptPermissionController.getDeptPermission(
				deptId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getOperateFlag() == 1)
			return true;
		else
			return false;
	}

	/**
	 * Fetches the user through the factory's UserManager and compares the name to "root" ignoring
	 * case, so "Root" or "ROOT" also pass. An id with no user gives false rather than an
	 * exception.
	 */
	private boolean isSuperManager(long userId)
	{
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();
		UserManager um = sm.getUserManager();
		User user = um.getUser(userId);
		if (user != null)
			return (user.getUserName().equalsIgnoreCase("root"));
		else
			return false;
	}
	
	/**
	 * Example: a user with no direct row, no role row, but a department row whose operate flag is
	 * 1 for resource 7. The first three checks fail, and the department loop returns true. A root
	 * user returns true before any permission table is read.
	 */
	public boolean checkUserOperatePermission(long userId, long resourceId)
	{
		if (isSuperManager(userId))
			return true;
		
		// One factory reference serves the user lookup, the role lookup and the default
		// organization below.
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();

		if (this.checkUserOperate(userId, resourceId) == true)
			return true;
		
		UserManager um = sm.getUserManager();
		User user = um.getUser(userId);
		RoleManager rm = sm.getRoleManager();
		// Roles are checked one by one, and the loop returns on the first role whose row has an
		// operate flag of 1. The remaining roles and all departments are then skipped.
		Iterator roles = rm.getUserRoles(user);
		while (roles.hasNext())
		{
			Role r = (Role) roles.next();
			if (this.checkRoleOperate(r.getRoleId(), resourceId) == true)
				return true;
		}
		// Only departments from the factory's default organization are considered. Departments in
		// any other organization never grant access here.
		Organization org = sm.getDefaultOrganization();
		Iterator depts = org.getDepartments(user);
		while (depts.hasNext())
		{
			Department dept = (Department) depts.next();
			if (this.checkDeptOperate(dept.getDeptId(), resourceId) == true)
				return true;
		}
		return false;
	}
	/** Like checkUserOperatePermission, but without the department checks. */
	public boolean checkUserOperatePermissionCitics(long userId, long resourceId)
	{
		// Because the department loop is absent, a user whose only right for a resource comes from
		// a department gets false here but true from checkUserOperatePermission.
		if (isSuperManager(userId))
			return true;
		
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();

		if (this.checkUserOperate(userId, resourceId) == true)
			return true;
		
		UserManager um = sm.getUserManager();
		User user = um.getUser(userId);
		RoleManager rm = sm.getRoleManager();
		Iterator roles = rm.getUserRoles(user);
		while (roles.hasNext())
		{
			Role r = (Role) roles.next();
			if (this.checkRoleOperate(r.getRoleId(), resourceId) == true)
				return true;
		}
		return false;
	}

	/**
	 * Mirrors checkUserOperate, but looks up the grant row and tests the grant flag for exactly 1.
	 */
	private boolean checkUserGrant(long userId, long resourceId)
	{
		PermUserPermission bean = PermUserPermissionController.getUserGrant(
				-1, userId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getGrantFlag() == 1)
			return true;
		else
			return false;
	}

	private boolean checkRoleGrant(long roleId, long resourceId)
	{
		PermRolePermission bean = PermRolePermissionController.getRoleGrant(-1,
				roleId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getGrantFlag() == 1)
			return true;
		else
			return false;
	}

	/**
	 * Department grants use the same getDeptPermission lookup as operate checks, because one
	 * department row carries both flags.
	 */
	private boolean checkDeptGrant(long deptId, long resourceId)
	{
		PermDeptPermission bean = PermDeptPermissionController.getDeptPermission(
				deptId, resourceId);
		if (bean == null)
			return false;
		else if (bean.getGrantFlag() == 1)
			return true;
		else
			return false;
	}

	/* 用户权限管理*/
	public boolean checkUserGrantPermission(long userId, long resourceId)
	{
		// Follows the same order as checkUserOperatePermission: root user, then the user's own
		// row, then roles, then departments of the default organization. Each level tests grant
		// flags instead of operate flags.
		if (isSuperManager(userId))
			return true;
		
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();

		if (this.checkUserGrant(userId, resourceId) == true)
			return true;
	
		UserManager um = sm.getUserManager();
		User user = um.getUser(userId);
		RoleManager rm = sm.getRoleManager();
		Iterator roles = rm.getUserRoles(user);
		while (roles.hasNext())
		{
			Role r = (Role) roles.next();
			if (this.checkRoleGrant(r.getRoleId(), resourceId) == true)
				return true;
		}
		
		Organization org = sm.getDefaultOrganization();
		Iterator depts = org.getDepartments(user);
		while (depts.hasNext())
		{
			Department dept = (Department) depts.next();
			if (this.checkDeptGrant(dept.getDeptId(), resourceId) == true)
				return true;
		}
		return false;
	}
	
	/**
	 * Converts PermUserPermission rows into DefaultPermission on each next(). The cursor only
	 * moves forward, so each iterator can be read once.
	 */
	private class UserPermissionIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public UserPermissionIterator(Vector v)
		{
			this.v = v;
		}

		public void remove(){}

		public boolean hasNext()
		{
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next()
		{
			Permission perm = new DefaultPermission(
					(PermUserPermission) v.elementAt(index++));
			return perm;
		}
	}
	/**
	 * Does the same conversion as UserPermissionIterator. Both rely on the grant list holding
	 * PermUserPermission beans, and any other element type would fail the cast in next().
	 */
	private class UserGrantIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public UserGrantIterator(Vector v)
		{
			this.v = v;
		}

		public void remove(){}

		public boolean hasNext()
		{
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next()
		{
			Permission perm = new DefaultPermission(
					(PermUserPermission) v.elementAt(index++));
			return perm;
		}
	}
	
	/**
	 * Casts each element to PermRolePermission. getRolePermissions and getRoleGrants both return
	 * this iterator, so both controller lists must hold role beans.
	 */
	private class RolePermissionIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public RolePermissionIterator(Vector v)
		{
			this.v = v;
		}

		public void remove(){}

		public boolean hasNext()
		{
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next()
		{
			Permission perm = new DefaultPermission(
					(PermRolePermission) v.elementAt(index++));
			return perm;
		}
	}
	/**
	 * Has package access rather than private, so other classes in this package can construct it.
	 * Its conversion matches RolePermissionIterator.
	 */
	class RoleGrantIterator implements Iterator
	{
		Vector v = null;
		int index = 0;
		public RoleGrantIterator(Vector v)
		{
			this.v = v;
		}

		public void remove(){}

		public boolean hasNext()
		{
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next()
		{
			Permission perm = new DefaultPermission(
					(PermRolePermission) v.elementAt(index++));
			return perm;
		}
	}
}
