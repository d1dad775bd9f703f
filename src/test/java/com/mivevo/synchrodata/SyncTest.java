/*
 * Runs whole sync rounds for the example's goods between the local database and the JSON files the
 * Cloud rule serves. SyncManager first downloads the sync configs into SysSyncManagement. Then,
 * for each config, it uses the business manager that config names, uploads the local rows meeting
 * the config's extra condition and downloads cloud rows, writing a result text to the config and,
 * when given, progress messages. setUp resets the shared SysSyncManagement, rewrites the cloud
 * Goods config so its upload condition uses every parameter name, and inserts one local good to
 * upload.
 */
package com.mivevo.synchrodata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.mivevo.Cloud;
import com.mivevo.Ui;
import com.mivevo.app.BaseListDetailSyncActivity;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.ProgressMessage;
import com.mivevo.example.ExampleApplication;
import com.mivevo.example.Goods;
import com.mivevo.example.GoodsListActivity;
import com.mivevo.example.GoodsManagement;
import com.mivevo.synchrodata.bean.SysSync;
import com.mivevo.synchrodata.business.BaseListDetailSyncManagement;
import com.mivevo.synchrodata.business.SyncManager;
import com.mivevo.synchrodata.business.SysSyncManagement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * Table sync with the cloud stand-in, through the example's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/** A header-detail sync manager as an app would write it, for the detail sync screen. */
	public static class GoodsDetailManagement extends BaseListDetailSyncManagement<Goods, Object> {
		public GoodsDetailManagement() {
			super(Goods.class);
		}

		/**
		 * No details exist and each detail step reports success, so only the header rows decide
		 * the outcome.
		 */
		@Override
		public List<Object> doSelectDetail(Goods goods) {
			return new ArrayList<Object>();
		}

		@Override
		protected boolean handleDetailInsert(Goods goods, List<Object> details) {
			return true;
		}

		@Override
		protected boolean handleDetailReplace(Goods goods, List<Object> details) {
			return true;
		}

		@Override
		protected boolean handleDetailUpdate(Goods goods, List<Object> details) {
			return true;
		}

		@Override
		protected boolean handleDetailDelete(Goods goods) {
			return true;
		}

		/**
		 * The detail screen syncs only this manager's own config.
		 */
		@Override
		public SysSync[] getSysSyncs() {
			return new SysSync[] { getSysSync() };
		}
	}

	/**
	 * A detail sync screen over goods, with bare item views because the test only counts rows, and
	 * with no header or footer.
	 */
	public static class GoodsDetailActivity extends BaseListDetailSyncActivity<Goods, Object, GoodsDetailManagement> {
		public GoodsDetailActivity() {
			super(Goods.class, new GoodsDetailManagement());
		}

		@Override
		public View getListItemView(Goods goods) {
			return new View(this);
		}

		@Override
		public View getListHeaderView() {
			return null;
		}

		@Override
		public View getListFooterView() {
			return null;
		}
	}

	@Rule
	public Cloud cloud = new Cloud();

	private final GoodsManagement goods = new GoodsManagement();
	/**
	 * Progress texts in arrival order; the handler posts to the main looper, so they appear only
	 * after idling.
	 */
	private final List<String> messages = new ArrayList<String>();
	private final ProgressMessage progress = new ProgressMessage(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(String.valueOf(msg.obj));
		}
	});

	@Before
	public void setUp() throws Exception {
		// The shared manager keeps the connection of an earlier test's application.
		ReflectionHelpers.setStaticField(SysSyncManagement.class, "mSysSyncManagement", new SysSyncManagement());
		// The enterprise code selects whose configs config() reads back.
		MivevoContext.getSingleDefault().getAppParamContext().putValue("$EnterpriseCode", "E001");
		// Every name the client replaces in the upload condition.
		cloud.write("sync/SysSync.json", cloud.read("sync/SysSync.json").replace(
				"\"DExtraWhere\":\"\",\"DBusinessManagement\":\"com.mivevo.example",
				"\"DExtraWhere\":\"$EnterpriseCode = 'E001' AND $UserCode = 'SYSTEM' AND length($DeviceId) = 15\","
						+ "\"DBusinessManagement\":\"com.mivevo.example"));
		// One local good exists before every sync, ready to be uploaded.
		Goods local = new Goods();
		local.code = "6901234";
		local.name = "本地";
		goods.doInsert(local);
	}

	private SysSync config(String table) {
		// Reads the stored config of a table for enterprise E001.
		return SysSyncManagement.getDefualt().getTableInfo("E001", table);
	}

	private int rows() {
		return goods.doSelect().size();
	}

	@Test
	public void syncAllOnceDownloadsConfigsAndSyncsBothWays() throws Exception {
		// Two configs come down, and 1 local row plus 2 from the cloud makes 3; the local code now
		// appears in the cloud file, so the upload condition held once every parameter was
		// replaced.
		SyncManager.syncAllOnce(progress);
		assertEquals(2, SysSyncManagement.getDefualt().getSysSyncs().size());
		assertEquals(3, rows());
		assertTrue(cloud.read("sync/Goods.json").contains("6901234"));
		assertEquals("成功上传/下载：1/2条记录。", config("Goods").result);
		Ui.idle();
		assertTrue(messages.toString(), messages.contains("商品成功上传/下载：1/2条记录。"));

		// A cloud row edited far in the future is newer than the last sync, so the next round
		// downloads just that one.
		cloud.write("sync/Goods.json", cloud.read("sync/Goods.json").replace("]",
				",{\"Code\":\"6909999\",\"Name\":\"新品\",\"Price\":\"1\",\"IsDeleted\":\"0\",\"EditTime\":\"2099-01-01 00:00:00\"}]"));
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
		// Menu item 1 starts a sync in the background, so the test waits until the list shows 4
		// rows.
		shadowOf(list).clickMenuItem(1);
		Ui.until(() -> list.getEntityAdapter().getCount() == 4);
		assertEquals("成功下载 1 条记录。", config("Goods").result);
	}

	@Test
	public void syncRulesSkipFailAndDelete() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the round stops before any config is downloaded, and the network
		// is put back afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SyncManager.syncAllOnce(progress);
		assertEquals(0, SysSyncManagement.getDefualt().getSysSyncs().size());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// A config with no business class is skipped and says so through the progress messages.
		SysSync empty = new SysSync();
		empty.tableDesc = "空表";
		SyncManager.syncOnce(progress, empty);
		Ui.idle();
		assertEquals("[空表的业务类为空，跳过同步。]", messages.toString());

		SyncManager.startSynchrodata(SysSyncManagement.getDefualt());
		SysSync goodsConfig = config("Goods");
		// An unreachable address turns the result into a failure text instead of throwing, and a
		// null progress is accepted.
		SysSyncManagement.getDefualt().getCAO().setUrl("http://127.0.0.1:1");
		SyncManager.syncOnce(null, goodsConfig);
		Ui.idle();
		assertTrue(config("Goods").result, config("Goods").result.startsWith("同步失败：无法访问"));

		SysSyncManagement.getDefualt().getCAO().setUrl(ExampleApplication.CLOUD_URL);
		// Once the cloud lists no configs, syncing Goods marks its local config deleted and
		// downloads nothing, leaving the single local row.
		cloud.write("sync/SysSync.json", "[]");
		SyncManager.syncOnce(null, goodsConfig);
		assertTrue(config("Goods").isDeleted);
		assertEquals(1, rows());
	}

	@Test
	public void entitiesSyncWithTheMergedLocalConfig() throws Exception {
		SyncManager.startSynchrodata(SysSyncManagement.getDefualt());
		// The cloud's Goods config, no newer than the local one, has lost its key columns.
		cloud.write("sync/SysSync.json", cloud.read("sync/SysSync.json").replace(
				"\"DColumnKeys\":\"Code\"", "\"DColumnKeys\":\"\""));
		Goods held = new Goods();
		held.code = "6904567";
		held.name = "本地饼干";
		goods.doInsert(held);
		// The merged config keeps the local key columns, so the download still matches rows by
		// code and the held local row keeps its local name.
		assertEquals(1, SyncManager.startSynchrodata(goods).download);
		assertEquals("本地饼干", goods.getDAO().getORMLiteClient().selectFrist(Goods.class, "Code = '6904567'").name);
		assertEquals(3, rows());

		// No extra condition at all, and a row that can't be compared by edit time.
		SysSync config = config("Goods");
		// With the extra condition and the last upload time both null, both managers choose every
		// local row for upload.
		config.dExtraWhere = null;
		config.lastUploadTime = null;
		assertEquals(3, goods.getSyncEntites(config, new Date()).size());
		assertEquals(3, new GoodsDetailManagement().getSyncEntites(config, new Date()).size());
		// A Goods with no fields set can't be synced, and the failure is thrown to the caller.
		assertThrows(Exception.class, () -> new GoodsDetailManagement().doSyncEntites(Arrays.asList(new Goods()), config));
	}

	@Test
	public void detailSyncScreenSyncsEachOfItsConfigs() throws Exception {
		// The detail manager replaces $EnterpriseCode and $UserCode only.
		cloud.write("sync/SysSync.json", cloud.read("sync/SysSync.json").replace("com.mivevo.example.GoodsManagement",
				GoodsDetailManagement.class.getName()).replace(" AND length($DeviceId) = 15", ""));
		SyncManager.startSynchrodata(SysSyncManagement.getDefualt());
		// The detail screen's menu item 1 syncs each config its manager returns, so the test waits
		// for 3 rows.
		GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		Ui.until(() -> activity.getEntityAdapter().getCount() == 3);
		assertEquals("成功上传/下载：1/2条记录。", config("Goods").result);
	}
}
