/*
 * Overrides login so the account is found with a case-insensitive name lookup; the password check
 * and results are otherwise the same as in DefaultUserManager.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.encrypt.Encryptable;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

public class LdapUserManager  extends DefaultUserManager {
		public Result login(String username, String password) {
		Result result = Result.SUCCESS;
		try {
			// Any capitalization of the stored name finds the account, so USER1 finds user1.
			User user = getUserIgnoreCase(username);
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
}
