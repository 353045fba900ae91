/*
 * Describes the tree as a whole: naming it, finding resources by name or id, building a path
 * array, deleting and moving nodes, and reloading or saving, with changes reported through Result.
 */
package com.zaldavan.security.permission;

import com.zaldavan.framework.model.TreeModel;
import com.zaldavan.security.result.Result;

public interface ResourceTree extends TreeModel {
    public long getResourceId();

    public String getName();

    public void setName(String name);
    
    public Resource[] getPath(Resource resource);
    
    public Result deleteResource(Resource resource);

    public Resource getResource(String name);

    public Resource getResource(long resourceId);

    /**
     * Both move calls take the target first and the moved resource second.
     */
    public Result moveToChildren(Resource toResource, Resource resource);

    public Result moveToNext(Resource toResource, Resource resource);

    public void setLoadMode(String loadMode);

    public Result reload();

    public Result save();
}
