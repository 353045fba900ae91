// Small replacement written for this project for the maker's com.zaldavan.encrypt.Encryptable.
package com.zaldavan.encrypt;

public interface Encryptable {

	String encrypt(String s);
}
