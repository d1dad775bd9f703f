/*
 * Adds a sync menu item to a list screen. Choosing it runs a one-off sync for the management
 * object's SysSync in a background progress task, then refreshes the list.
 */
package com.mivevo.app;

import com.mivevo.data.Completed;
import com.mivevo.data.MenuItem;
import com.mivevo.data.ProgressMessage;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.synchrodata.bean.SyncableBean;
import com.mivevo.synchrodata.bean.SysSync;
import com.mivevo.synchrodata.business.BaseListSyncManagement;
import com.mivevo.synchrodata.business.SyncManager;

/**
 * 描述：同步列表基类<br>
 */
public abstract class BaseListSyncActivity<B extends SyncableBean, M extends BaseListSyncManagement<B>> extends BaseListActivity<B, M>
{
	public BaseListSyncActivity(Class<B> entityCls, M simpleManagement)
	{
		super(entityCls, simpleManagement);
		// Field initialisers run before this body, so mSyncItem is already built when it is added
		// here.
		hasSyncMenuItem(true);
	}
	/**
	 * 描述：是否需要同步的菜单内容
	 * @param hasSyncItem 为true时添加同步菜单，否则移除
	 */
	public void hasSyncMenuItem(boolean hasSyncItem) {
		if (hasSyncItem)
			addMenuItem(mSyncItem);
		else
			removeMenuItem(mSyncItem);
	}

	private MenuItem mSyncItem = new MenuItem("同步") {
		@Override
		public void run()
		{
			startAsynMessage(new ProgressMessageFunc() {
				@Override
				public Object run(ProgressMessage progressMessage) throws Exception
				{
					SysSync sysSync = getBusinessManagement().getSysSync();
					// A null SysSync means there is nothing to sync, and the task just returns
					// null.
					if (sysSync != null)
					{
						progressMessage.setMessage("正在同步" + sysSync.tableDesc + "...");
						SyncManager.syncOnce(progressMessage, sysSync);
					}
					return null;
				}
				@Override
				public void doException(Exception e) {
					// Errors from the sync are forwarded to the activity's own doException.
					BaseListSyncActivity.this.doException(e);
				}
			}, new Completed() {
				@Override
				public void run(Object arg) {
					refreshList();
				}
			});
		}
	};
}
