/*
 * Mutable bean for one role record: numeric id, name, type code, info code, description and an
 * integer valid flag. PermRoleInfoController fills it field by field in createRole, fills it from
 * query rows through SqlResult.buildObject, and hands it whole to the updateRoleInfo statement.
 */
package com.zaldavan.security.db.permission.dao;

public class PermRoleInfo {

  private long roleId;

  private String name;

  private String typeCode;

  private String infoCode;

  private String description;

  private int validFlag;

  /**
   * The controller creates every bean through this no-argument constructor before setting or
   * building fields, so the fields start at 0 or null until then.
   */
  public PermRoleInfo() {
    super();
  }

  public long getRoleId() {
    return roleId;
  }

  public String getName() {
    return name;
  }

  public String getTypeCode() {
    return typeCode;
  }

  public String getInfoCode() {
    return infoCode;
  }

  public String getDescription() {
    return description;
  }

  public int getValidFlag() {
    return validFlag;
  }

  public void setRoleId(long roleId) {
    this.roleId = roleId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTypeCode(String typeCode) {
    this.typeCode = typeCode;
  }

  public void setInfoCode(String infoCode) {
    this.infoCode = infoCode;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setValidFlag(int validFlag) {
    this.validFlag = validFlag;
  }

}
