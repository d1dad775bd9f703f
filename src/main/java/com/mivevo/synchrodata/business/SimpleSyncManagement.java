/*
 * A concrete BaseListSyncManagement with no overrides, so any SyncableBean class can be synced
 * with the inherited behaviour.
 */
package com.mivevo.synchrodata.business;

import com.mivevo.synchrodata.bean.SyncableBean;

/***
 * @category 同步简单业务逻辑管理
 */
public class SimpleSyncManagement<B extends SyncableBean> extends BaseListSyncManagement<B> {

    public SimpleSyncManagement(Class<B> beanClass) {
        super(beanClass);
    }

}
