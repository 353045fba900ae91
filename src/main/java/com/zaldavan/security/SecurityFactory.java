/*
 * Declares access to the security module's user, attribute, role, position and commission
 * managers, its permission object, and organizations and resource trees looked up by default, name
 * or numeric guid. It also defines string load modes for setLoadMode and integer state codes.
 */
package com.zaldavan.security;

import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.commission.CommissionManager;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.org.PositionManager;
import com.zaldavan.security.permission.Permission;
import com.zaldavan.security.permission.ResourceTree;
import com.zaldavan.security.permission.RoleManager;
import com.zaldavan.security.user.UserManager;

public interface SecurityFactory {

	public static final String LOAD_MODE_NONE = "none";

	public static final String LOAD_MODE_STATIC = "static";

	public static final String LOAD_MODE_DYNAMIC = "dynamic";

	/**
	 * Codes are 0, 1 and 2; STATE_ALL is its own value, not a bit combination of the other two.
	 */
	int STATE_ACTIVE = 0;

	int STATE_INVALID = 1;

	int STATE_ALL = 2;

	void setLoadMode(String mode);

	UserManager getUserManager();

	AttrManager getAttrManager();

	RoleManager getRoleManager();
	
	PositionManager getPositionManager();
	
	CommissionManager getCommissionManager();

	Organization getDefaultOrganization();

	Organization getOrganization(String name);

	Organization getOrganization(long guid);

	ResourceTree getDefaultResourceTree();

	ResourceTree getResourceTree(String name);

	ResourceTree getResourceTree(long guid);

	Permission getPermission();
}
