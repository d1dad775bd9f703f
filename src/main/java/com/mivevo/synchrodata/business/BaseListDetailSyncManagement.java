/*
 * Adds sync to a list/detail management over SyncableBean rows in two steps that share state
 * through a Mission. getSyncEntites(Date, Mission) loads the table's SysSync config and stores it
 * in the mission. When needUpload is set, it also stores the rows edited between lastUploadTime
 * and the sync time. doSyncEntites(SysSync, Mission) later reads an entity list back from the
 * mission and writes each row through doSyncEntity, which inserts or replaces it depending on
 * dColumnKeys and the local EditTime.
 */
package com.mivevo.synchrodata.business;

import android.annotation.SuppressLint;

import com.mivevo.business.BaseListDetailManagement;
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
 * @category 基础列表明细同步类
 *
 * @param <B>
 *            Bean类
 * @param <D>
 *            Bean对应的DTO类
 */
public abstract class BaseListDetailSyncManagement<B extends SyncableBean, D> extends
        BaseListDetailManagement<B, D> implements Syncable {

    public BaseListDetailSyncManagement(Class<B> beanClass) {
        super(beanClass);
    }

    @Override
    public int getSyncTimes() {
        return 1;
    }

    @Override
    public List<B> doSearch(String extraWhere) {
        return select(extraWhere);
    }

    /**
     * Returns null both when no config exists and when it is marked deleted; in the deleted case
     * nothing is put into the mission.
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
        // Without needUpload this call stores no entity packet.
        if (sysSync != null && sysSync.needUpload) {
            entites = getSyncEntites(sysSync, syncTime);
            mission.putDataPacket(getBeanClass(), SyncManager.SyncEntitesKey, entites);
        }

        return sysSync;
    }

    /**
     * result.update comes from the UploadEntitesKey parameter with 0 passed as the default, and
     * result.download counts rows that doSyncEntity wrote; any exception is rethrown as a
     * BusinessException carrying only its message.
     */
    @Override
    public SyncResult doSyncEntites(SysSync newSysSync, Mission mission) throws BusinessException {
        SyncResult result = new SyncResult();
        List<B> uploadEntites = mission.getDataPacket(getBeanClass(), SyncManager.SyncEntitesKey, true);

        result.update = mission.getParam(SyncManager.UploadEntitesKey, 0, true);
        try {
            result.download = 0;
            if (uploadEntites != null && uploadEntites.size() > 0) {
                result.download =
                        doSyncEntites(uploadEntites, newSysSync);
            }

            return result;
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }

    }

    /**
     * Expects $EnterpriseCode to be set in the app parameters, since its toString() result is the
     * lookup key together with the bean class simple name.
     */
    public SysSync getSysSync() {
        Object enterpriseCode = MivevoContext.getSingleDefault().getAppParamContext()
                .getValue("$EnterpriseCode");
        return SysSyncManagement.getDefualt().getTableInfo(enterpriseCode.toString(),
                getBeanClass().getSimpleName());
    }

    /**
     * Placeholders in dExtraWhere are replaced with quoted context values, e.g. Owner=$UserCode
     * with user code U1 becomes Owner='U1'.
     */
    @SuppressLint("SimpleDateFormat")
    public List<B> getSyncEntites(SysSync sysSync, Date syncTime) {
        // 同步条件替换
        String extraWhere = StringValidator.isNullOrEmpty(sysSync.dExtraWhere) ? "" :
                sysSync.dExtraWhere.replace("$EnterpriseCode","'"+ MivevoContext.getSingleDefault()
                                .getAppParamContext().getValue("$EnterpriseCode").toString() + "'")
                        .replace("$UserCode","'"+ MivevoContext.getSingleDefault()
                                .getAppParamContext().getValue("$UserCode").toString() + "'");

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

        // The extra condition is joined with AND only when it is non-empty, giving EditTime >
        // 'last' AND EditTime <= 'now' AND Owner='U1'.
        if (!StringValidator.isNullOrEmpty(extraWhere))
            selectId += " AND " + extraWhere;

        return select(selectId);
    }

    /**
     * Counts the entities for which doSyncEntity returns true; the first exception stops the loop
     * and propagates.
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
     * With no dColumnKeys every entity is inserted. Otherwise the filter matches a local row with
     * the same key values and an EditTime at or after the entity's, and only when none exists is
     * the entity written with replace, so a local edit that is as new or newer is kept. Single
     * quotes in key values are doubled, e.g. A'B becomes 'A''B'.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean doSyncEntity(B entity, SysSync sysSync) throws Exception {
        try {

            if (StringValidator.isNullOrEmpty(sysSync.dColumnKeys))
                return insert(entity);

            // 服务端和客户端相同，所以主键不做替换
            StringBuilder filter = new StringBuilder();
            // editTime must be non-null here, because format throws on null and the exception
            // propagates.
            Date time = entity.editTime;
            // 以实体的编辑时间作为更新判断的依据
            filter.append(SyncableBean.EditTimeColumnName).append(">='")
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time))
                    .append("'");
            for (String column : sysSync.dColumnKeys.split(",")) {
                // A key name with no matching field, or a null key value, makes this line throw,
                // and the exception reaches the caller.
                Field field = FieldCache.getSingleFieldCache().getColumn(getBeanClass(), column);
                filter.append(" AND ").append(column).append("='")
                        .append(field.get(entity).toString().replace("'", "''")).append("'");
            }

            if (!this.getDAO().getORMLiteClient()
                    .exists(this.getBeanClass(), filter.toString())) {
                return replace(entity);
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /***
     * 获得本类所有的同步方式
     */
    public abstract SysSync[] getSysSyncs();

}
