/*
 * Exercises the role manager from the shared security factory against its backing store: creating,
 * reading and updating roles, listing and paging them by type, moving them through the trash, and
 * linking users to roles. Helpers create roles and users and flatten iterators into name sets, so
 * assertions ignore order. Each test uses its own "r5_" names. Counts are read before changes and
 * checked as offsets, because the store is shared with other tests.
 */
package com.zaldavan.security.permission;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

public class RoleManagerTest {

	/**
	 * The role manager is fetched from the factory on every call rather than cached in a field.
	 */
	public static RoleManager rm() {
		return SecurityConfiguration.getSecurityFactory().getRoleManager();
	}

	/**
	 * The create result is not checked, so the returned user comes only from the lookup by name.
	 */
	public static User user(String name) throws Exception {
		UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
		um.createUser(name, "pw1", name, name + "@mail.example");
		return um.getUser(name);
	}

	/**
	 * Elements that are not Role are cast to User, so an iterator of any other type throws
	 * ClassCastException. The set drops both duplicates and order.
	 */
	static Set names(Iterator it) {
		Set s = new HashSet();
		while (it.hasNext()) {
			Object o = it.next();
			s.add(o instanceof Role ? ((Role) o).getName() : ((User) o).getUserName());
		}
		return s;
	}

	static Role role(String name, String type) {
		// Failing here stops the test at the create, before the lookup by name can hand back
		// something unexpected.
		assertEquals(Result.SUCCESS.getCode(), rm().createRole(name, type, "r5_i", "desc " + name).getCode());
		return rm().getRole(name);
	}

	@Test
	public void createReadAndUpdateRole() {
		RoleManager rm = rm();
		Role r = role("r5_a", "r5_t");
		assertEquals("r5_t", r.getTypeCode());
		assertEquals("r5_i", r.getInfoCode());
		assertEquals("desc r5_a", r.getDesc());
		assertEquals("r5_a", rm.getRole(r.getRoleId()).getName());
		// The configured factory is expected to supply the database-backed role class.
		assertTrue(r instanceof com.zaldavan.security.db.permission.DefaultRole);

		// With auto-update on, a setter writes through at once, so the old name no longer
		// resolves.
		r.setName("r5_a2"); // auto-update
		assertEquals("r5_a2", rm.getRole(r.getRoleId()).getName());
		assertNull(rm.getRole("r5_a"));
		// With auto-update off, setters change only this object until update() persists them; the
		// next read proves the store still holds the old description.
		r.setAutoUpdate(false);
		r.setDesc("desc a2");
		r.setTypeCode("r5_t2");
		assertEquals("desc r5_a", rm.getRole(r.getRoleId()).getDesc());
		assertEquals(Result.SUCCESS, r.update());
		Role back = rm.getRole("r5_a2");
		assertEquals("desc a2", back.getDesc());
		assertEquals("r5_t2", back.getTypeCode());
	}

	@Test
	public void listsByTypeAndPages() {
		RoleManager rm = rm();
		int all = rm.getAllRolesCount();
		role("r5_l1", "r5_lt");
		role("r5_l2", "r5_lt");
		role("r5_l3", "r5_other");
		assertEquals(all + 3, rm.getAllRolesCount());
		assertTrue(names(rm.getAllRoles()).containsAll(Set.of("r5_l1", "r5_l2", "r5_l3")));
		assertEquals(Set.of("r5_l1", "r5_l2"), names(rm.getRoles("r5_lt")));
		assertEquals(2, rm.getRolesCount("r5_lt"));

		// The arguments are the filter, start index 1 and count 1. getSize reports all 3 matches,
		// not the page length, and getData(1) holds the row at overall index 1, which is r5_l2.
		ListData page = rm.getPageRoles("NAME LIKE 'r5_l%'", 1, 1);
		assertEquals(3, page.getSize());
		assertEquals("r5_l2", ((Role) page.getData(1)).getName());
		assertEquals(0, rm.getPageRoles("NAME = 'r5_none'", 0, 10).getSize());
	}

