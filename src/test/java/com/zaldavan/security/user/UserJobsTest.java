/*
 * Exercises the user manager and attribute manager from the shared security factory. Users are
 * looked up by id and name, including trashed ones, and are counted and listed by inner/outer type
 * and trash state. The tests also cover filtered and paged search, trash, restore and permanent
 * delete, edits with auto-update on and off, photos, an LDAP-style login, attribute definitions
 * and values, and the configured validation rules and password encoding. Each test makes its own
 * "u3_" users through create(), whose password pattern the login checks depend on. Counts are
 * compared as offsets from a baseline because the store is shared.
 */
package com.zaldavan.security.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.db.user.DefaultUserManager;
import com.zaldavan.security.db.user.LdapUserManager;
import com.zaldavan.security.result.Result;

public class UserJobsTest {

	/**
	 * JUnit 4 builds a new instance for each test method, so both managers are fetched again for
	 * every test.
	 */
	private final UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();

	private final AttrManager am = SecurityConfiguration.getSecurityFactory().getAttrManager();

	/**
	 * The password is always "pw_" plus the name, and the real name is "Real " plus the name;
	 * later login and rename checks rely on both.
	 */
	private User create(String name, int type) throws Exception {
		assertEquals(Result.SUCCESS, um.createUser(name, "pw_" + name, "Real " + name, name + "@mail.example", type));
		return um.getUser(name);
	}

	/**
	 * Keeps iteration order, unlike a set, so search results can be checked in order; every
	 * element must be a User.
	 */
	private static List<String> names(Iterator it) {
		Vector<String> v = new Vector<String>();
		while (it.hasNext()) {
			v.add(((User) it.next()).getUserName());
		}
		return v;
	}

	@Test
	public void lookUpUser() throws Exception {
		User u = create("u3_look", User.OUTER_USER);
		long id = u.getUserId();
		assertEquals("u3_look", um.getUser(id).getUserName());
		assertEquals("Real u3_look", u.getRealName());
		assertEquals(User.OUTER_USER, u.getUserType());
		assertNotNull(u.getCreateDate());
		// The case-insensitive lookup finds the mixed-case spelling, while getUser is
		// case-sensitive and returns null.
		assertEquals(id, um.getUserIgnoreCase("U3_Look").getUserId());
		assertNull(um.getUser("U3_LOOK"));
		// getGlobalUser finds live and trashed users alike, while getDeletedUser finds only
		// trashed ones.
		assertEquals(id, um.getGlobalUser(id).getUserId());
		assertNull(um.getDeletedUser(id));
		// a trashed user: found by getDeletedUser and getGlobalUser, not by getUser
		assertEquals(Result.SUCCESS, um.preDeleteUser(u));
		assertNull(um.getUser(id));
		assertNull(um.getUser("u3_look"));
		assertEquals(id, um.getDeletedUser(id).getUserId());
		assertTrue(um.getDeletedUser("u3_look").getIsDeleted());
		assertEquals(id, um.getGlobalUser(id).getUserId());
		assertEquals(id, um.getGlobalUser("u3_look").getUserId());
		// An unknown name yields null rather than an exception.
		assertNull(um.getGlobalUser("u3_nobody"));
	}

	@Test
	public void listAndCountByStateAndType() throws Exception {
		int users = um.getUserCount(), trash = um.getTrashUserCount();
		int inner = um.getInnerUserCount(), outer = um.getOuterUserCount();
		int trashInner = um.getTrashInnerUserCount(), trashOuter = um.getTrashOuterUserCount();
		User in = create("u3_list_in", User.INNER_USER);
		User out = create("u3_list_out", User.OUTER_USER);
		create("u3_list_out2", User.OUTER_USER);
		assertEquals(users + 3, um.getUserCount());
		assertEquals(inner + 1, um.getInnerUserCount());
		assertEquals(outer + 2, um.getOuterUserCount());
		assertTrue(names(um.getUsers()).containsAll(Arrays.asList("u3_list_in", "u3_list_out", "u3_list_out2")));
		assertTrue(names(um.getInnerUser()).contains("u3_list_in"));
		assertFalse(names(um.getInnerUser()).contains("u3_list_out"));
		assertTrue(names(um.getOuterUser()).contains("u3_list_out2"));
		assertFalse(names(um.getOuterUser()).contains("u3_list_in"));

		// Trace: the live count goes up by 3, then down by 2 when two users are trashed, ending at
		// users + 1. Live inner users return to the baseline, and each trash type count rises by
		// one.
		assertEquals(Result.SUCCESS, um.preDeleteUser(in));
		assertEquals(Result.SUCCESS, um.preDeleteUser(out));
		assertEquals(users + 1, um.getUserCount());
		assertEquals(trash + 2, um.getTrashUserCount());
		assertEquals(inner, um.getInnerUserCount());
		assertEquals(trashInner + 1, um.getTrashInnerUserCount());
		assertEquals(trashOuter + 1, um.getTrashOuterUserCount());
		assertTrue(names(um.getTrashUser()).containsAll(Arrays.asList("u3_list_in", "u3_list_out")));
		assertFalse(names(um.getTrashUser()).contains("u3_list_out2"));
		assertTrue(names(um.getTrashInnerUser()).contains("u3_list_in"));
		assertFalse(names(um.getTrashInnerUser()).contains("u3_list_out"));
		assertTrue(names(um.getTrashOuterUser()).contains("u3_list_out"));
	}

