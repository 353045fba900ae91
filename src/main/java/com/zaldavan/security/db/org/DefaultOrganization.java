/*
 * Wraps a root Department as an Organization: lookups, deletion and code/name access go to the
 * root, while this class adds ancestor paths, subtree moves, saving of sibling order and a tree
 * model of users and departments. A move validates against cycles, detaches the department from
 * its old father, attaches it to the new one and writes parent, depth and order back; moveToNext
 * builds on moveToChildren. The stored load mode is reapplied to the root by reload and to the
 * departments handed out by the tree model.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.org.dao.OrgDeptMap;
import com.zaldavan.security.db.org.dao.OrgDeptMapController;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class DefaultOrganization implements Organization {

	private Department root = null;
	private String     loadMode = "none";

	public DefaultOrganization(Department root) {
		this.root = root;
	}

	public void setLoadMode(String loadMode) {
		this.root.setLoadMode(loadMode);
		this.loadMode = loadMode;
	}

	public long getDeptId() {
		return root.getDeptId();
	}

	public String getDeptCode() {
		return root.getDeptCode();
	}

	public void setDeptCode(String code) {
		root.setDeptCode(code);
	}

	public String getDeptName() {
		return root.getDeptName();
	}

	public void setDeptName(String name) {
		root.setDeptName(name);
	}
	
	/**
	 * Returns null when the user manager knows no user with this id.
	 */
	public Iterator getDepartments(long userId){
		User u = null;
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();
		u = sm.getUserManager().getUser(userId);
		if(u == null){
			return null;
		}
		return getDepartments(u);
	}
	
	public Iterator getDepartments(User user){
		return root.getDepartments(user);
	}

	/**
	 * Orders departments from the topmost ancestor down to dept; null or a department named "root"
	 * yields an empty array. Example: C under B under A is collected as [C, B, A] by following
	 * getFather, then reversed into [A, B, C].
	 */
	public Department[] getPath(Department dept) {
		if (dept == null || dept.getDeptName().equals("root")) {
			return new Department[0];
		}

		Vector path = new Vector();
		Department d = dept;
		path.add(d);
		while (d.getFather() != null) {
			d = d.getFather();
			path.add(d);
		}

		Department[] pathArray = new Department[path.size()];
		for (int i = 0; i < pathArray.length; i++) {
			pathArray[pathArray.length - 1 - i] = (Department) path.elementAt(i);
		}

		return pathArray;
	}


	public Result deleteDepartment(long deptId) {
		if (deptId <= 0) {
			return Result.ERROR;
		}

		return root.deleteChild(deptId);
	}

	public Department getDepartment(String name) {
		return root.getDepartment(name);
	}

	public Department getDepartment(long id) {
		return root.getDepartment(id);
	}

	public Department getDepartmentByCode(String deptCode) {
		return root.getDepartmentByCode(deptCode);
	}

	/**
	 * Validation rejects nulls, equal departments and moving son under one of its own nested
	 * children, which would form a cycle.
	 */
	public Result moveToChildren(Department father, Department son) {
		Result result = validateMove(son, father);
		if (result.isError()) {
			return result;
		}

		// 从原父节点中删除，并更改内存Department父指针
		Department oldFather = son.getFather();
		result = oldFather.removeChild(son);
		if (result.isError()) {
			return result;
		}
		// On failure the child goes back under its old father so it is not left detached.
		result = father.appendChild(son);
		if (result.isError()) {
			oldFather.restoreChild(son.getDeptId()); // 放回原父部门
			return result;
		}
		// 写回新的父部门和层次, 同时恢复removeChild置上的删除标记
		son.setParentId(father.getDeptId());
		// Depth is the father's plus one, e.g. a father at 2 gives son 3; updateDepth then saves
		// 4, 5 and so on down the subtree.
		son.setDepth(father.getDepth() + 1);
		son.update();
		updateDepth(son);
		father.updateChildOrder();

		return result;
	}

	// 子树中各部门的层次为父部门层次加一
	private void updateDepth(Department dept) {
		Iterator it = dept.getChildren();
		while (it.hasNext()) {
			Department child = (Department) it.next();
			child.setDepth(dept.getDepth() + 1);
			child.update();
			updateDepth(child);
		}
	}

	private Result validateMove(Department source, Department target) {
		if (source == null) {
			return new Result(Result.ERROR, "源部门为NULL。");
		}
		if (target == null) {
			return new Result(Result.ERROR, "目标部门为NULL。");
		}
		if (source.equals(target)) {
			return new Result(Result.ERROR, "不允许进行目标部门和源部门相同的部门移动。");
		}

		HashSet nastedChildrenSet = source.getNestedChildrenSet();
		if (nastedChildrenSet.contains(target)) {
			return new Result(Result.ERROR, "不允许将部门移动到其子部门下。");
		}

		return Result.SUCCESS;
	}

	public Result moveToNext(Department dept, Department next) {
		Result result = validateMove(dept, next);
		if (result.isError()) {
			return result;
		}

		Department newFather = dept.getFather();
		result = moveToChildren(newFather, next);
		if (result.isError()) {
			return result;
		}
		// index ends as dept's 1-based position among its siblings; d stays null only when the
		// father has no children.
		Iterator children = newFather.getChildren();
		//begin 遍历所有子节点
		int index = 0;
		Department d = null;
		while (children.hasNext()) {
			d = (Department) children.next();
			index++;
			if (d.equals(dept)) {
				break;
			}
		}

		if (d == null) {
			return Result.ERROR;
		}
		// 把next放到dept之后, save()按子部门顺序写回
		newFather.setChildIndex(next, index);
		// Example: dept at order 3 gives next 4, and the later siblings, skipping next, get 5, 6
		// and so on.
		index = d.getOrderNum() + 1;

		// 设置本节点的顺序号
		next.setOrderNum(index);

		// 顺序更新
		while (children.hasNext()) {
			d = (Department) children.next();
			if (d.equals(next)) {

				continue;
			}
			index++;
			d.setOrderNum(index);
		}
		// end 遍历所有子节点
		newFather.updateChildOrder();
		return Result.SUCCESS;
	}

	/**
	 * Id 0 rebuilds through the no-argument constructor, any other id through the one taking
	 * father and id; root is replaced only after the new tree has loaded with the stored load
	 * mode.
	 */
	public Result reload() {
		Department rootBuffer = root.getDeptId() == 0 ? new DefaultDepartment()
				: new DefaultDepartment((DefaultDepartment) root.getFather(), root.getDeptId());
		rootBuffer.setLoadMode(loadMode);
		rootBuffer.reload();
		root = rootBuffer;
		return Result.SUCCESS;
	}

	public Result save() {
		return saveTree(root);
	}

	/**
	 * Numbers each department's children 1, 2, 3 in iteration order, depth first; a child with no
	 * row from getMapById(id, 2) only gets its parent id written, otherwise that row's order
	 * number is updated.
	 */
	private Result saveTree(Department dept) {
		if (dept == null) {
			return Result.SUCCESS;
		}
		Iterator it = dept.getChildren();
		int index = 0;
		while (it.hasNext()) {
			Department child = (Department) it.next();
			index++;
			child.setOrderNum(index);
			OrgDeptMap bean = OrgDeptMapController.getMapById(child.getDeptId(), 2);
			if (bean == null) {
				OrgDeptMapController.updateParentId(child.getDeptId(), dept.getDeptId());
			} else {
				bean.setOrderNum(index);
				OrgDeptMapController.updateMap(bean);
			}
			saveTree(child);
		}
		return Result.SUCCESS;
	}
	//Tree Module
	
	 public Object getRoot() { 
	        return root;
	    }

	    public Object getChildId(Object parent) { 
	        if (!(parent instanceof TreeNode))
	            throw new RuntimeException("模型节点是混合类型,要求均实现com.zaldavan.framework.model.TreeNode") ; 

	        return ((TreeNode)parent).getChildId();
	    }


	    /**
	     * Active users come first, then sub departments: with 2 users and 3 sub departments,
	     * indices 0 and 1 are users and index 2 is the first sub department, returned with the
	     * organization's load mode set.
	     */
	    public Object getChild(Object object, int index) { 
	    	if(index < 0 || index> getChildCount(object)) return null;
	    	if (object instanceof Department) {
	    		int pos = 0;
				Department department = (Department)object;
				User[] users = department.getUsers2(SecurityFactory.STATE_ACTIVE);
				if(users.length >= index +1) return users[index];
				pos = users.length;
				Iterator childIt = department.getChildren();
				while (childIt.hasNext()) {
					Department child = (Department) childIt.next();
					if(index == pos) {
						child.setLoadMode(this.loadMode);
						return child;
					}
					pos++;
				}
				return null;
			} else
	    		return null;
	    }

	    /**
	     * Applies the load mode first so the count, active users plus sub departments, matches
	     * what getChild enumerates.
	     */
	    public int getChildCount(Object object) { 
			if (object instanceof Department) {
				Department department = (Department)object;
				if (department == null)
					return 0;
				department.setLoadMode(this.loadMode);
				return department.getUserCount(SecurityFactory.STATE_ACTIVE)+ department.getChildCount();
			} else
				return 0;

	    } 

	    public boolean isLeaf(Object object) { 
			if (object instanceof User) {
				return true;
			} else
				return false; 
	    } 

	    
}