	@Test
	public void trashRestoreAndRemove() {
		RoleManager rm = rm();
		Role r = role("r5_d", "r5_dt");
		long id = r.getRoleId();
		int trash = rm.getTrashRolesCount();
		int all = rm.getAllRolesCount();

		// Trashing hides the role from lookups by id and name, from the type count and from
		// getAllRoles. It stays reachable through getDeleteRole and the trash list, and each count
		// moves by one.
		assertEquals(Result.SUCCESS, rm.preDeleteRole(id));
		assertNull(rm.getRole(id));
		assertNull(rm.getRole("r5_d"));
		assertEquals(0, rm.getRolesCount("r5_dt"));
		assertEquals(id, rm.getDeleteRole(id).getRoleId());
		assertEquals(id, rm.getDeleteRole("r5_d").getRoleId());
		assertTrue(names(rm.getTrashRoles()).contains("r5_d"));
		assertFalse(names(rm.getAllRoles()).contains("r5_d"));
		assertEquals(trash + 1, rm.getTrashRolesCount());
		assertEquals(all - 1, rm.getAllRolesCount());

		assertEquals(Result.SUCCESS, rm.unDeleteRole(id));
		assertNull(rm.getDeleteRole(id));
		assertEquals("r5_d", rm.getRole(id).getName());
		assertEquals(trash, rm.getTrashRolesCount());

		// Permanent removal leaves the role in neither place. After that, remove, preDelete and
		// unDelete on the missing id each return the ERROR code.
		assertEquals(Result.SUCCESS, rm.removeRole(id));
		assertNull(rm.getRole(id));
		assertNull(rm.getDeleteRole(id));
		assertEquals(Result.ERROR.getCode(), rm.removeRole(id).getCode());
		assertEquals(Result.ERROR.getCode(), rm.preDeleteRole(id).getCode());
		assertEquals(Result.ERROR.getCode(), rm.unDeleteRole(id).getCode());
	}

	@Test
	public void roleUsersWithStateFilter() throws Exception {
		RoleManager rm = rm();
		UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
		Role r = role("r5_u", "r5_ut");
		Role r2 = role("r5_u2", "r5_ut");
		User a = user("r5_ua"), b = user("r5_ub"), c = user("r5_uc");
		assertEquals(Result.SUCCESS, r.createUser(a));
		assertEquals(Result.SUCCESS, r.createUser(b));
		assertEquals(Result.SUCCESS, r2.createUser(a));
		assertEquals(Set.of("r5_ua", "r5_ub"), names(r.getUsers()));
		assertEquals(2, r.getUserCount());
		assertTrue(r.hasUser(a));
		assertFalse(r.hasUser(c));
		assertEquals(Result.SUCCESS, r.createUser(c));
		assertTrue(r.hasUser(c));
		assertEquals(Result.SUCCESS, r.removeUser(c));
		assertFalse(r.hasUser(c));

		// Trashing user b keeps its link. The state argument filters users: 0 gives live users
		// only, 1 trashed users only, 2 both.
		assertEquals(Result.SUCCESS, um.preDeleteUser(b));
		assertEquals(Set.of("r5_ua"), names(r.getUsers(0)));
		assertEquals(Set.of("r5_ub"), names(r.getUsers(1)));
		assertEquals(Set.of("r5_ua", "r5_ub"), names(r.getUsers(2)));
		assertEquals(1, r.getUserCount(0));
		assertEquals(1, r.getUserCount(1));
		assertEquals(2, r.getUserCount(2));

		assertEquals(Set.of("r5_u", "r5_u2"), names(rm.getUserRoles(a)));
		// Role ids come back as a Vector, and a user with no roles gets null rather than an empty
		// Vector.
		Vector ids = rm.getRoles(a.getUserId());
		assertEquals(Set.of(r.getRoleId(), r2.getRoleId()), new HashSet(ids));
		assertNull(rm.getRoles(c.getUserId()));
		// A trashed role drops out of a user's roles until it is undeleted.
		assertEquals(Result.SUCCESS, rm.preDeleteRole(r2.getRoleId()));
		assertEquals(Set.of("r5_u"), names(rm.getUserRoles(a)));
		assertEquals(Arrays.asList(r.getRoleId()), rm.getRoles(a.getUserId()));
		assertEquals(Result.SUCCESS, rm.unDeleteRole(r2.getRoleId()));

		assertEquals(Result.SUCCESS, r.removeUser(b));
		assertEquals(Result.ERROR.getCode(), r.removeUser(b).getCode());
		assertEquals(Set.of("r5_ua"), names(r.getUsers()));
		// delRole removes one user-role link and errors once it is gone. delRoles removes all of
		// a's links, leaving r with no users, since b was removed earlier.
		assertEquals(Result.SUCCESS, rm.delRole(a.getUserId(), r2.getRoleId()));
		assertEquals(Result.ERROR.getCode(), rm.delRole(a.getUserId(), r2.getRoleId()).getCode());
		assertEquals(Set.of("r5_u"), names(rm.getUserRoles(a)));
		assertEquals(Result.SUCCESS, rm.delRoles(a.getUserId()));
		assertEquals(Result.ERROR.getCode(), rm.delRoles(a.getUserId()).getCode());
		assertEquals(0, r.getUserCount());
	}
}
