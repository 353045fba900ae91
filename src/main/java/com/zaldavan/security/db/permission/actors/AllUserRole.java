/*
 * Dynamic role whose members are all users in the system who hold at least one of its core roles.
 * The core roles and the implementation class description are read again on each call from the
 * DynamicRole row keyed by this role's id. getExtendUsers rebuilds both the member list and the
 * exUsers id table. isExtendRoleUser therefore answers only for the result of the most recent
 * getExtendUsers call on the same instance.
 */
package com.zaldavan.security.db.permission.actors;

import com.zaldavan.log.Logger;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.db.permission.AbstractRole;
import com.zaldavan.security.db.permission.dao.DynamicRole;
import com.zaldavan.security.db.permission.dao.DynamicRoleController;
import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.permission.RoleConstant;
import com.zaldavan.security.user.User;
import com.zaldavan.security.user.UserManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AllUserRole extends AbstractRole {
	
	Map context = null;
	Role[] coreRoles = null;
	String actorClassDesc = null;
    /**
     * Keyed by Long user id with Boolean.TRUE values; only getExtendUsers fills it.
     */
    Hashtable exUsers = new Hashtable();
    private static  Logger log = Logger.getLogger();

	public AllUserRole() {
	}

    public AllUserRole(long roleId) {
        super(roleId);
    }

    public AllUserRole(PermRoleInfo bean) {
        super(bean);
    }

    public boolean isExtendRole(){
        return true;
    }

	/**
	 * Returns the collected User objects in order; remove does nothing.
	 */
	class AllUserIterator implements Iterator {
		Vector v = null;
		int index = 0;
		public AllUserIterator(Vector v) {
			this.v = v;
		}

		public void remove() {
		}

		public boolean hasNext() {
			if (index < v.size()) {
				return true;
			} else {
				return false;
			}
		}

		public Object next() {
			User user = (User) v.elementAt(index++);
			return user;
		}
	}

	/**
	 * 从动态角色表读取核心角色和实现类描述
	 */
	private void initAttributes(){
        long id = this.getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        // Without a dynamic row, coreRoles is cleared and getExtendUsers returns an empty
        // iterator.
        if(dr==null){
            log.debug("动态角色表中无该记录!角色ID="+id);
            coreRoles = null;
            return;
        }
        String coreRoleIds = dr.getCoreActorIds();
        coreRoles = RoleConstant.strToArray(coreRoleIds);
        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
	}
	
	public Iterator getExtendUsers() {
		initAttributes();
		// Cleared before rebuilding so users found by an earlier call do not linger.
		exUsers.clear();
		Vector vTotal = null;
		if(coreRoles!=null && coreRoles.length>0){
			/*************************************************************
			 * 取得核心角色的所有用户,扣除所有的重复用户
			 ************************************************************/
			UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
            // Scans every user known to the user manager, so the cost grows with the total user
            // count times the number of core roles.
            Iterator iTemp = um.getUsers();
			vTotal = new Vector();
            while(iTemp.hasNext()){
                User tmpUser = (User)iTemp.next();
                if(tmpUser==null){
                    continue;
                }else{
                    // Stops at the first core role the user holds, so a user in two core roles is
                    // added once; with core roles A and B and a user in both, that user appears a
                    // single time.
                    for(int i=0;i<coreRoles.length;i++){
                         if(coreRoles[i].hasUser(tmpUser)){
                             vTotal.addElement(tmpUser);
                             exUsers.put(new Long(tmpUser.getUserId()),Boolean.TRUE);
                             break;
                         }
                    }
                }
            }
            return new AllUserIterator(vTotal);
		}else{
			log.debug("该动态角色无核心角色!");
			vTotal = new Vector();
			return new AllUserIterator(vTotal);
		}
	}

    public boolean isExtendRoleUser(User user){
        // Returns false before getExtendUsers has run, or when it found nobody.
        if(exUsers==null||exUsers.isEmpty()){
            return false;
        }else{
            Object obj = exUsers.get(new Long(user.getUserId()));
            if(obj==null){
                return false;
            }else{
                return true;
            }
        }
    }

	public void setContext(Map context) {
		this.context = context;
	}

	public Role[] getCoreRoles() {
        long id = this.getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        if(dr==null){
            log.debug("动态角色表中无该记录!角色ID="+id);
            return null;
        }
        String coreRoleIds = dr.getCoreActorIds();
        // Also refreshes the coreRoles field from the table.
        coreRoles = RoleConstant.strToArray(coreRoleIds);
        return coreRoles;
	}

	public String getActorClassDesc() {
        long id = this.getRoleId();
        DynamicRole bean = new DynamicRole();
        bean.setDynamicId(id);
        DynamicRole dr = DynamicRoleController.getDynamicRole(bean);
        if(dr==null){
            log.debug("动态角色表中无该记录!角色ID="+id);
            return null;
        }
        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
        return actorClassDesc;
	}
	
}
