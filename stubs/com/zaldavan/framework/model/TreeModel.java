// Small replacement written for this project for the maker's com.zaldavan.framework.model.TreeModel: what the tree widget walks.
package com.zaldavan.framework.model;

public interface TreeModel {

	Object getRoot();

	Object getChildId(Object parent);

	Object getChild(Object parent, int index);

	int getChildCount(Object parent);

	boolean isLeaf(Object node);
}
