/*
 * Tests departments, positions and their users through the shared factory's organization in both
 * load modes. Each test builds its own subtree under the root with unique "o4_" names, because
 * departments are looked up by name and data persists between tests. The helpers create
 * departments, users and positions and assert that each step succeeds. The shared bodies walk,
 * move and trash run once in static and once in dynamic mode, and the @After step returns the
 * factory to static mode and reloads, so the next test starts from a fresh tree.
 */
package com.zaldavan.security.org;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.org.DeptTreeNodeProvider;
import com.zaldavan.security.db.org.OrgTreeModelProvider;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

/** Organization, departments and positions; every name starts with "o4_". */
public class OrganizationTest {

	private final SecurityFactory f = SecurityConfiguration.getSecurityFactory();

	@After
	public void backToStatic() {
		f.setLoadMode("static");
		f.getDefaultOrganization().reload();
	}

	private Organization org() {
		return f.getDefaultOrganization();
	}

	/**
	 * The department code is the name plus "_c", which getDepartmentByCode checks rely on. The
	 * lookup by name returns the department just created.
	 */
	private Department mk(Department father, String name) {
		assertFalse(father.createChild(name + "_c", name, "o4_t", "o4_i").isError());
		return org().getDepartment(name);
	}

	/**
	 * Sorts the names so comparisons ignore iteration order. Anything that is not a Department or
	 * a User is cast to Position.
	 */
	private static List<String> names(Iterator it) {
		List<String> l = new ArrayList<String>();
		while (it.hasNext()) {
			Object o = it.next();
			l.add(o instanceof Department ? ((Department) o).getDeptName() : o instanceof User ? ((User) o).getUserName()
					: ((Position) o).getName());
		}
		java.util.Collections.sort(l);
		return l;
	}

	/**
	 * Keeps iteration order, for the tests of child and user ordering.
	 */
	private static List<String> ordered(Iterator it) {
		List<String> l = new ArrayList<String>();
		while (it.hasNext()) {
			Object o = it.next();
			l.add(o instanceof Department ? ((Department) o).getDeptName() : ((User) o).getUserName());
		}
		return l;
	}

	private User user(String name) throws Exception {
		UserManager um = f.getUserManager();
		assertFalse(um.createUser(name, "pw1", name, name + "@mail.example").isError());
		return um.getUser(name);
	}

	/**
	 * Finds the new position by scanning its type and matching the name, and returns null if none
	 * matches.
	 */
	private Position position(String name, String type) {
		PositionManager pm = f.getPositionManager();
		assertFalse(pm.createPosition(name, type, "o4_i", "d").isError());
		for (Iterator it = pm.getPositionsByType(type); it.hasNext();) {
			Position p = (Position) it.next();
			if (p.getName().equals(name)) return p;
		}
		return null;
	}

