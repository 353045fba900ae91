// Small replacement written for this project for the maker's com.zaldavan.sql.SQLError: an unchecked database error.
package com.zaldavan.sql;

public class SQLError extends RuntimeException {

	public SQLError(String message, Throwable cause) {
		super(message, cause);
	}
}
