/*
 * Serves attribute lookups and per-id attribute values by forwarding each call to a shared
 * DBConfHelper obtained when the class loads. getAttrManager hands out one lazily created
 * instance, and the package-private constructor keeps other packages on that path. Creating and
 * removing attribute definitions is refused with UnsupportedOperationException, so only values,
 * not definitions, can be changed through this class. SQLException from the helper passes straight
 * to the caller.
 */
package com.zaldavan.security.db.attr;

import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.result.Result;

import java.sql.SQLException;
import java.util.Hashtable;

public class DefaultAttrManager implements AttrManager {

    /**
     * Obtained at class initialization and shared by every instance; all attribute and value calls
     * go through it.
     */
    static DBConfHelper dbconfHelper = DBConfHelper.getInstance();
    static DefaultAttrManager dam = null;

    DefaultAttrManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static AttrManager getAttrManager() {
        if (dam == null)
            dam = new DefaultAttrManager();
        return dam;
    }

    @Override
    public Result createAttr(String attrname, int valuetype, String desc) {
        throw new UnsupportedOperationException("DefaultAttrManager.createAttr no support here!");
    }

    @Override
    public Attr getAttr(String attrname) {
        return dbconfHelper.getAttrByName(attrname);
    }

    @Override
    public Attr[] getAttrs() {
        return dbconfHelper.getAllAttrs();
    }

    @Override
    public Attr[] getAttrs(String tablename) {
        return dbconfHelper.getAttrs(tablename);
    }

    @Override
    public String[] getAttrNames() {
        return dbconfHelper.getAllAttrNames();
    }

    @Override
    public String[] getAttrNames(String tablename) {
        return dbconfHelper.getAttrNames(tablename);
    }

    @Override
    public Result removeAttr(String attrname) {
        throw new UnsupportedOperationException("DefaultAttrManager.removeAttr no support here!");
    }

    @Override
    public Result addAttrValue(long userid, String attrname, Object value) throws SQLException {
        return dbconfHelper.addAttrValue(userid, attrname, value);
    }

    @Override
    public Result addAttrValue(long id, Attr attr, Object value) throws SQLException {
        return dbconfHelper.addAttrValue(id, attr, value);
    }

    @Override
    public Result addAttrValues(long id, Hashtable attrNameValues) throws SQLException {
        return dbconfHelper.addAllAttrValues(id, attrNameValues);
    }

    @Override
    public Result setAttrValue(long id, String attrName, Object value) throws SQLException {
        return dbconfHelper.setAttrValue(id, attrName, value);
    }

    @Override
    public Result setAttrValue(long id, Attr attr, Object value) throws SQLException {
        return dbconfHelper.setAttrValue(id, attr, value);
    }

    @Override
    public Result setAttrValues(long id, Hashtable attrNameValues) throws SQLException {
        return dbconfHelper.setAttrValues(id, attrNameValues);
    }

    @Override
    public Result removeAttrValue(long id, String attrname) throws SQLException {
        return dbconfHelper.removeAttrValue(id, attrname);
    }

    @Override
    public Result removeAttrValue(long id, Attr attr) throws SQLException {
        return dbconfHelper.removeAttrValue(id, attr);
    }

    @Override
    public Result removeAttrValues(long id, Attr attr) throws SQLException {
        return dbconfHelper.removeAttrVaules(id, attr);
    }

    @Override
    public Result removeAttrValues(long id, String attrname) throws SQLException {
        return dbconfHelper.removeAttrValues(id, attrname);
    }

    @Override
    public Object getAttrValue(long userid, String attrname) throws SQLException {
        return dbconfHelper.getAttrValue(userid, attrname);
    }

    @Override
    public Object getAttrValue(long id, Attr attr) throws SQLException {
        return dbconfHelper.getAttrValue(id, attr);
    }

    @Override
    public Hashtable getAttrValues(long userid, String[] attrnames) throws SQLException {
        return dbconfHelper.getAttrValues(userid, attrnames);
    }

    @Override
    public Hashtable getAttrNameValues(long userid, String[] attrnames) throws SQLException {
        return dbconfHelper.getAttrNameValues(userid, attrnames);
    }

    public static void main(String[] args) {
    }
}
