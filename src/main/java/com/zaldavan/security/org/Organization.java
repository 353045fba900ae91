/*
 * Declares the tree model holding all departments. It covers lookups by id, name and code, the
 * path from the root, deleting a department, moving one under or beside another, and reloading or
 * saving the whole tree, with changes reported as a Result.
 */
package com.zaldavan.security.org;

import com.zaldavan.framework.model.TreeModel;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.Iterator;

/**
 * 组织机构接口
 */

public interface Organization extends TreeModel{

    //获取机构ID
    long getDeptId();

    String getDeptCode();
    void setDeptCode(String deptCode);
    //机构名称
    String getDeptName();
    void setDeptName(String deptName);


    //获取当前结点下面某子结点的所有子机构
    public Iterator getDepartments(long deptId);

    //获取用户所在的机构
    public Iterator getDepartments(User user);


    //得到从根节点到当前结点的路径：根节点Root，当前结点，最后按深度排序
    public Department[] getPath(Department child);

    //删除结点,注意:当在删除子结点之前要首先删除其成员结点
    public Result deleteDepartment(long deptId);


    //获得子机构部门
    public Department getDepartment(String deptName);
    public Department getDepartment(long deptId);
    public Department getDepartmentByCode(String deptCode);

    //将机构source移动到机构target下面作为子机构
    public Result moveToChildren(Department target, Department source);

    //将机构字结点source兄弟化，与结点target并排（供排序）
    public Result moveToNext(Department target, Department source);

    /**
     * Same signature as Department.setLoadMode, so the whole model and a single node can each be
     * given a load mode.
     */
    public void setLoadMode(String loadMode);

    //刷新所有机构信息
    public Result reload();

    //保存修改信息
    public Result save();
}
