/*
 * Dynamic role whose members are found relative to the current user. Starting from the user's
 * first department, it takes the entry at index 1 of that department's path, finds that entry's
 * child department with the fixed name given, and keeps the users there who hold any core role.
 * The current user's id must first be placed in the context through setContext, as a Long under
 * CONTEXT_CURRENT_USER_ID, before getExtendUsers is called. Core roles and the class description
 * come from the DynamicRole row of this role's id. exUsers records the last computed members for
 * isExtendRoleUser.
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

public class BranchOfficeRole extends AbstractRole {
	
	/**
	 * Supplied by setContext; getExtendUsers reads the current user id from it.
	 */
	Map context = null; 
	Role[] coreRoles = null;
	String actorClassDesc = null;
    Hashtable exUsers = new Hashtable();
    private static  Logger log = Logger.getLogger();
	
	public BranchOfficeRole() {
	}

    public BranchOfficeRole(long roleId) {
        super(roleId);
    }

    public BranchOfficeRole(PermRoleInfo bean) {
        super(bean);
     }

     public boolean isExtendRole(){
         return true;
     }

	/**
	 * Hands out the collected office users in order; remove does nothing.
	 */
	class BranchOfficeIterator implements Iterator {
		Vector v = null;
		int index = 0;
		public BranchOfficeIterator(Vector v) {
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
		// Reloads coreRoles from the table before each search, so changes to the dynamic row take
		// effect on the next call.
		initAttributes();
		exUsers.clear();
        // Unboxes before the core-role check, so a missing context or key throws even when the
        // role has no core roles.
        long currentUserId = ((Long) context.get("CONTEXT_CURRENT_USER_ID")).longValue();
    	Vector vTotal = null;
		if(coreRoles!=null && coreRoles.length>0){
            /****************************************************************************
             * 取得当前用户，在其上级公司的办公室中找出属于核心角色的用户
             ***************************************************************************/
             UserManager um = SecurityConfiguration.getSecurityFactory().getUserManager();
             User user = um.getUser(currentUserId);
             // An unknown current user yields an empty iterator rather than an error.
             if(user==null){
                 log.debug("该动态角色用户核心为空");
                 vTotal = new Vector();
                 return new BranchOfficeIterator(vTotal);
             }else{
                 //查找用户所在部门
                 Organization org = SecurityConfiguration.getSecurityFactory().getDefaultOrganization();
                 // The user's departments come from the default organization; only the first one
                 // is followed when there are several.
                 Iterator userDeparts = org.getDepartments(user);
                 // A user in no department has no path to follow, so the result is empty.
                 if(!userDeparts.hasNext()){
                     vTotal = new Vector();
                     return new BranchOfficeIterator(vTotal);
                 }else{
                     //取第1个部门
                     Department depart = (Department)userDeparts.next();
                     //取得该部门的路径，使用其中第1级部门
                     Department[] departs = org.getPath(depart);
                     // The path needs at least two entries and index 1 is used; a path of [top,
                     // branch, section] selects branch, while a one-entry path gives an empty
                     // result.
                     if(departs==null||departs.length<2){
                        log.debug("该动态角色用户核心没有上级公司");
                        vTotal = new Vector();
                        return new BranchOfficeIterator(vTotal);
                     }else{
                        Department dOne = departs[1];
                        Department office = dOne.getDepartment("办公室");
                        // A missing named child department is treated as having no users.
                        Iterator iTemp = office==null ? new Vector().iterator() : office.getUsers();
                        vTotal = new Vector();
                        while(iTemp.hasNext()){
                             User tmpUser = (User)iTemp.next();
                             if(tmpUser==null){
                                 continue;
                             }else{
                                 // Breaks at the first matching core role so each office user is
                                 // added and recorded once.
                                 for(int i=0;i<coreRoles.length;i++){
                                     if(coreRoles[i].hasUser(tmpUser)){
                                         vTotal.addElement(tmpUser);
                                         exUsers.put(new Long(tmpUser.getUserId()),Boolean.TRUE);
                                         break;
                                     }
                                 }
                             }
                         }
                         return new BranchOfficeIterator(vTotal);
                     }
                 }
             }
		}else{
			log.debug("该动态角色无核心角色!");
			vTotal = new Vector();
			return new BranchOfficeIterator(vTotal);
		}
	}

    public boolean isExtendRoleUser(User user){
        // Reflects only the members computed by the last getExtendUsers call on this instance.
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
        // Also refreshes the cached coreRoles field.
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
        // Uses the class name stored in the dynamic row, not this object's own class.
        actorClassDesc = RoleConstant.getRoleConstant().getClassDescription(dr.getImplementsClassName());
        return actorClassDesc;
	}
	
	public static void main(String[] args){
		
	}
}
