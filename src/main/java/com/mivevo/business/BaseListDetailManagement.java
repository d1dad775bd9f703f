/*
 * Base for managing a master bean of type B with its detail rows of type D. Each final write first
 * runs the inherited single-bean operation, then passes the bean and its details to the matching
 * abstract detail hook, so the master is written before its details, and a delete removes the
 * master before its details.
 */
package com.mivevo.business;

import android.database.SQLException;

import com.mivevo.bean.BaseBean;
import com.mivevo.data.BusinessException;

import java.util.List;

public abstract class BaseListDetailManagement<B extends BaseBean, D> extends
		BaseListManagement<B> {

	public BaseListDetailManagement(Class<B> cls) {
		super(cls);
	}
	
	public abstract List<B> doSearch(String searchString);
	
	public List<B> doSelect() {
		return super.doSelect();
	}
	
	public abstract List<D> doSelectDetail(B bean);

	public final boolean doInsert(B bean, List<D> details)
			throws BusinessException, SQLException {
		try {
			doInsert(bean);
			
			handleDetailInsert(bean, details);
			return true;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	public final boolean doReplace(B bean, List<D> details)
			throws BusinessException, SQLException {
		try {
			doReplace(bean);
			
			handleDetailReplace(bean, details);
			return true;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	public final boolean doUpdate(B bean, List<D> details)
			throws BusinessException, SQLException {
		try {
			doUpdate(bean);
			
			handleDetailUpdate(bean, details);
			return true;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	public final boolean doDelete(B bean) throws BusinessException,
			SQLException {
		try {
			super.doDelete(bean);
			
			handleDetailDelete(bean);
			return true;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	protected abstract boolean handleDetailInsert(B bean, List<D> details)
			throws BusinessException, SQLException;
	
	protected abstract boolean handleDetailReplace(B bean, List<D> details)
			throws BusinessException, SQLException;

	protected abstract boolean handleDetailUpdate(B bean, List<D> details)
			throws BusinessException, SQLException;

	protected abstract boolean handleDetailDelete(B bean)
			throws BusinessException, SQLException;

}
