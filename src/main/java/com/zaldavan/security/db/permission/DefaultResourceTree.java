/*
 * Holds a root Resource and serves it as an Object-based tree model, setting the tree's load mode
 * on each node before reading its children. Moves, deletes and saves work by calling Resource
 * methods on the nodes involved and then writing parent ids, delete flags and order numbers
 * through PermResourceInfoController. reload() builds a new root with the same load mode and
 * replaces the old one.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.security.db.permission.dao.PermResourceInfo;
import com.zaldavan.security.db.permission.dao.PermResourceInfoController;
import com.zaldavan.security.permission.Resource;
import com.zaldavan.security.permission.ResourceTree;
import com.zaldavan.security.result.Result;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class DefaultResourceTree implements ResourceTree
{
    private Resource root = null;
    private String loadMode = "none";

    public DefaultResourceTree(Resource root) { 
        this.root = root; 
    }
    
    public void setLoadMode(String loadMode) {
    	// Only the current root gets the mode directly; reload passes the stored mode on to the
    	// new root.
    	this.root.setLoadMode(loadMode);
    	this.loadMode = loadMode;
    }



	public long getResourceId() {
		return root.getResourceId();
	}

	public String getName() {
		return root.getName();
	}

	public void setName(String name) {
		root.setName(name);
	}

    public Resource[] getPath( Resource re) {

        // The result runs from the topmost ancestor down to re. Example: C under B under R, where
        // R's getFather returns null, collects C,B,R and reverses them to [R,B,C].
        if(re==null||re.getName().equals("root")) return new Resource[0];

        Vector path = new Vector();
        Resource d = re;
        path.add(d); //add first !!!

        while(d.getFather()!=null){
            d = d.getFather( );
            path.add(d);
        }
        Resource[] pathArray = new Resource[path.size()];
        for(int i=0; i<pathArray.length; i++){
            pathArray[pathArray.length - 1 - i] = (Resource)path.elementAt(i);
        }
        return pathArray;
    }

    public Result deleteResource( Resource re ) { 	
	   // -1 is the id the root reports, so the root is refused; any other node is deleted with its
	   // whole subtree by its parent.
	   if( re.getResourceId() == -1) return Result.ERROR;
       return re.getFather().deleteChild(re);
    }


    public Resource getResource( String name){  
        return root.getResource(name);
    }

    public Resource getResource( long id){  
        return root.getResource(id);
    }

    public Result moveToChildren( Resource father, Resource son) { 
    	 
    	// Note the argument order: son is checked as the source and father as the target.
    	Result result = validateMove(son, father);
    	if(result.isError()) {
    		return result;
    	}
    	
    	Resource oldFather = son.getFather();
    	// removeChild sets the delete flag to 1, which the update below resets to 0.
    	result = oldFather.removeChild(son);
    	if(result.isError()) {
    		return result;
    	}
    	
    	result = father.appendChild(son);
    	// 保存新的父资源，并恢复removeChild置上的删除标志
    	PermResourceInfoController.updateParentId(son.getResourceId(), father.getResourceId());
    	PermResourceInfoController.updateFlag(son.getResourceId(), 0);
    	// Renumbers the new parent's children so the appended son gets the last order number.
    	father.updateChildOrder();
    	return result;
    }
    
    /**
     * Rejects null arguments, identical ids, and a target inside the source's subtree; the subtree
     * walk needs a load mode other than "none".
     */
    private Result validateMove(Resource source, Resource target) {
    	if(source==null) {
    		return new Result(Result.ERROR, "源资源为NULL。");
    	}
    	if(target==null) {
    		return new Result(Result.ERROR, "目标资源为NULL。");
    	}
    	if(source.equals(target)) {
    		return new Result(Result.ERROR, "不允许进行目标资源和源资源相同的部门移动。");
    	}
    	HashSet nastedChildrenSet = source.getNestedChildrenSet();
    	if(nastedChildrenSet.contains(target)) {
    		return new Result(Result.ERROR, "不允许将资源移动到其子资源下（后）。");
    	}
    	return Result.SUCCESS; 
    }
    
    public Result moveToNext( Resource re, Resource next) {
    	
    	Result result = validateMove(re, next);
    	if(result.isError()) {
    		return result;
    	}
    	
    	Resource newFather = re.getFather();
    	//move to end
    	result = moveToChildren(newFather, next);
    	if(result.isError()) {
    		return result;
    	}
    	Iterator children = newFather.getChildren();
    	
    	//find the index of re
    	int index = 0;
    	Resource d = null;
    	while( children.hasNext()) {
    		d = (Resource)children.next();
    		// The index counts 1-based up to and including re. Example: with [A,R,B,N], the loop
    		// stops at R with index 2, and setChildIndex(N,2) gives [A,R,N,B].
    		index++;
    		if(d.equals(re)) {
    			break;
    		}
    	}
    	
    	// Null only when the parent has no children at all.
    	if(d==null) {
    		return Result.ERROR;
    	}
    	// 把next放到re之后, save()按子资源顺序写回
    	newFather.setChildIndex(next, index);
    	index = d.getOrderNum() + 1;
    	//set next index
    	next.setOrderNum(index);
    	
    	//set the behind index
    	while(children.hasNext()) {
    		d = (Resource)children.next();
    		if(!d.equals(next)) {    			
    			d.setOrderNum(++index);
    		}
    	}
    	// Rewrites every order number from list position, replacing the values set just above.
    	newFather.updateChildOrder();
    	return Result.SUCCESS;     	
    }
    
    public Result reload() {
    	// A root id of -1 gives an empty root node; otherwise the record is reloaded by id with
    	// the current father, which must be a DefaultResource or null.
    	Resource rootBuffer = root.getResourceId()==-1?new DefaultResource():new DefaultResource((DefaultResource)root.getFather(), root.getResourceId());
    	rootBuffer.setLoadMode(loadMode);
    	rootBuffer.reload();
    	// The swap happens only after the new root is loaded, so the old nodes are no longer
    	// reachable from the tree.
    	root = rootBuffer;
    	return Result.SUCCESS;     	
    }
    
    public Result save() {
    	return saveTree(root);
    }
    
    /**
     * Depth-first pass that numbers children 1..n in iteration order and writes that order into
     * each live record; a child with no live record gets only its parent id written.
     */
    private Result saveTree(Resource father) {
    	if(father==null) return Result.SUCCESS;
    	Iterator it = father.getChildren();
    	int index=0;
    	while(it.hasNext()) {
    		Resource child = (Resource)it.next();
    		index++;
    		child.setOrderNum(index);
    		PermResourceInfo bean = PermResourceInfoController.getResource(child.getResourceId(), 0);
    		if(bean==null) {
    			PermResourceInfoController.updateParentId(child.getResourceId(), father.getResourceId());
    		} else {
    			bean.setOrderNum(index);
    			PermResourceInfoController.updateResource(bean);
    		}
    		saveTree(child);
    	}
    	return Result.SUCCESS;
    }    
    
    
    public Object getRoot()
    {
        return root;
    }

    public Object getChildId(Object parent)
    {
    	Resource res = (Resource)parent;
        return new Long(res.getResourceId());
    }

    public Object getChild(Object parent, int index)
    {
    	Resource res = (Resource)parent;
    	// The node takes the tree's mode before reading; getChildAt reads only the cache, so
    	// getChildCount is the call that loads children.
    	res.setLoadMode(loadMode);
    	return (Resource)res.getChildAt(index);
    }

    public int getChildCount(Object parent)
    {
    	Resource res = (Resource)parent;
    	res.setLoadMode(loadMode);
    	return res.getChildCount();
    }

    public boolean isLeaf(Object parent)
    {
        // Every node is reported as non-leaf, so emptiness shows only through getChildCount.
        return false;
    }
}