	private void walk(String p) {
		Organization org = org();
		Department root = (Department) org.getRoot();
		// The root has id 0 and name "root", and a top-level department records parent id 0.
		assertEquals(0, root.getDeptId());
		assertEquals("root", root.getDeptName());
		Department a = mk(root, p + "a");
		Department b = mk(a, p + "b");
		Department c = mk(b, p + "c");
		mk(a, p + "b2");
		assertEquals(0, a.getParentId());
		// Depth counts from the root, so a is 1, b is 2 and c is 3.
		assertEquals(3, c.getDepth());
		assertEquals(List.of(p + "b", p + "b2"), names(org.getDepartment(a.getDeptId()).getChildren()));
		// getNestedChildren includes the department itself along with every descendant, while
		// getChildren gives only the direct children.
		assertEquals(List.of(p + "a", p + "b", p + "b2", p + "c"), names(a.getNestedChildren()));
		assertEquals(b, c.getFather());
		assertEquals(root, a.getFather());
		Department[] path = org.getPath(c);
		assertEquals(List.of(root, a, b, c), List.of(path));
		// hasChild is true for any descendant, hasSon only for a direct child.
		assertTrue(a.hasChild(c));
		assertTrue(a.hasSon(b));
		assertFalse(a.hasSon(c));
		assertEquals(c, org.getDepartmentByCode(p + "c_c"));
		assertEquals(c, org.getDepartment(c.getDeptId()));
		// getDepartments takes an SQL condition; the LIKE on the prefix counts the four
		// departments made here.
		assertEquals(4, root.getDepartments("DEPT_NAME LIKE '" + p + "%'").size());
		// Offset 1 and count 2 keep the total at 4, and the items sit at their absolute positions,
		// so 1 and 2 hold b and b2.
		ListData page = root.getPageDepartments("DEPT_NAME LIKE '" + p + "%'", 1, 2);
		assertEquals(4, page.getSize());
		assertEquals(p + "b", ((Department) page.getData(1)).getDeptName());
		assertEquals(p + "b2", ((Department) page.getData(2)).getDeptName());
		assertFalse(org.reload().isError());
		assertEquals(b, org().getDepartment(p + "c").getFather());
		// After the organization reload, the old a object is reloaded separately and shows the
		// same children.
		a.reload();
		assertEquals(List.of(p + "b", p + "b2"), names(a.getChildren()));
	}

	@Test
	public void walkTreeStatic() {
		walk("o4_ws_");
	}

	@Test
	public void walkTreeDynamic() {
		f.setLoadMode("dynamic");
		walk("o4_wd_");
	}

	@Test
	public void createEditAndOrderDepartments() {
		Organization org = org();
		Department a = mk((Department) org.getRoot(), "o4_e_a");
		Department x = mk(a, "o4_e_x");
		mk(a, "o4_e_y");
		Department z = mk(x, "o4_e_z");
		assertEquals(3, z.getDepth());
		a.setDeptName("o4_e_a2");
		a.setDeptCode("o4_e_a2c");
		a.setTypeCode("o4_t2");
		a.setInfoCode("o4_i2");
		// update writes the name, the code, and the type and info codes; reading the department
		// back by its new code shows that the row changed.
		assertFalse(a.update().isError());
		Department a2 = (Department) ((Department) org.getRoot()).getDepartments("DEPT_CODE = 'o4_e_a2c'").get(0);
		assertEquals("o4_e_a2", a2.getDeptName());
		assertEquals("o4_t2", a2.getTypeCode());
		assertEquals("o4_i2", a2.getInfoCode());

		Department y = org.getDepartment("o4_e_y");
		// setChildIndex moves y only in memory. updateChildOrder and y.update store the change,
		// and only the reload shows the stored order.
		a.setChildIndex(y, 0);
		a.updateChildOrder();
		assertFalse(y.update().isError()); // writes the new order number, not the old one
		org.reload();
		assertEquals(List.of("o4_e_y", "o4_e_x"), ordered(org.getDepartment("o4_e_a2").getChildren()));

		a = org.getDepartment("o4_e_a2");
		a.setChildIndex(org.getDepartment("o4_e_x"), 0);
		// This time org.save stores the order, after which y holds order number 2 behind x.
		assertFalse(org.save().isError());
		assertEquals(2, org.getDepartment("o4_e_y").getOrderNum());
		org.reload();
		assertEquals(List.of("o4_e_x", "o4_e_y"), ordered(org.getDepartment("o4_e_a2").getChildren()));
	}

