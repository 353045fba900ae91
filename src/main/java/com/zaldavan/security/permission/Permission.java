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

  public Result createUserPermission(long userId, long resourceId, int cratePermission, long grantId);

  public Result createUserGrant(long userId, long resourceId, int modifyGrantPermission, long grantId);

  public Result removeUserPermission(long userId, long resourceId, long grantId);

  public Result removeUserGrant(long userId, long resourceId, long grantId);

  public Result removeUserPermissions(long userId, long grantId);
  
  public Result removeUserGrants(long userId, long grantId);
  
  public Iterator getUserPermissions(long userId, long grantId);
  
  public Iterator getUserGrants(long userId, long grantId);
  
  public Permission getUserPermission(long userId, long grantId, long resourceId);
  
  public Permission getUserGrant(long userId, long grantId, long resourceId);

  public Result createRolePermission(long roleId, long resourceId, int cratePermission, long grantId);

  public Result createRoleGrant(long roleId, long resourceId, int modifyGrantPermission, long grantId);

  public Result removeRolePermission(long roleId, long resourceId, long grantId);

  public Result removeRoleGrant(long roleId, long resourceId, long grantId);

  public Result removeRolePermissions(long roleId, long grantId);
  
  public Result removeRoleGrants(long roleId, long grantId);
  
  public Iterator getRolePermissions(long roleId, long grantId);
  
  public Iterator getRoleGrants(long roleId, long grantId);
  
  public Permission getRolePermission(long roleId, long grantId, long resourceId);
  
  public Permission getRoleGrant(long roleId, long grantId, long resourceId);

  public Result createDeptPermission(long deptId, long grantId,
      long resourceId, int cratePermission, int modifyGrantPermission);

  public Result removeDeptPermission(long deptId, long resourceId);

  public Result removeDeptPermissions(long deptId);
  
  public Iterator getDeptPermissions(long deptId);
  
  public Permission getDeptPermission(long deptId, long resourceId);
  
  public boolean checkUserOperatePermission(long userId, long resId);
  
  public boolean checkUserOperatePermissionCitics(long userId, long resId);
  
  public boolean checkUserGrantPermission(long userId, long resId);
}
