/*
 * Holds one column definition (name, DBColumnType, nullability) and renders it as the text of a
 * column definition through getCreationStr.
 */
package com.zaldavan.security.db.attr;

import java.sql.Types;

public class DBColumn implements Cloneable{

    String name = null;
    DBColumnType type;
    boolean bNullable = true;//允许为空

    public DBColumn(String name,DBColumnType dbct,boolean bn){
        this.name = name;
        type = dbct;
        bNullable = bn;
    }

    /**
     * Deep copy: the type is cloned too, so changing precision on the copy leaves the original
     * untouched.
     */
    public Object clone(){
        return new DBColumn(name,
                                   (DBColumnType)type.clone(),
                                   bNullable);
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public DBColumnType getType(){
        return type;
    }

    public void setType(DBColumnType t){
        type = t;
    }

    public boolean isNullable(){
        return bNullable;
    }

    public String getCreationStr(){
        StringBuffer tmpsb = new StringBuffer();
        tmpsb.append(name).append(" ");

        tmpsb.append(type.getDBType());

        // Only DECIMAL, NUMERIC, CHAR and VARCHAR get a size suffix, and only when precision is
        // not negative; e.g. name amt, type DECIMAL, precision 10, scale 2 gives "amt
        // DECIMAL(10,2)", while scale 0 or -1 gives "amt DECIMAL(10) " with a trailing space.
        switch(type.getJDBCType()){
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.CHAR:
        case Types.VARCHAR:
            if(type.getPrecision()>=0){
                if(type.getScale()>0){
                    tmpsb.append("(" + type.getPrecision() + "," + type.getScale() +
                                 ")");
                } else {
                    tmpsb.append("(" + type.getPrecision() + ") ");
                }
            }

            break;
        default:
            break;
        }

        if(!bNullable){
            tmpsb.append(" not null");
        }
        return tmpsb.toString();
    }

}