	private void move(String p) {
		Organization org = org();
		Department root = (Department) org.getRoot();
		Department x = mk(root, p + "x");
		Department y = mk(root, p + "y");
		Department z = mk(x, p + "z");
		mk(z, p + "zz");
		mk(x, p + "xc");
		// The first argument is the target and the second is the department moved, so each of
		// these three calls would put x inside its own subtree.
		assertTrue(org.moveToChildren(org.getDepartment(p + "zz"), x).isError()); // under its own child
		assertTrue(org.moveToNext(org.getDepartment(p + "zz"), x).isError()); // beside its own child
		assertTrue(org.moveToChildren(x, x).isError());
		// Order matters here. z leaves x for y first, so x can then move under z without forming a
		// cycle, and the path becomes root, y, z, x.
		assertFalse(org.moveToChildren(y, z).isError());
		assertFalse(org.moveToChildren(z, org.getDepartment(p + "x")).isError());
		// Depths update in memory before the save, so xc, still under x, is now at depth 4.
		assertEquals(4, org.getDepartment(p + "xc").getDepth());
		assertFalse(org.save().isError());
		org.reload();
		org = org();
		Department x2 = org.getDepartment(p + "x");
		assertEquals(org.getDepartment(p + "z"), x2.getFather());
		assertEquals(org.getDepartment(p + "y"), x2.getFather().getFather());
		assertEquals(3, x2.getDepth());
		assertEquals(1, root.getDepartments("DEPT_NAME = '" + p + "x' AND VALID_FLAG = 0").size());
		assertEquals(4, org.getDepartment(p + "xc").getDepth());

		Department m = mk((Department) org.getRoot(), p + "m");
		Department w = mk(mk(m, p + "ma"), p + "mw");
		mk(m, p + "mb");
		// mw moves from under ma to become m's last child, giving ma, mb, mw.
		assertFalse(org.moveToChildren(m, w).isError());
		assertFalse(org.save().isError());
		org().reload();
		assertEquals(List.of(p + "ma", p + "mb", p + "mw"), ordered(org().getDepartment(p + "m").getChildren()));
		// moveToNext places mw right after ma, so the order becomes ma, mw, mb.
		assertFalse(org().moveToNext(org().getDepartment(p + "ma"), org().getDepartment(p + "mw")).isError());
		assertFalse(org().save().isError());
		org().reload();
		assertEquals(List.of(p + "ma", p + "mw", p + "mb"), ordered(org().getDepartment(p + "m").getChildren()));
	}

	@Test
	public void moveDepartment() {
		move("o4_ms_");
	}

	@Test
	public void moveDepartmentDynamic() {
		f.setLoadMode("dynamic");
		move("o4_md_");
		Department n = mk((Department) org().getRoot(), "o4_md_n");
		mk(n, "o4_md_1");
		mk(n, "o4_md_2");
		n = org().getDepartment("o4_md_n");
		n.setChildIndex(org().getDepartment("o4_md_2"), 0);
		// In dynamic mode updateChildOrder alone is enough for a fresh lookup to show the new
		// order, with no save or reload.
		n.updateChildOrder();
		assertEquals(List.of("o4_md_2", "o4_md_1"), ordered(org().getDepartment("o4_md_n").getChildren()));
	}

	private void trash(String p) throws Exception {
		Organization org = org();
		Department a = mk((Department) org.getRoot(), p + "a");
		Department b = mk(a, p + "b");
		Department c = mk(a, p + "c");
		mk(b, p + "bb");
		assertTrue(a.deleteChild(c.getDeptId()).isError()); // not in the trash
		assertTrue(a.restoreChild(c.getDeptId()).isError());
		// removeChild moves b to the trash, so the lookup by name gives null until restoreChild
		// brings b back with its child bb.
		assertFalse(a.removeChild(b).isError());
		assertNull(org.getDepartment(p + "b"));
		assertFalse(a.restoreChild(b.getDeptId()).isError());
		assertEquals(b, org.getDepartment(p + "b"));
		assertEquals(List.of(p + "bb"), names(org.getDepartment(p + "b").getChildren()));
		Department a2 = org.getDepartment(p + "a"); // dynamic: another object, its children not loaded yet
		a2.removeChild(c);
		assertFalse(a2.restoreChild(c.getDeptId()).isError());
		assertEquals(List.of(p + "b", p + "c"), ordered(a2.getChildren()));
		b = org.getDepartment(p + "b");
		a.removeChild(b);
		// b is trashed through a and deleted for good through a2, and the remaining child c is
		// renumbered to order 1.
		assertFalse(a2.deleteChild(b.getDeptId()).isError());
		assertEquals(List.of(p + "c"), ordered(a2.getChildren()));
		assertEquals(1, org.getDepartment(p + "c").getOrderNum());
		a.removeChild(c);
		// c is trashed first and then deleted through the organization. Afterwards a is the only
		// department left with the prefix.
		assertFalse(org.deleteDepartment(c.getDeptId()).isError());
		assertEquals(0, a.getDepartments("DEPT_NAME LIKE '" + p + "%' AND DEPT_NAME <> '" + p + "a'").size());

		a.addUser(user(p + "u"));
		a.addPosition(position(p + "p", p + "pt").getPositionId());
		// Each delete step clears one kind of link from a: its users, its positions, then the
		// role's link to the department.
		assertFalse(a.deleteDeptUsers().isError());
		assertFalse(a.deleteDeptPositions().isError());
		assertEquals(0, a.getUserCount());
		assertEquals(0, a.getPositionNum());
		com.zaldavan.security.permission.RoleManager rm = f.getRoleManager();
		rm.createRole(p + "r", p + "rt", "i", "d");
		com.zaldavan.security.permission.Role r = rm.getRole(p + "r");
		r.createDept(a.getDeptId());
		assertTrue(r.hasDept(a.getDeptId()));
		assertFalse(a.deleteDeptRoles().isError());
		assertFalse(r.hasDept(a.getDeptId()));
	}

