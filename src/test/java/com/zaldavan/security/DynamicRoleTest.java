/*
 * Checks dynamic roles through the shared role manager, using test users from RoleManagerTest. A
 * dynamic role's runtime type follows its actor class, and its extended users come from the
 * pipe-separated core role ids. ConfigManager's dynamicRoleFlag decides whether such rows load as
 * dynamic roles at all. Names start with "r5_" to keep them apart from other tests' data.
 */
package com.zaldavan.security;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.zaldavan.security.db.permission.DefaultRole;
import com.zaldavan.security.db.permission.actors.AllUserRole;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleConstant;
import static com.zaldavan.security.permission.RoleManagerTest.rm;
import static com.zaldavan.security.permission.RoleManagerTest.user;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

/** dynamic roles: the actor class is read back, RoleConstant, and the dynamic_role_flag branch */
public class DynamicRoleTest {

	static final String ACTORS = "com.zaldavan.security.db.permission.actors.";

	/**
	 * The create result is not checked, so a name left over from an earlier run is still fetched
	 * by name.
	 */
	static Role role(String name) {
		rm().createRole(name, "r5_core", "r5_i", name);
		return rm().getRole(name);
	}

	static Role dynamic(String name, String actor, String coreIds) {
		// Core role ids are joined with '|', for example "12|13" for two roles.
		assertEquals(Result.SUCCESS.getCode(),
				rm().createDynamicRole(name, "r5_dyn", "r5_i", name, ACTORS + actor, coreIds).getCode());
		return rm().getRole(name);
	}

	/**
	 * A null iterator yields an empty set. Names are compared as a set, so order does not matter.
	 */
	public static Set names(Iterator it) {
		Set s = new HashSet();
		while (it != null && it.hasNext())
			s.add(((User) it.next()).getUserName());
		return s;
	}

	/**
	 * Puts the current user's id into the context map under the RoleConstant key.
	 */
	static Map context(User current) {
		Map m = new HashMap();
		m.put(RoleConstant.CONTEXT_CURRENT_USER_ID, Long.valueOf(current.getUserId()));
		return m;
	}

	@Test
	public void createUpdateAndReadDynamicRole() throws Exception {
		Role c1 = role("r5_dc1"), c2 = role("r5_dc2");
		User a = user("r5_da"), b = user("r5_db"), s = user("r5_ds"), x = user("r5_dx");
		c1.createUser(a);
		c2.createUser(b);
		Role d = dynamic("r5_dall", "AllUserRole", c1.getRoleId() + "|" + c2.getRoleId());
		assertTrue(d instanceof AllUserRole);
		assertTrue(d.isExtendRole());
		assertEquals("r5_dall", d.getName());
		assertEquals("r5_dyn", d.getTypeCode());
		assertEquals("所有用户中拥有核心角色的用户", d.getActorClassDesc());
		Role[] core = d.getCoreRoles();
		assertEquals(2, core.length);
		assertEquals("r5_dc1", core[0].getName());
		assertEquals("r5_dc2", core[1].getName());

		d.createUser(s); // a static member of the dynamic role
		d.setContext(context(x));
		// Extended users are the members of the core roles. s is only a static member and x only
		// the context user, so neither appears.
		assertEquals(Set.of("r5_da", "r5_db"), names(d.getExtendUsers()));
		assertTrue(d.hasUser(a));
		assertTrue(d.hasUser(s));
		assertFalse(d.hasUser(x));
		// getUsers joins the static members and the extended members.
		assertEquals(Set.of("r5_da", "r5_db", "r5_ds"), names(d.getUsers()));

		assertEquals(Result.SUCCESS, rm().updateDynamicRole(d.getRoleId(), 0, "r5_dall2", "r5_dyn", "r5_i", "new",
				ACTORS + "CurrentDepartmentRole", String.valueOf(c2.getRoleId())));
		Role d2 = rm().getRole(d.getRoleId());
		assertEquals("r5_dall2", d2.getName());
		assertEquals("new", d2.getDesc());
		assertEquals(ACTORS + "CurrentDepartmentRole", d2.getClass().getName());
		assertEquals(1, d2.getCoreRoles().length);
		assertEquals("r5_dc2", d2.getCoreRoles()[0].getName());

		assertEquals(Result.SUCCESS, rm().removeRole(d.getRoleId()));
		assertNull(rm().getRole(d.getRoleId()));
		// After removal, the earlier object's core roles read back as null.
		assertNull(d2.getCoreRoles());
	}

	@Test
	public void roleConstantReadsActorClasses() {
		RoleConstant rc = RoleConstant.getRoleConstant();
		Set classes = new HashSet(Collections.list(rc.getActionClasses()));
		assertEquals(10, classes.size());
		assertTrue(classes.contains(ACTORS + "SuperiorOfficeRole"));
		assertEquals("上级公司业务办理员", rc.getClassDescription(ACTORS + "SuperiorOfficeRole"));
		Role c1 = role("r5_kc1"), c2 = role("r5_kc2");
		// A space after '|' is accepted. A blank string gives null instead of an empty array.
		Role[] roles = RoleConstant.strToArray(c1.getRoleId() + "| " + c2.getRoleId());
		assertEquals(c1.getRoleId(), roles[0].getRoleId());
		assertEquals(c2.getRoleId(), roles[1].getRoleId());
		assertNull(RoleConstant.strToArray(" "));
	}

	@Test
	public void flagFalseGivesPlainRoles() {
		Role c = role("r5_fc");
		long id = dynamic("r5_fdyn", "AllUserRole", String.valueOf(c.getRoleId())).getRoleId();
		ConfigManager cm = ConfigManager.getInstance();
		try {
			// The package-visible field is set directly and restored in finally, so later tests
			// still load dynamic roles.
			cm.dynamicRoleFlag = "false";
			Role r = rm().getRole(id);
			assertEquals(DefaultRole.class, r.getClass());
			assertFalse(r.isExtendRole());
			assertEquals("r5_fdyn", r.getName());
		} finally {
			cm.dynamicRoleFlag = "true";
		}
		assertTrue(rm().getRole(id) instanceof AllUserRole);
		// A role created without an actor class stays a plain DefaultRole even with the flag on.
		assertEquals(DefaultRole.class, rm().getRole("r5_fc").getClass());
	}
}
