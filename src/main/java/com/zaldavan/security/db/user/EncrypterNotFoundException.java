/*
 * Checked exception for an encrypter class that cannot be found, cast or instantiated;
 * constructors pass message and cause to Exception.
 */
package com.zaldavan.security.db.user;

public class EncrypterNotFoundException extends Exception {
	
	private static final long serialVersionUID = -4726599049306607818L;

	public EncrypterNotFoundException() {
		super();
	}

	public EncrypterNotFoundException(String message) {
		super(message);
	}

	public EncrypterNotFoundException(Throwable cause) {
		super(cause);
	}

	public EncrypterNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