	@Test
	public void trashRestoreAndDelete() throws Exception {
		trash("o4_ts_");
	}

	@Test
	public void trashRestoreAndDeleteDynamic() throws Exception {
		f.setLoadMode("dynamic");
		trash("o4_td_");
	}

	@Test
	public void usersOfDepartment() throws Exception {
		Organization org = org();
		Department d = mk((Department) org.getRoot(), "o4_u_d");
		Department s = mk(d, "o4_u_s");
		User u1 = user("o4_u_1"), u2 = user("o4_u_2"), u3 = user("o4_u_3"), gone = user("o4_u_gone");
		assertFalse(d.addUser(u1).isError());
		d.addUser(u2);
		d.addUser(gone);
		s.addUser(u3);
		assertTrue(d.hasUser(u2));
		// hasUser covers only direct members, so u3, who is in the child department, does not
		// count.
		assertFalse(d.hasUser(u3));
		assertEquals(3, d.getUserCount());
		assertFalse(d.removeUser(gone).isError());
		assertEquals(2, d.getUserCount());
		assertFalse(d.hasUser(gone));
		// Orders start at 1 in joining order, so u2, second to join, still has 2 after gone is
		// removed.
		assertEquals(2, d.getUserOrder(u2));
		assertFalse(d.setUserOrder(u1, 2).isError());
		assertEquals(2, d.getUserOrder(u1));
		assertEquals(1, d.getUserOrder(u2)); // the displaced user takes the old number
		assertEquals(List.of("o4_u_2", "o4_u_1"), ordered(d.getOrderUsers()));
		// getUsers is compared sorted by name, while getOrderUsers is compared in order-number
		// order.
		assertEquals(List.of("o4_u_1", "o4_u_2"), names(d.getUsers()));
		assertEquals(2, d.getUsers2().length);
		assertEquals(2, ((User[]) d.getD2UMap().get(Long.valueOf(d.getDeptId()))).length);
		// getAllUsers adds the members of child departments, here u3 from s.
		assertEquals(List.of("o4_u_1", "o4_u_2", "o4_u_3"), names(d.getAllUsers()));
		// The arguments are the department id, user state 0, offset 1 and count 5. The total is 2,
		// and position 1 holds u1, now second by order.
		ListData page = d.getPageUsersByDept(d.getDeptId(), 0, 1, 5);
		assertEquals(2, page.getSize());
		assertEquals("o4_u_1", ((User) page.getData(1)).getUserName());
		s.addUser(u1);
		// After joining s, u1 belongs to both departments.
		assertEquals(List.of("o4_u_d", "o4_u_s"), names(org.getDepartments(u1)));
		assertEquals(List.of("o4_u_s"), names(org.getDepartments(u3.getUserId())));
	}

