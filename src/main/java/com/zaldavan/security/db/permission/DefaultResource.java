/*
 * Wraps one stored permission-resource record (a PermResourceInfo) as a node of a resource tree,
 * and a null record stands for the root. Each node keeps its children in a Vector that is filled
 * according to loadMode. In "static" mode, reload() builds the whole subtree using shared sets of
 * parent ids. In "dynamic" mode, one level is fetched from the controller whenever the cached list
 * is empty. In "none" mode, navigation methods throw. Structural edits change the in-memory child
 * list and write order numbers, parent ids, delete flags and URL rows through
 * PermResourceInfoController and ResourceUrlController, so setLoadMode must be called before
 * getChildren, getResource or reload.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ObjectConverter;
import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.framework.util.ListDataConverter;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.db.permission.dao.PermResourceInfo;
import com.zaldavan.security.db.permission.dao.PermResourceInfoController;
import com.zaldavan.security.db.permission.dao.ResourceUrl;
import com.zaldavan.security.db.permission.dao.ResourceUrlController;
import com.zaldavan.security.permission.Resource;
import com.zaldavan.security.permission.ResourceTree;
import com.zaldavan.security.result.Result;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class DefaultResource implements Resource {
	
	private Logger log = LoggerManager.getInstance().getLogger();
	
    /**
     * Backing record; null marks the root, for which the getters return -1 as id, 0 as parent id,
     * "root" as name and null or 0 otherwise, while most setters dereference it directly and so
     * need a record.
     */
    private PermResourceInfo core = null;
    private Resource father = null;
    /**
     * Cached child nodes in display order; an empty vector is read as "not loaded yet" unless
     * isReload is set.
     */
    private Vector children = new Vector();
    /**
     * Set once children have been loaded, so that an empty list is then taken as a real leaf
     * instead of being queried again.
     */
    private boolean isReload = false;
    /**
     * Ids of the nodes on the current static rebuild path, shared by all instances; rebuild skips
     * a child whose id is already on the path, so a cycle in the stored parent links cannot
     * recurse forever.
     */
    private static HashSet parentSet = new HashSet();
    /**
     * Ids of every live record that is some record's parent, shared by all instances and filled by
     * rebuildFatherIdSet; in static mode newChildren only queries for ids found here.
     */
    private static HashSet fatherIdSet = new HashSet();
    /**
     * One of "none", "static" or "dynamic"; children created through this node copy it.
     */
    private String loadMode = "none";

    public DefaultResource() {
    	
    }

    public DefaultResource(Resource father, PermResourceInfo bean) {
    	this.father = father;
    	this.core = bean;
    }

    public DefaultResource(Resource father, long resourceId) {
        this.father = father;
        // The flag argument 0 matches the value that restoreChild and moveToChildren write for
        // live records, while restoreChild reads removed ones with 1.
        this.core = PermResourceInfoController.getResource(resourceId, 0);
    }
    
    public void setLoadMode(String loadMode) {
    	this.loadMode = loadMode;
    }
    
	public long getResourceId() {
		if(core==null) return -1;
		return core.getResourceId();
	}

	public long getParentId() {
		if(core==null) return 0;
		return core.getParentId();
	}

	public String getName() {
		if(core == null) return "root";
		return core.getName();
	}

	public void setName(String name) {
		core.setName(name);
	}

	public String getTypeCode() {
		if(core == null) return null;
		return core.getTypeCode();
	}

	public String getInfoCode() {
		if(core == null) return null;
		return core.getInfoCode();
	}

	public void setTypeCode(String code) {
		core.setTypeCode(code);
	}

	public void setInfoCode(String code) {
		core.setInfoCode(code);
	}

	public String getTitle() {
		if(core == null) return null;
		return core.getTitle();
	}

	public void setTitle(String title) {
		core.setTitle(title);
	}
	
	public String getContent() {
		if(core == null) return null;
		return core.getContent();
	}

	public void setContent(String content) {
		core.setContent(content);
	}

	public String getDesc() {
		if(core == null) return null;
		return core.getDescription();
	}

	public void setDesc(String desc) {
		core.setDescription(desc);
	}

	public int getValidFlag() {
		return core.getValidFlag();
	}
	
	public void setValidFlag(int flag) {
		 core.setValidFlag(flag);
	}

	public int getOrderNum() {
		if(core == null) return 0;
		return core.getOrderNum();
	}

	public void setOrderNum(int orderNum) {
		if(core != null) {
			core.setOrderNum(orderNum);
		}
	}

	/**
	 * Moves resource to position index, matching children by resource id. An index equal to the
	 * child count removes any existing copy and appends. If the child already at index has the
	 * same id, nothing changes. Otherwise the old entry is removed first and the insert happens
	 * afterwards. Example: with [A,B,C], moving C to 0 gives [C,A,B], and moving A to 2 removes A
	 * to get [B,C] and then inserts to get [B,C,A].
	 */
	public void setChildIndex(Resource resource, int index) {
        if(resource==null) return;
        long tmpId = resource.getResourceId();
    	// getChildCount may load the children from the database in dynamic mode before the length
    	// is taken.
    	int len = getChildCount();
    	if(index == len) { children.remove(resource); children.add(resource); return; } // 放到最后
        Resource tmpRes = (Resource)children.get(index);
        long _tmpId = tmpRes.getResourceId();
    	if(tmpId == _tmpId) {
    		return;
    	}
    	for(int i=0;i<len;i++) {
    		tmpRes = (Resource) children.get(i);
    		if(tmpId == tmpRes.getResourceId()) {
    			children.remove(i);
    			break;
    		}
    	}
    	children.add(index,resource);    
    }
    
    /**
     * The child is only moved to the end of the list; its list position is not derived from
     * orderNum.
     */
    public void setChildOrder(Resource child, int orderNum){
    	children.remove(child);
    	children.add(child);
    	PermResourceInfoController.updateOrderNum(child.getResourceId(),orderNum);
    }
    
    /**
     * Renumbers every cached child 1..n by list position, both in the database and in its record,
     * so stored order matches the in-memory order; every child must be a DefaultResource.
     */
    public void updateChildOrder(){
    	int len = 0;
    	if(children!=null) len = children.size();
    	for(int i=0;i<len;i++){
    		DefaultResource child = (DefaultResource)children.get(i);
    		PermResourceInfoController.updateOrderNum(child.getResourceId(),i+1);
    		child.setOrderNum(i+1);
    	}
    }

	public int getDepth() {
		if(core == null) return 0;
		return core.getDepth();
	}

	public void setDepth(int depth) {
		 core.setDepth(depth);
	}
	
    public Result update() {
    	Result result = Result.SUCCESS;
    	// Writes the whole record; zero affected rows becomes an error Result that names the
    	// title.
    	int rowCount = PermResourceInfoController.updateResource(core);
    	if(rowCount <= 0) {
    		result = new Result(Result.ERROR, "更新资源["+this.getTitle()+"]发生错误!");
    	}
    	return result;    	
    }
    
    public Result createUrl(String url) {
    	Result result = Result.SUCCESS;
    	ResourceUrl bean = ResourceUrlController.createUrl(this.getResourceId(), url);
    	if(bean == null) {
    		result = new Result(Result.ERROR, "增加资源URL["+url+"]错误");
    	}
    	return result;
    }
    
    public Result removeUrl(String url) {
    	Result result = Result.SUCCESS;
    	int rowCount = ResourceUrlController.deleteUrl(this.getResourceId(), url);
    	if(rowCount <= 0) {
    		result = new Result(Result.ERROR, "删除资源相关URL时发生错误");
    	}
    	return result;
    }
    
    /**
     * Zero deleted rows counts as an error, so a resource with no URLs reports failure here;
     * deleteChildHelper ignores this result.
     */
    public Result removeUrls() {
    	Result result = Result.SUCCESS;
    	int rowCount = ResourceUrlController.deleteUrls(this.getResourceId());
    	if(rowCount <= 0) {
    		result = new Result(Result.ERROR, "删除资源相关URL时发生错误");
    	}
    	return result;
    }
    
    public boolean hasUrl(String url) {
    	ResourceUrl bean = ResourceUrlController.getUrl(this.getResourceId(), url);
    	if(bean == null) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Returns only the URL strings, or an empty Vector when the resource has none.
     */
    public Vector getUrls() {
    	Vector v = ResourceUrlController.getUrls(this.getResourceId());
    	Vector result = new Vector();
    	if(v == null || v.size()<=0) return result;    	
    	for(int i=0;i<v.size();i++) {
    		ResourceUrl url = (ResourceUrl)v.get(i);
    		result.add(url.getUrl());
    	}    	
    	return result;
    }
    
    public Resource getResourceByUrl(String url) {
    	// The URL lookup is global, but the owner is then found through getResource(long) from
    	// this node, which in static mode searches only this node's subtree.
    	ResourceUrl ru = ResourceUrlController.getResourceUrl(url);
    	if(ru == null) return null;
    	return getResource(ru.getResourceId());
    }

    public Iterator getChildren() {
    	if(loadMode.equals("none")) 
    		throw new RuntimeException("Resource["+this.getTitle()+"]加载方式[none]不合法!");
    	if(loadMode.equals("static"))
    		return new ReChildrenIterator(children);
    	// dynamic mode: load children on demand when none are cached
    	Vector sons = children;
    	// The freshly loaded list is not stored, so in dynamic mode a real leaf is queried again
    	// on every call.
    	if(sons==null||sons.size()<=0) sons = newChildren();
        return new ReChildrenIterator(sons);
    }
    
    
    public Iterator getNestedChildren(){
    	HashSet set = getNestedChildrenSet();
    	return set.iterator();
    }
    
    /**
     * Collects this node and all its descendants; because equality and hashing go by resource id,
     * duplicates collapse into one entry.
     */
    public HashSet getNestedChildrenSet(){
    	HashSet set = new HashSet();
    	getNestedChildrenSetHelper(set);
    	return set;
    }
    
    /**
     * Post-order walk that adds each node after its children; in dynamic mode every level costs a
     * query.
     */
    void getNestedChildrenSetHelper(HashSet set){
    	Iterator it = getChildren();
    	while(it.hasNext()){
    		DefaultResource dr = (DefaultResource)it.next();
    		dr.getNestedChildrenSetHelper(set);
    	}
    	set.add(this);
    }
  
    public Result createChild( String name, String typeCode, String infoCode, String title, String content, String desc) { 
    	Result result = Result.SUCCESS;
    	
    	int orderNum = 0;
    	// The new record gets order count+1 and depth parent+1, for example order 4 when three
    	// children exist; getChildCount loads existing children first.
    	if(getChildCount()>0) orderNum = children.size();
        PermResourceInfo bean = PermResourceInfoController.createResource(this.getResourceId(), 
        							name, typeCode, infoCode, title, content, desc, this.getDepth() + 1, orderNum+1);
        if(bean == null) {
        	log.debug("Create child failed!");
        	return new Result(Result.ERROR,"新增资源失败");        	
        }
        Resource child = new DefaultResource(this, bean);        
        child.setLoadMode(loadMode);
        appendChild(child);
        return result;
    }

    public Result appendChild( Resource re) {
        // Without this load, a dynamic node would cache only the new child and, being non-empty,
        // would never fetch its existing children.
        getChildCount(); // 动态加载时先载入已有的子资源
        children.add(re);
        // The parent link and parent id change only in memory; moveToChildren writes the parent id
        // to the database.
        if(re instanceof DefaultResource) { // 新的父资源, 动态加载时getFather()按父ID读取
        	((DefaultResource)re).father = this;
        	((DefaultResource)re).core.setParentId(getResourceId());
        }
        return Result.SUCCESS;
    }

    public Result deleteChild(Resource re) {
    	if(re==null) return new Result(Result.ERROR, "删除资源时，提供的资源不存在。");
    	// Removes re's whole subtree rows and URLs, then renumbers the remaining children; re must
    	// be a DefaultResource.
    	boolean result = deleteChildHelper((DefaultResource)re);
    	updateChildOrder();
    	if(result) return new Result(Result.SUCCESS, "删除资源成功。");
    	else return new Result(Result.ERROR, "删除资源失败。");
    }
    
    private boolean deleteChildHelper(DefaultResource re){
    	// The children are copied first because each recursive call removes entries from re's
    	// child list while the walk is running. The method returns true only when re's own row was
    	// deleted; the descendants' results are dropped.
    	Vector sons = new Vector();
    	for(Iterator it = re.getChildren(); it.hasNext();) sons.add(it.next());
    	Iterator childIter = sons.iterator();
    	while(childIter.hasNext()){
    		DefaultResource child = (DefaultResource)childIter.next();
    		re.deleteChildHelper(child);
    	}
    	boolean result1 = PermResourceInfoController.deleteByResourceId(re.getResourceId()) > 0;
    	re.removeUrls();
    	children.remove(re);
    	return result1;
    }
    
    /**
     * Does not remove grand child!
     */
    public Result removeChild( Resource re ) { 
    	children.remove(re);
    	// Flag 1 marks the record as removed; restoreChild reads such records back and
    	// moveToChildren sets the flag to 0 again.
    	PermResourceInfoController.updateFlag(re.getResourceId(), 1);
        return Result.SUCCESS;
    }
    
    /**
     * Note: grand children are not considered.
     */
    public Result writeOffChild( Resource re ) { 
    	children.remove(re);
    	// Same effect as removeChild: the node leaves the cache and its record gets flag 1.
    	PermResourceInfoController.updateFlag(re.getResourceId(), 1);
        return Result.SUCCESS;
    }
    
    public Result restoreChild(long resId){
    	// reinsert at the stored order position, capped at the end
    	PermResourceInfo bean = PermResourceInfoController.getResource(resId, 1);
    	if(bean == null) return new Result(Result.ERROR, "恢复资源时，提供的资源不存在。");
    	// Stored order 5 with three cached children gives index 4, which is capped to 3, so the
    	// node is appended.
    	int index = bean.getOrderNum() - 1;
    	Resource res = new DefaultResource(this, bean);    	
    	res.setLoadMode(loadMode);
    	// Loading first keeps the restored node from becoming the only cached child of a dynamic
    	// node.
    	getChildCount(); // 动态加载时先载入已有的子资源
    	if(index>children.size()) index = children.size();
        children.add(index, res);
    	PermResourceInfoController.updateFlag(resId, 0);    
        return Result.SUCCESS;
    }
    
    public boolean hasChild( Resource re ) {
    	// Checks direct children first, then recurses depth-first through every descendant.
    	if(hasSon(re)) return true;
        Iterator iter = getChildren();
        while(iter.hasNext()) {
            Resource element = (Resource) iter.next();
            if(element.hasChild(re)) return true;
        }
        return false;
    }

    public boolean hasSon( Resource re ) {
        for(Iterator iter = getChildren( ); iter.hasNext( ); ) {
            Resource element = (Resource) iter.next();
            // Equality is by resource id, so a freshly loaded node matches its cached counterpart.
            if(re.equals(element)) return true;
        }
        return false;
    }
    
    public Resource getFather( ) {
        // In dynamic mode the parent is recomputed on every call: a stored parent id of -1 maps to
        // the default tree's root, and any other id is looked up through this node; otherwise the
        // field set at construction is returned.
        if(loadMode.equals("dynamic") && core != null)
        	father = getParentId() == -1 ? (Resource)SecurityConfiguration.getSecurityFactory().getDefaultResourceTree().getRoot() : getResource(this.getParentId());
        return father;
    }   
    
    public Resource getResource( String name ) { 
    	if(loadMode.equals("none"))
    		throw new RuntimeException("Resource["+this.getTitle()+"]加载方式[none]不合法!");
    	// Static mode searches the cached subtree depth-first; dynamic mode queries live records
    	// by name and builds a node with this node as father, and getFather later corrects that
    	// from the stored parent id.
    	if(this.getName().equals(name)) return this;
    	if(loadMode.equals("static")) {
    		for(Iterator it=this.getChildren(); it.hasNext();) {
    			Resource res = (Resource)it.next();
    			Resource target = res.getResource(name);
    			if(target!=null) return target;
    		}
    		return null;
    	}
    	PermResourceInfo bean = PermResourceInfoController.getResource(name, 0);
    	if(bean == null) return null;
    	Resource res = new DefaultResource(this, bean);    
    	res.setLoadMode(loadMode);
        return res;
    }    
    
    public Resource getResource( long id) { 
    	if(loadMode.equals("none"))
    		throw new RuntimeException("Resource["+this.getTitle()+"]加载方式[none]不合法!");
    	// Same search order as the name lookup, keyed on the numeric id.
    	if(this.getResourceId() == id) return this;
    	if(loadMode.equals("static")) {
    		for(Iterator it=this.getChildren(); it.hasNext();) {
    			Resource res = (Resource)it.next();
    			Resource target = res.getResource(id);
    			if(target!=null) return target;
    		}
    		return null;
    	}
    	PermResourceInfo bean = PermResourceInfoController.getResource(id, 0);
    	if(bean == null) return null;
    	Resource res = new DefaultResource(this, bean);    
    	res.setLoadMode(loadMode);
        return res;
    }
    
    public Vector newChildren(){
    	Vector v = new Vector();
    	// In static mode only ids recorded as parents are queried, so leaves cost no database
    	// call; the nodes built here are returned and not cached.
    	if(isFather(this)) v = PermResourceInfoController.getChildren(this.getResourceId(),0);
    	
    	Vector newChildList = new Vector();
    	int len = 0;
    	if(v!=null) len = v.size();
        for(int i=0;i<len;i++){
        	PermResourceInfo reMap = (PermResourceInfo) v.elementAt(i);
        	DefaultResource r = new DefaultResource(this, reMap);
        	r.setLoadMode(loadMode);
        	newChildList.add(r);        	
        }        
        return newChildList;    	
    	
    }
    
    private boolean isFather(DefaultResource re){
    	// Dynamic mode always queries, since fatherIdSet is filled only by a static reload.
    	if(loadMode.equals("dynamic")) return true;
    	return fatherIdSet.contains(new Long(re.getResourceId()));
    }  
    
    
    public void reload(){
    	if(loadMode.equals("none"))
    		throw new RuntimeException("Department["+this.getTitle()+"]加载方式[none]不合法!");
    	// Static mode refreshes the shared parent-id set from all live records, then rebuilds this
    	// whole subtree; dynamic mode reloads only the direct children.
    	if(loadMode.equals("static")) {	
			this.rebuildFatherIdSet();
			this.rebuild();
    	} else {
    		this.children = this.newChildren();
    	}
    	// Marks the node as loaded so that getChildCount and isLeaf do not reload it again.
    	isReload = true;
    }
    
    private void rebuildFatherIdSet(){
    	// The set is static, so clearing and refilling it affects every instance.
    	fatherIdSet.clear();
    	Vector allResList = PermResourceInfoController.getResources(0);
    	int len = 0;
    	if(allResList!=null) len = allResList.size();
    	for(int i=0;i<len;i++){
    		PermResourceInfo map = (PermResourceInfo)allResList.elementAt(i);
    		fatherIdSet.add(new Long(map.getParentId()));
    	}
    }
    
    private void rebuild(){
    	Long id = new Long(getResourceId());
    	// The id stays in parentSet only while its own subtree is being built, and the children
    	// are swapped in only after all grandchildren are built.
    	parentSet.add(id);
    	Vector buffer = newChildren();
    	Iterator iter = new ReChildrenIterator(buffer);
    	while(iter.hasNext()){
    		DefaultResource re = (DefaultResource)iter.next();
    		Long childId = new Long(re.getResourceId());
    		if(parentSet.contains(childId)) continue;
    		re.rebuild();
    	}
    	this.children = buffer;
    	parentSet.remove(id);
    }
    
    public Vector getResources(String express) {
    	Vector v = PermResourceInfoController.getResources(express);
    	Vector newChildList = new Vector();
        for(int i=0;i<v.size();i++){
        	PermResourceInfo reMap = (PermResourceInfo) v.elementAt(i);
        	DefaultResource r=null;
        	// A record whose node construction throws a RuntimeException is skipped instead of
        	// failing the whole list; the controller result must not be null.
        	try{
        		r = new DefaultResource(this, reMap);
        	}catch(RuntimeException e){
        		continue;
        	}
        	newChildList.add(r);        	
        }
        return newChildList;
    }
    
    public ListData getPageResources(String express, int startIndex, int pageSize){
    	ListData v = PermResourceInfoController.getPageResources(express, startIndex, pageSize);	    	
		return ListDataConverter.convert(v, startIndex, pageSize, new ObjectConverter(){
			// The default tree is fetched once, when the converter is created, and then used to
			// find each row's parent node by parent id.
			ResourceTree tree = SecurityConfiguration.getSecurityFactory().getDefaultResourceTree();
			public Object convert(Object bean) {
				PermResourceInfo resourceBean = (PermResourceInfo)bean;				
				return new DefaultResource(tree.getResource(resourceBean.getParentId()), resourceBean);
			}
		});
    }
    
    /**
     * Walks the given vector by index without a copy, so it sees later changes; next returns null
     * past the end instead of throwing, and remove does nothing.
     */
    private class ReChildrenIterator implements Iterator{
        Vector children;
        int index=0;
        public ReChildrenIterator(Vector children){
            this.children = children;
        }
        public boolean hasNext(){
            if(index<children.size())
                return true;
            else
                return false;
        }

        public Object next(){
           if(index<children.size())
               return children.elementAt(index++);
           return null;
        }

        public void remove(){}
    }
    
    // 与DefaultDepartment相同：按资源ID比较，动态加载的资源对象也能相等
    public int hashCode() {
    	// The long id is cast to int, so ids that differ only above the low 32 bits share a hash
    	// code; equals still tells them apart.
    	return (int)getResourceId();
    }

    public boolean equals(Object obj) {
    	// Any two DefaultResource nodes with the same id are equal, including two root nodes,
    	// which both report -1.
    	return obj instanceof DefaultResource && ((DefaultResource)obj).getResourceId() == getResourceId();
    }

    public Object getChildId()
    {
         return new Long(getResourceId());
    }

    public String getChildName()
    {
         String tmp = getTitle();
         // Falls back to the name when the title is null or only whitespace.
         if(tmp==null || tmp.trim().length()==0){
        	 tmp = getName();
         }
         return tmp;
    }

    public TreeNode getChildAt(int index)
    {
        if(index<0) return null;
        // Reads only the cached list and never loads, so a negative or too-large index yields
        // null.
        if(index<children.size())
            return (DefaultResource)children.elementAt(index);
        return null;
    }

    public int getChildCount()
    {
        int i = children.size();
        if(i == 0){
        	// An empty cache triggers a load unless the node is already marked loaded. Dynamic
        	// mode then marks it so the load happens once; static mode leaves the flag alone, so
        	// an empty static node checks again on each call.
        	if(isReload) return i;        
            children = newChildren();
            if(loadMode.equals("dynamic")) isReload = true; // 动态加载时已有的子资源只载入一次
        } 
        return children.size();
    }

    public boolean isLeaf()
    {
    	// The first call runs reload, which in static mode rebuilds the whole subtree and
    	// refreshes the shared parent-id set; in "none" mode it throws.
    	if(!isReload)
    		reload();
        if(children.size() == 0)
            return true;
        else
            return false;
    }
}
