/*
 * Loads the extended attribute definitions once into a singleton, then reads and writes their
 * values through named SQL statements; each statement gets the attribute's table, column and key
 * column plus the owner id. Name lookups, table filters and all value operations resolve through
 * the in-memory definition list, which keeps file order. Writes go through setAttrValue, which
 * tries an update and falls back to an insert. addAttrValue refuses to replace a stored value, and
 * removal reuses the update statement without a value. Values are converted to Date, Double, Long
 * or String by attribute type, both when written and when read.
 */
package com.zaldavan.security.db.attr;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.result.Result;
import com.zaldavan.sql.GeneralDB;
import com.zaldavan.sql.SqlResult;
import com.zaldavan.system.Configuration;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扩展属性的定义与取值:定义来自conf.directory下的attributes.properties,
 * 每行为 名称=类型|描述|表名|列名|主键列名;
 * 属性值保存在该表中主键列等于id的行的对应列里.
 */
public class DBConfHelper {

    static final String ATTR_CONFIG = "attributes.properties";

    /**
     * This is set only after the constructor returns, so a failed load leaves it null and the next
     * getInstance call loads the file again.
     */
    private static DBConfHelper instance = null;

    private Logger log = LoggerManager.getInstance().getLogger();

    private GeneralDB gdb = null;

    /** 按配置文件顺序保存的属性定义 */
    private Vector attrs = new Vector();

    public static synchronized DBConfHelper getInstance() {
        if (instance == null) {
            instance = new DBConfHelper();
        }
        return instance;
    }

