// Small replacement written for this project for the maker's com.zaldavan.framework.util.ListDataConverter.
package com.zaldavan.framework.util;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ListSegment;
import com.zaldavan.framework.model.ObjectConverter;

public class ListDataConverter {

	/** converts each row of the page index..index+count-1 (count -1: all the rest) and keeps the total */
	public static ListData convert(ListData list, int index, int count, ObjectConverter converter) {
		if (list == null) {
			return null;
		}
		int end = list.getSize();
		if (count >= 0 && index + count < end) {
			end = index + count;
		}
		Object[] rows = new Object[Math.max(0, end - index)];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = converter.convert(list.getData(index + i));
		}
		return new ListSegment(rows, index, list.getSize());
	}
}
