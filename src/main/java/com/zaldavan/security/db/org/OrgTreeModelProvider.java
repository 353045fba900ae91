/*
 * Supplies a whole Organization as the tree model, chosen from the key table: a name wins over an
 * id, and with neither the factory's default organization is returned.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.framework.model.TreeXProvider;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.org.Organization;

import java.util.Hashtable;

public class OrgTreeModelProvider extends TreeXProvider {


	/**
	 * 获取组织机构树形模型
	 * @param key 键名:
	 *            1. name        组织机构名称,如果name!=null,则返回name对应的组织机构,优先级1
	 *            2. id          组织机构ID,如果id!=null,则返回id对应的组织机构,优先级2
	 *            3. loadMode    加载模式,可选
	 *            注:name与id均为空时,返回默认组织机构;key为空即出错
	 * @return Object
	 */
	public Object fetchTreeSource(Hashtable key) {
		SecurityFactory sm = SecurityConfiguration.getSecurityFactory();
		String name = null;
		Long id = null;
		String loadMode = null;
		String msg = "tree.session.org.key没有储存相关协议键:name/id";

		if ( key == null )
			throw new RuntimeException(msg);
		
		//1. name  
		name = (String) key.get("name");
		// id must be stored as a Long in the table; any other type fails the cast.
		id = (Long) key.get("id");
		loadMode = (String) key.get("loadMode");
		// Applied to the factory before any organization is fetched.
		if(loadMode != null) {
			sm.setLoadMode(loadMode);
		}
		Organization model = null;
		if(name == null && id == null) {
			model = sm.getDefaultOrganization();
		} else {
			if(name != null) {
				model = sm.getOrganization(name);
			} else {
				if(id != null) {
					model =  sm.getOrganization(id.longValue());
				} else {
					throw new RuntimeException(msg);
				}
			}
		}
		return model;
	}

}