	@Test
	public void userStateTwoMeansAny() throws Exception {
		Department d = mk((Department) org().getRoot(), "o4_st_d");
		User live = user("o4_st_live"), trashed = user("o4_st_trash");
		d.addUser(live);
		d.addUser(trashed);
		Position p = position("o4_st_p", "o4_stt");
		p.addUser(live.getUserId());
		p.addUser(trashed.getUserId());
		// After preDeleteUser, state 0 selects the live user, state 1 the pre-deleted one and
		// state 2 both, for departments and positions alike.
		assertFalse(f.getUserManager().preDeleteUser(trashed).isError());
		assertEquals(List.of("o4_st_live"), names(d.getUsers(0)));
		assertEquals(List.of("o4_st_trash"), names(d.getUsers(1)));
		assertEquals(List.of("o4_st_live", "o4_st_trash"), names(d.getUsers(2)));
		assertEquals(1, d.getUserCount(0));
		assertEquals(1, d.getUserCount(1));
		assertEquals(2, d.getUserCount(2));
		assertEquals(1, d.getUsers2(1).length);
		assertEquals(1, d.getUsers2(0).length);
		assertEquals(2, d.getPageUsersByDept(d.getDeptId(), 2, 0, -1).getSize());
		assertArrayEquals(new long[] { trashed.getUserId() }, p.getUsers(1));
		assertEquals(1, p.getUsersCount(0));
		// Without a state argument, the position counts and lists both users.
		assertEquals(2, p.getUsersCount());
		assertEquals(2, p.getUsers().length);
	}

	@Test
	public void positionsOfDepartment() {
		Department d = mk((Department) org().getRoot(), "o4_dp_d");
		Department s = mk(d, "o4_dp_s");
		Position p1 = position("o4_dp_1", "o4_dpt"), p2 = position("o4_dp_2", "o4_dpt"), p3 = position("o4_dp_3", "o4_dpt");
		assertFalse(d.addPosition(p1.getPositionId()).isError());
		d.addPosition(p2.getPositionId());
		s.addPosition(p3.getPositionId());
		// p1 also joining s does not change d's count of two positions.
		s.addPosition(p1.getPositionId());
		assertEquals(2, d.getPositionNum());
		assertTrue(d.hasPosition(p2.getPositionId()));
		assertFalse(d.hasPosition(p3.getPositionId()));
		assertEquals(2, d.getPositionOrder(p2.getPositionId()));
		// Setting p2 to order 1 swaps it with p1, which takes order 2, and getPositions follows
		// that order.
		assertFalse(d.setPositionOrder(p2.getPositionId(), 1).isError());
		assertEquals(1, d.getPositionOrder(p2.getPositionId()));
		assertEquals(2, d.getPositionOrder(p1.getPositionId()));
		Iterator it = d.getPositions();
		assertEquals("o4_dp_2", ((Position) it.next()).getName());
		assertEquals("o4_dp_1", ((Position) it.next()).getName());
		assertEquals(List.of("o4_dp_1", "o4_dp_2", "o4_dp_3"), names(d.getAllPositions()));
		assertFalse(d.removePosition(p2.getPositionId()).isError());
		assertFalse(d.hasPosition(p2.getPositionId()));
		// After p2 leaves, p1 is renumbered to 1. Deleting p1 through the manager also removes it
		// from d.
		assertEquals(1, d.getPositionOrder(p1.getPositionId()));
		assertEquals(1, d.getPositionNum());
		assertFalse(f.getPositionManager().deletePosition(p1.getPositionId()).isError());
		assertEquals(0, d.getPositionNum());
		assertFalse(d.hasPosition(p1.getPositionId()));
	}

