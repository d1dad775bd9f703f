/*
 * Adds a sync action to the options menu of a list-detail screen for syncable entities. The action
 * runs in the background through startAsynMessage: for each SysSync returned by the management
 * object it shows the table description as progress text and calls SyncManager.syncOnce. When the
 * work completes the list is reloaded, and errors are passed to the activity's doException.
 */
package com.mivevo.app;

import com.mivevo.data.Completed;
import com.mivevo.data.MenuItem;
import com.mivevo.data.ProgressMessage;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.synchrodata.bean.SyncableBean;
import com.mivevo.synchrodata.bean.SysSync;
import com.mivevo.synchrodata.business.BaseListDetailSyncManagement;
import com.mivevo.synchrodata.business.SyncManager;

public abstract class BaseListDetailSyncActivity<B extends SyncableBean, D,M extends BaseListDetailSyncManagement<B, D>> extends BaseListDetailActivity<B, D, M> {

    public BaseListDetailSyncActivity(Class<B> entityCls, M simpleManagement) {
        super(entityCls, simpleManagement);
        // mSyncItem is a field initializer, which runs after the superclass constructor and before
        // this line, so it is already built here.
        hasSyncMenuItem(true);
    }

    private MenuItem mSyncItem = new MenuItem("同步") {
        @Override
        public void run() {
            startAsynMessage(
                    new ProgressMessageFunc() {
                        @Override
                        public Object run(ProgressMessage progressMessage) throws Exception {
                            SysSync[] sysSyncs = getBusinessManagement().getSysSyncs();
                            // A null or empty array returns without syncing anything.
                            if(sysSyncs != null && sysSyncs.length > 0){
                                for(SysSync sync : sysSyncs){
                                    progressMessage.setMessage("正在同步" + sync.tableDesc + "...");
                                    // Tables are synced one after another in array order; an
                                    // exception from syncOnce ends the loop and leaves run.
                                    SyncManager.syncOnce(progressMessage, sync);
                                }
                            }
                            return null;
                        }

                        @Override
                        public void doException(Exception e) {
                            BaseListDetailSyncActivity.this.doException(e);
                        }
                    },
                    new Completed() {
                        @Override
                        public void run(Object value) {
                            refreshList();
                        }
                    }
            );
        }
    };

    /**
     * true appends the sync action to the options menu list, and false removes one occurrence of
     * it.
     */
    public void hasSyncMenuItem(boolean hasSyncItem){
        if(hasSyncItem){
            addMenuItem(mSyncItem);
        }
        else{
            removeMenuItem(mSyncItem);
        }
    }
}
