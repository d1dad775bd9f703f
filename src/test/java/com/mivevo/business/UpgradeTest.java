/*
 * Drives ProgramUpgradeManagement against the release that the Cloud rule serves. release writes
 * release.properties with version 2.0, an upgrade mode and a pipe-separated file list, and the
 * manager is started as version "1.0". It then prompts, downloads the files, runs any .sql file
 * against the local database and starts the installer or a browser. The Ui helpers wait for
 * dialogs and started activities because the upgrade finishes asynchronously. The tests cover
 * force, hint and net modes, the Inside, Http and Brower download types, a failing script and a
 * missing file.
 */
package com.mivevo.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivevo.Cloud;
import com.mivevo.Ui;
import com.mivevo.app.BaseActivity;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.DownLoadType;
import com.mivevo.example.GoodsListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Program upgrade against the cloud stand-in's release.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * The rule serves the files and release.properties for each test.
	 */
	@Rule
	public Cloud cloud = new Cloud();

	private GoodsListActivity activity;
	private ShadowApplication application;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
		application = shadowOf(RuntimeEnvironment.getApplication());
		// Every test finds an apk and a two-statement script under MPos; single tests overwrite
		// them.
		cloud.write("MPos/app.apk", "APK");
		cloud.write("MPos/update.sql", "CREATE TABLE BizNew(Id TEXT);\nINSERT INTO BizNew(Id) VALUES('1');");
		// Clears the last dialog so that any dialog found later belongs to this test.
		ShadowAlertDialog.reset();
	}

	private void release(int mode, String changelog, String files) throws Exception {
		cloud.write("release.properties", "Version=2.0\nUpgradeMode=" + mode + "\nChangelog=" + changelog
				+ "\nFileNames=" + files + "\n");
	}

	/**
	 * Polls until an activity start is recorded, then takes it off the queue, so a second call
	 * waits for the next start.
	 */
	private Intent awaitInstaller() throws Exception {
		Ui.until(() -> application.peekNextStartedActivity() != null);
		return application.getNextStartedActivity();
	}

	private boolean tableExists(String name) {
		// Any SimpleManagement reaches the local database; Goods only serves as the bean to build
		// one with.
		return new SimpleManagement<>(com.mivevo.example.Goods.class).tableExists(name);
	}

	@Test
	public void forceUpgradeShowsTheChangelogDownloadsRunsSqlAndInstalls() throws Exception {
		// Before this test writes a release, the shared manager on BaseActivity must not prompt;
		// sleeping and then idling the looper give its check time to finish.
		BaseActivity.mProgramUpgradeManagement.startUpdateProgram("1.0", 1);
		Thread.sleep(500);
		Ui.idle();
		assertNull("same version, no prompt", ShadowAlertDialog.getLatestAlertDialog());

		// Mode 1 matches UpgradeMode.Force, whose value is 1.
		release(1, "修复问题", "app.apk|update.sql");
		new ProgramUpgradeManagement(activity).startUpdateProgram("1.0", 1);
		AlertDialog dialog = Ui.awaitDialog();
		assertEquals("修复问题", Ui.message(dialog));
		assertEquals("发现新版本2.0", shadowOf(dialog).getTitle());
		Ui.click(dialog, "立即升级");
		Intent installer = awaitInstaller();
		// With no download type given, the files land in the app directory, and the installer
		// intent views the saved apk as a package archive.
		String apk = MivevoContext.getSingleDefault().getAppDirPath() + "/app.apk";
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk, installer.getData().getPath());
		assertEquals("APK", new String(Files.readAllBytes(new File(apk).toPath())));
		// This download runs the script and keeps no copy of it, while Http keeps update.sql, as
		// the next test checks.
		assertFalse("Inside keeps no .sql file", new File(MivevoContext.getSingleDefault().getAppDirPath(), "update.sql").exists());
		assertTrue(tableExists("BizNew"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载成功。由于更新了本地数据"));
	}

	@Test
	public void hintAsksAndHttpDownloadSavesFiles() throws Exception {
		// Mode 2 is Hint; an empty changelog is shown as a fixed placeholder message.
		release(2, "", "app.apk|update.sql");
		new ProgramUpgradeManagement(activity).startUpdateProgram("1.0", 1, DownLoadType.Http);
		AlertDialog dialog = Ui.awaitDialog();
		assertEquals("无更新日志。", Ui.message(dialog));
		// Reset before declining, so the next awaitDialog cannot return this dialog again.
		ShadowAlertDialog.reset();
		// Declining starts nothing; the pause and idle give any late start time to appear before
		// the check.
		Ui.click(dialog, "下次再说");
		Thread.sleep(300);
		Ui.idle();
		assertNull(application.peekNextStartedActivity());

		new ProgramUpgradeManagement(activity).startUpdateProgram("1.0", 1, DownLoadType.Http);
		Ui.click(Ui.awaitDialog(), "立即升级");
		awaitInstaller();
		assertTrue(new File(MivevoContext.getSingleDefault().getAppDirPath(), "update.sql").exists());
		assertTrue(tableExists("BizNew"));
	}

	@Test
	public void failingSqlRollsBackAndIsReported() throws Exception {
		// The second statement names a table that does not exist, so it fails after BizNew was
		// created; BizNew being absent afterwards shows the whole script rolls back.
		cloud.write("MPos/update.sql", "CREATE TABLE BizNew(Id TEXT);INSERT INTO Missing VALUES(1)");
		release(1, "", "update.sql");
		new ProgramUpgradeManagement(activity).startUpdateProgram("1.0", 1);
		String message = Ui.message(Ui.awaitDialog());
		assertTrue(message, message.startsWith("更新程序出现异常，") && message.contains("Missing"));
		assertFalse(tableExists("BizNew"));

		// A file the service does not hand out fails the update, downloaded either way.
		release(1, "", "missing.apk");
		// Each download type gets a file the rule does not serve; both end in the same error
		// prompt and start no installer.
		for (DownLoadType type : new DownLoadType[] { DownLoadType.Http, DownLoadType.Inside }) {
			ShadowAlertDialog.reset();
			new ProgramUpgradeManagement(activity).startUpdateProgram("1.0", 1, type);
			message = Ui.message(Ui.awaitDialog());
			assertTrue(message, message.startsWith("更新程序出现异常，"));
		}
		assertNull(application.peekNextStartedActivity());
	}

	@Test
	public void netModeFollowsTheNetworkAndBrowerOpensTheAddress() throws Exception {
		// Mode 3 is UpgradeMode.Net, which puts a note on the current network ahead of the
		// changelog.
		release(3, "日志", "app.apk");
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile connection of LTE type yields the 4G note in the message; this dialog is left
		// unanswered.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		ProgramUpgradeManagement management = new ProgramUpgradeManagement(activity);
		management.startUpdateProgram("1.0", 1, DownLoadType.Brower);
		AlertDialog dialog = Ui.awaitDialog();
		assertEquals("当前处于4G的网络。\n日志", Ui.message(dialog));

		ShadowAlertDialog.reset();
		// On Wi-Fi, the Brower download type opens the file's address under the service path in a
		// browser.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		management.startUpdateProgram("1.0", 1, DownLoadType.Brower);
		Ui.click(Ui.awaitDialog(), "立即升级");
		Intent browser = awaitInstaller();
		assertEquals("http://127.0.0.1:18090/Mivevo/MPos/app.apk", browser.getDataString());
	}
}