	@Test
	public void searchAndPagedSearch() throws Exception {
		for (int i = 1; i <= 3; i++) {
			create("u3_find" + i, User.INNER_USER);
		}
		// With auto-update on, the new real name is persisted at once, so the REAL_NAME filter
		// below can match it.
		um.getUser("u3_find2").setRealName("Li Ming");
		// searchUsers takes a raw SQL WHERE fragment, and results are expected in name order.
		assertEquals(Arrays.asList("u3_find1", "u3_find2", "u3_find3"), names(um.searchUsers("USER_NAME LIKE 'u3_find%'")));
		assertEquals(Arrays.asList("u3_find2"), names(um.searchUsers("USER_NAME LIKE 'u3_%' AND REAL_NAME LIKE '%Li%'")));
		assertFalse(um.searchUsers("USER_NAME = 'u3_none'").hasNext());

		// Start 1, count 2: getSize still reports all 3 matches, while getData uses overall
		// indexes, so indexes 1 and 2 hold find2 and find3.
		ListData page = um.getPageUsers("USER_NAME LIKE 'u3_find%'", 1, 2);
		assertEquals(3, page.getSize());
		assertEquals("u3_find2", ((User) page.getData(1)).getUserName());
		assertEquals("u3_find3", ((User) page.getData(2)).getUserName());
		assertEquals(0, um.getPageUsers("USER_NAME = 'u3_none'", 0, 10).getSize());
		// This overload exists only on DefaultUserManager, so the cast needs that implementation.
		// It returns just the slice; with count -1 it returns the rest from index 2, which is
		// find3 alone.
		assertEquals(Arrays.asList("u3_find2", "u3_find3"), names(((DefaultUserManager) um).searchUsers("USER_NAME LIKE 'u3_find%'", 1, 2)));
		assertEquals(Arrays.asList("u3_find3"), names(((DefaultUserManager) um).searchUsers("USER_NAME LIKE 'u3_find%'", 2, -1)));
	}

	@Test
	public void trashRestoreDeleteAndRootIsProtected() throws Exception {
		User root = um.getUser("root");
		// Root is created if missing, so the protection check always runs. Both trashing and
		// deleting root must return an error and leave it in place.
		if (root == null) {
			root = create("root", User.INNER_USER);
		}
		assertTrue(um.preDeleteUser(root).isError());
		assertTrue(um.deleteUser(root).isError());
		assertNotNull(um.getUser("root"));

		User u = create("u3_trash", User.INNER_USER);
		assertEquals(Result.SUCCESS, um.preDeleteUser(u));
		assertNull(um.getUser("u3_trash"));
		assertEquals(Result.SUCCESS, um.undeleteUser(u));
		assertEquals(u.getUserId(), um.getUser("u3_trash").getUserId());

		// deleted without a photo: success, and login_count is gone
		assertEquals(Long.valueOf(0), u.getAttrValue("login_count"));
		// A new user starts with login_count 0, so the later null check shows that deletion also
		// drops attribute values.
		assertEquals(Result.SUCCESS, um.deleteUser(u));
		assertNull(um.getGlobalUser(u.getUserId()));
		assertNull(am.getAttrValue(u.getUserId(), "login_count"));
		// Once the user is gone from live and trash lookups alike, a second delete reports
		// USER_NOT_EXIST.
		assertEquals(Result.USER_NOT_EXIST, um.deleteUser(u));

		// deleted with a photo, from the trash
		User p = create("u3_trash_photo", User.INNER_USER);
		assertEquals(Result.SUCCESS, p.setUserPhoto(new byte[] { 1, 2 }));
		assertEquals(Result.SUCCESS, um.preDeleteUser(p));
		// Permanent delete also works on a user who is already in the trash.
		assertEquals(Result.SUCCESS, um.deleteUser(p));
		assertNull(um.getGlobalUser("u3_trash_photo"));
		assertFalse(p.hasUserPhoto());
	}

