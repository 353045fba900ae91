/*
 * Abstract entry point for storing and querying commissions: getDefaultInstance creates one shared
 * DefaultCommissionManager on first call, and newCommissionInstance hands out an empty
 * DefaultCommission to fill before passing it to insert. List queries filter by the isEnd code and
 * page results through start and limit into a ListData.
 */
package com.zaldavan.security.commission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.db.commission.DefaultCommission;
import com.zaldavan.security.db.commission.DefaultCommissionManager;

public abstract class CommissionManager {

    private static CommissionManager cm=null;

    public static CommissionManager getDefaultInstance(){
        if(cm==null){
            cm=new DefaultCommissionManager();
        }
        return cm;
    }


    /**
     * Returns a new object on every call, so the caller owns it; the concrete type is always
     * DefaultCommission, whichever subclass is running.
     */
    public Commission newCommissionInstance(){
        return new DefaultCommission();
    }

    /**
     * 新建一个Commission
     */
    public abstract Commission insert(Commission commission);
    /**
     * 更新一个Commission
     */
    public abstract int update(long id);
    /**
     * 更新一个Commission
     */
    public abstract int update(long roleId, long resourceId, long fromId, long toId);
    /**
     * 根据Commission id查询得到一个Commission
     */
    public abstract Commission getById(long id);
    /**
     * 根据委托人的id查询得到Commission列表
     */
    public abstract ListData getByFromId(long fromId, String isEnd,int start, int limit);

    /**
     * 根据被委托人的id查询得到Commission列表
     */
    public abstract ListData getByToId(long toId, String isEnd, int start, int limit);

    /**
     * 根据委托人的id、角色的id和代理人的id查询得到Commission列表
     */
    public abstract ListData getByFromRoleTo(long fromId, long roleId, long toId, String isEnd, int start, int limit);

    /**
     * 删除一个Commission
     */
    public abstract int delById(long id);
    /**
     * 删除一个Commission
     */
    public abstract int delete(long roleId, long resourceId, long fromId, long toId);
}