	@Test
	public void positionManager() throws Exception {
		PositionManager pm = f.getPositionManager();
		// The tables are shared, so counts are compared with the totals taken before this test.
		int all = pm.getPositionCount(), trash = pm.getTrashPositionCount();
		Position a = position("o4_pm_a", "o4_pmt"), b = position("o4_pm_b", "o4_pmt");
		position("o4_pm_c", "o4_pmt2");
		assertEquals(all + 3, pm.getPositionCount());
		assertEquals(2, pm.getPositionCountByType("o4_pmt"));
		assertEquals("o4_pm_a", pm.getPosition(a.getPositionId()).getName());
		assertNull(pm.getDeletedPosition(a.getPositionId()));
		// preDeletePosition hides the position from getPosition and the normal lists. Until
		// unDeletePosition, it shows up through the deleted and trash queries.
		assertFalse(pm.preDeletePosition(a.getPositionId()).isError());
		assertNull(pm.getPosition(a.getPositionId()));
		assertEquals("o4_pm_a", pm.getDeletedPosition(a.getPositionId()).getName());
		assertEquals(trash + 1, pm.getTrashPositionCount());
		assertEquals(1, pm.getTrashPositionCountByType("o4_pmt"));
		assertEquals(List.of("o4_pm_a"), names(pm.getTrashPositionsByType("o4_pmt")));
		assertTrue(names(pm.getTrashPositions()).contains("o4_pm_a"));
		assertEquals(List.of("o4_pm_b"), names(pm.getPositionsByType("o4_pmt")));
		assertFalse(names(pm.getPositions()).contains("o4_pm_a"));
		assertFalse(pm.unDeletePosition(a.getPositionId()).isError());
		assertEquals(2, pm.getPositionCountByType("o4_pmt"));

		int oa = a.getOrderNum(), ob = b.getOrderNum();
		// updatePositionOrder swaps order numbers: b takes a's number and a takes b's.
		assertFalse(pm.updatePositionOrder(b.getPositionId(), oa).isError());
		assertEquals(oa, pm.getPosition(b.getPositionId()).getOrderNum());
		assertEquals(ob, pm.getPosition(a.getPositionId()).getOrderNum());
		ListData page = pm.getPagePositions("TYPE_CODE = 'o4_pmt'", 1, 5);
		assertEquals(2, page.getSize());
		assertEquals("o4_pm_a", ((Position) page.getData(1)).getName());
		// After deletePosition, getDeletedPosition no longer finds a, and b keeps the order it
		// took.
		assertFalse(pm.deletePosition(a.getPositionId()).isError());
		assertNull(pm.getDeletedPosition(a.getPositionId()));
		assertEquals(oa, pm.getPosition(b.getPositionId()).getOrderNum());

		User u = user("o4_pm_u");
		Position c = position("o4_pm_d", "o4_pmt2");
		b.addUser(u.getUserId());
		c.addUser(u.getUserId());
		// Lists the user's position ids, here b then c. The call gives null once the user has
		// none, and deleting a link that is already gone is an error.
		assertEquals(List.of(b.getPositionId(), c.getPositionId()), pm.getPositions(u.getUserId()));
		assertFalse(pm.delPosition(u.getUserId(), b.getPositionId()).isError());
		assertTrue(pm.delPosition(u.getUserId(), b.getPositionId()).isError());
		assertFalse(pm.delPositions(u.getUserId()).isError());
		assertTrue(pm.delPositions(u.getUserId()).isError());
		assertNull(pm.getPositions(u.getUserId()));
	}