	@Test
	public void editUserWithAutoUpdateOnAndOff() throws Exception {
		User u = create("u3_edit", User.INNER_USER);
		long id = u.getUserId();
		// With auto-update on, each setter persists at once and returns its own Result; a fresh
		// lookup shows all three changes.
		assertEquals(Result.SUCCESS, u.setEmail("new@mail.example"));
		assertEquals(Result.SUCCESS, u.setRealName("Edited"));
		assertEquals(Result.SUCCESS, u.setUserType(User.OUTER_USER));
		User db = um.getUser(id);
		assertEquals("new@mail.example", db.getEmail());
		assertEquals("Edited", db.getRealName());
		assertEquals(User.OUTER_USER, db.getUserType());
		assertTrue(u.setEmail("not an email").isError());

		assertEquals(Result.SUCCESS, u.changeUserName("u3_edit2"));
		assertNull(um.getUser("u3_edit"));
		assertEquals(id, um.getUser("u3_edit2").getUserId());
		// Renaming to the name the user already holds is reported as taken.
		assertEquals(Result.USER_IS_EXIST, u.changeUserName("u3_edit2"));

		// changePassword checks the old password first and leaves the stored one unchanged on a
		// mismatch; resetPassword needs no old password.
		assertEquals(Result.INCORRECT_PASSWORD, u.changePassword("wrong", "pw_b"));
		assertEquals(Result.SUCCESS, um.login("u3_edit2", "pw_u3_edit"));
		assertEquals(Result.SUCCESS, u.changePassword("pw_u3_edit", "pw_b"));
		assertEquals(Result.SUCCESS, um.login("u3_edit2", "pw_b"));
		assertEquals(Result.INCORRECT_PASSWORD, um.login("u3_edit2", "pw_u3_edit"));
		assertEquals(Result.SUCCESS, u.resetPassword("pw_c"));
		assertEquals(Result.SUCCESS, um.login("u3_edit2", "pw_c"));

		// With auto-update off, both the real name and the password stay in memory. The store
		// keeps "Edited" and pw_c until update() writes both, and the create date survives the
		// update.
		u.setAutoUpdate(false);
		assertEquals(Result.SUCCESS, u.setRealName("Later"));
		assertEquals(Result.SUCCESS, u.resetPassword("pw_d"));
		assertEquals("Edited", um.getUser(id).getRealName());
		assertEquals(Result.SUCCESS, um.login("u3_edit2", "pw_c"));
		assertEquals(Result.SUCCESS, u.update());
		assertEquals("Later", um.getUser(id).getRealName());
		assertEquals(Result.SUCCESS, um.login("u3_edit2", "pw_d"));
		assertNotNull(um.getUser(id).getCreateDate());
	}

	@Test
	public void userPhoto() throws Exception {
		User u = create("u3_photo", User.INNER_USER);
		// Without a photo, getUserPhoto returns null rather than an empty array. A second set
		// replaces the stored bytes.
		assertFalse(u.hasUserPhoto());
		assertNull(u.getUserPhoto());
		assertEquals(Result.SUCCESS, u.setUserPhoto(new byte[] { 1, 2, 3 }));
		assertTrue(u.hasUserPhoto());
		assertArrayEquals(new byte[] { 1, 2, 3 }, um.getUser("u3_photo").getUserPhoto());
		assertEquals(Result.SUCCESS, u.setUserPhoto(new byte[] { 9 }));
		assertArrayEquals(new byte[] { 9 }, u.getUserPhoto());
	}

	@Test
	public void ldapUserManagerLogsInIgnoringCase() throws Exception {
		create("u3_ldap", User.INNER_USER);
		// Built directly rather than from the factory. It logs in against the same stored users,
		// matches the name in any case and still checks the password.
		UserManager ldap = new LdapUserManager();
		assertEquals(Result.SUCCESS, ldap.login("U3_LDAP", "pw_u3_ldap"));
		assertEquals(Result.SUCCESS, ldap.login("u3_ldap", "pw_u3_ldap"));
		assertEquals(Result.INCORRECT_PASSWORD, ldap.login("U3_Ldap", "wrong"));
		assertEquals(Result.USER_NOT_EXIST.getCode(), ldap.login("u3_nobody", "pw").getCode());
		// the default manager is case-sensitive
		assertEquals(Result.USER_NOT_EXIST.getCode(), um.login("U3_LDAP", "pw_u3_ldap").getCode());
	}

