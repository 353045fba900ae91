/*
 * Exercises the Permission service from the factory: operate and grant rows for users, roles and
 * departments, and then the three user check methods in both static and dynamic load modes. Each
 * test creates its own resources under the root of the default resource tree and works on fixed
 * numeric ids for subjects and grantor, so rows from different tests do not share keys. In get and
 * remove calls the first argument is the grantor, where -1 matches any grantor and a concrete id
 * matches only rows it created.
 */
package com.zaldavan.security.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

/**
 * Permissions and the checks, in the implementation's argument order
 * (grantId first in remove/get). Names start with "p6_"; ids 6000.. are free user/role/department ids.
 */
public class PermissionTest {

	private final SecurityFactory factory = SecurityConfiguration.getSecurityFactory();

	/**
	 * The one Permission instance serves both as the service for every call and as the type of the
	 * rows it returns.
	 */
	private final Permission perm = factory.getPermission();

	private long resource(String name) {
		ResourceTree tree = factory.getDefaultResourceTree();
		// -1 is the id of the default tree's root; creation must succeed and the new id is read
		// back by name, so each resource name may be used once.
		assertEquals(Result.SUCCESS, tree.getResource(-1).createChild(name, "menu", "i", "t", "c", "d"));
		return tree.getResource(name).getResourceId();
	}

	private User user(String name) throws Exception {
		UserManager um = factory.getUserManager();
		um.createUser(name, "pw1", name, name + "@mail.example");
		return um.getUser(name);
	}

