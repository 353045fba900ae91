/*
 * Presents one stored role commission record as a Commission. Every date, id and flag accessor
 * reads or writes the wrapped PermRoleCommission, so changes show up in the object returned by
 * getPRC. The name accessors turn the stored ids into display text by asking the user manager,
 * role manager and default resource tree, which are fetched from the security factory when the
 * object is built.
 */
package com.zaldavan.security.db.commission;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.commission.Commission;
import com.zaldavan.security.db.commission.dao.PermRoleCommission;
import com.zaldavan.security.permission.Resource;
import com.zaldavan.security.permission.ResourceTree;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleManager;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.Date;

public class DefaultCommission implements Commission {
    /**
     * Replaced by the argument in the one-argument constructor; the no-argument constructor keeps
     * this fresh empty record.
     */
    private PermRoleCommission prc = new PermRoleCommission();

    /**
     * Resolved per instance from SecurityConfiguration; the three managers below are read from it,
     * so this field must stay declared before them.
     */
    private SecurityFactory sm = SecurityConfiguration.getSecurityFactory();

    private UserManager um = sm.getUserManager();

    private RoleManager rm = sm.getRoleManager();

    private ResourceTree rt = sm.getDefaultResourceTree();

    public DefaultCommission() {

    }

    public DefaultCommission(PermRoleCommission prc) {
        this.prc = prc;
    }

    public PermRoleCommission getPRC() {
        return prc;
    }

    public Date getBeginDate() {

        return prc.getBeginDate();
    }

    public Date getEndDate() {

        return prc.getEndDate();
    }

    public long getFromId() {

        return prc.getFromId();
    }

    public long getId() {

        return prc.getId();
    }

    public long getInitId() {

        return prc.getInitId();
    }

    public String getIsEnd() {

        return prc.getIsEnd();
    }

    public String getOperateFlag() {

        return prc.getOperateFlag();
    }

    public long getResourceId() {

        return prc.getResourceId();
    }

    public long getRoleId() {

        return prc.getRoleId();
    }

    public long getToId() {

        return prc.getToId();
    }

    public void setBeginDate(Date beginDate) {
        prc.setBeginDate(beginDate);

    }

    public void setEndDate(Date endDate) {
        prc.setEndDate(endDate);
    }

    public void setFromId(long fromId) {
        prc.setFromId(fromId);
    }

    public void setId(long id) {
        prc.setId(id);

    }

    public void setInitId(long initId) {
        prc.setInitId(initId);
    }

    public void setIsEnd(String isEnd) {
        prc.setIsEnd(isEnd);
    }

    public void setOperateFlag(String operateFlag) {
        prc.setOperateFlag(operateFlag);
    }

    public void setResourceId(long resourceId) {
        prc.setResourceId(resourceId);

    }

    public void setRoleId(long roleId) {
        prc.setRoleId(roleId);

    }

    public void setToId(long toId) {
        prc.setToId(toId);
    }

    /**
     * Requires getUser to return a user for the from id; nothing is cached, so each call queries
     * again.
     */
    public String getFromName() {
        User u = um.getUser(getFromId());
        return u.getRealName();
    }

    public String getRoleName() {
        Role r = rm.getRole(getRoleId());
        return r.getName();
    }

    /**
     * Maps "0" to 否 (no) and any other value to 是 (yes); isEnd must be set first or the call
     * fails.
     */
    public String getIsEndName() {
        return getIsEnd().equals("0") ? "否" : "是";
    }

    /**
     * Looks the title up in the default resource tree by resource id on each call, and requires a
     * resource to be found.
     */
    public String getResourceName() {
        Resource r = rt.getResource(getResourceId());
        return r.getTitle();
    }

    public String getToName() {
        User u = um.getUser(getToId());
        return u.getRealName();
    }

    public String getInitName() {
        User u = um.getUser(getInitId());
        return u.getRealName();
    }
}
