/*
 * Drives the commission manager from the shared factory against the database: inserting, ending,
 * filtering, paging and deleting commissions, plus the display names joined from users, roles and
 * resources. Other rows share the same tables, so each test draws fresh from and to ids from a
 * counter and counts only rows with those ids.
 */
package com.zaldavan.security.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.permission.Resource;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.UserManager;

/** Commissions through the factory. Each test uses its own from/to ids, so its counts are exact. */
public class CommissionManagerTest {

	/**
	 * Each call returns the next value, so ids never repeat within one run.
	 */
	private static final AtomicLong NEXT = new AtomicLong(700_000_000L);

	private final SecurityFactory factory = SecurityConfiguration.getSecurityFactory();

	private final CommissionManager cm = factory.getCommissionManager();

	/**
	 * Builds and inserts a commission whose initId equals its fromId. The insert must return
	 * non-null, and the same object's getId is used for later lookups.
	 */
	private Commission add(long roleId, long resourceId, long fromId, long toId) {
		Commission c = cm.newCommissionInstance();
		c.setRoleId(roleId);
		c.setResourceId(resourceId);
		c.setFromId(fromId);
		c.setToId(toId);
		c.setInitId(fromId);
		assertNotNull(cm.insert(c));
		return c;
	}

	private static long id() {
		return NEXT.incrementAndGet();
	}

	/**
	 * Copies ids from list positions from up to, but not including, to. Positions are absolute
	 * within the whole result, which pages also use.
	 */
	private static long[] ids(ListData list, int from, int to) {
		long[] r = new long[to - from];
		for (int i = from; i < to; i++) {
			r[i - from] = ((Commission) list.getData(i)).getId();
		}
		return r;
	}

	private long userId(String name, String realName) throws Exception {
		UserManager um = factory.getUserManager();
		assertEquals(Result.SUCCESS, um.createUser(name, "pw1", realName, name + "@mail.example"));
		return um.getUser(name).getUserId();
	}

	@Test
	public void insertThenGetById() {
		long from = id(), to = id();
		Commission c = add(71, 72, from, to);
		Commission got = cm.getById(c.getId());
		assertEquals(c.getId(), got.getId());
		assertEquals(71, got.getRoleId());
		assertEquals(72, got.getResourceId());
		assertEquals(from, got.getFromId());
		assertEquals(to, got.getToId());
		assertEquals(from, got.getInitId());
		// A new commission reads back open: isEnd "0", operateFlag "1", a begin date and no end
		// date.
		assertEquals("0", got.getIsEnd());
		assertEquals("1", got.getOperateFlag());
		assertNotNull(got.getBeginDate());
		assertNull(got.getEndDate());
	}

	@Test
	public void updateByIdEndsTheCommission() {
		Commission c = add(71, 72, id(), id());
		Commission other = add(71, 72, c.getFromId(), c.getToId());
		assertEquals(1, cm.update(c.getId()));
		Commission got = cm.getById(c.getId());
		assertEquals("1", got.getIsEnd());
		assertNotNull(got.getEndDate());
		assertEquals("0", cm.getById(other.getId()).getIsEnd());
		// A second update of the same id returns 0, so an ended commission is not counted again.
		// The other commission with the same ids stays open.
		assertEquals(0, cm.update(c.getId()));
	}

	@Test
	public void updateByRoleResourceFromToEndsTheMatchingOnes() {
		long from = id(), to = id();
		Commission a = add(71, 72, from, to);
		Commission b = add(71, 72, from, to);
		Commission otherRes = add(71, 73, from, to);
		// implementation's order: roleId, resourceId, fromId, toId
		assertEquals(2, cm.update(71, 72, from, to));
		assertEquals("1", cm.getById(a.getId()).getIsEnd());
		assertEquals("1", cm.getById(b.getId()).getIsEnd());
		assertEquals("0", cm.getById(otherRes.getId()).getIsEnd());
	}

	@Test
	public void isEndFilter() {
		long from = id();
		Commission a = add(71, 72, from, id());
		Commission b = add(71, 72, from, id());
		add(71, 72, from, id());
		cm.update(b.getId());
		// A null isEnd means no filter, and a count of -1 means all rows from the start.
		assertEquals(3, cm.getByFromId(from, null, 0, -1).getSize());
		ListData open = cm.getByFromId(from, "0", 0, -1);
		assertEquals(2, open.getSize());
		ListData ended = cm.getByFromId(from, "1", 0, -1);
		assertEquals(1, ended.getSize());
		assertEquals(b.getId(), ((Commission) ended.getData(0)).getId());
		// The open rows start with a, the first one inserted.
		assertEquals(a.getId(), ((Commission) open.getData(0)).getId());
		assertEquals(1, cm.getByToId(b.getToId(), "1", 0, -1).getSize());
		assertEquals(0, cm.getByToId(b.getToId(), "0", 0, -1).getSize());
	}

