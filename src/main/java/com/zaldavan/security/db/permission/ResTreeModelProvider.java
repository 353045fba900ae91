/*
 * Supplies a resource tree model to the tree provider framework from a key table. A null key is
 * rejected with an error. Otherwise an optional loadMode is applied to the security factory before
 * the lookup, and the tree is then chosen by name, else by id, else the default tree.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.framework.model.TreeXProvider;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.permission.ResourceTree;

import java.util.Hashtable;

public class ResTreeModelProvider extends TreeXProvider {
    public Object fetchTreeSource(Hashtable key) {
        SecurityFactory sm = SecurityConfiguration.getSecurityFactory();
        String name = null;Long id = null;String loadMode = null;
        String msg = "tree.session.res.key没有储存相关协议键:name/id";
        if(key==null){//其中name为资源树名;id为资源树id;为空时获得缺省资源树
            throw  new RuntimeException(msg);
        }else {
            name = (String)key.get("name");
            id = (Long)key.get("id");
            loadMode = (String)key.get("loadMode");
            // 决定是直接载入模型还是延迟树载入
            if(loadMode!=null){
                sm.setLoadMode(loadMode);
            }
            ResourceTree model = null;
            // A name wins when both name and id are present, and the default tree is used only
            // when both are absent.
            if(name==null && id==null){
                model = sm.getDefaultResourceTree();
            }else if(name!=null){
                model = sm.getResourceTree(name);
            }else if(id!=null){
                model = sm.getResourceTree(id.longValue());
            }else{
                throw  new RuntimeException(msg);
            }
            return model;
        }
    }
}
