/*
 * Maps one column across three type systems: a Java type name, the database type text that
 * DBColumn.getCreationStr writes, and a java.sql.Types code that decides whether a size suffix
 * follows.
 */
package com.zaldavan.security.db.attr;

public class DBColumnType implements Cloneable{

    String javaType = null;
    String dbType = null;
    int jdbcType;
    /**
     * -1 means unset, and the three-argument constructor uses it for both; DBColumn writes no size
     * for a negative precision and no scale for a scale of zero or below.
     */
    int precision = -1;
    int scale = -1;

    public DBColumnType(String jt,String dt,int jdbct,int preci,int scale){
        javaType = jt;
        dbType = dt;
        jdbcType = jdbct;
        precision = preci;
        this.scale = scale;
    }

    public DBColumnType(String jt,String dt,int jdbct){
        this(jt,dt,jdbct,-1,-1);
    }

    public Object clone(){
        return new DBColumnType(javaType,dbType,jdbcType,precision,scale);
    }

    public String getJavaType(){
        return javaType;
    }

    public void setJavaType(String jt){
        javaType = jt;
    }

    public String getDBType(){
        return dbType;
    }

    public void setDBType(String dt){
        dbType = dt;
    }

    public int getJDBCType(){
        return jdbcType;
    }

    public void setJDBCType(int jdbct){
        jdbcType = jdbct;
    }

    public int getPrecision(){
        return precision;
    }

    public void setPrecision(int preci){
        precision = preci;
    }

    public int getScale(){
        return scale;
    }

    public void setScale(int scale){
        this.scale = scale;
    }

    /**
     * Prints every field in brackets, e.g. "[java.lang.String][VARCHAR][12][50][-1]" for a VARCHAR
     * of precision 50 with no scale.
     */
    public String toString(){
        return new StringBuffer("[").append(javaType).append("]").append(
                "[").append(dbType).
            append("]").append("[").
            append(jdbcType).append("]").append(
                "[").append(precision).append("]").append("[").append(
                scale).append("]").toString();
    }
}
