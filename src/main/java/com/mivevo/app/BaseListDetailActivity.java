/*
 * Binds the list screen to a management type that also handles detail records of type D, adding no
 * behaviour of its own.
 */
package com.mivevo.app;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseListDetailManagement;

public abstract class BaseListDetailActivity<B extends BaseBean, D, M extends BaseListDetailManagement<B, D>> extends BaseListActivity<B, M> {

    public BaseListDetailActivity(Class<B> entityCls, M simpleManagement) {
        super(entityCls, simpleManagement);
    }
}
