/*
 * Stores, updates, deletes and lists role commissions through the static
 * PermRoleCommissionController. Records come back as PermRoleCommission and are wrapped in
 * DefaultCommission. The three list methods share one paging step that copies the requested window
 * into a ListSegment.
 */
package com.zaldavan.security.db.commission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.security.commission.Commission;
import com.zaldavan.security.commission.CommissionManager;
import com.zaldavan.security.db.commission.dao.PermRoleCommission;
import com.zaldavan.security.db.commission.dao.PermRoleCommissionController;

import java.util.ArrayList;

public class DefaultCommissionManager extends CommissionManager {
    /**
     * Accepts only a DefaultCommission, whose wrapped record is what gets stored; any exception,
     * including a failed cast, is printed and turned into a null result.
     */
    public Commission insert(Commission commission) {
        try {
            PermRoleCommissionController.insert(((DefaultCommission) commission).getPRC());
            return commission;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int update(long id) {
        return PermRoleCommissionController.update(id);
    }

    public int update(long roleId, long resourceId, long fromId, long toId) {
        return PermRoleCommissionController.update(roleId, resourceId, fromId, toId);
    }

    public Commission getById(long id) {
        return new DefaultCommission(PermRoleCommissionController.getById(id));
    }

    /**
     * Passing count -1 asks for every row from index to the end of the list.
     */
    public ListData getByFromId(long fromId, String isEnd, int index, int count) {
        ListData list = PermRoleCommissionController.getByFromId(fromId, isEnd, index, count);
        if (list == null)
            return null;
        if (count == -1) {
            count = list.getSize();
        }
        ArrayList arrays = new ArrayList(count);
        PermRoleCommission prc;
        // Reads at absolute position i + index and stops after count items or at the list end,
        // whichever comes first; for size 10, index 8 and count 5, only rows 8 and 9 are copied.
        for (int i = 0; (i < count) && (i + index < list.getSize()); i++) {
            prc = (PermRoleCommission) list.getData(i + index);
            arrays.add(new DefaultCommission(prc));
        }
        // The segment records the starting index and the full size of the controller's list
        // alongside the copied items.
        list = new ListSegment(arrays.toArray(), index, list.getSize());
        return list;
    }

    /**
     * Same wrapping and paging as getByFromId, with the controller queried by toId.
     */
    public ListData getByToId(long toId, String isEnd, int index, int count) {
        ListData list = PermRoleCommissionController.getByToId(toId, isEnd, index, count);
        if (list == null)
            return null;
        if (count == -1) {
            count = list.getSize();
        }
        ArrayList arrays = new ArrayList(count);
        PermRoleCommission prc;
        for (int i = 0; (i < count) && (i + index < list.getSize()); i++) {
            prc = (PermRoleCommission) list.getData(i + index);
            arrays.add(new DefaultCommission(prc));
        }
        list = new ListSegment(arrays.toArray(), index, list.getSize());
        return list;
    }

    /**
     * Same wrapping and paging, with the controller queried by from id, role id and to id
     * together.
     */
    public ListData getByFromRoleTo(long fromId, long roleId, long toId, String isEnd, int index, int count) {
        ListData list = PermRoleCommissionController.getByFromRoleTo(fromId, roleId, toId, isEnd, index, count);
        if (list == null)
            return null;
        if (count == -1) {
            count = list.getSize();
        }
        ArrayList arrays = new ArrayList(count);
        PermRoleCommission prc;
        for (int i = 0; (i < count) && (i + index < list.getSize()); i++) {
            prc = (PermRoleCommission) list.getData(i + index);
            arrays.add(new DefaultCommission(prc));
        }
        list = new ListSegment(arrays.toArray(), index, list.getSize());
        return list;
    }

    public int delById(long id) {
        return PermRoleCommissionController.delById(id);
    }

    public int delete(long roleId, long resourceId, long fromId, long toId) {
        return PermRoleCommissionController.delete(roleId, resourceId, fromId, toId);
    }
}
