/*
 * Holds one attribute definition (name, description and numeric type) as a serializable value
 * whose identity is its name alone, so equals and hashCode let instances act as keys in sets and
 * maps.
 */
package com.zaldavan.security.db.attr;

import com.zaldavan.security.attr.Attr;

import java.io.Serializable;

public class DefaultAttr implements Attr, Serializable {
    private static final long serialVersionUID = -3991806897466346285L;
    
    private String            attrName;

    private int               attrType;

    private String            attrDesc;

    /**
     * Package-visible table and column names that start null; toString reports tableName and
     * columnName but not idname.
     */
    String tableName;
    String columnName;
    String idname;

    /**
     * Uses the placeholder name "attrName" and description "attrDesc" with TYPE_STRING, so all
     * no-argument instances compare equal to each other.
     */
    public DefaultAttr() {
        this("attrName", "attrDesc", TYPE_STRING);
    }

    public DefaultAttr(String name) {
        this(name, "attrDesc", TYPE_STRING);
    }

    public DefaultAttr(String name, String desc, int type) {
        this.attrName = name;
        this.attrDesc = desc;
        this.attrType = type;
    }

    @Override
    public String getName() {
        return this.attrName;
    }

    @Override
    public String getDesc() {
        return this.attrDesc;
    }

    @Override
    public int getType() {
        return this.attrType;
    }

    @Override
    public void setDesc(String desc) {
        attrDesc = desc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof DefaultAttr))
            return false;
        DefaultAttr oda = (DefaultAttr) obj;
        // A null name on either side makes the objects unequal, even when an object is compared
        // with itself.
        if (this.attrName == null || oda.getName() == null)
            return false;
        if (this.attrName.equals(oda.getName()))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        return this.attrName.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("DefaultAttr'attrName:[").append(this.attrName).append("]\t attrDesc:[").append(this.attrDesc)
                .append("]\tattrType:[").append(this.attrType).append("]\t tableName:[").append(tableName)
                .append("]\t columnName:[").append(columnName).append("]\n");
        return str.toString();
    }

    public static void main(String[] args) {

    }

}
