/*
 * Reads and changes user accounts stored through BasicUserInfoController, wrapping each returned
 * BasicUserInfo in a DefaultUser. Listing methods pass a deleted flag to choose between active
 * users and those marked deleted (the trash), and some also filter by user type;
 * DefaultUserIterator walks the returned Vector and builds a DefaultUser for each element as it is
 * reached. Deletion has two steps: preDeleteUser sets the deleted flag, undeleteUser clears it,
 * and deleteUser removes the record, its photo and its login_count values. Creation checks input
 * with the configured RulesValidator list, stores the password through EncryptManager's encrypter,
 * then saves attribute values; login compares the stored password with the encrypted input.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.encrypt.Encryptable;
import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ObjectConverter;
import com.zaldavan.framework.util.ListDataConverter;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.db.user.dao.BasicUserInfo;
import com.zaldavan.security.db.user.dao.BasicUserInfoController;
import com.zaldavan.security.db.user.dao.UserPhotoInfoController;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.RulesValidator;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;
import com.zaldavan.util.StringHelper;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DefaultUserManager implements UserManager {
	private Logger log = LoggerManager.getInstance().getLogger();
	/**
	 * Shared instance handed out by getUserManager; it is created on the first call and reused
	 * after that.
	 */
	static DefaultUserManager dum = null;

	public static UserManager getUserManager() {
		if (dum == null) {
			dum = new DefaultUserManager();
		}
		return dum;
	}

	/**
	 * Adapts a Vector of BasicUserInfo rows to an Iterator of DefaultUser; a null Vector gives an
	 * iterator that is empty from the start, and its next returns null.
	 */
	private class DefaultUserIterator implements Iterator {
		Enumeration enumerator = null;

		public DefaultUserIterator(Vector users) {
			enumerator = users == null ? null : users.elements();
		}

		public boolean hasNext() {
			if (enumerator == null) {
				return false;
			}
			return enumerator.hasMoreElements();
		}

		/**
		 * Each call wraps the next row in a new DefaultUser, so two passes over the same rows give
		 * distinct User objects; every element must be a BasicUserInfo or the cast fails.
		 */
		public Object next() {
			if (enumerator == null) {
				return null;
			}
			return new DefaultUser((BasicUserInfo)enumerator.nextElement());
		}

		public void remove() {
			if (enumerator == null) {
				return;
			}
		}
	}

	/**
	 * The false argument asks for users not marked deleted; the trash variants below pass true to
	 * get the marked ones.
	 */
	public Iterator getUsers() {
		Vector users = BasicUserInfoController.selectUsers(false);
		return new DefaultUserIterator(users);
	}

	public int getUserCount() {
		return BasicUserInfoController.selectUserCount(false);
	}

	public Iterator getTrashUser() {
		Vector users = BasicUserInfoController.selectUsers(true);
		return new DefaultUserIterator(users);
	}

	public int getTrashUserCount() {
		return BasicUserInfoController.selectUserCount(true);
	}

	/**
	 * Outer and inner variants differ only in the type constant passed to the controller; the
	 * second argument again picks active (false) or trashed (true) users.
	 */
	public Iterator getOuterUser() {
		Vector users = BasicUserInfoController.selectByType(User.OUTER_USER, false);
		return new DefaultUserIterator(users);
	}

	public int getOuterUserCount() {
		return BasicUserInfoController.selectCountByType(User.OUTER_USER, false);
	}

	public Iterator getTrashOuterUser() {
		Vector users = BasicUserInfoController.selectByType(User.OUTER_USER, true);
		return new DefaultUserIterator(users);
	}

	public int getTrashOuterUserCount() {
		return BasicUserInfoController.selectCountByType(User.OUTER_USER, true);

	}

	public Iterator getInnerUser() {

		Vector users = BasicUserInfoController.selectByType(User.INNER_USER, false);
		return new DefaultUserIterator(users);

	}

	public int getInnerUserCount() {
		return BasicUserInfoController.selectCountByType(User.INNER_USER, false);

	}

	public Iterator getTrashInnerUser() {
		Vector users = BasicUserInfoController.selectByType(User.INNER_USER, true);
		return new DefaultUserIterator(users);
	}

	public int getTrashInnerUserCount() {
		return BasicUserInfoController.selectCountByType(User.INNER_USER, true);
	}

	/**
	 * Looks only among users marked deleted and returns null when none of them has this id.
	 */
	public User getDeletedUser(long userId) {
		BasicUserInfo bean = BasicUserInfoController.selectByUserId(userId, true);
		if (bean == null) {
			return null;
		}
		return new DefaultUser(bean);
	}

	/**
	 * Global lookups use separate controller queries that take no deleted flag, one by id and one
	 * by name.
	 */
	public User getGlobalUser(long userId) {
		BasicUserInfo bean = BasicUserInfoController.selectByGlobalId(userId);
		if (bean == null) {
			return null;
		}
		return new DefaultUser(bean);
	}

	public User getGlobalUser(String userName) {
		BasicUserInfo bean = BasicUserInfoController.selectByGlobalName(userName);
		if (bean == null) {
			return null;
		}
		return new DefaultUser(bean);
	}

	public User getDeletedUser(String userName) {
		BasicUserInfo bean = BasicUserInfoController.selectByUserName(userName, true);
		if (bean == null) {
			return null;
		}
		return new DefaultUser(bean);
	}

	/**
	 * Marks the user as deleted without removing data. A null user and the account named root are
	 * rejected, and USER_NOT_EXIST is returned when no active user has the id.
	 */
	public Result preDeleteUser(User user) {
		if (user == null) {
			return new Result(Result.ERROR, "标记删除用户时传入的用户对象是空!");
		}
		if (isSuperManager(user.getUserId())) {
			return new Result(Result.ERROR, "要标记删除的用户是超级管理员!");
		}
		// look up in users table
		BasicUserInfo bean = BasicUserInfoController.selectByUserId(user.getUserId(), false);
		if (bean == null) {
			return Result.USER_NOT_EXIST;
		}
		else {
			// The bean is not read after this; the stored flag is changed by the preDelete call
			// below.
			bean.setIsDeleted(true);
			// Zero updated rows is reported as a database failure.
			int rowCount = BasicUserInfoController.preDelete(user.getUserId(), true);
			if (rowCount == 0) {
				return new Result(Result.ERROR, "标记删除用户时数据库操作失败。");
			}
		}

		return Result.SUCCESS;
	}

	/**
	 * Looks the id up through the configured SecurityFactory's user manager, which may be a
	 * different instance from this one, and compares the name with root ignoring case, so Root or
	 * ROOT also match; an unknown id counts as not root.
	 */
	private boolean isSuperManager(long userId) {
		SecurityFactory securityFactory = SecurityConfiguration.getSecurityFactory();
		UserManager userManager = securityFactory.getUserManager();
		User user = userManager.getUser(userId);
		if (user != null) {
			return user.getUserName().equalsIgnoreCase("root");
		}
		else {
			return false;
		}
	}

	/**
	 * Reverses preDeleteUser. The user is found by name among deleted users, and the flag is
	 * cleared using that record's id, not the id held by the passed User.
	 */
	public Result undeleteUser(User user) {
		if (user == null) {
			return new Result(Result.ERROR, "恢复预删除用户时,传入的用户对象是空!");
		}
		// look up in deleted user table
		BasicUserInfo bean = BasicUserInfoController.selectByUserName(user.getUserName(), true);
		if (bean == null) {
			return Result.USER_NOT_EXIST;
		}
		else {
			bean.setIsDeleted(false);
			int rowCount = BasicUserInfoController.preDelete(bean.getUserId(), false);
			if (rowCount == 0) {
				return new Result(Result.ERROR, "恢复删除用户时,数据库操作失败。");
			}
		}
		return Result.SUCCESS;
	}

	/**
	 * Removes the user for good, in this order: basic info, then photo info, then login_count
	 * attribute values. A null user and root are rejected before anything is touched.
	 */
	public Result deleteUser(User user) {
		if (user == null) {
			return new Result(Result.ERROR, "删除用户时,传入的用户对象是空!");
		}
		if (isSuperManager(user.getUserId())) {
			return new Result(Result.ERROR, "要删除的用户是超级管理员!");
		}
		// The record is found by name through the global query, and its id, not the passed
		// object's id, drives the deletes below.
		BasicUserInfo bean = BasicUserInfoController.selectByGlobalName(user.getUserName());
		if (bean == null) {
			return Result.USER_NOT_EXIST;
		}
		int userInfoRowCount = BasicUserInfoController.delete(bean.getUserId());
		// If the basic info row is not removed, the photo and attributes are left as they are.
		if (userInfoRowCount == 0) {
			return new Result(Result.ERROR, "删除基本信息失败!");
		}
		int delRowCount = UserPhotoInfoController.delete(bean.getUserId());
		// Only a negative count fails here; zero rows is accepted, so a user without a photo is
		// still deleted.
		if (delRowCount < 0) {
			return new Result(Result.ERROR, "删除照片信息失败!");
		}
		try {
			// The result of removing the login_count values becomes the method's result; if that
			// throws SQLException the trace is printed and SUCCESS is returned, with the record
			// and photo already removed.
			return user.removeAttrValues("login_count");
		}
		catch (SQLException e) {
			e.printStackTrace();
			return Result.SUCCESS;
		}

	}

	public User getUser(long userId) {
		BasicUserInfo userinfo = BasicUserInfoController.selectByUserId(userId, false);
		if (userinfo == null) {
			return null;
		}
		return new DefaultUser(userinfo);
	}

	/**
	 * Exact-name lookup among active users; getUserIgnoreCase below uses a separate
	 * case-insensitive query.
	 */
	@Override
	public User getUser(String userName) {
		BasicUserInfo userinfo = BasicUserInfoController.selectByUserName(userName, false);
		if (userinfo == null) {
			return null;
		}
		return new DefaultUser(userinfo);
	}

	@Override
	public User getUserIgnoreCase(String userName) {
		BasicUserInfo userinfo = BasicUserInfoController.selectByIgnoreCase(userName);
		if (userinfo == null) {
			return null;
		}
		return new DefaultUser(userinfo);
	}

	/**
	 * Returns SUCCESS only when the stored password equals the encrypter's output for the given
	 * password. An unknown name yields a USER_NOT_EXIST result carrying the name, a null or empty
	 * stored password always fails, and a missing encrypter yields FAILED_LOAD_ENCRYPTER with the
	 * exception message.
	 */
	public Result login(String username, String password) {
		Result result = Result.SUCCESS;
		try {
			User user = getUser(username);
			if (user == null) {
				return new Result(Result.USER_NOT_EXIST, new StringBuffer("用户名：").append(username).toString());
			}
			String userpass = user.getPassword();
			if (userpass == null || userpass.equals("")) {
				result = Result.INCORRECT_PASSWORD;
			}
			else {
				Encryptable enc = EncryptManager.getInstance().getEncrypter();
				if (!userpass.equals(enc.encrypt(password))) {
					result = Result.INCORRECT_PASSWORD;
				}
			}
		}
		catch (EncrypterNotFoundException e) {
			e.printStackTrace();
			result = new Result(Result.FAILED_LOAD_ENCRYPTER, e.getMessage());
		}

		return result;
	}

	/**
	 * Creates an outer user whose login_count attribute starts at 0.
	 */
	@Override
	public Result createUser(String username, String password, String realName, String email) {
		Hashtable attrValues = new Hashtable();
		AttrManager am = SecurityConfiguration.getSecurityFactory().getAttrManager();
		Attr loginCountAttr = am.getAttr("login_count");
		attrValues.put(loginCountAttr, new Long(0));
		return createUser(username, password, realName, email, User.OUTER_USER, attrValues);
	}

	/**
	 * Same as the overload above, but with the caller's user type.
	 */
	public Result createUser(String username, String password, String realName, String email, int type) {
		Hashtable attrValues = new Hashtable();
		AttrManager am = SecurityConfiguration.getSecurityFactory().getAttrManager();
		Attr loginCountAttr = am.getAttr("login_count");
		attrValues.put(loginCountAttr, new Long(0));
		return createUser(username, password, realName, email, type, attrValues);
	}

	/**
	 * Steps run in order: validate, trim name, real name and email, encrypt the password, insert
	 * the row, then save attribute values under the new user id. When validation fails userinfo
	 * stays null, the attribute step is skipped and the validation result is returned unchanged.
	 */
	public Result createUser(String username, String password, String realName, String email, int type, Hashtable attrValues) {
		Result result = validateCreateInfo(username, password, realName, email);
		BasicUserInfo userinfo = null;
		if (result.equals(Result.SUCCESS)) {
			// Validation trimmed only the user name, so real name and email were checked untrimmed
			// while the stored values are trimmed; the password goes to the encrypter as given.
			username = username.trim();
			realName = realName.trim();
			email = email.trim();

			// A failure to load the encrypter is logged and reported as DATABASE_ERROR; a null
			// from insert gives REGISTER_FAILED.
			try {
				// md5 password
				String md5password = EncryptManager.getInstance().getEncrypter().encrypt(password);

				// save user to database
				userinfo = BasicUserInfoController.insert(username, realName, md5password, email, type, new Date(), false);

				if (userinfo == null) {
					return Result.REGISTER_FAILED;
				}
			}
			catch (EncrypterNotFoundException e) {
				this.log.error("Can not find password encrypter.");
				this.log.error(e);
				return Result.DATABASE_ERROR;
			}
		}
		// A null map is replaced, and login_count is added with 0 only when the caller did not
		// supply it, so a supplied value is kept.
		AttrManager am = SecurityConfiguration.getSecurityFactory().getAttrManager();
		Attr loginCountAttr = am.getAttr("login_count");
		if (attrValues == null) {
			attrValues = new Hashtable();
		}
		if (!attrValues.containsKey(loginCountAttr)) {
			attrValues.put(loginCountAttr, new Long(0));
		}
		// save user attributes
		if (userinfo != null && attrValues != null) {
			// Any Throwable from saving attributes is logged and becomes DATABASE_ERROR; the user
			// row inserted above stays in place.
			long userId = userinfo.getUserId();
			AttrManager attrManager = SecurityConfiguration.getSecurityFactory().getAttrManager();
			try {
				result = attrManager.addAttrValues(userId, attrValues);
			}
			catch (Throwable t) {
				this.log.error(t);
				result = Result.DATABASE_ERROR;
			}
		}
		return result;
	}

	/**
	 * Checks run in order and stop at the first failure: blank name, an active user already
	 * holding the trimmed name, then each configured validator in turn for name, password, real
	 * name and email. With no validators loaded, a name that passes the first two checks gives
	 * SUCCESS.
	 */
	private Result validateCreateInfo(String username, String password, String chineseName, String email) {
		Result result = Result.SUCCESS;

		if (StringHelper.isTrimEmpty(username)) {
			return new Result(Result.INVALID_USER_NAME, "用户名为空。");
		}
		username = username.trim();

		// check if the user name is exist
		BasicUserInfo bean = BasicUserInfoController.selectByUserName(username, false);
		if (bean != null) {
			return Result.USER_IS_EXIST;
		}

		// check user information according to configuration items
		Iterator iter = ValidatorManager.getInstance().getValidators();
		while (iter.hasNext()) {
			RulesValidator validator = (RulesValidator)iter.next();

			// One validator's failure ends the whole loop, so later validators are not consulted.
			result = validator.validateUserName(username);
			if (!result.equals(Result.SUCCESS)) {
				break;
			}

			result = validator.validatePassword(username, password);
			if (!result.equals(Result.SUCCESS)) {
				break;
			}

			result = validator.validateRealName(chineseName);
			if (!result.equals(Result.SUCCESS)) {
				break;
			}

			result = validator.validateEmail(email);
			if (!result.equals(Result.SUCCESS)) {
				break;
			}
		}

		return result;
	}

	/**
	 * Matches are wrapped in DefaultUser one at a time as the iterator advances.
	 */
	public Iterator searchUsers(String express) {
		Vector users = BasicUserInfoController.search(express);
		return new DefaultUserIterator(users);
	}

	/**
	 * Returns null when the search gives no data; otherwise ListDataConverter replaces each
	 * element of the page with a DefaultUser, using the same index and count.
	 */
	public ListData getPageUsers(String express, int index, int count) {
		ListData data = BasicUserInfoController.search(express, index, count);
		if (data == null) {
			return null;
		}
		data = ListDataConverter.convert(data, index, count, new ObjectConverter() {
			public Object convert(Object obj) {
				return new DefaultUser((BasicUserInfo)obj);
			}
		});
		return data;
	}

	/**
	 * Creates a sample inner user and prints the result; any exception is discarded.
	 */
	public static void main(String[] args) {
		try {
			DefaultUserManager userManager = new DefaultUserManager();
			System.out.println(userManager.createUser("test11oiuiuiu00", "test10", "test10", "test10@mail.example", User.INNER_USER));
		}
		catch (Exception e) {
		}
	}

	/**
	 * Copies positions from index up to index+count, or to the end when count is negative, bounded
	 * by data.getSize(). For index 10 and count 5 with a size of 12, positions 10 and 11 are
	 * copied; a null search result gives an empty iterator.
	 */
	public Iterator searchUsers(String express, int index, int count) {
		ListData data = BasicUserInfoController.search(express, index, count);
		Vector users = new Vector();
		for (int i = index; data != null && i < data.getSize() && (count < 0 || i < index + count); i++) {
			users.add(data.getData(i));
		}
		return new DefaultUserIterator(users);
	}
}
