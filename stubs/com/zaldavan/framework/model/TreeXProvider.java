// Small replacement written for this project for the maker's com.zaldavan.framework.model.TreeXProvider:
// the tree widget calls fetchTreeSource with the keys kept for it. The widget itself is not rebuilt.
package com.zaldavan.framework.model;

import java.util.Hashtable;

public abstract class TreeXProvider {

	public abstract Object fetchTreeSource(Hashtable key);
}