	private int count(Iterator it) {
		int n = 0;
		// Advances the iterator only to count it; the elements are discarded.
		for (; it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

	@Test
	public void userPermissionsAndGrants() {
		long r1 = resource("p6_pu1"), r2 = resource("p6_pu2"), u = 6001, g = 6901;
		// An operate row and a separate grant row are written for r1; the asserts below show each
		// row sets only its own flag, 1 for the one it stands for and 0 for the other.
		assertEquals(Result.SUCCESS, perm.createUserPermission(u, r1, 1, g));
		assertEquals(Result.SUCCESS, perm.createUserPermission(u, r2, 1, g));
		assertEquals(Result.SUCCESS, perm.createUserGrant(u, r1, 1, g));
		Permission p = perm.getUserPermission(-1, u, r1); // -1: any grantor
		assertEquals(1, p.getOperateFlag());
		assertEquals(0, p.getGrantFlag()); // operate row
		assertEquals(g, p.getGrantId());
		Permission gr = perm.getUserGrant(g, u, r1);
		assertEquals(1, gr.getGrantFlag());
		assertEquals(0, gr.getOperateFlag()); // grant row
		assertEquals(2, count(perm.getUserPermissions(-1, u)));
		// Grantor 6902 created nothing, so filtering by it finds no row and removing with it
		// returns ERROR.
		assertEquals(0, count(perm.getUserPermissions(6902, u))); // other grantor
		assertEquals(1, count(perm.getUserGrants(g, u)));
		assertEquals(Result.ERROR, perm.removeUserPermission(6902, u, r1));
		assertEquals(Result.SUCCESS, perm.removeUserPermission(g, u, r1));
		assertEquals(1, count(perm.getUserPermissions(-1, u)));
		// Removing r1's operate row leaves r1's grant row, so the two kinds are removed
		// separately.
		assertEquals(1, count(perm.getUserGrants(-1, u))); // the grant row stays
		assertNull(perm.getUserPermission(-1, u, r1)); // none: null
		assertEquals(Result.SUCCESS, perm.removeUserPermissions(-1, u));
		assertEquals(0, count(perm.getUserPermissions(-1, u)));
		assertEquals(Result.SUCCESS, perm.removeUserGrant(-1, u, r1));
		assertEquals(Result.SUCCESS, perm.createUserGrant(u, r2, 1, g));
		assertEquals(Result.SUCCESS, perm.removeUserGrants(g, u));
		assertEquals(0, count(perm.getUserGrants(-1, u)));
		assertNull(perm.getUserGrant(-1, u, r1));
		// With no grant rows left for u, a second bulk removal returns ERROR rather than SUCCESS.
		assertEquals(Result.ERROR, perm.removeUserGrants(g, u));
	}

	@Test
	public void rolePermissionsAndGrants() {
		long r1 = resource("p6_pr1"), r2 = resource("p6_pr2"), role = 6101, g = 6901;
		assertEquals(Result.SUCCESS, perm.createRolePermission(role, r1, 1, g));
		assertEquals(Result.SUCCESS, perm.createRolePermission(role, r2, 1, g));
		assertEquals(Result.SUCCESS, perm.createRoleGrant(role, r1, 1, g));
		assertEquals(1, perm.getRolePermission(-1, role, r1).getOperateFlag());
		assertEquals(0, perm.getRolePermission(-1, role, r1).getGrantFlag());
		assertEquals(1, perm.getRoleGrant(g, role, r1).getGrantFlag());
		// Asking with g and with -1 gives the same counts here because g created every row for
		// this role.
		assertEquals(2, count(perm.getRolePermissions(g, role)));
		assertEquals(1, count(perm.getRoleGrants(-1, role)));
		// Grantor -1 removes r1's operate row whatever its grantor; the grant row is removed by
		// its own call below.
		assertEquals(Result.SUCCESS, perm.removeRolePermission(-1, role, r1));
		assertEquals(Result.SUCCESS, perm.removeRoleGrant(g, role, r1));
		assertEquals(1, count(perm.getRolePermissions(-1, role)));
		assertNull(perm.getRolePermission(-1, role, r1));
		assertNull(perm.getRoleGrant(-1, role, r1));
		assertEquals(Result.SUCCESS, perm.removeRolePermissions(g, role));
		assertEquals(Result.SUCCESS, perm.createRoleGrant(role, r2, 1, g));
		assertEquals(Result.SUCCESS, perm.removeRoleGrants(-1, role));
		// Both bulk removals together leave no operate or grant row for the role, so the sum is 0.
		assertEquals(0, count(perm.getRolePermissions(-1, role)) + count(perm.getRoleGrants(-1, role)));
		assertEquals(Result.ERROR, perm.removeRolePermissions(-1, role));
	}

	@Test
	public void deptPermissions() {
		long r1 = resource("p6_pd1"), r2 = resource("p6_pd2"), dept = 6201;
		// Department rows take the grantor before the operate and grant flags; r1 gets operate
		// only and r2 grant only, and department get and remove calls take no grantor.
		assertEquals(Result.SUCCESS, perm.createDeptPermission(dept, r1, 6901, 1, 0));
		assertEquals(Result.SUCCESS, perm.createDeptPermission(dept, r2, 6901, 0, 1));
		Permission p = perm.getDeptPermission(dept, r1);
		assertEquals(1, p.getOperateFlag());
		assertEquals(0, p.getGrantFlag());
		assertEquals(6901, p.getGrantId());
		assertEquals(2, count(perm.getDeptPermissions(dept)));
		assertEquals(Result.SUCCESS, perm.removeDeptPermission(dept, r1));
		assertEquals(1, count(perm.getDeptPermissions(dept)));
		assertNull(perm.getDeptPermission(dept, r1));
		assertEquals(Result.SUCCESS, perm.removeDeptPermissions(dept));
		assertEquals(0, count(perm.getDeptPermissions(dept)));
		// r2's row already went with removeDeptPermissions, so removing it singly returns ERROR.
		assertEquals(Result.ERROR, perm.removeDeptPermission(dept, r2));
	}

	@Test
	public void checksTakeUserRoleAndDepartment() throws Exception {
		long res = resource("p6_chk");
		// The user named root gets no row yet is expected to pass every check, while none gets no
		// row and is expected to fail every check.
		User root = user("root"), direct = user("p6_direct"), inRole = user("p6_inrole");
		User inDept = user("p6_indept"), none = user("p6_none");
		RoleManager rm = factory.getRoleManager();
		assertEquals(Result.SUCCESS.getCode(), rm.createRole("p6_role", "p6_t", "i", "d").getCode());
		Role role = rm.getRole("p6_role");
		assertEquals(Result.SUCCESS.getCode(), role.createUser(inRole).getCode());
		Department top = factory.getDefaultOrganization().getDepartment(0);
		// The first createChild argument is the code and the second the name; the department is
		// then found by the name p6_dept.
		assertEquals(Result.SUCCESS, top.createChild("p6_dept_c", "p6_dept", "t", "i"));
		Department dept = factory.getDefaultOrganization().getDepartment("p6_dept");
		assertEquals(Result.SUCCESS, dept.addUser(inDept));

		perm.createUserPermission(direct.getUserId(), res, 1, 6901);
		perm.createUserGrant(direct.getUserId(), res, 1, 6901);
		perm.createRolePermission(role.getRoleId(), res, 1, 6901);
		perm.createRoleGrant(role.getRoleId(), res, 1, 6901);
		// The department row sets both flags to 1, so a member of the department passes through it
		// alone.
		perm.createDeptPermission(dept.getDeptId(), res, 6901, 1, 1);
		User[] all = { root, direct, inRole, inDept, none };
		// Expected answers by index into all. inDept passes the operate and grant checks through
		// its department but is expected to fail checkUserOperatePermissionCitics; the grant check
		// reuses operate because every source here carries both flags.
		boolean[] operate = { true, true, true, true, false };
		boolean[] citics = { true, true, true, false, false };
		String[] modes = { "static", "dynamic" };
		try {
			for (int m = 0; m < modes.length; m++) {
				// The load mode is set on the shared factory, so the finally block puts it back to
				// static for the tests that follow.
				factory.setLoadMode(modes[m]);
				for (int i = 0; i < all.length; i++) {
					long id = all[i].getUserId();
					String msg = modes[m] + " " + all[i].getUserName();
					assertEquals(msg, operate[i], perm.checkUserOperatePermission(id, res));
					assertEquals(msg, citics[i], perm.checkUserOperatePermissionCitics(id, res));
					assertEquals(msg, operate[i], perm.checkUserGrantPermission(id, res));
				}
			}
		} finally {
			factory.setLoadMode("static");
		}
	}

	@Test
	public void grantAndOperateAreSeparate() throws Exception {
		long res = resource("p6_sep");
		User op = user("p6_oponly"), gr = user("p6_gronly");
		// Each user gets only one kind of row, so each check passes for exactly one of the two.
		perm.createUserPermission(op.getUserId(), res, 1, 6901);
		perm.createUserGrant(gr.getUserId(), res, 1, 6901);
		assertTrue(perm.checkUserOperatePermission(op.getUserId(), res));
		assertFalse(perm.checkUserGrantPermission(op.getUserId(), res));
		assertTrue(perm.checkUserGrantPermission(gr.getUserId(), res));
		assertFalse(perm.checkUserOperatePermission(gr.getUserId(), res));
		// a department that may operate but not grant
		Department top = factory.getDefaultOrganization().getDepartment(0);
		top.createChild("p6_sepd_c", "p6_sepd", "t", "i");
		Department d = factory.getDefaultOrganization().getDepartment("p6_sepd");
		User du = user("p6_sepdu");
		d.addUser(du);
		// Flags 1 and 0: the member du passes the operate check through the department row and
		// fails the grant check.
		perm.createDeptPermission(d.getDeptId(), res, 6901, 1, 0);
		assertTrue(perm.checkUserOperatePermission(du.getUserId(), res));
		assertFalse(perm.checkUserGrantPermission(du.getUserId(), res));
	}
}
