/*
 * Models one department in an organization tree that is stored in the department table, and reads
 * and writes its user and position links through the DAO controllers. Each object wraps an
 * OrgDeptMap row and a parent reference, and keeps a Vector of child departments in memory. How
 * that Vector is filled depends on the load mode, which must be set before navigating because the
 * default is none. Mode none forbids tree navigation, dynamic loads direct children from the
 * database when they are needed, and static loads the whole subtree on reload using two static
 * sets shared by all instances. Lookups by id, name or code search the loaded tree in static mode
 * and otherwise query the database. Equality and hashing use only the department id, so separate
 * wrappers of the same row compare equal.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ObjectConverter;
import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.framework.util.ListDataConverter;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.org.dao.OrgDeptMap;
import com.zaldavan.security.db.org.dao.OrgDeptMapController;
import com.zaldavan.security.db.org.dao.OrgDeptPosition;
import com.zaldavan.security.db.org.dao.OrgDeptPositionController;
import com.zaldavan.security.db.org.dao.OrgDeptUser;
import com.zaldavan.security.db.org.dao.OrgDeptUserController;
import com.zaldavan.security.db.permission.dao.PermDeptRoleController;
import com.zaldavan.security.db.user.DefaultUser;
import com.zaldavan.security.db.user.DefaultUserManager;
import com.zaldavan.security.db.user.dao.BasicUserInfo;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.org.Position;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DefaultDepartment implements Department {

	// Backing department row. When it is null the getters return placeholder values (id 0, name
	// "root", code "-1"), but the setters and update() dereference it directly, so they need a
	// loaded row.
	private OrgDeptMap core = null;

	// Parent link set by the constructors and appendChild. In dynamic mode getFather replaces it
	// on every call with a lookup from the parent id.
	private Department father = null;

	// Child departments held in memory. In dynamic mode an empty Vector means the children are not
	// loaded yet, and getChildCount and getChildren treat that as the trigger for a database load.
	private Vector children = new Vector();

	// 是否已重新加载
	private boolean isReload = false;

	// 加载方式 none/dynamic/static
	private String loadMode = "none";

	// 静态重建时记录正在重建的部门ID, 防止循环重建
	private static HashSet parentSet = new HashSet();
	// 该Set中放入拥有子部门的部门ID
	private static HashSet fatherIdSet = new HashSet();

	/**
	 * 部门-用户关系缓存 key=部门id value=User[]
	 */
	private Hashtable deptUserMap = new Hashtable();
	// Per-state user counts for every department, as last returned by the controller. getUserCount
	// replaces the whole table on each call and reads only this department's entry.
	private Hashtable deptUserCountMap = new Hashtable();

	// Leaves core null, so the object answers the placeholder values described at the core field
	// and stays in load mode none until setLoadMode is called.
	public DefaultDepartment() {
	}

	/**
	 * 初始化的时候需要使用父部门和OrgDeptMap
	 */
	public DefaultDepartment(Department f, OrgDeptMap d) {
		father = f;
		core = d;
	}

	// Reads the row by id with flag 2. If the controller returns null, the object falls back to
	// the placeholder values of a null core.
	public DefaultDepartment(Department f, long deptId) {
		father = f;
		core = OrgDeptMapController.getMapById(deptId, 2);
	}

	/**
	 * 设置部门加载方式
	 * 
	 * @param loadMode:none
	 *            不做加载,对象只能看到当前部门
	 *            ,dynamic,动态加载(按需从数据库加载子部门) static,静态加载(重新加载时把整棵树都加载到内存)
	 */
	public void setLoadMode(String loadMode) {
		// Affects only later navigation calls. Children built earlier keep the mode copied into
		// them when they were created, except that getChildAt copies this mode onto the child it
		// returns.
		this.loadMode = loadMode;
	}

	public long getDeptId() {
		if (core == null) return 0l;
		return core.getDeptId();
	}

	public String getDeptCode() {
		if (core == null) return "-1";
		return core.getDeptCode();
	}

	public void setDeptCode(String code) {
		core.setDeptCode(code);
	}

	public String getDeptName() {
		if (core == null) return "root";
		return core.getDeptName();
	}

	public void setDeptName(String name) {
		core.setDeptName(name);
	}

	public long getParentId() {
		if (core == null) return 0;
		return core.getParentId();
	}

	public void setParentId(long parentId) {
		core.setParentId(parentId);
	}

	public String getTypeCode() {
		if (core == null) return "";
		return core.getTypeCode();
	}

	public String getInfoCode() {
		if (core == null) return "";
		return core.getInfoCode();
	}

	public void setTypeCode(String code) {
		core.setTypeCode(code);
	}

	public void setInfoCode(String code) {
		core.setInfoCode(code);
	}

	public int getOrderNum() {
		if (core == null) return 0;
		return core.getOrderNum();
	}

	public void setOrderNum(int order) {
		core.setOrderNum(order);
	}

	/**
	 * 把dept移到index的地方，这种只能实现内存这么变化。需要执行updateChildOrder(),才能完全实现
	 * 此顺序变化，才更新数据库。
	 * 
	 * @param dept
	 * @param index
	 */
	public void setChildIndex(Department dept, int index) {
		if (dept == null) return;
		long deptId = dept.getDeptId();
		// In dynamic mode getChildCount also loads the children when the list is still empty.
		int len = this.getChildCount();
		// The entry at index is read before anything is removed. An out-of-range index therefore
		// throws from Vector.get, and moving a department onto its own slot does nothing.
		Department indexDept = (Department)children.get(index);
		long indexDeptId = indexDept.getDeptId();
		if (deptId == indexDeptId) return;
		Department d = null;
		// Removes the old entry by department id and stops at the first match, so len, read before
		// the removal, is never used on the shortened list. For example, moving C to 0 in [A,B,C]
		// removes index 2 and inserts at 0, giving [C,A,B].
		for (int i = 0; i < len; i++) {
			d = (Department)children.get(i);
			if (deptId == d.getDeptId()) {
				children.remove(i);
				break;
			}
		}
		// If dept was not already a child, it is simply inserted and the list grows by one.
		children.add(index, dept);
	}

	/**
	 * 确保当前children是有序的, 并且保留到数据表中order_num字段中...
	 */
	public void updateChildOrder() {
		int len = 0;
		if (children != null) len = children.size();
		// Numbers children by list position. The list [C,A,B] writes order 1 to C, 2 to A and 3 to
		// B, both to the table and to each child's row object. The cast requires every child to be
		// a DefaultDepartment.
		for (int i = 0; i < len; i++) {
			DefaultDepartment child=(DefaultDepartment)children.get(i);
			OrgDeptMapController.updateOrderNum(child.getDeptId(), i + 1);
			child.setOrderNum(i + 1);
		}
	}

	public int getDepth() {
		if (core == null) return 0;
		return core.getDepth();
	}

	public void setDepth(int depth) {
		core.setDepth(depth);
	}

	public Result update() {
		Result result = Result.SUCCESS;
		// A row count of zero is the only failure case; any positive count returns the shared
		// SUCCESS result.
		int rowCount = OrgDeptMapController.updateMap(core);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, new StringBuffer("更新部门[").append(
					this.getDeptName()).append("]失败").toString());
		}

		return result;
	}

	/**
	 * 返回本部门的用户数组, 每次从数据库读取, 有效用户的数组放入缓存deptUserMap.
	 * 
	 * @return User[]
	 */
	public User[] getUsers2() {
		return getUsers2(SecurityFactory.STATE_ACTIVE);
	}

	public User[] getUsers2(int state) {
		Long id = new Long(getDeptId());
		Object obj = null; // 每次从数据库读取, 同getUserCount
		// Because obj starts as null, the database is read on every call. For a non-active state
		// the fresh array is returned without touching the cache.
		if (obj == null || state != SecurityFactory.STATE_ACTIVE) {
			BasicUserInfo users[] = OrgDeptUserController.getUsers(getDeptId(), state);
			if(users!=null){
				User[] users2=new User[users.length];
				for(int i=0;i<users.length;i++){
					users2[i]=new DefaultUser(users[i]);
				}
				if (state != SecurityFactory.STATE_ACTIVE) return users2; // 缓存只存放有效用户
				deptUserMap.put(id, users2);
			}
			// For the active state the result comes from the cache entry just written. When the
			// controller returns null, the previously cached array is returned instead, or null if
			// nothing was cached.
			obj = deptUserMap.get(id);
		}
		return (User[])obj;
	}

	/**
	 * 本部门下的用户.
	 * 
	 * @return 用户列表.
	 */
	public Iterator getUsers() {
		return getUsers(SecurityFactory.STATE_ACTIVE);
	}

	public Iterator getUsers(int state) {
		// Each next() on the returned iterator wraps one BasicUserInfo in a new DefaultUser.
		Vector v = OrgDeptUserController.getUserInfos(getDeptId(), state);
		return new UserIterator(v);
	}

	public Iterator getOrderUsers() {
		return getOrderUsers(SecurityFactory.STATE_ACTIVE);
	}

	public Iterator getOrderUsers(int state) {
		Vector v = OrgDeptUserController.getUserInfosByDept(getDeptId(), state);
		return new UserIterator(v);
	}

	/**
	 * 取得一个部门的部门ID与部门用户数据的对应
	 */
	public Hashtable getD2UMap() {
		// Returns the live cache table, not a copy. It only ever holds this department's id as a
		// key, written by getUsers2, addUser and removeUser.
		return deptUserMap;
	}

	/**
	 * 此部门下的用户数
	 */
	public int getUserCount() {
		return getUserCount(SecurityFactory.STATE_ACTIVE);
	}

	public int getUserCount(int state) {
		Long id = new Long(getDeptId());
		int len = 0;
		// getUsersNum takes only the state, so each call fetches counts for all departments and
		// then picks out this id. A department with no entry counts as 0.
		deptUserCountMap = OrgDeptUserController.getUsersNum(state);
		Object obj = deptUserCountMap.get(id);
		if (obj != null) {
			return ((Integer)obj).intValue();
		}
		return len;
	}

	/**
	 * 取子部门的用户.
	 * 
	 * @return
	 */
	public Iterator getAllUsers() {
		// Recurses through getChildren, so it throws in load mode none. Results are merged into a
		// HashSet, so the iterator's order is unspecified.
		HashSet set = new HashSet();
		addUserToSet(set, getUsers());

		Department element;
		Iterator iter = getChildren();
		while (iter.hasNext()) {
			element = (Department)iter.next();
			addUserToSet(set, element.getAllUsers());
		}
		return set.iterator();
	}

	private void addUserToSet(HashSet set, Iterator userIter) {
		User user;
		while (userIter.hasNext()) {
			user = (User)userIter.next();
			set.add(user);
		}
	}

	/**
	 * 向部门添加用户, 并刷新部门用户缓存
	 */
	public Result addUser(User user) {
		long id = getDeptId();
		Result result = Result.SUCCESS;
		if (user == null) {
			return new Result(Result.ERROR, "向部门添加用户时,用户为空!");
		}

		// If the insert fails, the code still refreshes the cache below and returns the error
		// result afterwards.
		OrgDeptUser bean = OrgDeptUserController.createMap(id, user.getUserId());

		if (bean == null) {
			result = new Result(Result.ERROR, "向部门添加用户失败!");
		}
		// 将结果放到Hashtable中
		BasicUserInfo users[] = OrgDeptUserController.getUsers(getDeptId(), SecurityFactory.STATE_ACTIVE);
		if(users!=null){
			User[] users2=new User[users.length];
			for(int i=0;i<users.length;i++){
				users2[i]=new DefaultUser(users[i]);
			}
			deptUserMap.put(new Long(id), users2);
		}

		return result;
	}

	public Result removeUser(User user) {
		long id = getDeptId();
		Result result = Result.SUCCESS;

		if (user == null) {
			return new Result(Result.ERROR, "从部门删除用户时,用户为空!");
		}

		// The existing link supplies its order number, which decreaseOrderNums uses while the row
		// still exists. Without a link, nothing is changed.
		OrgDeptUser bean = OrgDeptUserController.getMap(id, user
				.getUserId());
		if (bean == null) {
			return new Result(Result.ERROR, "该部门无此用户信息!");
		}

		OrgDeptUserController.decreaseOrderNums(getDeptId(), bean.getOrderNum());
		int rowCount = OrgDeptUserController.deleteMap(getDeptId(), user
				.getUserId());
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "从部门删除用户失败!");
		}

		// 将结果放到Hashtable中
		BasicUserInfo users[] = OrgDeptUserController.getUsers(getDeptId(), SecurityFactory.STATE_ACTIVE);
		if(users!=null){
			User[] users2=new User[users.length];
			for(int i=0;i<users.length;i++){
				users2[i]=new DefaultUser(users[i]);
			}
			deptUserMap.put(new Long(id), users2);
		}

		return result;
	}

	/**
	 * 此部门是否有此用户
	 * 
	 * @param user
	 * @return
	 */
	public boolean hasUser(User user) {
		if (user == null) {
			return false;
		}

		OrgDeptUser bean = OrgDeptUserController.getMap(
				getDeptId(), user.getUserId());
		if (bean != null) {
			return true;
		}
		return false;
	}

	/**
	 * 设置用户在此部门的顺序
	 * 
	 * @param user
	 * @param orderNum
	 */
	public Result setUserOrder(User user, int orderNum) {
		Result result = Result.SUCCESS;
		if (user == null) {
			return new Result(Result.ERROR, "给部门用户设置顺序时时,用户为空!");
		}
		int rowCount = OrgDeptUserController.updateOrder(getDeptId(), user
				.getUserId(), orderNum);
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "给部门用户设置顺序失败!");
		}

		return result;
	}

	/**
	 * 得到用户在此部门的顺序
	 * 
	 * @param user
	 * @return
	 */
	public int getUserOrder(User user) {
		// Returns 0 both for a null user and for a missing link.
		if (user == null) return 0;

		OrgDeptUser bean = OrgDeptUserController.getMap(
				getDeptId(), user.getUserId());
		if (bean == null) return 0;
		return bean.getOrderNum();
	}

	/**
	 * 取得Position
	 * 
	 * @param bean
	 * @return
	 */
	private Position getPosition(OrgDeptPosition bean) {

		// Builds a new DefaultPosition from the link's position id on each call.
		return new DefaultPosition(bean.getPositionId());
	}

	/**
	 * 添加岗位
	 */
	public Result addPosition(long positionId) {

		Result result = Result.SUCCESS;
		OrgDeptPosition bean = OrgDeptPositionController
				.createMap(getDeptId(), positionId);
		// A null link from the controller is the only failure signal.
		if (bean == null) {
			result = new Result(Result.ERROR, "向部门添加岗位失败!");
		}
		return result;
	}

	public Result removePosition(long positionId) {

		Result result = Result.SUCCESS;
		OrgDeptPosition bean = OrgDeptPositionController
				.getMap(getDeptId(), positionId);
		if (bean == null) {
			return new Result(Result.ERROR, "该部门无此岗位信息!");
		}

		// As in removeUser, order numbers are adjusted using the removed link's order before its
		// row is deleted.
		OrgDeptPositionController.decreaseOrderNums(getDeptId(), bean
				.getOrderNum());
		int rowCount = OrgDeptPositionController.deleteMap(getDeptId(),
				positionId);
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "从部门删除岗位失败!");
		}

		return result;
	}

	/**
	 * 此部门下的岗位列表
	 */
	public Iterator getPositions() {

		// PositionIterator turns each link into a Position only when next() is called.
		Vector v = OrgDeptPositionController.getPositionsByDept(getDeptId());
		return new PositionIterator(v);
	}

	private void addPositionToSet(HashSet set, Iterator positionIter) {
		Position position;
		while (positionIter.hasNext()) {
			position = (Position)positionIter.next();
			set.add(position);
		}
	}

	/**
	 * 取子部门的岗位.
	 * 
	 * @return 岗位列表.
	 */
	public Iterator getAllPositions() {
		// Uses the same recursion and set merging as getAllUsers, so it also throws in load mode
		// none.
		HashSet set = new HashSet();
		addPositionToSet(set, getPositions());

		Department element;
		Iterator iter = getChildren();
		while (iter.hasNext()) {
			element = (Department)iter.next();
			addPositionToSet(set, element.getAllPositions());
		}
		return set.iterator();
	}

	/**
	 * 此部门下的岗位数
	 */
	public int getPositionNum() {

		return OrgDeptPositionController.getPositionsNumByDept(getDeptId());
	}

	/**
	 * 此部门是否有此岗位
	 * 
	 * @param positionId
	 * @return
	 */
	public boolean hasPosition(long positionId) {

		OrgDeptPosition bean = OrgDeptPositionController
				.getMap(getDeptId(), positionId);
		if (bean == null) {
			return false;
		}
		return true;
	}

	/**
	 * 设置岗位在此部门的顺序
	 * 
	 * @param positionId
	 * @param order
	 */
	public Result setPositionOrder(long positionId, int order) {
		Result result = Result.SUCCESS;

		int rowCount = OrgDeptPositionController.updateOrder(getDeptId(),
				positionId, order);
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "给部门岗位设置顺序失败!");
		}

		return result;
	}

	/**
	 * 岗位在此部门的顺序
	 * 
	 * @param positionId
	 */
	public int getPositionOrder(long positionId) {

		OrgDeptPosition bean = OrgDeptPositionController
				.getMap(getDeptId(), positionId);

		// Returns 0 when the position is not linked to this department.
		if (bean != null) {
			return bean.getOrderNum();
		}
		return 0;
	}

	/**
	 * 子部门列表
	 * 
	 * @return 子部门列表.
	 */
	public Iterator getChildren() {

		// Mode none never allows navigation. Static mode returns the in-memory list as it is,
		// which stays empty until reload() has run.
		if (loadMode.equals("none")) { throw new RuntimeException(
				new StringBuffer("Department[").append(getDeptName())
						.append("]加载方式[none]不合法!").toString()); }

		if (loadMode.equals("static")) return new DeptChildrenIterator(children);
		Vector sons = children;
		// In dynamic mode an empty list is filled from the database. The new list is only returned
		// and not stored in children, so a department without children queries the database again
		// on each call.
		if (sons == null || sons.size() <= 0) sons = newChildren();
		return new DeptChildrenIterator(sons);
	}

	/**
	 * 子部门和子部门的子部门...
	 */
	public Iterator getNestedChildren() {
		return getNestedChildrenSet().iterator();
	}

	public HashSet getNestedChildrenSet() {
		HashSet set = new HashSet();
		getNestedChildrenSetHelper(set);
		return set;
	}

	private void getNestedChildrenSetHelper(HashSet set) {
		DefaultDepartment dept;
		Iterator it = getChildren();
		while (it.hasNext()) {
			dept = (DefaultDepartment)it.next();
			// Walks the tree post-order: descendants are added first and this department last, so
			// the set always contains this department itself. Each child must be a
			// DefaultDepartment for the cast.
			dept.getNestedChildrenSetHelper(set);
		}
		set.add(this);
	}

	/**
	 * 新建一个子部门.
	 * 
	 * @param name
	 * @param deptCode
	 * @param typeCode
	 * @param infoCode
	 * @return Result
	 */
	public Result createChild(String deptCode, String name, String typeCode,
			String infoCode) {

		Result result = Result.SUCCESS;
		int orderNum = 0;
		// getChildCount may first load the children in dynamic mode. With three children the new
		// row gets order 4, with none it gets order 1, and its depth is one below this department.
		if (getChildCount() > 0) orderNum = children.size();
		OrgDeptMap bean = OrgDeptMapController.createMap(deptCode,
				name, getDeptId(), typeCode, infoCode, getDepth() + 1,
				orderNum + 1);
		if (bean == null) { return new Result(Result.ERROR, "新增部门失败"); }

		// The new child inherits this load mode and is added at the end of the in-memory list.
		Department child = new DefaultDepartment(this, bean);
		child.setLoadMode(loadMode);
		appendChild(child);
		return result;
	}

	/**
	 * 添加一个子部门.
	 * 
	 * @param dep
	 * @return Result
	 */
	public Result appendChild(Department dep) {
		getChildCount(); // 动态加载时先载入已有的子部门
		children.add(dep);
		// Only a DefaultDepartment gets its father link rewritten; other Department types are
		// added unchanged.
		if (dep instanceof DefaultDepartment) ((DefaultDepartment)dep).father = this;
		return Result.SUCCESS;

	}

	/**
	 * 删除一个子部门及其下级部门，只做部门表的数据库操作. 相关的部门用户、部门岗位不在此处理.
	 * 
	 * @param deptId
	 * @return Result
	 */
    public Result deleteChild(long deptId){
    	// The row is looked up by id alone, so deptId need not be a loaded child of this
    	// department. Its own parent is resolved through the default organization.
    	OrgDeptMap bean = OrgDeptMapController.getMapById(deptId, 1);
    	if (bean == null) return new Result(Result.ERROR, "删除部门时，提供的部门不存在。");
    	long parentId = bean.getParentId();
    	Organization org =SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
    	Department dep = new DefaultDepartment(org.getDepartment(parentId),bean);
    	dep.setLoadMode(loadMode);
    	dep.reload(); // 载入整棵子树, 静态方式下一并删除
    	// Deletes post-order, removing the children's rows before their parent's. It stops at the
    	// first failed delete, and rows already deleted stay deleted.
    	boolean result = deleteChildHelper((DefaultDepartment)dep);
    	if(result==false){
    		return new Result(Result.ERROR, "删除部门时，操作出错。");
    	}else{
    		// Vector.remove uses equals, which compares department ids, so the freshly built
    		// wrapper removes the loaded child with the same id. The remaining children are then
    		// renumbered from 1.
    		children.remove(dep); // 已载入的子部门一并从内存中去掉
    		updateChildOrder();
    		return new Result(Result.SUCCESS, "删除部门成功。");
    	}
    }
    
    // Each level loads its children through getChildren, so dynamic mode loads them lazily and
    // mode none throws.
    private boolean deleteChildHelper(DefaultDepartment dept){
    	DefaultDepartment child;
    	Iterator childIter = dept.getChildren();
    	while(childIter.hasNext()){
    		child = (DefaultDepartment)childIter.next();
    		if (!dept.deleteChildHelper(child)) return false;
    	}
    	int i = OrgDeptMapController.deleteMapByDeptId(dept.getDeptId());
		return (i > 0);
    }

	/**
	 * 删除孩子节點.
	 * 
	 * @param dep
	 * @return
	 */
	public Result removeChild(Department dep) {
		// Soft removal: the in-memory entry is dropped and the row's valid flag is set to 1, which
		// restoreChild sets back to 0. Subtree rows and the other children's order numbers are
		// left unchanged.
		children.remove(dep);
		OrgDeptMapController.updateValidFlag(dep.getDeptId(), 1);
		return Result.SUCCESS;
	}

	/**
	 * 恢复孩子节點.
	 * 
	 * @param deptId
	 * @return
	 */
	public Result restoreChild(long deptId) {
		OrgDeptMap bean = OrgDeptMapController.getMapById(deptId, 1);
		if (bean == null) return new Result(Result.ERROR, "恢复部门时，提供的部门不存在。");
		// Converts the stored 1-based order number into a 0-based insert position. For example,
		// order 5 with only two loaded children gives index 4, which is clamped to 2, so the
		// department is appended.
		int index = bean.getOrderNum() - 1;
		Department dept = new DefaultDepartment(this, bean);
		dept.setLoadMode(loadMode);
		dept.reload(); // 连同子部门一起恢复
		getChildCount(); // 动态加载时先载入已有的子部门

		// Loading first matters in dynamic mode. A non-empty list is never lazily loaded again, so
		// inserting into an unloaded list would hide the other children.
		if (index > children.size()) index = children.size();

		children.add(index, dept);

		// 数据库操作
		OrgDeptMapController.updateValidFlag(deptId, 0);
		return Result.SUCCESS;
	}

	/**
	 * 测试当前部门中是否有这个部门,无论任意一级部门.
	 * 
	 * @param dep
	 * @return
	 */
	public boolean hasChild(Department dep) {
		// Checks direct children first, then recurses depth-first. Both steps go through
		// getChildren, so mode none throws.
		if (hasSon(dep)) { return true; }

		Iterator iter = getChildren();
		Department element;
		while (iter.hasNext()) {
			element = (Department)iter.next();
			if (element.hasChild(dep)) { return true; }
		}
		return false;

	}

	/**
	 * 测试当前部门中是否有这个子部门.
	 * 
	 * @param dept
	 * @return true/false
	 */
	public boolean hasSon(Department dept) {
		Iterator iter = getChildren();
		Department element;
		while (iter.hasNext()) {
			element = (Department)iter.next();
			// equals is called on the argument, so a null dept throws as soon as there is a child.
			// For a DefaultDepartment the match is by department id.
			if (dept.equals(element)) { return true; }
		}
		return false;
	}

	/**
	 * 取得父节点.
	 * 
	 * @return 父节点.
	 */
	public Department getFather() {
		if (loadMode.equals("dynamic") && core != null) {
			// Dynamic mode recomputes the parent on each call. Parent id 0 maps to the default
			// organization's root; any other id goes through a database lookup whose wrapper has
			// this department as its father.
			father = getParentId() == 0 ? (Department)SecurityConfiguration.getSecurityFactory().getDefaultOrganization().getRoot() : getDepartment(this.getParentId());
		}
		return father;
	}

	/**
	 * 取得用户所在的部门. 加载方式为none时抛出异常;
	 * static方式从已加载的部门树中查找, 其它方式从数据库读取部门.
	 * 
	 * @return
	 */
	public Iterator getDepartments(User user) {
		DefaultDepartment parent = this;
		HashSet userDeptSet = new HashSet();
		Department dept = null;
		if (loadMode.equals("none")) { throw new RuntimeException(new StringBuffer(
				"Department[").append(getDeptName()).append("]加载方式[none]不合法!")
				.toString()); }
		// A null user throws here. Each OrgDeptUser link found for the user becomes one department
		// below.
		Vector v = OrgDeptUserController.getDeptsByUser(user.getUserId());
		Hashtable nestedChildrenIdSet = new Hashtable();
		// In static mode, a table from id to department covering the loaded subtree, including
		// this department, is built once before the loop.
		if (loadMode.equals("static")) {
			Department element;
			Iterator iter = getNestedChildren();
			while (iter.hasNext()) {
				element = (Department)iter.next();
				nestedChildrenIdSet.put(new Long(element.getDeptId()), element);
			}
		}
		
		int len = 0;
		if (v != null) len = v.size();
		OrgDeptUser bean = null;
		for (int i = 0; i < len; i++) {
			bean = (OrgDeptUser)v.elementAt(i);
			if (bean == null) continue;
			long deptId = bean.getDeptId();
			if (loadMode.equals("static")) {
				dept = (Department)nestedChildrenIdSet.get(new Long(deptId));
				dept = getDepartment(deptId);
			} else {
				// Other modes wrap each row, read with flag 2, in a new department whose father is
				// this department rather than the row's real parent.
				OrgDeptMap map = OrgDeptMapController.getMapById(deptId, 2);
				dept = new DefaultDepartment(parent, map);
				dept.setLoadMode(loadMode);
			}
			if (dept != null) {
				userDeptSet.add(dept);
			}
		}

		return userDeptSet.iterator();
	}

	/**
	 * 取得部门名字为name的部门. 先搜索当前节点，如果当前节点名字不是，那么搜索子节点，以此递推...
	 * 
	 * @param name
	 * @return
	 */
	public Department getDepartment(String name) {
		if (loadMode.equals("none")) { throw new RuntimeException(new StringBuffer(
				"Department[").append(getDeptName()).append("]加载方式[none]不合法!")
				.toString()); }

		// Name matching is exact, and this department is checked before any child or database
		// lookup.
		if (getDeptName().equals(name)) { return this; }

		Department dept, target;
		// Static mode searches the loaded tree depth-first and returns the first match in child
		// order.
		if (loadMode.equals("static")) {
			Iterator it = getChildren();
			while (it.hasNext()) {
				dept = (Department)it.next();
				target = dept.getDepartment(name);
				if (target != null) return target;
			}
			return null;
		}
		// 懒加载
		OrgDeptMap bean = OrgDeptMapController.getMapByName(name, 0);
		// The database lookup takes only the name, so it can return a department outside this
		// subtree, wrapped with this department as its father.
		if (bean == null) return null;
		Department d = new DefaultDepartment(this, bean);
		d.setLoadMode(loadMode);
		return d;
	}

	/**
	 * Gets department.
	 * 
	 * @param id
	 *            the id
	 * 
	 * @return the department
	 */
	public Department getDepartment(long id) {
		if (loadMode.equals("none")) { throw new RuntimeException(new StringBuffer(
				"Department[").append(getDeptName()).append("]加载方式[none]不合法!")
				.toString()); }

		// Uses the same search order as getDepartment(String) but matches by id. An id of 0
		// matches a placeholder department with a null core.
		if (getDeptId() == id) { return this; }

		Department dept, target;
		if (loadMode.equals("static")) {
			Iterator it = getChildren();
			while (it.hasNext()) {
				dept = (Department)it.next();
				target = dept.getDepartment(id);
				if (target != null) return target;
			}
			return null;
		}
		// 懒加载
		OrgDeptMap bean = OrgDeptMapController.getMapById(id, 0);
		if (bean == null) return null;
		Department d = new DefaultDepartment(this, bean);
		d.setLoadMode(loadMode);
		return d;
	}

	/**
	 * Gets department by code.
	 * 
	 * @param deptCode
	 *            the dept code
	 * 
	 * @return the department by code
	 */
	public Department getDepartmentByCode(String deptCode) {
		if (loadMode.equals("none")) { throw new RuntimeException(new StringBuffer(
				"Department[").append(getDeptName()).append("]加载方式[none]不合法!")
				.toString()); }

		// Compares against this department's code, which is "-1" for a null core. The code then
		// follows the same static and database paths as the lookups by name and id.
		if (getDeptCode().equals(deptCode)) { return this; }

		Department dept, target;
		if (loadMode.equals("static")) {
			Iterator it = getChildren();
			while (it.hasNext()) {
				dept = (Department)it.next();
				target = dept.getDepartmentByCode(deptCode);
				if (target != null) {
					return target;
				} else {
					continue;
				}
			}
			return null;
		}
		// 懒加载
		OrgDeptMap bean = OrgDeptMapController.getMapByCode(deptCode, 0);
		if (bean == null) return null;
		Department d = new DefaultDepartment(this, bean);
		d.setLoadMode(loadMode);
		return d;
	}

	/**
	 * 重新生成此部门的子部门
	 * 
	 * @return
	 */
	public Vector newChildren() {
		Vector v = new Vector();
		DefaultDepartment depart = this;
		// Outside dynamic mode, the database is queried only for departments whose id
		// rebuildFatherIdSet recorded as some row's parent. Other departments get an empty list
		// without a database call.
		if (isFather(depart)) {
			v = OrgDeptMapController.getChildren(getDeptId(), 0);
		}
		Vector newChildList = new Vector();
		DefaultDepartment d = null;

		int len = 0;
		if (v != null) len = v.size();
		for (int i = 0; i < len; i++) {
			OrgDeptMap deptMap = (OrgDeptMap)v.elementAt(i);
			// Each child gets this department as its father and inherits its load mode.
			d = new DefaultDepartment(depart, deptMap);
			d.setLoadMode(loadMode);
			newChildList.add(d);
		}
		return newChildList;
	}

	/**
	 * 重新加载此对象.
	 */
	public void reload() {
		if (loadMode.equals("none")) { throw new RuntimeException(new StringBuffer(
				"Department[").append(getDeptName()).append("]加载方式[none]不合法!")
				.toString()); }
		// A static reload first refreshes the shared parent-id set and then rebuilds the whole
		// subtree recursively. Other modes replace only the direct children.
		if (loadMode.equals("static")) {
			rebuildFatherIdSet();
			rebuild();
		} else {
			children = newChildren();
		}
		// Marks the reload so that getChildCount does not reload a department without children
		// again.
		isReload = true;
	}

	/**
	 * 静态加载方式重新加载时调用 <br>
	 * 把所有的父部门放入父部门Set
	 * 
	 */
	private void rebuildFatherIdSet() {
		// The set is static, so it is cleared and refilled from all rows, read with flag 0, on
		// every static reload of any department.
		fatherIdSet.clear();
		Vector allDeptList = OrgDeptMapController.getMaps(0);
		int len = 0;
		if (allDeptList != null) len = allDeptList.size();
		for (int i = 0; i < len; i++) {
			OrgDeptMap map = (OrgDeptMap)allDeptList.elementAt(i);
			fatherIdSet.add(new Long(map.getParentId()));
		}

	}

	/**
	 * 重建部门,主要是生成子部门
	 * 
	 */
	private void rebuild() {
		// The id stays in the shared parentSet while its subtree is built. A child whose id is
		// already on the current path is not rebuilt, which ends the recursion when parent ids
		// form a cycle.
		Long id = new Long(getDeptId());
		parentSet.add(id);
		DefaultDepartment department;
		Vector buffer = newChildren();

		Iterator iter = new DeptChildrenIterator(buffer);
		while (iter.hasNext()) {
			department = (DefaultDepartment)iter.next();
			Long departId = new Long(department.getDeptId());
			if (!parentSet.contains(departId)) department.rebuild();
		}

		// children is replaced only after the whole subtree has been built.
		children = buffer;
		parentSet.remove(id);
	}

	/**
	 * 判断此部门是否为父部门(即是否有子部门),如为动态加载每次都为真,其它加载方式从一个散列表中取得
	 * 
	 * @param depart
	 */
	private boolean isFather(DefaultDepartment depart) {
		// Dynamic mode always queries and lets the database decide whether any children exist.
		if (loadMode.equals("dynamic")) return true;

		return fatherIdSet.contains(new Long(depart.getDeptId()));
	}

	// Walks a Vector by index. next() returns null past the end instead of throwing, and remove()
	// does nothing.
	private class DeptChildrenIterator implements Iterator {

		Vector children;

		int index = 0;

		public DeptChildrenIterator(Vector children) {
			this.children = children;
		}

		public boolean hasNext() {
			if (index < children.size())
				return true;
			else
				return false;
		} // hasNext()

		public Object next() {
			if (index >= children.size())
				return null;
			else
				return children.elementAt(index++);
		} // next()

		public void remove() {
		} // remove()

	}

	// Iterates position links and turns each into a Position on next(); remove() does nothing.
	private class PositionIterator implements Iterator {
		Vector v = null;

		int index = 0;

		public PositionIterator(Vector v) {
			this.v = v;
		}

		public void remove() {

		}

		public boolean hasNext() {
			if (index < v.size())
				return true;
			else
				return false;
		}

		public Object next() {
			OrgDeptPosition bean = (OrgDeptPosition)v.elementAt(index++);
			return getPosition(bean);
		}

	}

	// Wraps each BasicUserInfo in a new DefaultUser on next(); remove() does nothing.
	private class UserIterator implements Iterator {

		Vector v = new Vector();

		int index = 0;

		public UserIterator(Vector v) {
			this.v = v;
		}

		public void remove() {
		} // remove()

		public boolean hasNext() {
			if (index < v.size())
				return true;
			else
				return false;
		} // hasNext()

		public Object next() {
			return new DefaultUser((BasicUserInfo)v.elementAt(index++));
		} // next()

		/**
		 * Looks the user up by id and falls back to the deleted-user lookup when the first lookup
		 * returns null.
		 */
		User getUser(OrgDeptUser bean) {
			UserManager um = DefaultUserManager.getUserManager();
			User u = um.getUser(bean.getUserId());
			if (u == null)
				u = um.getDeletedUser(bean.getUserId());
			return u;
		}
	}

	public int hashCode() {
		// Mixes the bits of the id after truncating it to int. Equal ids always give equal hashes,
		// which keeps hashing consistent with equals.
		int h = (int)getDeptId();
		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);
		return h;
	}

	public boolean equals(Object obj) {
		// Only another DefaultDepartment can be equal, and only by department id, so two
		// placeholders with a null core are equal because both have id 0.
		if (obj != null && obj instanceof DefaultDepartment) {
			if (((DefaultDepartment)obj).getDeptId() == this.getDeptId())
				return true;
			else
				return false;
		}
		return false;
	}

	public void finalize() {
		// Empties the child list when the object is finalized.
		children.clear();
	}

	/**
	 * 删除部门对应角色
	 * 
	 * @return Result
	 */
	public Result deleteDeptRoles() {
		if (core == null) { return new Result(Result.ERROR, "部门对象是空"); }
		int i = PermDeptRoleController.deleteDeptRoles(core.getDeptId());
		// Any non-negative count means success, so a department with no role links also succeeds.
		if (i >= 0) {
			return new Result(Result.SUCCESS, "成功删除部门对应角色关系!");
		}
		return new Result(Result.ERROR, "删除部门对应角色关系失败!");
	}

	/**
	 * 删除部门对应岗位
	 * 
	 * @return Result
	 */
	public Result deleteDeptPositions() {
		if (core == null) { return new Result(Result.ERROR, "部门对象是空"); }
		int i = OrgDeptPositionController.deleteDeptPositions(core.getDeptId());
		// Follows the same rule as deleteDeptRoles: zero deleted rows still counts as success.
		if (i >= 0) {
			return new Result(Result.SUCCESS, "成功删除部门对应岗位关系!");
		}
		return new Result(Result.ERROR, "删除部门对应岗位关系失败!");
	}

	/**
	 * 删除部门对应用户
	 * 
	 * @return Result
	 */
	public Result deleteDeptUsers() {
		if (core == null) { return new Result(Result.ERROR, "部门对象是空"); }
		int i = OrgDeptUserController.deleteDeptUsers(core.getDeptId());
		// Follows the same rule as deleteDeptRoles: zero deleted rows still counts as success.
		if (i >= 0) {
			return new Result(Result.SUCCESS, "成功删除部门对应用户关系!");
		}
		return new Result(Result.ERROR, "删除部门对应用户关系失败!");
	}

	/**
	 * 查询部门
	 * 
	 * @param express
	 *            　查询语句
	 * @return 部门列表
	 */
	public Vector getDepartments(String express) {
		// Passes the query expression through unchanged. Each row is wrapped with this department
		// as its father and keeps the default load mode none.
		Vector v = OrgDeptMapController.getDepartments(express);
		Vector newChildList = new Vector();
		for (int i = 0; i < v.size(); i++) {
			OrgDeptMap deptMap = (OrgDeptMap)v.elementAt(i);
			DefaultDepartment d;
			try {
				d = new DefaultDepartment(this, deptMap);
			} catch (RuntimeException e) {
				continue;
			}
			newChildList.add(d);
		}
		return newChildList;
	}

	public ListData getPageUsersByDept(long deptId, int state, int index, int count) {
		// Delegates paging to the controller; deptId is passed as given and need not be this
		// department's id.
		return OrgDeptUserController.getPageUsersByDept(deptId, state, index, count);
	}

	public ListData getPageDepartments(String express, int index, int count) {
		ListData v = OrgDeptMapController.getPageDepartments(express, index,
				count);
		// Unlike getDepartments(String), each row is wrapped with its real parent from the default
		// organization, which the converter fetches once.
		return ListDataConverter.convert(v, index, count, new ObjectConverter() {
			Organization org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
			
			public Object convert(Object bean) {
				
				OrgDeptMap deptMap = (OrgDeptMap)bean;
				return new DefaultDepartment(org
						.getDepartment(deptMap.getParentId()), deptMap);
			}
		});
	}

	// 以下是构造树用.
	public Object getChildId() {
		return new Long(getDeptId());
	}

	public String getChildName() {
		return getDeptName();
	}

	public TreeNode getChildAt(int index) {

		// Reads only the in-memory list and never loads from the database. An out-of-range index
		// returns null instead of throwing.
		if (index < 0 || index >= children.size()) return null;
		DefaultDepartment dd = (DefaultDepartment)children.elementAt(index);

		// Copies this load mode onto the child every time the child is fetched.
		dd.setLoadMode(this.loadMode);
		return dd;
	}

	public int getChildCount() {
		// A database load happens only when the list is empty, the mode is dynamic and reload has
		// not run yet; that reload also sets isReload.
		int c = children.size();
		// 动态加载时子部门可能尚未加载, 先重新加载一次
		if (c == 0) {
			if (!loadMode.equals("dynamic")) {
				return c;
			}
			if (!isReload) {
				reload();
			}
		}

		return children.size();
	}

	public boolean isLeaf() {
		// Always returns false, even for a department without children.
		return false;
	}

}
