/*
 * Adds to BaseActivity a business-management object of type M, given at construction together with
 * the title flag and replaceable through the setter.
 */
package com.mivevo.app;

import com.mivevo.business.BaseManagement;

public abstract class BaseBusinessActivity<M extends BaseManagement> extends BaseActivity {

	public BaseBusinessActivity(M businessManagement,boolean hasTitle) {
		super(hasTitle);
		mManagement = businessManagement;
	}
	
	private M mManagement;
	
	public M getBusinessManagement() {
		return mManagement;
	}

	public void setBusinessManagement(M businessManagement) {
		this.mManagement = businessManagement;
	}
	
}
