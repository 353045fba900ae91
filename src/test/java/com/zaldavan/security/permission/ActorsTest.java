/*
 * Builds a small department tree with users and two core roles once per class, then creates
 * dynamic roles backed by actor classes and checks which core role members each one yields for a
 * given current user. The organization setup fills the static org, users, coreIds and l3 fields
 * that check, again and roleDepartments read, so it must run before any test. check and again
 * register a dynamic role by actor class name, put the current user id into a context map and
 * compare getExtendUsers, getUsers and hasUser against expected user names. roleDepartments covers
 * attaching, listing and removing departments on a plain role.
 */
package com.zaldavan.security.permission;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.zaldavan.security.DynamicRoleTest.names;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

/**
 * The ten actors on one small organization (under the root):
 * <pre>
 * r5_总公司 (code 0000)              r5_l1 [core1]
 *   办公室                          r5_o1 [core1]
 *   r5_分公司                       r5_l2 [core1]
 *     办公室                        r5_o2 [core1]
 *     r5_甲业务部 (OrgType/13)      r5_cur, r5_d [core1], r5_dn
 *       r5_丁公司 (OrgType/15)      r5_cur5, r5_d [core1]
 *     r5_乙综合部 (OrgType/99)      r5_sib [core2], r5_cur2
 *   r5_丙业务部                     r5_ss [core2]
 * r5_戊公司                         r5_x
 * (no department)                   r5_nd
 * </pre>
 */
public class ActorsTest {

	/**
	 * Package prefix of the actor classes; with the actor name appended it gives the class name
	 * passed to createDynamicRole and compared with the role's runtime class.
	 */
	static final String ACTORS = "com.zaldavan.security.db.permission.actors.";
	static Organization org;
	/**
	 * User objects keyed by login name, filled during setup so tests can fetch them through u; the
	 * map is raw, so u casts on the way out.
	 */
	static Map users = new HashMap();
	/**
	 * Ids of the two core roles joined by a pipe and passed as the last createDynamicRole
	 * argument; every expected set in tenActors lists only members of these two roles.
	 */
	static String coreIds;
	/**
	 * The department coded r5_d3, kept so roleDepartments can attach and detach it by id.
	 */
	static Department l3;

	/**
	 * Creates the child, asserts a success code, then reads the department back by code so the
	 * caller gets the stored object; a failed create or a missing code fails the test here rather
	 * than later.
	 */
	static Department child(Department father, String name, String code, String type, String info) {
		assertEquals(Result.SUCCESS.getCode(), father.createChild(code, name, type, info).getCode());
		Department d = org.getDepartmentByCode(code);
		assertNotNull(code, d);
		return d;
	}

	/**
	 * Each name is used as login, password owner, display name and mail prefix, recorded in users
	 * and added to d. r5_d is passed for two departments, so it is created twice, re-read, and
	 * added to both l3 and l4; the addUser success assert covers both additions.
	 */
	static void members(Department d, String... names) throws Exception {
		UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
		for (String n : names) {
			um.createUser(n, "pw1", n, n + "@mail.example");
			User u = um.getUser(n);
			users.put(n, u);
			assertEquals(Result.SUCCESS.getCode(), d.addUser(u).getCode());
		}
	}

	static User u(String name) {
		return (User) users.get(name);
	}

