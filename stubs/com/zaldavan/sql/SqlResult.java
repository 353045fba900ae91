// Small replacement written for this project for the maker's com.zaldavan.sql.SqlResult:
// the rows of a select, or the update count of other SQL.
package com.zaldavan.sql;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class SqlResult {

	private String[] columns = new String[0];

	private final Vector rows = new Vector();

	private int effected;

	SqlResult(int updateCount) {
		effected = updateCount;
	}

	SqlResult(ResultSet rs, int index, int count) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		columns = new String[md.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = md.getColumnLabel(i + 1);
		}
		int n = 0;
		while (rs.next()) {
			if (n >= index && (count < 0 || n < index + count)) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = read(rs.getObject(i + 1));
				}
				rows.add(row);
			}
			n++;
		}
		effected = n;
	}

	private static Object read(Object v) throws SQLException {
		if (v instanceof Blob) {
			Blob b = (Blob) v;
			return b.getBytes(1, (int) b.length());
		}
		if (v instanceof Clob) {
			Clob c = (Clob) v;
			return c.getSubString(1, (int) c.length());
		}
		return v;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** update count of DML; number of all matching rows of a select */
	public int getEffectedRowCount() {
		return effected;
	}

	public Object getField(int row, int column) {
		return ((Object[]) rows.get(row))[column];
	}

	public Object getField(int row, String column) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(column)) {
				return getField(row, i);
			}
		}
		throw new SQLError("No column " + column, null);
	}

	/** column A_B goes to setter setAB, matched case-insensitively, the value converted to the setter's type */
	public void buildObject(int row, Object bean) {
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < columns.length; i++) {
			String setter = "set" + columns[i].replace("_", "");
			for (int j = 0; j < methods.length; j++) {
				Method m = methods[j];
				if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase(setter)) {
					try {
						m.invoke(bean, convert(getField(row, i), m.getParameterTypes()[0]));
					} catch (Exception e) {
						throw new SQLError("Can not set " + columns[i] + " on " + bean.getClass().getName(), e);
					}
					break;
				}
			}
		}
	}

	private static Object convert(Object v, Class type) {
		if (v == null) {
			return type.isPrimitive() ? convert("0", type) : null;
		}
		String s = String.valueOf(v).trim();
		if (type == long.class || type == Long.class) {
			return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(s);
		}
		if (type == int.class || type == Integer.class) {
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(s);
		}
		if (type == double.class || type == Double.class) {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(s);
		}
		if (type == boolean.class || type == Boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
		}
		if (type == String.class) {
			return v instanceof String ? v : s;
		}
		if (type == java.util.Date.class && v instanceof java.util.Date) {
			return new java.util.Date(((java.util.Date) v).getTime());
		}
		return v;
	}
}
