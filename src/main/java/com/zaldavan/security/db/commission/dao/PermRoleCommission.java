/*
 * Plain mutable record of one role commission: its id, the role, resource, from, to and init ids,
 * begin and end dates, an operate flag and an isEnd marker. DefaultCommission wraps it, and
 * DefaultCommissionManager passes it to and from the controller.
 */
package com.zaldavan.security.db.commission.dao;

import java.util.Date;

/**
 * Has no constructor logic or validation; long ids start at 0, and dates and strings start at null
 * until set.
 */
public class PermRoleCommission {
    private long id;
    private long roleId;
    private long resourceId;
    private long fromId;
    private long toId;
    private Date beginDate;
    private String operateFlag;
    /**
     * DefaultCommission reads "0" here as not ended and any other value as ended.
     */
    private String isEnd;
    private Date endDate;
    private long initId;

    public long getId() {
        return id;
    }

    public long getRoleId() {
        return roleId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public String getOperateFlag() {
        return operateFlag;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getInitId() {
        return initId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setInitId(long initId) {
        this.initId = initId;
    }
}