    DBConfHelper() {
        // The directory property is prepended as is, so it must end with a separator for the file
        // name to join onto it.
        String file = new StringBuffer(String.valueOf(Configuration.getProperty("conf.directory")))
                .append(ATTR_CONFIG).toString();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    int eq = line.indexOf('=');
                    // Splits the text after the first '=' on '|'. Index 0 is the numeric type, 1
                    // the description, then table, column and key column, so a line with fewer
                    // than five parts throws and aborts the whole load.
                    String[] parts = line.substring(eq + 1).split("\\|");
                    DefaultAttr attr = new DefaultAttr(line.substring(0, eq).trim(), parts[1].trim(),
                            Integer.parseInt(parts[0].trim()));
                    attr.tableName = parts[2].trim();
                    attr.columnName = parts[3].trim();
                    attr.idname = parts[4].trim();
                    attrs.add(attr);
                }
            } finally {
                reader.close();
            }
            gdb = GeneralDB.getGDB("security");
            gdb.loadParamSql("com/zaldavan/security/db/attr/SQL_DBConfHelper.xml");
        } catch (Exception e) {
            log.error(e);
            throw new RuntimeException(new StringBuffer("属性配置文件").append(file).append("加载错误").toString(), e);
        }
    }

    /**
     * Scans linearly in file order, so with duplicate names the first definition wins. An unknown
     * name gives null, which the value methods turn into an error result or a null value.
     */
    public Attr getAttrByName(String name) {
        for (int i = 0; i < attrs.size(); i++) {
            Attr attr = (Attr) attrs.get(i);
            if (attr.getName().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    public Attr[] getAllAttrs() {
        return (Attr[]) attrs.toArray(new Attr[0]);
    }

    /**
     * The table match ignores case, so "t_user" and "T_USER" select the same definitions.
     */
    public Attr[] getAttrs(String tableName) {
        Vector v = new Vector();
        for (int i = 0; i < attrs.size(); i++) {
            DefaultAttr attr = (DefaultAttr) attrs.get(i);
            if (attr.tableName.equalsIgnoreCase(tableName)) {
                v.add(attr);
            }
        }
        return (Attr[]) v.toArray(new Attr[0]);
    }

    public String[] getAllAttrNames() {
        return names(getAllAttrs());
    }

    public String[] getAttrNames(String tableName) {
        return names(getAttrs(tableName));
    }

    private static String[] names(Attr[] a) {
        String[] names = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            names[i] = a[i].getName();
        }
        return names;
    }

    public Result addAttrValue(long id, String attrName, Object value) throws SQLException {
        return addAttrValue(id, getAttrByName(attrName), value);
    }

    /** 已有值时不覆盖,返回错误 */
    public Result addAttrValue(long id, Attr attr, Object value) throws SQLException {
        if (attr == null) {
            return new Result(Result.ERROR, "属性不存在");
        }
        // Reads first and refuses when a non-null value is stored, so this method never replaces a
        // value; the read and the write are separate statements.
        if (getAttrValue(id, attr) != null) {
            return new Result(Result.ERROR, new StringBuffer("属性值已存在:").append(attr.getName()).toString());
        }
        return setAttrValue(id, attr, value);
    }

    /** 键可以是属性名或者Attr */
    public Result addAllAttrValues(long id, Hashtable attrNameValues) throws SQLException {
        // Hashtable key order is unspecified, and the loop stops at the first error without
        // undoing earlier writes, so which values were stored before a failure can vary.
        for (Enumeration e = attrNameValues.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Result result = addAttrValue(id, toAttr(key), attrNameValues.get(key));
            if (result.isError()) {
                return result;
            }
        }
        return Result.SUCCESS;
    }

    public Result setAttrValue(long id, String attrName, Object value) throws SQLException {
        return setAttrValue(id, getAttrByName(attrName), value);
    }

    public Result setAttrValue(long id, Attr attr, Object value) throws SQLException {
        if (attr == null) {
            return new Result(Result.ERROR, "属性不存在");
        }
        DefaultAttr da = (DefaultAttr) attr;
        Hashtable params = params(id, da);
        // A null value leaves VALUE out of the parameters. Any other value is converted to the
        // attribute type before the statement sees it.
        if (value != null) {
            params.put("VALUE", toType(da.getType(), value));
        }
        SqlResult result = access("DBConfHelper_update", params);
        // When the update matched no row for the id, the same parameters drive an insert; the
        // insert's row count is not checked.
        if (result.getEffectedRowCount() <= 0) {
            access("DBConfHelper_insert", params);
        }
        return Result.SUCCESS;
    }

    /** 键可以是属性名或者Attr */
    public Result setAttrValues(long id, Hashtable attrNameValues) throws SQLException {
        for (Enumeration e = attrNameValues.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Result result = setAttrValue(id, toAttr(key), attrNameValues.get(key));
            if (result.isError()) {
                return result;
            }
        }
        return Result.SUCCESS;
    }

    public Result removeAttrValue(long id, String attrName) throws SQLException {
        return removeAttrValue(id, getAttrByName(attrName));
    }

    /** 值不存在也认为成功 */
    public Result removeAttrValue(long id, Attr attr) throws SQLException {
        if (attr == null) {
            return new Result(Result.ERROR, "属性不存在");
        }
        // Runs the update with only the locating parameters, the same call setAttrValue makes for
        // a null value. The row count is ignored, so a missing row still succeeds.
        access("DBConfHelper_update", params(id, (DefaultAttr) attr));
        return Result.SUCCESS;
    }

    public Result removeAttrVaules(long id, Attr attr) throws SQLException {
        return removeAttrValue(id, attr);
    }

    public Result removeAttrValues(long id, String attrName) throws SQLException {
        return removeAttrValue(id, getAttrByName(attrName));
    }

    public Object getAttrValue(long id, String attrName) throws SQLException {
        return getAttrValue(id, getAttrByName(attrName));
    }

    /** 按属性类型返回Date,Double,Long或String,没有值时返回null */
    public Object getAttrValue(long id, Attr attr) throws SQLException {
        if (attr == null) {
            return null;
        }
        SqlResult result = access("DBConfHelper_select", params(id, (DefaultAttr) attr));
        // No row and a SQL null column both give null, so callers cannot tell a missing row from
        // an empty value.
        if (result.getRowCount() <= 0 || result.getField(0, 0) == null) {
            return null;
        }
        return toType(attr.getType(), result.getField(0, 0));
    }

    /** 属性名&值 */
    public Hashtable getAttrValues(long id, String[] attrNames) throws SQLException {
        return values(id, attrNames, false);
    }

    /** Attr&值 */
    public Hashtable getAttrNameValues(long id, String[] attrNames) throws SQLException {
        return values(id, attrNames, true);
    }

    /**
     * Looks up each name and skips names with no definition or no value. The result is keyed by
     * the name string or by the Attr, and an empty name array gives an empty table.
     */
    private Hashtable values(long id, String[] attrNames, boolean attrKey) throws SQLException {
        Hashtable values = new Hashtable();
        for (int i = 0; i < attrNames.length; i++) {
            Attr attr = getAttrByName(attrNames[i]);
            Object value = getAttrValue(id, attr);
            if (value != null) {
                values.put(attrKey ? (Object) attr : attrNames[i], value);
            }
        }
        return values;
    }

    private Attr toAttr(Object key) {
        return key instanceof Attr ? (Attr) key : getAttrByName(String.valueOf(key));
    }

    private static Hashtable params(long id, DefaultAttr attr) {
        Hashtable params = new Hashtable();
        params.put("TABLE_NAME", attr.tableName);
        params.put("COLUMN_NAME", attr.columnName);
        params.put("ID_NAME", attr.idname);
        params.put("ID", new Long(id));
        return params;
    }

    /**
     * Converts by attribute type, and a Date, Timestamp included, is copied into a plain new Date.
     * Other values go through their string form, so TYPE_DATE text must follow the JDBC timestamp
     * escape format or an IllegalArgumentException follows. For TYPE_LONG a Number is truncated,
     * so 2.9 becomes 2, while the string "2.9" throws NumberFormatException. Unknown types become
     * strings.
     */
    private static Object toType(int type, Object value) {
        switch (type) {
        case Attr.TYPE_DATE:
            return value instanceof Date ? new Date(((Date) value).getTime()) : java.sql.Timestamp.valueOf(String.valueOf(value));
        case Attr.TYPE_DOUBLE:
            return value instanceof Number ? new Double(((Number) value).doubleValue()) : Double.valueOf(String.valueOf(value));
        case Attr.TYPE_LONG:
            return value instanceof Number ? new Long(((Number) value).longValue()) : Long.valueOf(String.valueOf(value));
        default:
            return String.valueOf(value);
        }
    }

    /**
     * Prefixes the statement key with the package name. A runtime failure from the database layer
     * becomes a SQLException carrying the key and the parameters, so callers handle one checked
     * type.
     */
    private SqlResult access(String key, Hashtable params) throws SQLException {
        try {
            return gdb.accessDatabase(new StringBuffer("com.zaldavan.security.db.attr.").append(key).toString(), params);
        } catch (RuntimeException e) {
            log.error(e);
            throw new SQLException(new StringBuffer("Error when access Database (security) in ").append(key)
                    .append(" with paramaters[").append(params).append("]").toString(), e);
        }
    }
}
