/*
 * Builds, once, the list of RulesValidator instances named in ConfigManager and hands out
 * iterators over it. A class that fails to load, instantiate or cast is logged and skipped, so the
 * list holds the successful ones in configuration order. DefaultUserManager walks this list to
 * check new account data.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.ConfigManager;
import com.zaldavan.security.user.RulesValidator;

import java.util.Iterator;
import java.util.Vector;

public class ValidatorManager {
	private static ValidatorManager instance = null;
	
	Vector validators = new Vector();
	
	Logger log = LoggerManager.getInstance().getLogger();
	
	public ValidatorManager() {
		initValidator();
	}
	
	private void initValidator() {
		Vector validatorClassList = ConfigManager.getInstance().getRulesValidatorClass();
		for (int i = 0; i < validatorClassList.size(); ++i) {
			String className = (String) validatorClassList.elementAt(i);
			try {
				Class c = Class.forName(className);
				Object obj = c.newInstance();
				validators.add((RulesValidator)obj);
				log.info(new StringBuffer("Load rules validator: [").append(className).append("]").toString());
			} catch (Exception e) {
				log.error(new StringBuffer("Can not load rules validator: [").append(className).append("]").toString());
				log.error(e);
			}
		}
	}
	
	/**
	 * Synchronized lazy creation; the constructor is also public, and each direct construction
	 * loads its own list.
	 */
	public static synchronized ValidatorManager getInstance() {
		if (instance == null) {
			instance = new ValidatorManager();
		}
		return instance;
	}
	
	public Iterator getValidators() {
		return new ValidatorIterator(validators);
	}
	
	/**
	 * Walks the manager's Vector by index without copying it; calling next past the end throws
	 * from Vector.elementAt.
	 */
	private class ValidatorIterator implements Iterator {

		Vector validators = null;
		int index = 0;
		
		public ValidatorIterator(Vector validators) {
			this.validators = validators;
		}

		public void remove() {

		}

		public boolean hasNext() {
			if (index<validators.size()) {
				return true;
			} else {
				return false;
			}
		}

		public Object next() {
			return (RulesValidator) validators.elementAt(index++);
		}
		
	}
}
