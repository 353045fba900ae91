/*
 * Declares a department node in an organization tree. A node holds its own code, name, type and
 * sibling order, its user members, its positions and its child departments, plus lookups of other
 * departments by name, code, id or SQL. Adding, removing and reordering users, positions and
 * children return a Result rather than void. User membership is kept apart from the parent and
 * child department links.
 */
package com.zaldavan.security.org;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * <p>机构管理器高层视图</p>
 */

public interface Department extends TreeNode{

    long getDeptId();
    String getDeptCode();
    void setDeptCode(String deptCode);

    String getDeptName();
    void setDeptName(String deptName);

    long getParentId();
    void setParentId(long parentId);

    String getTypeCode();
    String getInfoCode();
    void setTypeCode(String typeCode);
    void setInfoCode(String infoCode);


    int getOrderNum();

    void setOrderNum(int orderNum);

    /**
     * updateChildOrder and setChildIndex return nothing, unlike the other child operations, so
     * they report no outcome to the caller.
     */
    void updateChildOrder();

    void setChildIndex(Department sourceDept,int order);

    int getDepth();

    void setDepth(int depth);

    Result update(); //修改或者新添加一个部门时可用,自动区分执行Insert或者update

//-----------------------------User维护------------------------------
    public Iterator getOrderUsers();
    public Iterator getOrderUsers(int order);

    public Iterator getUsers();
    public Iterator getUsers(int userStatus);

    public Hashtable getD2UMap();

    /**
     * getUsers2 gives the same kind of listing as an array of User instead of an Iterator, with
     * the same status-filtered overload.
     */
    public User[] getUsers2();
    public User[] getUsers2(int userStatus);

    public int getUserCount();
    public int getUserCount(int userStatus);

    //返回所有成员结点(User)的Iterator
    public Iterator getAllUsers();

    //将user作为当前机构的一个成员结点（注意不同于父子机构的关系）
    public Result addUser(User user);


    //从机构删除一个User成员
    public Result removeUser(User user);

    public boolean hasUser(User user);

    /**
     * Ordering of users and positions is set per department, so one user can hold a different
     * order number in each department it belongs to.
     */
    public Result setUserOrder(User user,int OrderNum);
    public int getUserOrder(User user);

//-----------------------------Position维护------------------------------
    //将职位加入当前机构
    public Result addPosition(long positionId);

    //从机构删除一个Position职位
    public Result removePosition(long positionId);

    public Iterator getPositions();
    public Iterator getAllPositions();
    public int getPositionNum();

    public boolean hasPosition(long positionId);

    public Result setPositionOrder(long positionId,int OrderNum);
    public int getPositionOrder(long positionId);

//-----------------------------维护Department的子结点--------------------------------

    //获取机构的子结点的迭代
    public Iterator getChildren();

    public Iterator getNestedChildren();

    public HashSet getNestedChildrenSet();

    public Result createChild(String deptCode, String deptName, String typeCode, String infoCode);

    //往其中添加一个子机构结点
    public Result appendChild(Department child);

    //从机构删除一个子机构
    public Result deleteChild(long deptId);

    public Result removeChild(Department child);

    //恢复,只允许恢复本层，即被删除的部门现在需要恢复到已删除部门对应的parent dept的子部门中
    public Result restoreChild(long deptId);

    //只允许本层
    public boolean hasChild(Department child);

    //可以搜索下层
    public boolean hasSon(Department dept);

    public boolean equals(Object obj);

    public Department getFather();

    //获取用户所在的机构
    public Iterator getDepartments(User user);

    public Department getDepartment(String deptName);

    public Department getDepartmentByCode(String deptCode);

    public Department getDepartment(long deptId);

    //设置TM或者DAO的PD（外界通过组织）
    public void setLoadMode(String loadMode);

    //刷新,重新取得当前结点的属性以及所有子机构信息
    public void reload();

    /**
     * These three clear the department's role, position and user links.
     * Organization.deleteDepartment requires members to be removed before a node is deleted.
     */
    public Result deleteDeptRoles();

    public Result deleteDeptPositions();

    public Result deleteDeptUsers();

    //根据sql语句查询，获得机构集合vector
    public Vector getDepartments(String sql);

    public ListData getPageDepartments(String sql,int curPage, int pageSize);

    /**
     * This method pages by a start index and count, while getPageDepartments takes a page number
     * and a page size.
     */
    public ListData getPageUsersByDept(long deptId, int state, int index, int count);

}
