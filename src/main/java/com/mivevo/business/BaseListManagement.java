/*
 * Adds to SimpleManagement an abstract text search that subclasses implement to return matching
 * beans.
 */
package com.mivevo.business;

import com.mivevo.bean.BaseBean;

import java.util.List;

public abstract class BaseListManagement<B extends BaseBean> extends
		SimpleManagement<B> {

	public BaseListManagement(Class<B> cls) {
		super(cls);
	}

	public abstract List<B> doSearch(String searchString);
}