	@BeforeClass
	public static void organization() throws Exception {
		org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
		Department root = (Department) org.getRoot();
		// The type info values 15, 11, 13 and 99 are what separate the SuperiorOfficeRole cases in
		// tenActors; the codes given here are what getDepartmentByCode looks up later.
		Department l1 = child(root, "r5_总公司", "0000", "OrgType", "15");
		Department o1 = child(l1, "办公室", "r5_o1", "OrgType", "11");
		Department l2 = child(l1, "r5_分公司", "r5_c2", "OrgType", "15");
		Department o2 = child(l2, "办公室", "r5_o2", "OrgType", "11");
		l3 = child(l2, "r5_甲业务部", "r5_d3", "OrgType", "13");
		Department l3b = child(l2, "r5_乙综合部", "r5_d3b", "OrgType", "99");
		Department l2b = child(l1, "r5_丙业务部", "r5_c2b", "OrgType", "13");
		Department l4 = child(l3, "r5_丁公司", "r5_c4", "OrgType", "15");
		Department l1b = child(root, "r5_戊公司", "r5_c1b", "OrgType", "15");
		members(l1, "r5_l1");
		members(o1, "r5_o1");
		members(l2, "r5_l2");
		members(o2, "r5_o2");
		members(l3, "r5_cur", "r5_d", "r5_dn");
		members(l3b, "r5_sib", "r5_cur2");
		members(l2b, "r5_ss");
		members(l4, "r5_cur5", "r5_d");
		members(l1b, "r5_x");
		// r5_nd is created but joins no department, so it serves as a current user without a
		// department in askedAgain.
		UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
		um.createUser("r5_nd", "pw1", "r5_nd", "r5_nd@mail.example");
		users.put("r5_nd", um.getUser("r5_nd"));
		RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
		rm.createRole("r5_core1", "r5_core", "r5_i", "core 1");
		rm.createRole("r5_core2", "r5_core", "r5_i", "core 2");
		Role core1 = rm.getRole("r5_core1"), core2 = rm.getRole("r5_core2");
		// Only these five join r5_core1, and only r5_sib and r5_ss join r5_core2; r5_cur, r5_cur2,
		// r5_cur5, r5_dn, r5_x and r5_nd hold no core role, which is why no expected set lists
		// them.
		for (String n : new String[] { "r5_l1", "r5_o1", "r5_l2", "r5_o2", "r5_d" })
			core1.createUser(u(n));
		core2.createUser(u("r5_sib"));
		core2.createUser(u("r5_ss"));
		coreIds = core1.getRoleId() + "|" + core2.getRoleId();
	}

	/** runs the actor for the current user and checks getExtendUsers, getUsers and hasUser */
	static void check(String actor, String current, String... expected) {
		RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
		// Actor and current user form the role name, so each check creates a distinct role, for
		// example r5_SuperiorOfficeRole_r5_cur2 for the second SuperiorOfficeRole case.
		String name = "r5_" + actor + "_" + current;
		rm.createDynamicRole(name, "r5_dyn", "r5_i", actor, ACTORS + actor, coreIds);
		Role r = rm.getRole(name);
		// The role manager must instantiate the named actor class itself; a generic role class
		// fails this assert.
		assertEquals(ACTORS + actor, r.getClass().getName());
		Map context = new HashMap();
		// The current user's id is stored as a Long under CONTEXT_CURRENT_USER_ID before any
		// query, since the actor works out its department from it.
		context.put(RoleConstant.CONTEXT_CURRENT_USER_ID, Long.valueOf(u(current).getUserId()));
		r.setContext(context);
		Set want = Set.of(expected);
		assertEquals(actor, want, names(r.getExtendUsers()));
		for (String n : expected)
			assertTrue(actor + " has " + n, r.hasUser(u(n)));
		// r5_dn sits in r5_cur's own department but holds no core role, so it must be excluded
		// even by actors that pick that department.
		assertFalse(actor, r.hasUser(u("r5_dn")));
		assertEquals(actor, want, names(r.getUsers()));
	}

	@Test
	public void tenActors() {
		// AllUserRole yields every core member wherever they sit; CurrentDepartmentRole for r5_cur
		// in r5_d3 yields only r5_d, the single core member of that department.
		check("AllUserRole", "r5_cur", "r5_l1", "r5_o1", "r5_l2", "r5_o2", "r5_d", "r5_sib", "r5_ss");
		check("CurrentDepartmentRole", "r5_cur", "r5_d");
		check("CurrentOfficeRole", "r5_cur", "r5_o2");
		check("BranchOfficeRole", "r5_cur", "r5_o1");
		check("FirstLevelRole", "r5_cur", "r5_l1");
		check("SecondLevelRole", "r5_cur", "r5_l2");
		check("SameParentDepartmentRole", "r5_cur", "r5_o2", "r5_d", "r5_sib");
		check("SuperiorDepartmentRole", "r5_cur", "r5_l2");
		check("SuperiorSameDepartmentRole", "r5_cur", "r5_ss");
		// OrgType/13 in a path of 4: the children of the department coded 0000
		check("SuperiorOfficeRole", "r5_cur", "r5_o1", "r5_l2", "r5_ss");
		// any other type in a path of 4: the children of the second level department
		check("SuperiorOfficeRole", "r5_cur2", "r5_o2", "r5_d", "r5_sib");
		// a company in a path of 5: the children of the department above it
		check("SuperiorOfficeRole", "r5_cur5", "r5_d");
		// a first level department with no office: nobody
		check("BranchOfficeRole", "r5_x");
	}

