/*
 * Declares one type that both holds a single permission record (resource id, operate flag, grant
 * flag, grantor id and grant date) and offers the calls that create, remove, list and check such
 * records for users, roles and departments. User and role records come in two kinds, permissions
 * and grants, and each kind has create, single remove, bulk remove, list and single lookup calls.
 * Department records take both flags in one create call. Changes report through Result, lists come
 * back as raw Iterators, and single lookups return Permission, so the record type doubles as the
 * query result.
 */
package com.zaldavan.security.permission;

import com.zaldavan.security.result.Result;

import java.util.Date;
import java.util.Iterator;

public interface Permission {

  public long getResourceId();
  
  public void setResourceId(long resourceId);
  
  public int getOperateFlag();
  
  public void setOperateFlag(int operateFlag);
  
  public int getGrantFlag();
  
  public void setGrantFlag(int grantFlag);
  
  public long getGrantId();
  
  public void setGrantId(long grantId);
  
  public Date getGrantDate();
  
  public void setGrantDate(Date grantDate);

  /**
   * Create calls take the subject first and grantId last, while the remove and get calls take
   * grantId first, so positional long arguments are easy to swap.
   */
  public Result createUserPermission(long userId, long resourceId, int cratePermission, long grantId);

  public Result createUserGrant(long userId, long resourceId, int modifyGrantPermission, long grantId);

  public Result removeUserPermission(long grantId, long userId, long resourceId);

  public Result removeUserGrant(long grantId, long userId, long resourceId);

  public Result removeUserPermissions(long grantId, long userId);
  
  public Result removeUserGrants(long grantId, long userId);
  
  public Iterator getUserPermissions(long grantId, long userId);
  
  public Iterator getUserGrants(long grantId, long userId);
  
  public Permission getUserPermission(long grantId, long userId, long resourceId);
  
  public Permission getUserGrant(long grantId, long userId, long resourceId);

  public Result createRolePermission(long roleId, long resourceId, int cratePermission, long grantId);

  public Result createRoleGrant(long roleId, long resourceId, int modifyGrantPermission, long grantId);

  public Result removeRolePermission(long grantId, long roleId, long resourceId);

  public Result removeRoleGrant(long grantId, long roleId, long resourceId);

  public Result removeRolePermissions(long grantId, long roleId);
  
  public Result removeRoleGrants(long grantId, long roleId);
  
  public Iterator getRolePermissions(long grantId, long roleId);
  
  public Iterator getRoleGrants(long grantId, long roleId);
  
  public Permission getRolePermission(long grantId, long roleId, long resourceId);
  
  public Permission getRoleGrant(long grantId, long roleId, long resourceId);

  /**
   * Unlike the user and role variants, one call sets both the permission and the grant ability,
   * and grantId sits between resourceId and the two int flags.
   */
  public Result createDeptPermission(long deptId, long resourceId,
      long grantId, int cratePermission, int modifyGrantPermission);

  /**
   * Department removals and lookups take no grantId, unlike the user and role ones.
   */
  public Result removeDeptPermission(long deptId, long resourceId);

  public Result removeDeptPermissions(long deptId);
  
  public Iterator getDeptPermissions(long deptId);
  
  public Permission getDeptPermission(long deptId, long resourceId);
  
  /**
   * The checks return a plain boolean, so no Result code or message comes back with them.
   */
  public boolean checkUserOperatePermission(long userId, long resId);
  
  public boolean checkUserOperatePermissionCitics(long userId, long resId);
  
  public boolean checkUserGrantPermission(long userId, long resId);
}
