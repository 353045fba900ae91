/*
 * Describes a node of a resource tree, building on TreeNode. Each node carries an id and parent
 * id, descriptive text fields, a valid flag, a display order, a depth and a set of URL strings.
 * Navigation goes through getFather, getChildren and the nested-children calls. Structural changes
 * go through createChild, appendChild and the delete, remove, write-off and restore calls, which
 * return Result. Lookups take a name, an id, a URL or an expression string.
 */
package com.zaldavan.security.permission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.security.result.Result;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public interface Resource extends TreeNode {
    
    /**
     * 获取资源 ID
     *
     * @return
     */
    public long getResourceId();
    
    public long getParentId();
    
    public String getName();
    
    public void setName(String name);
    
    public String getTypeCode();
    
    public String getInfoCode();
    
    public void setTypeCode(String typeCode);
    
    public void setInfoCode(String infoCode);
    
    public String getTitle();
    
    public void setTitle(String title);
    
    public String getContent();
    
    public void setContent(String content);
    
    public String getDesc();

    public void setDesc(String desc);
    
    public int getValidFlag();
    
    public void setValidFlag(int validFlag);
    
    public int getOrderNum();
    
    public void setOrderNum(int displayRank);
    
    /**
     * Two ordering forms exist: setChildOrder takes a display rank value, while setChildIndex
     * takes a position index.
     */
    public void updateChildOrder();
    
    public void setChildOrder(Resource child, int displayRank);
    
    public void setChildIndex(Resource child, int index);
    
    public int getDepth();
	
	public void setDepth(int depth);

    public Result update();

    public Result createUrl(String url);
    
    public Result removeUrl(String url);
    
    public Result removeUrls();
    
    public boolean hasUrl(String url);
    
    /**
     * URLs come back in a raw Vector, while createUrl and removeUrl report through Result.
     */
    public Vector getUrls();
    
    public Resource getResourceByUrl(String url);
    
    public Iterator getChildren();
    
    public Iterator getNestedChildren();
    
    /**
     * The nested children are offered both as an Iterator and as a HashSet, the set form suiting
     * membership tests.
     */
    public HashSet getNestedChildrenSet();

    public Result createChild(String name, String typeCode, String infoCode,
        String title, String content, String desc);

    public Result appendChild(Resource resource);

    public Result deleteChild(Resource child);
    
    public Result removeChild(Resource resource);
    
    public Result writeOffChild(Resource resource);

    /**
     * restoreChild takes a long id, whereas the other child operations take a Resource.
     */
    public Result restoreChild(long childResourceId);

    public boolean hasChild(Resource resource);

    public boolean hasSon(Resource resource);
    
    /**
     * Because equals is redeclared, an implementation that overrides it must keep hashCode
     * consistent, or the HashSet from getNestedChildrenSet will misbehave.
     */
    public boolean equals(Object obj);
    
    public Resource getFather();
    
    public Resource getResource(String name);
    
    public Resource getResource(long resourceId);
    
    public void setLoadMode(String loadMode);
    
    public void reload();
    
    public Vector getResources(String express);
    
    /**
     * The paged form takes a page index and size and returns ListData, whereas getResources
     * returns a raw Vector.
     */
    public ListData getPageResources(String express, int pageIndex, int pageSize);
    
}