	@Test
	public void attrDefinitions() {
		// These four are expected in this exact order for the USER_EXTEND_INFO table. types is a
		// parallel array holding each attribute's value type.
		String[] all = { "login_count", "birthday", "score", "nickname" };
		assertTrue(Arrays.asList(am.getAttrNames()).containsAll(Arrays.asList(all)));
		assertArrayEquals(all, am.getAttrNames("USER_EXTEND_INFO"));
		// An unknown table gives an empty array, not null; an unknown attribute name gives null.
		assertEquals(0, am.getAttrNames("NO_TABLE").length);
		assertEquals(4, am.getAttrs("USER_EXTEND_INFO").length);
		assertEquals(am.getAttrs().length, am.getAttrNames().length);
		int[] types = { Attr.TYPE_LONG, Attr.TYPE_DATE, Attr.TYPE_DOUBLE, Attr.TYPE_STRING };
		for (int i = 0; i < all.length; i++) {
			assertEquals(all[i], am.getAttr(all[i]).getName());
			assertEquals(types[i], am.getAttr(all[i]).getType());
		}
		assertEquals("生日", am.getAttr("birthday").getDesc());
		assertNull(am.getAttr("u3_none"));
	}

	@Test
	public void attrValuesThroughUser() throws Exception {
		User u = create("u3_attr", User.INNER_USER);
		Attr score = am.getAttr("score");
		// 86,400,000 ms per day times 10000 days gives 864,000,000,000 ms after the epoch.
		// Comparing getTime avoids depending on which Date class the store returns.
		Date birthday = new Date(86400000L * 10000);
		assertArrayEquals(am.getAttrNames("USER_EXTEND_INFO"), u.getAttrNames());
		// one value, by name and by Attr
		assertEquals(Result.SUCCESS, u.addAttrValue("nickname", "Nick"));
		// Adding refuses an attribute that already has a value, while setting overwrites one.
		assertTrue(u.addAttrValue("nickname", "Other").isError());
		assertEquals(Result.SUCCESS, u.addAttrValue(score, Double.valueOf(1.5)));
		assertEquals("Nick", u.getAttrValue("nickname"));
		assertEquals(Double.valueOf(1.5), u.getAttrValue(score));
		assertEquals(Result.SUCCESS, u.setAttrValue("birthday", birthday));
		assertEquals(birthday.getTime(), ((Date) u.getAttrValue("birthday")).getTime());
		assertEquals(Result.SUCCESS, u.setAttrValue(score, Double.valueOf(2.5)));
		assertEquals(Double.valueOf(2.5), u.getAttrValue("score"));
		assertEquals(Result.SUCCESS, u.removeAttrValue("nickname"));
		assertNull(u.getAttrValue("nickname"));
		assertEquals(Result.SUCCESS, u.removeAttrValue(score));
		assertNull(u.getAttrValue(score));
		// several values, keyed by name or by Attr
		Hashtable values = new Hashtable();
		values.put("nickname", "Many");
		values.put(score, Double.valueOf(7));
		// Keys may be attribute names or Attr objects. The add succeeds because nickname and score
		// were both just removed; the later set also overwrites login_count, which exists from
		// creation.
		assertEquals(Result.SUCCESS, u.addAttrValues(values));
		values.put("login_count", Long.valueOf(5));
		assertEquals(Result.SUCCESS, u.setAttrValues(values));
		String[] names = { "login_count", "score", "nickname", "birthday" };
		Hashtable byName = u.getAttrValues(names);
		assertEquals(Long.valueOf(5), byName.get("login_count"));
		assertEquals(Double.valueOf(7), byName.get("score"));
		assertEquals("Many", byName.get("nickname"));
		// The birthday value was never removed, so all four attributes have values. This map is
		// keyed by Attr, not by name.
		Hashtable byAttr = u.getAttrNameValues(names);
		assertEquals(4, byAttr.size());
		assertEquals(Double.valueOf(7), byAttr.get(score));
		assertEquals(Result.SUCCESS, u.removeAttrValues("nickname"));
		assertEquals(Result.SUCCESS, u.removeAttrValues(score));
		// After nickname and score are removed, only login_count and birthday remain.
		assertEquals(2, u.getAttrValues(names).size());
	}

