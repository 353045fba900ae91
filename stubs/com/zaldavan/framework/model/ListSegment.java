// Small replacement written for this project for the maker's com.zaldavan.framework.model.ListSegment.
package com.zaldavan.framework.model;

public class ListSegment implements ListData {

	private final Object[] rows;
	private final int start;
	private final int total;

	public ListSegment(Object[] rows, int start, int total) {
		this.rows = rows;
		this.start = start;
		this.total = total;
	}

	public int getSize() {
		return total;
	}

	public Object getData(int i) {
		return rows[i - start];
	}
}
