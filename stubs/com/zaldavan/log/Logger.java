// Small replacement written for this project for the maker's com.zaldavan.log.Logger: hands on to java.util.logging.
package com.zaldavan.log;

import java.util.logging.Level;

public class Logger {

	private final java.util.logging.Logger log;

	Logger(String name) {
		log = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getLogger() {
		return LoggerManager.getInstance().getDefaultLogger();
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public void debug(Object message) {
		write(Level.FINE, message);
	}

	public void info(Object message) {
		write(Level.INFO, message);
	}

	public void error(Object message) {
		write(Level.SEVERE, message);
	}

	private void write(Level level, Object message) {
		if (message instanceof Throwable) {
			log.log(level, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
		} else {
			log.log(level, String.valueOf(message));
		}
	}
}
