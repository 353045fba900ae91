/*
 * Declares the service that creates, fetches, lists and deletes positions. Positions that are only
 * flagged as deleted are listed in the trash, with the trash listings and counts mirroring the
 * live ones by type. The methods keyed by userId manage the links between a user and positions.
 */
package com.zaldavan.security.org;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.result.Result;

import java.util.Iterator;
import java.util.Vector;

/**
 *
 * <p>Description: 职位管理的暴露接口</p>
 */

public interface PositionManager{
    Result createPosition(String name, String typeCode, String infoCode, String desc); //创建
    Position getPosition(long positionId); //获取
    /**
     * Fetches a flagged-deleted position by id, as getPosition does for live ones, for use
     * alongside unDeletePosition.
     */
    Position getDeletedPosition(long positionId);

    Iterator getPositions(); //#@iter
    int getPositionCount();

    //以下两个方法为回收站机制定制，请参考具体部门实现
    Iterator getTrashPositions(); //#@iter, //回收站
    int getTrashPositionCount();

    Iterator getPositionsByType(String typeCode); //#@iter
    int getPositionCountByType(String typeCode);

    Iterator getTrashPositionsByType(String typeCode); //#@iter  //回收站
    int getTrashPositionCountByType(String typeCode);

    Result preDeletePosition(long positionId); //线性删除（在数据表中只是增加一个flag标记，数据还是存在的！）
    Result unDeletePosition(long positionId);

    Result deletePosition(long positionId); //具体删除（从数据表中摆脱！）
    Result updatePositionOrder(long positionId,int order);

    //以下4个方面必须和from_position_dao进行sync=============
    //根据pid,获得该posi中的所有user
    Vector getPositions(long userId);

    //将posi删除(和所有机构部门的关系间接删除) --
    Result delPositions(long userId);        //向量删除

    //posi只从一个具体的dept级别里面删除
    Result delPosition(long userId,long positionId);

    //对岗位进行分页查询
    public ListData getPagePositions(String sql, int curPage, int pageSize);
};
