// Small replacement written for this project for the maker's com.zaldavan.sql.FuncSqlException: unchecked.
package com.zaldavan.sql;

public class FuncSqlException extends RuntimeException {
}
