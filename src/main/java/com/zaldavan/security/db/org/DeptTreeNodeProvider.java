/*
 * Supplies the root department for a department tree, chosen from the key table: a name wins over
 * an id, and with neither the default organization's root is used.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.framework.model.TreeXProvider;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;

import java.util.Hashtable;

public class DeptTreeNodeProvider extends TreeXProvider {


	/**
	 * 获取部门树的根节点,该模型中的所有节点实现com.zaldavan.framework.model.TreeNode接口
	 * @param key 键名:
	 *            1. name       根部门名称,如果name!=null,则根节点为name对应的部门,优先级1
	 *            2. id         根部门ID,如果id!=null,则根节点为id对应的部门,优先级2
	 *            3. loadMode   加载模式,可选
	 *            	
	 *            注:name与id均为空时,根节点为默认组织机构的根部门;key为空即出错
	 * @return Object
	 */
	public Object fetchTreeSource(Hashtable key) {
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();
		String name = null;
		Long id = null;
		String loadMode = null;
		String msg = "tree.session.dept.key没有储存相关协议键:name/id";

		if ( key == null)
			throw new RuntimeException(msg);
		
		//1. name  
		name = (String) key.get("name");
		// id must be stored as a Long and loadMode as a String, or the casts fail.
		id = (Long) key.get("id");
		loadMode = (String) key.get("loadMode");
		// The load mode is set on the factory before the default organization is fetched.
		if(loadMode != null) {
			sm.setLoadMode(loadMode);
		}
		Organization org = sm.getDefaultOrganization();
		Department root = null;
		if(name == null && id == null) {
			root = (Department)org.getRoot();
		} else {
			if(name != null) {
				root = org.getDepartment(name);
			} else {
				if(id != null) {
					root =  org.getDepartment(id.longValue());
				} else {
					throw new RuntimeException(msg);
				}
			}
		}
		return root;
	}

}
