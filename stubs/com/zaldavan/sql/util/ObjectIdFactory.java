// Small replacement written for this project for the maker's com.zaldavan.sql.util.ObjectIdFactory:
// ids come from a sequence in the "security" database, so they stay unique across restarts.
package com.zaldavan.sql.util;

import com.zaldavan.sql.GeneralDB;

public class ObjectIdFactory {

	public static long getObjectId(String name) {
		return GeneralDB.getGDB("security").nextId();
	}
}
