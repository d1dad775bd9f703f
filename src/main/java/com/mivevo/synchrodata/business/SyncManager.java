/*
 * Drives table-by-table synchronisation between local storage and a cloud service. syncAllOnce
 * checks the network and loads the SysSync configuration list. When that list is empty, it first
 * downloads it by running startSynchrodata with the SysSyncManagement singleton, then calls
 * syncOnce for each entry. syncOnce creates the entry's business class by reflection, runs
 * startSynchrodata on it and stores a result message through SysSyncManagement.updateResult.
 * startSynchrodata sends a Mission through the cloud access object, updates the cloud clock,
 * merges the returned SysSync with the local one by edit time, and hands the merged configuration
 * to the Syncable to sync its entities.
 */
package com.mivevo.synchrodata.business;

import android.annotation.SuppressLint;

import com.mivevo.cloudPerform.Mission;
import com.mivevo.core.CloudDate;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.LooperHandler;
import com.mivevo.core.utils.DeviceInfo;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;
import com.mivevo.data.ProgressMessage;
import com.mivevo.synchrodata.bean.SyncableBean;
import com.mivevo.synchrodata.bean.SysSync;
import com.mivevo.synchrodata.data.SyncResult;
import com.mivevo.synchrodata.data.Syncable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SyncManager {

	public static final String SysSyncKey = "SysSync";
	public static final String SyncEntitesKey = "SyncEntites";
	public static final String LastDownloadTimeKey = "LastDownloadTime";
	public static final String UploadEntitesKey = "UploadEntites";
	public static final String CloudTime = "CloudTime";
	
	
	/**
	 * Assigned to the Mission of every sync; it is public and not final, so any caller can replace
	 * it before a sync.
	 */
	public static String SyncBPIString = "KP.Business.dll::Mivevo.Synchrodata.SimpleSyncableManagement.Synchrodata()";

	@SuppressLint("SimpleDateFormat")
	public static <B extends SyncableBean> SyncResult startSynchrodata(
			Syncable syncable) throws BusinessException {
		SyncResult syncResult = new SyncResult();

		Object v = MivevoContext.getSingleDefault().getAppParamContext()
				.getValue("$EnterpriseCode");

		String enterpriseCode = "";
		if (v != null)
			enterpriseCode = v.toString();

		v = MivevoContext.getSingleDefault().getAppParamContext()
				.getValue("$UserCode");

		String userCode = "";
		if (v != null)
			userCode = v.toString();

		Mission mission = new Mission();
		mission.BPIString = SyncBPIString;

		// A sync count of zero or less still gives one pass, e.g. max(0, 1) = 1.
		int synctimes = Math.max(syncable.getSyncTimes(), 1);

		for (int i = 0; i < synctimes; i++) {

			// The parameters are put again on each pass because mission is replaced by the object
			// that process returns.
			mission.putParam("$EnterpriseCode", enterpriseCode);
			mission.putParam("$UserCode", userCode);

			SysSync sysSync = null;

			SyncResult sr = new SyncResult();
			// 上传时间
			Date lastUploadTime = CloudDate.currentCloudTime();

			// 获取本地的同步配置
			sysSync = syncable.getSyncEntites(lastUploadTime, mission);

			// A local configuration already flagged as deleted skips this pass without contacting
			// the cloud.
			if (sysSync != null && sysSync.isDeleted) {
				continue;
			}

			// 可以不同步
			if (sysSync == null) {
				// 非系统表没有配置则跳过

				if (!(syncable instanceof SysSyncManagement)) {
					// Only non-system syncables skip a missing configuration; SysSyncManagement
					// goes on with a null local config so it can fetch the configuration list.
					continue;
				}
			}

			// 执行下载数据
			mission = SysSyncManagement.getDefualt().getCAO().process(mission);

			// A failed mission ends every remaining pass and drops the counts summed so far,
			// because the exception leaves the method.
			if (!mission.isSucceed()) {
				throw new BusinessException(mission.Message);
			}
			
			// When the cloud sends no time, or an empty one, the local cloud clock is left
			// unchanged.
			String ct = mission.getParam(CloudTime, null);

			// 同步时云上获取时间进行本地时间的更新
			if (!StringValidator.isNullOrEmpty(ct)) {
				CloudDate.setCloudDate(ct);
			}

			SysSync newSysSync = mission.getDataPacketFirst(SysSync.class,
					SysSyncKey, true);

			// 云上不存在
			if (newSysSync == null && sysSync != null) {
				// 那么本地不同步
				sysSync.isDeleted = true;
				// The cloud no longer has a config that exists locally, so it is marked deleted
				// and saved; later passes then skip it, and getSysSyncs leaves it out.
				SysSyncManagement.getDefualt().getDAO().getORMLiteClient()
						.update(sysSync);

				continue;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date lastDownloadTime = CloudDate.currentCloudTime();

			// Without LastDownloadTimeKey the default is the current cloud time formatted to
			// seconds, so the parse gives that time cut to whole seconds; if parsing fails, the
			// unrounded time from the line above stays.
			try {
				lastDownloadTime = sdf.parse(mission.getParam(
						LastDownloadTimeKey,
						sdf.format(CloudDate.currentCloudTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 本地不存在,直接同步
			if (sysSync == null) {
				// A config that exists only in the cloud gets the upload time taken before the
				// request and the download time from the response, is synced, and is then stored.
				if (newSysSync != null) {
					newSysSync.lastUploadTime = lastUploadTime;
					newSysSync.lastDownloadTime = lastDownloadTime;

					sr = syncable.doSyncEntites(newSysSync, mission);

					SysSyncManagement.getDefualt().doSyncEntity(newSysSync);
				}

			} else {
				// 需要判断编辑时间
				sysSync = SysSyncManagement.getDefualt().getTableInfo(
						enterpriseCode, sysSync.dTable);

				// The local row was just re-read from storage by enterprise code and DTable, so
				// these times go onto the stored row rather than onto the object getSyncEntites
				// returned.
				sysSync.lastUploadTime = lastUploadTime;
				sysSync.lastDownloadTime = lastDownloadTime;

				// 本地编辑时间小于云上编辑时间,修改本地的
				if (sysSync.editTime.getTime() < newSysSync.editTime.getTime()) {
					// Only a strictly newer cloud edit time copies the definition fields, e.g.
					// local 1000 ms and cloud 2000 ms copies, while equal times keep the local
					// values; the two sync times set above are kept either way.
					sysSync.cColumnKeys = newSysSync.cColumnKeys;
					sysSync.cColumns = newSysSync.cColumns;
					sysSync.cExtraWhere = newSysSync.cExtraWhere;
					sysSync.cTable = newSysSync.cTable;
					sysSync.dBusinessManagement = newSysSync.dBusinessManagement;

					sysSync.dColumnKeys = newSysSync.dColumnKeys;
					sysSync.dColumns = newSysSync.dColumns;
					sysSync.dExtraWhere = newSysSync.dExtraWhere;

					sysSync.dTable = newSysSync.dTable;

					sysSync.editTime = newSysSync.editTime;
					sysSync.needDownload = newSysSync.needDownload;
					sysSync.needUpload = newSysSync.needUpload;

					sysSync.tableDesc = newSysSync.tableDesc;

					sysSync.sort = newSysSync.sort;
					sysSync.isDeleted = newSysSync.isDeleted;
					sysSync.creater = newSysSync.creater;
					sysSync.editor = newSysSync.editor;
				}

				// The entities are synced with the merged local configuration and its sync times.
				sr = syncable.doSyncEntites(sysSync, mission);

				// The config is stored only after doSyncEntites returns, so if that call throws,
				// the new times are not saved.
				SysSyncManagement.getDefualt().doSyncEntity(sysSync);

			}

			// Counts from all passes are summed into the one result.
			syncResult.download += sr.download;
			syncResult.update += sr.update;
		}

		return syncResult;
	}

	/**
	 * Returns at once without a network connection. A failed download of the configuration list is
	 * only reported, and the method still goes on to reload the list. Entries are synced one after
	 * another.
	 */
	public static void syncAllOnce(ProgressMessage progressMessage) {

		// 没有网络则不同步
		if (!DeviceInfo.isNetworkConnected()) {
			return;
		}

		// 从本地查询是否有数据,没有数据请求后台
		List<SysSync> sysSyncs = new SysSyncManagement().getSysSyncs();

		// 为空则下载配置列表
		if (sysSyncs == null || sysSyncs.size() <= 0) {

			try {
				if (progressMessage != null) {
					progressMessage.setMessage("正在同步系统表...");
				}
				// 下载配置列表
				startSynchrodata(SysSyncManagement.getDefualt());

			} catch (BusinessException e) {
				if (e != null) {
					e.printStackTrace();
				}
				if (progressMessage != null && e != null) {
					progressMessage.setMessage("同步系统表异常，" + e.getMessage());
				}
			}
		}

		// Reloaded because the configuration download writes new rows; if there are still none,
		// nothing is synced.
		sysSyncs = new SysSyncManagement().getSysSyncs();
		if (sysSyncs == null || sysSyncs.size() <= 0) {
			return;

		}

		// 同步所有配置的表
		for (SysSync sysSync : sysSyncs) {
			if (progressMessage != null) {
				progressMessage.setMessage("正在同步" + sysSync.tableDesc + "...");
			}
			SyncManager.syncOnce(progressMessage, sysSync);
		}
	}

	/**
	 * Exceptions are never thrown to the caller; each outcome is reported through progressMessage
	 * when it is given and stored as the row's Result.
	 */
	public static void syncOnce(final ProgressMessage progressMessage,
			final SysSync sysSync) {
		if (sysSync == null) {
			return;
		}

		// With no business class name, the table is skipped with a message, and no result is
		// stored.
		if (StringValidator.isNullOrEmpty(sysSync.dBusinessManagement)) {
			if (progressMessage != null) {
				progressMessage.setMessage(sysSync.tableDesc + "的业务类为空，跳过同步。");
			}
			return;
		}

		final SyncResult syncResult = new SyncResult();

		try {
			if (progressMessage != null) {
				progressMessage.setMessage("正在准备" + sysSync.tableDesc + "的同步...");
			}

			// dBusinessManagement must be a fully qualified name of a class with a no-argument
			// constructor that implements Syncable; otherwise the exception is caught below.
			Class<?> sysSyncClass = Class
					.forName(sysSync.dBusinessManagement);

			Syncable syncable = (Syncable) sysSyncClass.newInstance();

			if (syncable != null) {
				// 业务类实现同步接口
				if (progressMessage != null) {
					progressMessage.setMessage("正在请求后台" + sysSync.tableDesc
							+ "的数据...");
				}

				SyncResult sr = SyncManager.startSynchrodata(syncable);

				syncResult.update = sr.update;
				syncResult.download = sr.download;

				String msg = "";

				// Both counts above zero give the combined text; e.g. 3 uploaded and 0 downloaded
				// gives a product of 0, so the upload-only text is used; both zero means already
				// up to date.
				if ((syncResult.update * syncResult.download) > 0) {
					msg = "成功上传/下载：" + syncResult.update + "/"
							+ syncResult.download + "条记录。";
				} else {
					if (syncResult.update > 0) {
						msg = "成功上传 " + syncResult.update + " 条记录。";
					} else if (syncResult.download > 0) {
						msg = "成功下载 " + syncResult.download + " 条记录。";
					} else {
						msg = "已是最新数据。";
					}
				}

				if (progressMessage != null) {
					progressMessage.setMessage(sysSync.tableDesc + msg);
				}
				// 更新执行结果
				SysSyncManagement.getDefualt().updateResult(
						sysSync.enterpriseCode, sysSync.cTable,
						sysSync.dTable, msg);
			} else {
				String msg = sysSync.dBusinessManagement + "未实现Syncable接口";
				// 更新执行结果
				SysSyncManagement.getDefualt().updateResult(
						sysSync.enterpriseCode, sysSync.cTable,
						sysSync.dTable, msg);
			}

		} catch (final Exception e) {
			// The message is built and stored inside a LooperHandler run. The partial-upload
			// wording appears only when the failure comes after the counts were copied; a failure
			// inside startSynchrodata leaves update at 0 and gives the plain failure text.
			new LooperHandler() {

				@Override
				protected void run() {
					String msg = "";
					if (syncResult != null && syncResult.update > 0) {
						msg = "成功上传 " + syncResult.update + " 条记录，但下载失败："
								+ e.getMessage();
					} else {
						msg = "同步失败：" + e.getMessage();
					}

					if (progressMessage != null) {
						progressMessage.setMessage(msg);
					}
					// 更新执行结果
					SysSyncManagement.getDefualt().updateResult(
							sysSync.enterpriseCode, sysSync.cTable,
							sysSync.dTable, msg);
				}
			}.handler();

			e.printStackTrace();
		}
	}

}