	@Test
	public void pagingKeepsTheTotal() {
		long from = id(), to = id();
		long[] all = new long[5];
		for (int i = 0; i < 5; i++) {
			all[i] = add(71, 72, from, to).getId();
		}
		add(79, 72, from, to); // another role: not in getByFromRoleTo
		cm.update(all[4]);

		// Six rows point to `to`. Offset 2 and count 2 keep the total at 6 and fill positions 2
		// and 3, which hold all[2] and all[3].
		ListData page = cm.getByToId(to, null, 2, 2); // second page of 2
		assertEquals(6, page.getSize());
		assertEquals(all[2], ((Commission) page.getData(2)).getId());
		assertEquals(all[3], ((Commission) page.getData(3)).getId());

		page = cm.getByFromId(from, null, 4, 2); // last page of 6
		assertEquals(6, page.getSize());
		assertEquals(all[4], ((Commission) page.getData(4)).getId());

		// Filtering on role 71 leaves five rows, so the total drops to 5, while positions 2 and 3
		// still hold all[2] and all[3].
		page = cm.getByFromRoleTo(from, 71, to, null, 2, 2);
		assertEquals(5, page.getSize());
		assertEquals(all[2], ids(page, 2, 4)[0]);
		assertEquals(all[3], ids(page, 2, 4)[1]);

		// Filtering open rows drops the ended all[4], leaving four. From offset 1, positions 1 to
		// 3 hold all[1] to all[3].
		page = cm.getByFromRoleTo(from, 71, to, "0", 1, -1); // all the rest
		assertEquals(4, page.getSize());
		assertEquals(all[1], ids(page, 1, 4)[0]);
		assertEquals(all[3], ids(page, 1, 4)[2]);
	}

	@Test
	public void delByIdAndDelete() {
		long from = id(), to = id();
		Commission a = add(71, 72, from, to);
		add(71, 72, from, to);
		Commission keep = add(71, 73, from, to);
		// Deleting by id removes one of the two matching rows, so the later delete by role,
		// resource, from and to removes only the other one.
		assertEquals(1, cm.delById(a.getId()));
		assertEquals(2, cm.getByFromId(from, null, 0, -1).getSize());
		// implementation's order: roleId, resourceId, fromId, toId
		assertEquals(1, cm.delete(71, 72, from, to));
		ListData left = cm.getByFromId(from, null, 0, -1);
		assertEquals(1, left.getSize());
		assertEquals(keep.getId(), ((Commission) left.getData(0)).getId());
	}

	@Test
	public void displayNames() throws Exception {
		long from = userId("c7_from", "c7 From"), to = userId("c7_to", "c7 To");
		assertEquals(Result.SUCCESS.getCode(), factory.getRoleManager().createRole("c7_role", "c7_t", "c7_i", "d").getCode());
		long roleId = factory.getRoleManager().getRole("c7_role").getRoleId();
		// Resource id -1 fetches the tree root, under which the test resource is created.
		Resource root = factory.getDefaultResourceTree().getResource(-1);
		assertEquals(Result.SUCCESS, root.createChild("c7_res", "menu", "c7_i", "c7 Resource", "c", "d"));
		long resId = factory.getDefaultResourceTree().getResource("c7_res").getResourceId();

		Commission c = cm.getById(add(roleId, resId, from, to).getId());
		// The from, to and init names are the users' real names. The resource name is the title
		// passed to createChild.
		assertEquals("c7 From", c.getFromName());
		assertEquals("c7 To", c.getToName());
		assertEquals("c7 From", c.getInitName());
		assertEquals("c7_role", c.getRoleName());
		assertEquals("c7 Resource", c.getResourceName());
		// getIsEndName follows isEnd: 否 while the commission is open, 是 once update ends it.
		assertEquals("否", c.getIsEndName());
		cm.update(c.getId());
		assertEquals("是", cm.getById(c.getId()).getIsEndName());
	}
}
