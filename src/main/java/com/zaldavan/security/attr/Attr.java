/*
 * Declares the contract for a named, typed attribute: the four int constants 1 to 4 tag the value
 * kind, and implementations expose name, description and type, with only the description settable
 * after creation.
 */
package com.zaldavan.security.attr;

/**
 * 属性，要保证在一个security中，属性不能重名
 * (但在别的security中可以重名)
 */
public interface Attr{
    /**
     * 日期类型的值
     */
    public static final int TYPE_DATE = 1;

    /**
     * 浮点类型的值
     */
    public static final int TYPE_DOUBLE = 2;

    /**
     * 长整型类型的值
     */
    public static final int TYPE_LONG = 3;

    /**
     * 字符串类型的值
     */
    public static final int TYPE_STRING = 4;

    /**
     * 获得属性的名称
     */
    public String getName();

    /**
     * 获得属性的描述
     */
    public String getDesc();

    /**
     * 得到类型
     * 以下几种
     * date,double,long,string
     */
    public int getType();

    /**
     * 设置属性的描述
     */
    public void setDesc(String desc);

    public boolean equals(Object ano);
}
