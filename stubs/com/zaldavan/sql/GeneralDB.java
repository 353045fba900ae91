// Small replacement written for this project for the maker's com.zaldavan.sql.GeneralDB:
// runs the named SQL of the XML files loaded with loadParamSql on the datasource set in
// <conf.directory>database.properties. ":NAME" is bound from the params (missing: NULL),
// "${NAME}" is replaced by the param's raw text.
package com.zaldavan.sql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.zaldavan.system.Configuration;

public class GeneralDB {

	private static final Hashtable dbs = new Hashtable();

	private static final Pattern RAW = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

	private static final Pattern PARAM = Pattern.compile("'[^']*'|:([A-Za-z_][A-Za-z0-9_]*)");

	private final Hashtable sqls = new Hashtable();

	private final String url;

	private final Properties info = new Properties();

	private Connection connection;

	private boolean sequenceReady;

	public static synchronized GeneralDB getGDB(String name) {
		GeneralDB gdb = (GeneralDB) dbs.get(name);
		if (gdb == null) {
			gdb = new GeneralDB(name);
			dbs.put(name, gdb);
		}
		return gdb;
	}

	private GeneralDB(String name) {
		Properties p = new Properties();
		String file = Configuration.getProperty("conf.directory") + "database.properties";
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
			Class.forName(p.getProperty(name + ".driver"));
		} catch (Exception e) {
			throw new SQLError("Can not read datasource [" + name + "] from " + file, e);
		}
		url = p.getProperty(name + ".url");
		info.setProperty("user", p.getProperty(name + ".user", ""));
		info.setProperty("password", p.getProperty(name + ".password", ""));
	}

	public void loadParamSql(String path) {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalArgumentException("No such resource: " + path);
			}
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("sql");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				sqls.put(e.getAttribute("name"), e.getTextContent().trim());
			}
		} catch (Exception e) {
			throw new SQLError("Can not load SQL file " + path, e);
		}
	}

	public SqlResult accessDatabase(String key, Hashtable params) {
		return accessDatabase(key, params, 0, -1);
	}

	public SqlResult accessDatabase(String key, Object bean) {
		return accessDatabase(key, BeanHelper.getBeanValues(bean), 0, -1);
	}

	/** runs the SQL named key; of a select only the rows index .. index+count-1 are kept (count -1: all the rest) */
	public synchronized SqlResult accessDatabase(String key, Hashtable params, int index, int count) {
		String sql = (String) sqls.get(key);
		if (sql == null) {
			throw new SQLError("No SQL named " + key, null);
		}
		Matcher m = RAW.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object v = params.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
		}
		m.appendTail(sb);
		Vector names = new Vector();
		m = PARAM.matcher(sb.toString());
		sb = new StringBuffer();
		while (m.find()) {
			if (m.group(1) != null) {
				names.add(m.group(1));
				m.appendReplacement(sb, "?");
			}
		}
		m.appendTail(sb);
		try (PreparedStatement ps = getConnection().prepareStatement(sb.toString())) {
			for (int i = 0; i < names.size(); i++) {
				Object v = params.get(names.get(i));
				if (v instanceof java.util.Date && !(v instanceof java.sql.Timestamp)) {
					v = new java.sql.Timestamp(((java.util.Date) v).getTime());
				}
				ps.setObject(i + 1, v);
			}
			if (!ps.execute()) {
				return new SqlResult(ps.getUpdateCount());
			}
			try (ResultSet rs = ps.getResultSet()) {
				return new SqlResult(rs, index, count);
			}
		} catch (SQLException e) {
			throw new SQLError("Error in SQL " + key + ": " + sb, e);
		}
	}

	/** the next value of one sequence, for ObjectIdFactory */
	public synchronized long nextId() {
		try (Statement st = getConnection().createStatement()) {
			if (!sequenceReady) {
				st.execute("CREATE SEQUENCE IF NOT EXISTS OBJECT_ID_SEQ START WITH 1");
				sequenceReady = true;
			}
			try (ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR OBJECT_ID_SEQ")) {
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new SQLError("Can not get the next object id", e);
		}
	}

	private Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(url, info);
		}
		return connection;
	}
}