	/** asks the same role object for the first, then the second current user: the user found for the first is no member then */
	static void again(String actor, String found, String first, String second) {
		RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
		rm.createDynamicRole("r5_again_" + actor, "r5_dyn", "r5_i", actor, ACTORS + actor, coreIds);
		Role r = rm.getRole("r5_again_" + actor);
		Map context = new HashMap();
		// The context is set while empty and then changed in place, so the second query shows
		// whether the role rereads the map instead of reusing the answer for the first user.
		r.setContext(context);
		context.put(RoleConstant.CONTEXT_CURRENT_USER_ID, Long.valueOf(u(first).getUserId()));
		assertTrue(actor, names(r.getExtendUsers()).contains(found));
		context.put(RoleConstant.CONTEXT_CURRENT_USER_ID, Long.valueOf(u(second).getUserId()));
		assertFalse(actor, names(r.getExtendUsers()).contains(found));
		// hasUser must drop the first user's result too, not only the extended listing.
		assertFalse(actor + " still has " + found, r.hasUser(u(found)));
	}

	@Test
	public void askedAgain() {
		again("CurrentDepartmentRole", "r5_d", "r5_cur", "r5_cur2");
		// With r5_nd as the second user there is no department to start from, so nothing found
		// from r5_cur's place may remain.
		again("BranchOfficeRole", "r5_o1", "r5_cur", "r5_nd");
		again("SuperiorSameDepartmentRole", "r5_ss", "r5_cur", "r5_cur2");
		again("SuperiorOfficeRole", "r5_ss", "r5_cur", "r5_cur2");
		again("CurrentOfficeRole", "r5_o2", "r5_cur", "r5_nd");
		again("FirstLevelRole", "r5_l1", "r5_cur", "r5_nd");
		again("SecondLevelRole", "r5_l2", "r5_cur", "r5_nd");
		again("SameParentDepartmentRole", "r5_d", "r5_cur", "r5_nd");
		again("SuperiorDepartmentRole", "r5_l2", "r5_cur", "r5_nd");
		// a core user leaves his core role: all users asked again no longer has him
		RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
		rm.createDynamicRole("r5_again_all", "r5_dyn", "r5_i", "AllUserRole", ACTORS + "AllUserRole", coreIds);
		Role all = rm.getRole("r5_again_all"), core2 = rm.getRole("r5_core2");
		assertTrue(names(all.getExtendUsers()).contains("r5_ss"));
		// The removal falls between two queries on the same role object; r5_ss is put back before
		// the assert so a failure still leaves core2 as setup built it for the other tests.
		core2.removeUser(u("r5_ss"));
		all.getExtendUsers();
		boolean kept = all.hasUser(u("r5_ss"));
		core2.createUser(u("r5_ss"));
		assertFalse("AllUserRole still has r5_ss", kept);
	}

	@Test
	public void roleDepartments() {
		RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
		rm.createRole("r5_deptrole", "r5_t", "r5_i", "");
		Role r = rm.getRole("r5_deptrole");
		Department l2 = org.getDepartmentByCode("r5_c2");
		// Departments are attached by id and counted, then listed by name through the iterator.
		assertEquals(Result.SUCCESS, r.createDept(l3.getDeptId()));
		assertEquals(Result.SUCCESS, r.createDept(l2.getDeptId()));
		assertEquals(2, r.getDeptCount());
		Set depts = new HashSet();
		for (Iterator it = r.getDepts(); it.hasNext();)
			depts.add(((Department) it.next()).getDeptName());
		assertEquals(Set.of("r5_甲业务部", "r5_分公司"), depts);
		assertTrue(r.hasDept(l3.getDeptId()));
		assertEquals(Result.SUCCESS, r.removeDept(l3.getDeptId()));
		// Removing the same department a second time returns the error code, compared by code
		// rather than by object.
		assertEquals(Result.ERROR.getCode(), r.removeDept(l3.getDeptId()).getCode());
		assertFalse(r.hasDept(l3.getDeptId()));
		assertEquals(1, r.getDeptCount());
	}
}
