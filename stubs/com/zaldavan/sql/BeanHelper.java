// Small replacement written for this project for the maker's com.zaldavan.sql.BeanHelper:
// turns a bean's properties into SQL params, camelCase names becoming UPPER_SNAKE keys.
package com.zaldavan.sql;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class BeanHelper {

	public static Hashtable getBeanValues(Object bean) {
		Hashtable values = new Hashtable();
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			String name = m.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0
					|| m.getDeclaringClass() == Object.class) {
				continue;
			}
			try {
				Object value = m.invoke(bean);
				if (value instanceof Boolean) {
					value = ((Boolean) value).booleanValue() ? "1" : "0";
				}
				if (value != null) {
					values.put(toColumn(name.substring(prefix)), value);
				}
			} catch (Exception e) {
				throw new SQLError("Can not read property " + name, e);
			}
		}
		return values;
	}

	/** passWord -> PASS_WORD */
	static String toColumn(String property) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < property.length(); i++) {
			char c = property.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) {
				sb.append('_');
			}
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}
}
