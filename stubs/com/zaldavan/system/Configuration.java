// Small replacement written for this project for the maker's com.zaldavan.system.Configuration: reads system properties.
package com.zaldavan.system;

public class Configuration {

	public static String getProperty(String key) {
		return System.getProperty(key);
	}
}
