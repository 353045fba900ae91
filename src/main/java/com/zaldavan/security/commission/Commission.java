/*
 * Describes a delegation record: a role on a resource passes from one party (fromId) to another
 * (toId), with begin and end dates, an operation flag, an end marker and the id of whoever
 * initiated the handover. Setters exist only for the stored ids, dates and flags; the six name
 * getters pair a string with each id or code and have no setters.
 */
package com.zaldavan.security.commission;

import java.util.Date;

/**
 * getIsEnd and getOperateFlag return String codes rather than booleans, so callers compare text
 * values; nothing here defines which codes are allowed.
 */
public interface Commission {
    /**
     * 标识号
     */
    public long getId();
    /**
     * 是否有效
     */
    public String getIsEnd();

    /**
     * 角色ID
     */
    public long getRoleId();
    /**
     * 指派资源
     */
    public long getResourceId();

    /**
     * 委托
     */
    public long getFromId();
    /**
     * 被委托
     */
    public long getToId();
    /**
     * 开始日期
     */
    public Date getBeginDate();
    /**
     * 移交标志
     */
    public String getOperateFlag();
    /**
     * 结束日期
     */
    public Date getEndDate();
    /**
     * 移交人
     */
    public long getInitId();

    /**
     * 设置id
     */
    public void setId(long id) ;
    /**
     * 设置角色id
     */
    public void setRoleId(long roleId);
    /**
     * 设置指派资源id
     */
    public void setResourceId(long resourceId);
    /**
     * 设置from id
     */
    public void setFromId(long fromId);
    /**
     * 设置被委托人的id
     */
    public void setToId(long toId);
    /**
     * 设置起始时间
     */
    public void setBeginDate(Date beginDate);
    /**
     * 设置操作标志
     */
    public void setOperateFlag(String operateFlag);
    /**
     * 设置是否终止
     */
    public void setIsEnd(String isEnd);
    /**
     * 设置终止时间
     */
    public void setEndDate(Date endDate);
    /**
     * 设置委托移交操作人
     */
    public void setInitId(long initId);

    /**
     * 服务授权人姓名
     */
    public String getFromName();
    /**
     * 角色名称
     */
    public String getRoleName();
    /**
     * 服务委托是否有效名称
     */
    public String getIsEndName();
    /**
     * 服务名称
     */
    public String getResourceName();
    /**
     * 服务代理人姓名
     */
    public String getToName();
    /**
     * 移交人名称
     */
    public String getInitName();
}
