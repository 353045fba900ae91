/*
 * Declares one position with its attributes, user membership and per-user order. Each attribute
 * setter returns a Result. Users are referred to by numeric id, unlike Department, which takes
 * User objects.
 */
package com.zaldavan.security.org;

import com.zaldavan.security.result.Result;

/**
 *
 * <p>Description: 职位的暴露接口</p>
 */

public interface Position{
    long getPositionId();
    String getName();
    Result setName(String name);

    String getTypeCode();
    String getInfoCode();
    Result setTypeCode(String typeCode);
    Result setInfoCode(String infoCode);

    int getOrderNum();
    Result setOrderNum(int orderNum);

    String getDesc();
    Result setDesc(String desc);

    Result update();
    void setAutoUpdate(boolean auto);

    Result addUser(long userId);
    Result removeUser(long userId);

    long[] getUsers();
    int getUsersCount();
    long[] getUsers(int userStatus);
    int getUsersCount(int userStatus);

    boolean hasUser(long userId);

    Result setUserOrder(long userId, int orderNum);
    int getUserOrder(long userId);
};
