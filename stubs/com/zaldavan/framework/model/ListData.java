// Small replacement written for this project for the maker's com.zaldavan.framework.model.ListData: one page of a longer list.
package com.zaldavan.framework.model;

public interface ListData {

	/** total number of rows of the whole list */
	int getSize();

	/** the row with absolute number i */
	Object getData(int i);
}
