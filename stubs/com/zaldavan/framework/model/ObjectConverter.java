// Small replacement written for this project for the maker's com.zaldavan.framework.model.ObjectConverter.
package com.zaldavan.framework.model;

public interface ObjectConverter {

	Object convert(Object obj);
}
