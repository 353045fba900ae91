/*
 * Builds and caches the database-backed security services: the attribute, user, role, position and
 * commission managers and the permission object are created on first request and held in static
 * fields, so every instance shares them. Organization and resource trees start from a root node
 * named "root", loaded once and wrapped; lookups by name or id search that cached tree and wrap
 * the found node as a new subtree. The per-instance loadMode, set through setLoadMode, decides how
 * each tree loads, falling back to class-name entries in ConfigManager.TREE_PROPERTIES while it is
 * still "none".
 */
package com.zaldavan.security.db;

import com.zaldavan.security.ConfigManager;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.commission.CommissionManager;
import com.zaldavan.security.db.attr.DefaultAttrManager;
import com.zaldavan.security.db.org.DefaultDepartment;
import com.zaldavan.security.db.org.DefaultOrganization;
import com.zaldavan.security.db.org.DefaultPositionManager;
import com.zaldavan.security.db.permission.DefaultPermission;
import com.zaldavan.security.db.permission.DefaultResource;
import com.zaldavan.security.db.permission.DefaultResourceTree;
import com.zaldavan.security.db.permission.DefaultRoleManager;
import com.zaldavan.security.org.Department;
import com.zaldavan.security.org.Organization;
import com.zaldavan.security.org.PositionManager;
import com.zaldavan.security.permission.Permission;
import com.zaldavan.security.permission.Resource;
import com.zaldavan.security.permission.ResourceTree;
import com.zaldavan.security.permission.RoleManager;
import com.zaldavan.security.user.UserManager;

public class DBSecurityManager implements SecurityFactory{

    private static AttrManager am = null;
    private static UserManager um = null;
    private static RoleManager rm = null;
    private static PositionManager pm = null;
    private static CommissionManager cm = null;
    static final String DEFAULT_ROOT_NAME = "root";

    /**
     * Stays "none" until setLoadMode is called; while it is "none", getLoadMode reads the mode
     * from configuration instead.
     */
    private String loadMode="none";
    /**
     * 默认的机构树
     */
    private static DefaultOrganization defaultOrg = null;
    private static DefaultResourceTree defaultResource = null;
    private static Permission perm = null;

    public UserManager getUserManager(){
        // The class name is read on every call but used only while um is still null, so after the
        // first success a changed configuration has no effect.
        String className = ConfigManager.getInstance().
            getUsermanagerClass();
        if (um == null) {
            try {
                // Reflection needs a public no-argument constructor; any failure, including a
                // wrong type on the cast, is rethrown unchecked with the class name in the
                // message.
                um = (UserManager)Class.forName(className).newInstance();
            }catch(Exception e){
                throw new RuntimeException(new StringBuffer("无法创建UserManager: ").append(className).toString(), e);
            }
        }
        return um;
    }


    public AttrManager getAttrManager() {
        if (am == null) {
            am = DefaultAttrManager.getAttrManager();
        }
        return am;
    }

    public RoleManager getRoleManager(){
        if (rm == null) {
            rm = DefaultRoleManager.getRoleManager();
        }
        return rm;
    }

    public PositionManager getPositionManager() {
        if (pm == null) {
            pm = DefaultPositionManager.getPositionManager();
        }
        return pm;
    }

    public CommissionManager getCommissionManager(){
        if (cm == null) {
            cm = CommissionManager.getDefaultInstance();
        }
        return cm ;
    }

    public void setLoadMode(String loadMode){
        // Only the exact, case-sensitive strings "static" and "dynamic" pass; null, "none" or
        // "Static" throw, so "none" cannot be restored once a mode is set.
        if(loadMode==null||
           (!loadMode.equals("static")&&
            !loadMode.equals("dynamic"))){
            throw new RuntimeException("加载方式不合法,仅支持static/dynamic");
        }
        this.loadMode=loadMode;
    }

    public Organization getDefaultOrganization() {
        if (defaultOrg == null) {
            // An empty DefaultDepartment serves as a lookup handle: its load mode is set before
            // getDepartment fetches the root by name, and if no root is found, reload throws
            // NullPointerException.
            Department root = new DefaultDepartment();
            root.setLoadMode(getLoadMode(Organization.class.getName()));
            root = root.getDepartment(DEFAULT_ROOT_NAME);
            root.reload();
            defaultOrg = new DefaultOrganization(root);
        }
        // Runs on every call, not only on creation, so a mode set later reaches the cached tree;
        // with two instances in different modes, the shared tree keeps the last caller's mode.
        defaultOrg.setLoadMode(getLoadMode(Organization.class.getName()));
        return defaultOrg;
    }

    public Organization getOrganization(String name) {
        Organization org = getDefaultOrganization();
        // The lookup runs on the shared default tree; a found department becomes the root of a new
        // DefaultOrganization on each call, so callers never receive the cached object itself.
        Department dept = org.getDepartment(name);
        if (dept == null) {
            return null;
        }

        org = new DefaultOrganization(dept);
        org.setLoadMode(getLoadMode(Organization.class.getName()));
        return org;
    }
    public Organization getOrganization(long id) {
        Organization org = getDefaultOrganization();
        Department dept = org.getDepartment(id);
        if (dept == null) {
            return null;
        }

        org = new DefaultOrganization(dept);
        org.setLoadMode(getLoadMode(Organization.class.getName()));
        return org;
    }


    public ResourceTree getDefaultResourceTree() {
        if (defaultResource == null) {
            DefaultResource root = new DefaultResource();
            root.setLoadMode(getLoadMode(ResourceTree.class.getName()));
            root = (DefaultResource) root.getResource(DEFAULT_ROOT_NAME);
            root.reload();
            defaultResource = new DefaultResourceTree(root);
        }
        defaultResource.setLoadMode(getLoadMode(ResourceTree.class.getName()));
        return defaultResource;
    }

    public ResourceTree getResourceTree(String resName){
        ResourceTree rt = getDefaultResourceTree();
        Resource res = rt.getResource(resName);
        if (res == null) {
            return null;
        }

        rt = new DefaultResourceTree(res);
        rt.setLoadMode(getLoadMode(ResourceTree.class.getName()));
        return rt;
    }

    public ResourceTree getResourceTree(long resId){
        ResourceTree rt = getDefaultResourceTree();
        Resource res = rt.getResource(resId);
        if (res == null) {
            return null;
        }

        rt = new DefaultResourceTree(res);
        rt.setLoadMode(getLoadMode(ResourceTree.class.getName()));
        return rt;
    }

    public Permission getPermission() {
        if (perm == null)
            perm = new DefaultPermission();
        return perm;
    }

    private String getLoadMode(String className) {
        // Example: with loadMode "none" and Organization's class name as key, the value under that
        // key in TREE_PROPERTIES is returned, or "none" if absent; after setLoadMode("static")
        // every tree gets "static".
        if ("none".equals(loadMode))
            // perhaps is Organization or ResourceTree to find specified load mode
            return ConfigManager.TREE_PROPERTIES.getProperty(className, "none");
        else
            return loadMode;
    }
}
