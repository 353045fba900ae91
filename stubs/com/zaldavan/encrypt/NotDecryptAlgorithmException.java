// Small replacement written for this project for the maker's com.zaldavan.encrypt.NotDecryptAlgorithmException.
package com.zaldavan.encrypt;

public class NotDecryptAlgorithmException extends Exception {

	public NotDecryptAlgorithmException(String message) {
		super(message);
	}
}
