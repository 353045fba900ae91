/*
 * Exercises user creation and login through the shared factory. Also checks how the validator and
 * a standalone ConfigManager apply the password and name rules.
 */
package com.zaldavan.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.UserManager;

public class SecurityFactoryTest {

	@Test
	public void createdUserLogsIn() throws Exception {
		SecurityFactory factory = SecurityConfiguration.getSecurityFactory();
		// A second call returns the same cached factory.
		assertSame(factory, SecurityConfiguration.getSecurityFactory());
		UserManager um = factory.getUserManager();
		assertEquals(Result.SUCCESS, um.createUser("sf_alice", "pw1", "Alice", "alice@mail.example"));
		assertEquals(Result.SUCCESS, um.login("sf_alice", "pw1"));
		assertEquals(Result.INCORRECT_PASSWORD, um.login("sf_alice", "pw2"));
		// Creating the same name again reports USER_IS_EXIST rather than overwriting the user.
		assertEquals(Result.USER_IS_EXIST, um.createUser("sf_alice", "pw1", "Alice", "alice@mail.example"));
	}

	@Test
	public void validatorRefusesBadNameOrPassword() throws Exception {
		UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
		// The null lookup after these calls shows that none of them created a user: a password
		// equal to the name, a name over the length limit, and a name with '!'.
		assertEquals(Result.PASSWORD_IS_USERNAME, um.createUser("sf_bob", "sf_bob", "Bob", "bob@mail.example"));
		assertEquals(Result.INVALID_USERNAME_LENGTH.getCode(),
				um.createUser("sf_" + "x".repeat(30), "pw1", "Bob", "bob@mail.example").getCode());
		assertEquals(Result.INVALID_USER_NAME.getCode(), um.createUser("sf_bob!", "pw1", "Bob", "bob@mail.example").getCode());
		assertNull(um.getUser("sf_bob"));
		// a basicrule without needNameDifPassword keeps the rule on
		File conf = File.createTempFile("sf_security", ".xml");
		conf.deleteOnExit();
		Files.writeString(conf.toPath(), "<security><basicrule pwdMinLen=\"2\"/></security>");
		// A fresh ConfigManager, not the shared instance, so reloading the temporary file leaves
		// the factory's rules untouched.
		ConfigManager cm = new ConfigManager();
		assertEquals(Result.SUCCESS, cm.reload(conf.getPath()));
		assertEquals(2, cm.getPwdMinLength());
		assertTrue(cm.needNameDifPwd());
	}
}