	@Test
	public void positionEditAndUsers() throws Exception {
		Position p = position("o4_p_p", "o4_pt");
		// setName and setDesc store at once. After setAutoUpdate(false), the setters change only
		// the object until update is called.
		assertFalse(p.setName("o4_p_p2").isError());
		assertFalse(p.setDesc("o4 desc").isError());
		Position back = f.getPositionManager().getPosition(p.getPositionId());
		assertEquals("o4_p_p2", back.getName());
		assertEquals("o4 desc", back.getDesc());
		p.setAutoUpdate(false);
		p.setTypeCode("o4_pt2");
		p.setInfoCode("o4_pi2");
		assertEquals("o4_pt", f.getPositionManager().getPosition(p.getPositionId()).getTypeCode());
		assertFalse(p.update().isError());
		assertEquals("o4_pi2", f.getPositionManager().getPosition(p.getPositionId()).getInfoCode());

		User u1 = user("o4_p_1"), u2 = user("o4_p_2"), u3 = user("o4_p_3");
		p.addUser(u1.getUserId());
		p.addUser(u2.getUserId());
		p.addUser(u3.getUserId());
		assertEquals(3, p.getUsersCount());
		assertTrue(p.hasUser(u2.getUserId()));
		assertEquals(3, p.getUserOrder(u3.getUserId()));
		// Moving u3 to order 1 swaps it with u1, which takes 3, while u2 keeps 2.
		assertFalse(p.setUserOrder(u3.getUserId(), 1).isError());
		assertEquals(1, p.getUserOrder(u3.getUserId()));
		assertEquals(3, p.getUserOrder(u1.getUserId()));
		assertArrayEquals(new long[] { u3.getUserId(), u2.getUserId(), u1.getUserId() }, p.getUsers(0));
		// order after removing a user
		assertFalse(p.removeUser(u2.getUserId()).isError());
		assertFalse(p.hasUser(u2.getUserId()));
		assertTrue(p.removeUser(u2.getUserId()).isError());
		// After u2 leaves, u1 is renumbered from 3 to 2, so the orders stay 1 and 2.
		assertEquals(1, p.getUserOrder(u3.getUserId()));
		assertEquals(2, p.getUserOrder(u1.getUserId()));
		assertEquals(2, p.getUsersCount());
	}

	@Test
	public void treeWidgetProviders() throws Exception {
		Department d = mk((Department) org().getRoot(), "o4_tw_d");
		mk(d, "o4_tw_s");
		d.addUser(user("o4_tw_u"));
		OrgTreeModelProvider op = new OrgTreeModelProvider();
		// An empty key returns the factory's organization itself.
		assertSame(org(), op.fetchTreeSource(new Hashtable()));
		Hashtable key = new Hashtable();
		key.put("id", Long.valueOf(d.getDeptId()));
		key.put("loadMode", "static");
		// With an id and a load mode, the provider returns an organization rooted at that
		// department. Here the user is the child at index 0 and the sub-department the child at
		// index 1.
		Organization m = (Organization) op.fetchTreeSource(key);
		Object top = m.getRoot();
		assertEquals(2, m.getChildCount(top));
		assertEquals("o4_tw_u", ((User) m.getChild(top, 0)).getUserName());
		assertTrue(m.isLeaf(m.getChild(top, 0)));
		Department s = (Department) m.getChild(top, 1);
		assertEquals("o4_tw_s", s.getDeptName());
		// An empty department is not a leaf even though it has no children; a user is a leaf.
		assertFalse(m.isLeaf(s));
		assertEquals(0, m.getChildCount(s));
		key = new Hashtable();
		key.put("name", "o4_tw_d");
		key.put("loadMode", "dynamic");
		m = (Organization) op.fetchTreeSource(key);
		assertEquals(2, m.getChildCount(m.getRoot()));
		assertEquals("o4_tw_s", ((Department) m.getChild(m.getRoot(), 1)).getDeptName());
		// Puts the factory back in static mode before the department provider is checked.
		f.setLoadMode("static");

		DeptTreeNodeProvider dp = new DeptTreeNodeProvider();
		assertSame(org().getRoot(), dp.fetchTreeSource(new Hashtable()));
		key = new Hashtable();
		key.put("name", "o4_tw_d");
		assertEquals(d, dp.fetchTreeSource(key));
		// A null key makes both providers throw a RuntimeException.
		try {
			op.fetchTreeSource(null);
			fail();
		} catch (RuntimeException e) {
		}
		try {
			dp.fetchTreeSource(null);
			fail();
		} catch (RuntimeException e) {
		}
	}
}