	@Test
	public void attrValuesThroughAttrManager() throws Exception {
		long id = create("u3_attr_am", User.INNER_USER).getUserId();
		Attr nick = am.getAttr("nickname");
		assertEquals(Long.valueOf(0), am.getAttrValue(id, "login_count"));
		assertEquals(Result.SUCCESS, am.addAttrValue(id, "score", Double.valueOf(3)));
		assertEquals(Result.SUCCESS, am.addAttrValue(id, nick, "AM"));
		assertEquals(Result.SUCCESS, am.setAttrValue(id, "login_count", Long.valueOf(9)));
		assertEquals(Result.SUCCESS, am.setAttrValue(id, nick, "AM2"));
		assertEquals("AM2", am.getAttrValue(id, nick));
		assertEquals(Long.valueOf(9), am.getAttrValue(id, "login_count"));
		Hashtable values = new Hashtable();
		values.put("score", Double.valueOf(4));
		// The add fails because score already has a value; setAttrValues then overwrites it with
		// 4.
		assertTrue(am.addAttrValues(id, values).isError());
		assertEquals(Result.SUCCESS, am.setAttrValues(id, values));
		String[] names = { "score", "nickname" };
		assertEquals(Double.valueOf(4), am.getAttrValues(id, names).get("score"));
		assertEquals("AM2", am.getAttrNameValues(id, names).get(nick));
		assertEquals(Result.SUCCESS, am.removeAttrValue(id, "score"));
		assertEquals(Result.SUCCESS, am.removeAttrValue(id, nick));
		assertEquals(Result.SUCCESS, am.removeAttrValues(id, "login_count"));
		assertEquals(Result.SUCCESS, am.removeAttrValues(id, am.getAttr("birthday")));
		// All four values have been removed, so the lookup over the table's names returns an empty
		// map.
		assertEquals(0, am.getAttrValues(id, am.getAttrNames("USER_EXTEND_INFO")).size());
	}

	@Test
	public void configuredRulesAndEncrypter() throws Exception {
		// MD5 as upper-case hex: md5("abc")
		User u = create("u3_rule", User.INNER_USER);
		assertEquals(Result.SUCCESS, u.resetPassword("abc"));
		// The stored password is the encrypter's output, not the plain text.
		assertEquals("90DAD17FCFF9DC007EECF3757E79146E", um.getUser("u3_rule").getPassword());
		// basicrule of security.xml through BasicValidator: pwdMaxLen 30, needNameDifPassword, chineseUserName false
		assertEquals(Result.PWD_LENGTH_INVALID.getCode(), u.resetPassword("p".repeat(31)).getCode());
		assertEquals(Result.SUCCESS, u.resetPassword("p".repeat(30)));
		assertEquals(Result.PASSWORD_IS_USERNAME, u.resetPassword("u3_rule"));
		assertEquals(Result.INVALID_USER_NAME.getCode(), um.createUser("u3_用户", "pw1", "Rule", "r@mail.example").getCode());
		// "u3_" plus 28 characters makes 31 and is too long; plus 27 makes 30 and is accepted.
		assertEquals(Result.INVALID_USERNAME_LENGTH.getCode(), u.changeUserName("u3_" + "n".repeat(28)).getCode());
		assertEquals(Result.SUCCESS, u.changeUserName("u3_" + "n".repeat(27)));
		// A real name of one space is rejected, and so is the bad email. Neither call creates
		// u3_rule2, so the lookup returns null.
		assertEquals(Result.INVALID_REAL_NAME.getCode(), um.createUser("u3_rule2", "pw1", " ", "r@mail.example").getCode());
		assertEquals(Result.INVALID_EMAIL.getCode(), um.createUser("u3_rule2", "pw1", "Rule", "bad").getCode());
		assertNull(um.getUser("u3_rule2"));
		// the old password is only checked to be right, not against the rules it now breaks
		User o = create("u3_old", User.INNER_USER);
		// The user is renamed to the exact string of its current password, so the old password now
		// equals the username.
		assertEquals(Result.SUCCESS, o.changeUserName("pw_u3_old"));
		assertEquals(Result.SUCCESS, o.changePassword("pw_u3_old", "pw_new"));
	}
}
