/*
 * A plain data holder for a position record with seven fields: id, name, type code, info code,
 * description, order number and valid flag. Each field has a getter and a setter, and there is no
 * other logic.
 */
package com.zaldavan.security.db.org.dao;

/**
 * com.zaldavan.security.db.org.dao.OrgPositionInfo
 * Classname:  OrgPositionInfo
 * Bean:       OrgPositionInfo
 */

public class OrgPositionInfo
{
  /**
   * 岗位编码
   */
  private long positionId;

  /**
   * 岗位名称
   */
  private String name;

  /**
   * 岗位类别
   */
  private String typeCode;

  /**
   * 信息区代码
   */
  private String infoCode;

  /**
   * 描述
   */
  private String description;

  /**
   * 排序号
   */
  private int orderNum;

  /**
   * 有效标志
   */
  private int validFlag;

  /**
   * Until a setter runs, the numeric fields read as 0 and the string fields read as null.
   */
  public long getPositionId()
  {
    return(this.positionId);
  }

  public String getName()
  {
    return(this.name);
  }

  public String getTypeCode()
  {
    return(this.typeCode);
  }

  public String getInfoCode()
  {
    return(this.infoCode);
  }

  public String getDescription()
  {
    return(this.description);
  }

  public int getOrderNum()
  {
    return(this.orderNum);
  }

  public int getValidFlag()
  {
    return(this.validFlag);
  }

  /**
   * Setters store values exactly as given, with no validation. Nulls, zero and negative numbers
   * are all accepted.
   */
  public void setPositionId(long positionId)
  {
    this.positionId = positionId;
  }

  public void setName( String name)
  {
    this.name = name;
  }

  public void setTypeCode( String typeCode)
  {
    this.typeCode = typeCode;
  }

  public void setInfoCode( String infoCode)
  {
    this.infoCode = infoCode;
  }

  public void setDescription( String description)
  {
    this.description = description;
  }

  public void setOrderNum(int orderNum)
  {
    this.orderNum = orderNum;
  }

  public void setValidFlag(int validFlag)
  {
    this.validFlag = validFlag;
  }

}
