/*
 * Contract for an entity type that takes part in sync. getSyncEntites builds a SysSync from a
 * last-sync date, and doSyncEntites applies a SysSync and reports the counts in a SyncResult.
 */
package com.mivevo.synchrodata.data;

import com.mivevo.cloudPerform.Mission;
import com.mivevo.data.BusinessException;
import com.mivevo.synchrodata.bean.SysSync;

import java.util.Date;

public interface Syncable {

    int getSyncTimes();

    /** 获取实体的同步记录 */
    SysSync getSyncEntites(Date lastSync, Mission mission);

    /** 执行对象不同步的记录 */
    SyncResult doSyncEntites(SysSync sSync, Mission mission)
            throws BusinessException;
}
