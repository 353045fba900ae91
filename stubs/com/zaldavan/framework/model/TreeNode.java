// Small replacement written for this project for the maker's com.zaldavan.framework.model.TreeNode: a node of the tree widget.
package com.zaldavan.framework.model;

public interface TreeNode {

	Object getChildId();

	String getChildName();

	TreeNode getChildAt(int index);

	int getChildCount();

	boolean isLeaf();
}
