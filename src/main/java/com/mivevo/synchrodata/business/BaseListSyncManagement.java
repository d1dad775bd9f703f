/*
 * Adds sync to a plain list management of SyncableBean rows, using two steps linked by a Mission.
 * getSyncEntites(Date, Mission) stores the SysSync config and, when needUpload is set, the rows
 * edited between lastUploadTime and the sync time. doSyncEntites(SysSync, Mission) later writes a
 * mission entity list row by row through doSyncEntity. It substitutes $DeviceId as well in
 * dExtraWhere, reads placeholder values with a fallback, and skips and logs any key column that
 * has no matching field.
 */
package com.mivevo.synchrodata.business;

import android.annotation.SuppressLint;
import android.util.Log;

import com.mivevo.business.BaseListManagement;
import com.mivevo.cloudPerform.Mission;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.cache.FieldCache;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;
import com.mivevo.synchrodata.bean.SyncableBean;
import com.mivevo.synchrodata.bean.SysSync;
import com.mivevo.synchrodata.data.SyncResult;
import com.mivevo.synchrodata.data.Syncable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * @category 基础列表同步类
 * @param <B> Bean类
 */
public abstract class BaseListSyncManagement<B extends SyncableBean> extends
        BaseListManagement<B> implements Syncable {


    public BaseListSyncManagement(Class<B> beanClass) {
        super(beanClass);
    }

    @Override
    public int getSyncTimes() {
        return 1;
    }

    /**
     * Returns null when no config exists or when it is marked deleted; the config is stored under
     * SysSyncKey, and the row list is stored under SyncEntitesKey only when needUpload is set.
     */
    @Override
    public SysSync getSyncEntites(Date syncTime, Mission mission) {
        SysSync sysSync = getSysSync();
        if (sysSync != null && sysSync.isDeleted)
            return null;

        if (sysSync != null) {
            mission.putDataPacket(SysSync.class, SyncManager.SysSyncKey, sysSync);
        }

        List<B> entites = null;
        if (sysSync != null && sysSync.needUpload) {
            entites = getSyncEntites(sysSync, syncTime);
            mission.putDataPacket(getBeanClass(), SyncManager.SyncEntitesKey, entites);
        }

        return sysSync;
    }

    /**
     * download counts the entities doSyncEntity wrote and stays 0 for a missing or empty list;
     * update comes from the UploadEntitesKey parameter with 0 passed as the default, and any
     * exception becomes a BusinessException with its message.
     */
    @Override
    public SyncResult doSyncEntites(SysSync newSysSync, Mission mission) throws BusinessException {
        SyncResult result = new SyncResult();
        List<B> uploadEntites = mission.getDataPacket(getBeanClass(), SyncManager.SyncEntitesKey, true);

        result.update = mission.getParam(SyncManager.UploadEntitesKey, 0, true);
        try {
            result.download = 0;
            if (uploadEntites != null && uploadEntites.size() > 0) {
                result.download = doSyncEntites(uploadEntites, newSysSync);

            }
            return result;
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }

    }

    @Override
    public List<B> doSearch(String extraWhere) {
        return select(extraWhere);
    }

    /**
     * The enterprise code must be present, since toString() is called on it before the lookup by
     * code and bean simple name.
     */
    public SysSync getSysSync() {
        Object enterpriseCode = MivevoContext.getSingleDefault().getAppParamContext()
                .getValue("$EnterpriseCode");
        return SysSyncManagement.getDefualt().getTableInfo(enterpriseCode.toString(),
                getBeanClass().getSimpleName());
    }

    /**
     * $EnterpriseCode, $UserCode and $DeviceId in dExtraWhere each become a quoted value, e.g.
     * Dev=$DeviceId with device D7 becomes Dev='D7'; each lookup passes a fallback to getValue.
     */
    @SuppressLint("SimpleDateFormat")
    public List<B> getSyncEntites(SysSync sysSync, Date syncTime) {
        // 同步条件替换
        String extraWhere = StringValidator.isNullOrEmpty(sysSync.dExtraWhere) ? "" :
                sysSync.dExtraWhere
                        // 企业编号
                        .replace("$EnterpriseCode","'"+ MivevoContext.getSingleDefault()
                                .getAppParamContext().getValue("$EnterpriseCode", "").toString() + "'")
                        .replace("$UserCode","'"+ MivevoContext.getSingleDefault()
                                .getAppParamContext().getValue("$UserCode", "").toString() + "'")
                        // 设备编号
                        .replace("$DeviceId","'"+ MivevoContext.getSingleDefault()
                                .getAppParamContext().getValue("$DeviceId", "").toString() + "'");

        // 时间格式
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastUploadTime = "";
        if (sysSync.lastUploadTime != null) {
            lastUploadTime = sdfDate.format(sysSync.lastUploadTime);
        }

        // 由上次更新时间到当前时刻ID 的条件
        String selectId =
                SyncableBean.EditTimeColumnName + " > '" + lastUploadTime + "'" + " AND "
                        + SyncableBean.EditTimeColumnName + " <= '"
                        + sdfDate.format(syncTime) + "'";

        // The time window is always present; dExtraWhere adds an AND clause only when it is
        // non-empty after replacement.
        if (!StringValidator.isNullOrEmpty(extraWhere))
            selectId += " AND " + extraWhere;

        return select(selectId);
    }

    /**
     * Returns how many entities doSyncEntity reported as written; an exception ends the loop and
     * propagates.
     */
    @SuppressLint("SimpleDateFormat")
    public int doSyncEntites(List<B> entites, SysSync sysSync) throws Exception {
        int insertNum = 0;
        for (B entity : entites) {
            if (doSyncEntity(entity, sysSync))
                insertNum++;
        }
        return insertNum;
    }

    /**
     * Inserts outright when dColumnKeys is empty. Otherwise it writes with replace only if no
     * local row has the same keys and an EditTime at or after the entity's, so newer local edits
     * are kept.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean doSyncEntity(B entity, SysSync sysSync) throws Exception {
        try {
            if (StringValidator.isNullOrEmpty(sysSync.dColumnKeys))
                return insert(entity);

            // 服务端和客户端相同，所以主键不做替换
            StringBuilder filter = new StringBuilder();
            Date time = entity.editTime;
            // 以实体的编辑时间作为更新判断的依据
            filter.append(SyncableBean.EditTimeColumnName).append(">='")
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time))
                    .append("'");
            // Key values have their single quotes doubled before being quoted, so A'B becomes
            // 'A''B'.
            for (String column : sysSync.dColumnKeys.split(",")) {
                Field field = FieldCache.getSingleFieldCache().getColumn(getBeanClass(), column);
                // A key column with no field is left out of the filter and logged with the table
                // description, so the existence check then compares fewer keys.
                if (field != null)
                    filter.append(" AND ").append(column).append("='")
                            .append(field.get(entity).toString().replace("'", "''")).append("'");
                else
                    Log.e("018", sysSync.tableDesc + "同步信息中的字段\"" + column + "");
            }

            if (!this.getDAO().getORMLiteClient().exists(getBeanClass(), filter.toString()))
                return replace(entity);

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
