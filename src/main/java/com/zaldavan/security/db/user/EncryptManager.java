/*
 * Supplies the Encryptable used for passwords, loading its class by name from ConfigManager and
 * caching the first instance in a static field shared by every caller. When the configured class
 * cannot be loaded, the failure is logged and the default class from the same configuration is
 * tried.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.encrypt.Encryptable;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.ConfigManager;

public class EncryptManager {
	private static EncryptManager instance = new EncryptManager();
	/**
	 * Stays null until a load succeeds; if both the configured and the default class fail, the
	 * exception propagates and the next call tries again.
	 */
	private static Encryptable encrypter = null;
	
	Logger log = LoggerManager.getInstance().getLogger();

	public static EncryptManager getInstance() {
		return instance;
	}

	
	EncryptManager() {}
	
	public Encryptable getEncrypter() throws EncrypterNotFoundException {
		if (encrypter != null) {
			return encrypter;
		}
		String encClassName = ConfigManager.getInstance().getEncrypterClass();
		try {
			// Any Exception here, not only EncrypterNotFoundException, triggers the fallback.
			encrypter = getEncrypter(encClassName);
		} catch (Exception e) {
			log.error(new StringBuffer("Can not load encrypter: [").append(
					encClassName).append(
					"], system will load default encrypter.").toString());
			encrypter = getEncrypter(ConfigManager.getInstance()
					.getDefaultEncClass());
		}

		return encrypter;
	}

	/**
	 * Instantiates the named class through its no-argument constructor and turns each reflection
	 * failure into EncrypterNotFoundException; it does not touch the cache.
	 */
	public Encryptable getEncrypter(String encClassName)
			throws EncrypterNotFoundException {
		Encryptable enc = null;
		try {
			Class encClass = Class.forName(encClassName);
			enc = (Encryptable) encClass.newInstance();
			log.info(new StringBuffer("Load encrypter: [").append(encClassName)
					.append("]").toString());
		} catch (ClassNotFoundException e) {
			throw new EncrypterNotFoundException(new StringBuffer(
					"Can not find encrypter: [").append(encClassName).append(
					"]").toString());
		} catch (ClassCastException e) {
			throw new EncrypterNotFoundException(new StringBuffer(
					"The encrypter class: [").append(encClassName).append(
					"] is not").append(
					" a implementation of interface [com.zaldavan.encrypt.Encryptable].")
					.toString());
		} catch (InstantiationException e) {
			throw new EncrypterNotFoundException(new StringBuffer(
					"Failed to get instance of encrypter: [").append(
					encClassName).append("]").toString());
		} catch (IllegalAccessException e) {
			throw new EncrypterNotFoundException(e);
		}
		return enc;
	}

}
