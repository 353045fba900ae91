// Small replacement written for this project for the maker's com.zaldavan.log.LoggerManager: hands out Loggers over java.util.logging.
package com.zaldavan.log;

public class LoggerManager {

	private static final LoggerManager instance = new LoggerManager();

	public static LoggerManager getInstance() {
		return instance;
	}

	public Logger getLogger() {
		return getDefaultLogger();
	}

	public Logger getLogger(String name) {
		return new Logger(name);
	}

	public Logger getDefaultLogger() {
		return new Logger("com.zaldavan.security");
	}
}
