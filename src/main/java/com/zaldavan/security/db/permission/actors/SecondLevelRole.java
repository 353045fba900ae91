/*
 * Finds the users who hold at least one configured core role and belong to the department at index
 * 2 of the organization path of the current user's first department. getExtendUsers loads core
 * roles from the dynamic-role record for this role id and reads the current user id from the
 * context map. It stores each match in the returned iterator and in exUsers, which
 * isExtendRoleUser consults. setContext must be called before getExtendUsers, and isExtendRoleUser
 * reflects only the latest getExtendUsers call.
 */
package com.zaldavan.security.db.permission.actors;

import com.zaldavan.log.Logger;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.db.permission.AbstractRole;
import com.zaldavan.security.db.permission.dao.DynamicRole;
import com.zaldavan.security.db.permission.dao.DynamicRoleController;
import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleConstant;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 二级部门
 * 本动态角色获得当前用户所在部门的二级部门所有拥有指定核心角色的用户；
 */
public class SecondLevelRole extends AbstractRole {
	/**
	 * Set by setContext; must hold the current user's id as a Long under "CONTEXT_CURRENT_USER_ID"
	 * before getExtendUsers runs.
	 */
	Map context = null;
    Role[] coreRoles = null;
    String actorClassDesc = null;
    /**
     * Maps each matched user's id (Long) to Boolean.TRUE; cleared at the start of every
     * getExtendUsers call.
     */
    Hashtable exUsers = new Hashtable();
    private static Logger log = Logger.getLogger();

	public SecondLevelRole() {
		super();
	}

	public SecondLevelRole(long roleId) {
		super(roleId);
	}

	public SecondLevelRole(PermRoleInfo bean) {
		super(bean);
	}

	public boolean isExtendRole() {
		return true;
	}

	/**
	 * Cursor over the matched users in the order found; remove does nothing and next past the end
	 * throws ArrayIndexOutOfBoundsException.
	 */
	class SecondLevelRoleIterator implements Iterator{
		Vector v = null;
		int index = 0;

		public SecondLevelRoleIterator(Vector v){
			this.v = v;
		}

		public void remove(){
		}

		public boolean hasNext(){
			if(index<v.size())
				return true;
			else
				return false;
		}

		public Object next(){
			User user = (User)v.elementAt(index++);
			return user;
		}
	}

    /**
     * When the record is missing only coreRoles is reset, so actorClassDesc keeps any earlier
     * value.
     */
    private void initAttributes(){
	    //获取当前动态角色所拥有的参与者成员人员或角色
	    long id=this.getRoleId();
	    DynamicRole bean=new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr=DynamicRoleController.getDynamicRole(bean);
        if(dr==null){
        	log.debug(new StringBuffer("动态角色表中无该记录!角色ID=").append(id).toString());
        	this.coreRoles=null;
        	return;
        }
        String coreRoleIds=dr.getCoreActorIds();
        this.coreRoles=RoleConstant.strToArray(coreRoleIds);
        this.actorClassDesc=RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
    }

    /**
     * Every path here returns an iterator, empty when there are no core roles, no user, no
     * department or no level-two entry.
     */
    public Iterator getExtendUsers(){
    	this.initAttributes();
    	exUsers.clear();
		long currentUserId = ((Long)context.get("CONTEXT_CURRENT_USER_ID")).longValue();
		Vector vTotal = null;
		if(coreRoles!=null&&coreRoles.length>0){
			UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
			User user = um.getUser(currentUserId);
			if(user==null){
				log.debug("该动态角色用户核心为空");
				vTotal= new Vector();
			    return new SecondLevelRoleIterator(vTotal);
			}
			Organization org=SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
			Iterator userDeparts=org.getDepartments(user);
			// Unlike the other department roles, a user with no department gets an empty iterator
			// rather than null.
			if(!userDeparts.hasNext()){
				vTotal = new Vector();
				return new SecondLevelRoleIterator(vTotal);
			}
			// Only the first department is used when the user belongs to several.
			Department depart=(Department)userDeparts.next();
			
			Department[] departs = org.getPath(depart);
			
			// A path needs at least three entries: for a path [p0, p1] the result is empty, and
			// for [p0, p1, p2, p3] the department p2 is searched.
			if(departs.length<3){
			    log.debug("该动态角色用户核心没有二级部门");
				vTotal = new Vector();
				return new SecondLevelRoleIterator(vTotal);
			}

			Department dTwo = departs[2];
			Iterator iTemp=null;//部门成员

		    iTemp = dTwo.getUsers();
			vTotal = new Vector();
			
			while(iTemp.hasNext()){
				User tmpUser=(User)iTemp.next();
				if(tmpUser==null)
					continue;
				// Stopping at the first matching core role adds each user once even if they hold
				// several core roles.
				for(int i=0;i<coreRoles.length;i++){
					if(coreRoles[i].hasUser(tmpUser)){
						vTotal.addElement(tmpUser);
						exUsers.put(new Long(tmpUser.getUserId()),Boolean.TRUE);
						break;
					}
				}
			}
			return new SecondLevelRoleIterator(vTotal);
		}		
		else{
			log.debug("该动态角色无核心角色!");
			vTotal = new Vector();
			return new SecondLevelRoleIterator(vTotal);
		}
	}

    
	/**
	 * Before any getExtendUsers call, or after one that matched nobody, every user gets false.
	 */
	public boolean isExtendRoleUser(User user){
		if(exUsers==null||exUsers.isEmpty())
			return false;
		Object obj = exUsers.get(new Long(user.getUserId()));
		if(obj!=null) return true;
		return false;		
	}

	public void setContext(Map context) {
		this.context = context;
	}

	/**
	 * Reads the record again on each call and refreshes coreRoles, leaving actorClassDesc
	 * untouched.
	 */
	public Role[] getCoreRoles() {
		//获取当前动态角色所拥有的参与者成员人员或角色
		long id=this.getRoleId();
		DynamicRole bean=new DynamicRole();
		bean.setDynamicId(id);
		DynamicRole dr=DynamicRoleController.getDynamicRole(bean);
		if(dr==null){
			log.debug(new StringBuffer("动态角色表中无该记录!角色ID=").append(id).toString());
			return null;
		}
		String coreRoleIds=dr.getCoreActorIds();
		this.coreRoles=RoleConstant.strToArray(coreRoleIds);
		return this.coreRoles;
	}

	public String getActorClassDesc() {
		//获取当前动态角色实现类的描述
		long id=this.getRoleId();
		DynamicRole bean=new DynamicRole();
		bean.setDynamicId(id);
		DynamicRole dr=DynamicRoleController.getDynamicRole(bean);
		if(dr==null){
			log.debug(new StringBuffer("动态角色表中无该记录!角色ID=").append(id).toString());
			return null;
		}
		this.actorClassDesc=RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
		return actorClassDesc;
	}
}
