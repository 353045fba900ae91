package com.zaldavan.security.attr;

import com.zaldavan.security.result.Result;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * 属性管理器，一个SecurityManager只有一个AttrManager
 */
public interface AttrManager {
    /**
     * 创建属性，如果已经存在相同的名称的属性，则抛出异常
     * 如果不存在就创建，并返回成功标识
     */
    public Result createAttr(String name, int type, String desc);

    /**
     * 查询属性
     */
    public Attr getAttr(String name);

    /**
     * 获得所有定义的属性
     *
     * @return 不会返回空值
     */
    public Attr[] getAttrs();

    /**
     * 根据某属性值的prefix判断
     */
    public Attr[] getAttrs(String prefix);

    /**
     * 获得所有定义的属性名
     *
     * @return 不会返回空值
     */
    public String[] getAttrNames();

    /**
     * 根据属性值的prefix判断
     */
    public String[] getAttrNames(String prefix);

    /**
     * 删除属性
     */
    public Result removeAttr(String attrName);

    /**
     * 为指定的对象添加属性/值
     * 如果已经存在相同的属性了,则抛出异常
     */
    public Result addAttrValue(long id, String attrName, Object value) throws
            SQLException;

    /**
     * 为指定的对象添加属性/值
     * 如果已经存在相同的属性了,则抛出异常
     */
    public Result addAttrValue(long id, Attr attr, Object value) throws
            SQLException;

    /**
     * 为指定的对象修改属性/值
     * 如果不存在指定的对象的属性，则添加
     */
    public Result addAttrValues(long id, Hashtable name2value) throws
            SQLException;

    /**
     * 为指定的对象修改属性/值
     * 如果不存在指定的对象的属性，则添加
     */
    public Result setAttrValue(long id, String attrName, Object value) throws
            SQLException;

    /**
     * 为指定的对象修改属性/值
     * 如果不存在指定的对象的属性，则添加
     */
    public Result setAttrValue(long id, Attr attr, Object value) throws
            SQLException;

    /**
     * 为指定的对象修改属性/值
     * 如果不存在指定的对象的属性，则添加
     */
    public Result setAttrValues(long id, Hashtable name2value) throws
            SQLException;

    /**
     * 删除指定属性值
     * 如果指定的属性值不存在，则认为操作成功
     */
    public Result removeAttrValue(long id, String attrName) throws
            SQLException;

    /**
     * 删除指定属性值
     * 如果指定的属性值不存在，则认为操作成功
     */
    public Result removeAttrValue(long id, Attr attr) throws SQLException;

    /**
     * 删除指定属性值
     * 如果指定的属性值不存在，则认为操作成功
     */
    public Result removeAttrValues(long id, String prefix) throws
            SQLException;

    /**
     * 删除指定属性值
     * 如果指定的属性值不存在，则认为操作成功
     */
    public Result removeAttrValues(long id, Attr attr) throws
            SQLException;

    /**
     * 获得指定对象的属性值
     * 如果没有这个属性，返回空值
     *
     * @return 成员：可分别强制转换成long,java.util.Date,Double,String
     */
    public Object getAttrValue(long id, String attrName) throws SQLException;

    /**
     * 获得指定对象的属性值
     * 如果没有这个属性，返回空值
     *
     * @return 成员：可分别强制转换成long,java.util.Date,Double,String
     */
    public Object getAttrValue(long id, Attr attr) throws SQLException;

    /**
     * 获得指定对象的属性值
     * 如果没有这个属性，返回空值
     *
     * @return String&Object键值对
     */
    public Hashtable getAttrValues(long id, String namePrefix[]) throws
            SQLException;

    /**
     * 获得指定对象的属性值
     * 如果没有这个属性，返回空值
     *
     * @return Attr&Object键值对
     */
    public Hashtable getAttrNameValues(long id, String namePrefix[]) throws
            SQLException;
}
