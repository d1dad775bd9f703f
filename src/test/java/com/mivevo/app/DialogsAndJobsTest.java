/*
 * Exercises the dialog, toast, notification and background job helpers against a GoodsListActivity
 * built in setUp. The dialog tests read the base activity's static scannable stack to check two
 * things: an open dialog takes the screen off the stack, and its button puts it back. Callbacks
 * append names to ran, so the order in which they fired can be asserted. The job tests wait on
 * latches and Ui.until, because results come back from other threads through the main looper.
 */
package com.mivevo.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.mivevo.Ui;
import com.mivevo.core.Job;
import com.mivevo.core.LooperHandler;
import com.mivevo.core.MivevoEntry;
import com.mivevo.data.Completed;
import com.mivevo.data.Func;
import com.mivevo.data.MenuItem;
import com.mivevo.data.ProgressFunc;
import com.mivevo.data.ProgressInfo;
import com.mivevo.data.ProgressMessage;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.data.ProgressMessageTask;
import com.mivevo.data.Task;
import com.mivevo.example.GoodsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogs and menus, background jobs, on the example's list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndJobsTest {

	private GoodsListActivity activity;
	/**
	 * Shared by every callback in a test, in call order; the final assertions rely on its exact
	 * contents.
	 */
	private final List<String> ran = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
	}

	private Runnable record(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}

	/**
	 * The static stack of registered scannables, read by reflection.
	 */
	private Stack<?> scannables() {
		return ReflectionHelpers.getStaticField(BaseActivity.class, "mScannableStacks");
	}

	/** The dialog pauses scanning while it is open; its button resumes it. */
	private AlertDialog open(int scannablesBefore) {
		// Checks that the dialog now on screen has taken exactly one scannable off the stack.
		AlertDialog dialog = Ui.latest();
		assertEquals(scannablesBefore - 1, scannables().size());
		return dialog;
	}

	@Test
	public void messageDialogsShowAskAndPauseScanning() {
		int size = scannables().size();
		MessageDialog.show(activity, "消息");
		AlertDialog dialog = open(size);
		assertEquals("星辰提示", shadowOf(dialog).getTitle());
		assertEquals("消息", Ui.message(dialog));
		Ui.click(dialog, "确定");
		// After the button click, the stack is back to its former size with the activity on top
		// again.
		assertEquals(size, scannables().size());
		assertSame(activity, scannables().peek());

		MessageDialog.show(activity, android.R.string.ok);
		Ui.click(open(size), "确定");
		MessageDialog.show(activity, "消息", "知道了", record("show"));
		Ui.click(open(size), "知道了");
		MessageDialog.show(activity, "消息", "标题", "好", record("titled"));
		dialog = open(size);
		assertEquals("标题", shadowOf(dialog).getTitle());
		Ui.click(dialog, "好");

		MessageDialog.ask(activity, "问", record("cancel"), record("ok"));
		dialog = open(size);
		assertEquals("星辰询问", shadowOf(dialog).getTitle());
		Ui.click(dialog, "取消");
		MessageDialog.ask(activity, "问", record("ok2"));
		Ui.click(open(size), "确定");
		MessageDialog.ask(activity, "问", "否", "是", record("no"), record("yes"));
		Ui.click(open(size), "是");
		MessageDialog.ask(activity, "问", "题", "否", "是", record("no2"), record("yes2"));
		Ui.click(open(size), "否");
		MessageDialog.ask(activity, android.R.string.ok, record("idCancel"), record("idOk"));
		Ui.click(open(size), "确定");
		MessageDialog.ask(activity, android.R.string.ok, record("idOk2"));
		Ui.click(open(size), "取消");
		// Trace: show runs its callback on 知道了, and the titled form runs its callback on 好. ask
		// with two callbacks runs the first one on 取消, and ask with one callback runs it on 确定.
		// The yes/no forms run the callback of the clicked button. The id form with one callback
		// records nothing on 取消, so exactly seven names arrive.
		assertEquals(Arrays.asList("show", "titled", "cancel", "ok2", "yes", "no2", "idOk"), ran);
		assertEquals(size, scannables().size());

		PopupMenu.show(activity, new MenuItem("甲") {
			@Override
			public void run() {
				ran.add("甲");
			}
		});
		Ui.clickItem(Ui.latest(), "甲");
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem("乙") {
			@Override
			public void run() {
				ran.add("乙");
			}
		});
		PopupMenu.shows(activity, "菜单", false, items);
		assertEquals("菜单", shadowOf(Ui.latest()).getTitle());
		Ui.clickItem(Ui.latest(), "乙");
		// Entries 7 and 8 follow the seven names recorded by the dialogs above.
		assertEquals("[甲, 乙]", ran.subList(7, 9).toString());
	}

	@Test
	public void toastsAndNotifications() {
		MessageDialog.toast("提示");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		// The one-argument toast is long; the duration argument overrides that.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		MessageDialog.toast("短", Toast.LENGTH_SHORT);
		assertEquals("短", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		MessageDialog.toast(android.R.string.cancel);
		assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
		MessageDialog.toast(android.R.string.ok, Toast.LENGTH_SHORT);
		assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 7 is checked for its title, text and auto-cancel flag, then cancelled by
		// its id.
		MessageDialog.notify(7, "滚动", "标题", "内容", null, false, true, false);
		Notification notification = shadowOf(manager).getNotification(7);
		assertEquals("标题", shadowOf(notification).getContentTitle());
		assertEquals("内容", shadowOf(notification).getContentText());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		MessageDialog.cancelNotify(7);
		assertNull(shadowOf(manager).getNotification(7));

		// Two notifications for one page open it with their own extras.
		Intent page = new Intent(activity, GoodsListActivity.class);
		MessageDialog.notify(8, "滚动", "标题", "一", new Intent(page).putExtra("No", "1"), true, true, false);
		MessageDialog.notify(9, "滚动", "标题", "二", new Intent(page).putExtra("No", "2"), true, true, false);
		// Expecting 2 from notification 9 shows that the first notification's intent did not
		// replace the second one's extras.
		PendingIntent second = shadowOf(manager).getNotification(9).contentIntent;
		assertEquals("2", shadowOf(second).getSavedIntent().getStringExtra("No"));
	}

	@Test
	public void jobsReportResultsErrorsProgressAndCancel() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		// The Completed callback records the result only when it runs on the main looper, so a
		// callback on the wrong thread shows up as a mismatch.
		activity.startAsyn(new Func() {
			@Override
			public Object run() {
				return 42;
			}

			@Override
			public void doException(Exception ex) {
			}
		}, new Completed() {
			@Override
			public void run(Object data) {
				results.add(Looper.myLooper() == Looper.getMainLooper() ? data : "not on main");
			}
		});
		Ui.until(() -> results.size() == 1);
		assertEquals(42, results.get(0));

		// A throwing Func is routed to its own doException; the null Completed is accepted, and
		// nothing else is recorded.
		MivevoEntry.startAsyn(new Func() {
			@Override
			public Object run() throws Exception {
				throw new Exception("坏了");
			}

			@Override
			public void doException(Exception ex) {
				results.add(ex.getMessage());
			}
		}, null);
		Ui.until(() -> results.size() == 2);
		assertEquals("坏了", results.get(1));

		// reported lets the test inspect the dialog while the job is blocked, and release lets the
		// job finish. Without the first latch, the dialog could be read before any progress had
		// been set.
		final CountDownLatch reported = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		activity.startAsynProgress(new ProgressFunc() {
			@Override
			public Object run(ProgressInfo progress) throws Exception {
				progress.setMaxValue(10);
				progress.setProgressValue(5);
				progress.setMessage("一半");
				reported.countDown();
				release.await();
				return "完成";
			}

			@Override
			public void doException(Exception ex) {
			}
		}, new Completed() {
			@Override
			public void run(Object data) {
				results.add(data);
			}
		});
		reported.await();
		// Runs the pending main looper work, so the dialog shows the reported values.
		Ui.idle();
		ProgressDialog dialog = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(10, dialog.getMax());
		assertEquals(5, dialog.getProgress());
		assertEquals("一半", shadowOf(dialog).getMessage());
		release.countDown();
		Ui.until(() -> results.size() == 3);

		// The task sleeps 20 seconds. Cancelling its dialog must run the cancel runnable and must
		// not report an exception, so results stays at 3 and ran holds only cancel. The 200 ms
		// sleep gives the job thread time to report anything it would.
		final CountDownLatch started = new CountDownLatch(1);
		activity.startAsynMessage(new ProgressMessageTask() {
			@Override
			public void run(ProgressMessage progress) throws Exception {
				started.countDown();
				Thread.sleep(20000);
			}

			@Override
			public void doException(Exception ex) {
				results.add("不该报告");
			}
		}, record("cancel"));
		started.await();
		Ui.idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Thread.sleep(200);
		Ui.idle();
		assertEquals(3, results.size());
		assertEquals("[cancel]", ran.toString());

		final List<String> updates = new ArrayList<String>();
		// The Progressable receives the message set inside run before Completed runs, which gives
		// the order 第一步, then 完成.
		activity.startAsynMessage(new ProgressMessageFunc() {
			@Override
			public Object run(ProgressMessage progress) {
				progress.setMessage("第一步");
				return null;
			}

			@Override
			public void doException(Exception ex) {
			}
		}, new Job.Progressable() {
			@Override
			public void update(String message) {
				updates.add(message);
			}
		}, new Completed() {
			@Override
			public void run(Object data) {
				updates.add("完成");
			}
		});
		Ui.until(() -> updates.size() == 2);
		assertEquals("[第一步, 完成]", updates.toString());

		activity.startAsynToast(new ProgressMessageFunc() {
			@Override
			public Object run(ProgressMessage progress) {
				return "吐司";
			}

			@Override
			public void doException(Exception ex) {
			}
		}, new Completed() {
			@Override
			public void run(Object data) {
				results.add(data);
			}
		});
		// The toast appears as soon as the job starts, before any result arrives.
		assertEquals("正在执行 ...", ShadowToast.getTextOfLatestToast());
		Ui.until(() -> results.size() == 4);

		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final CountDownLatch finish = new CountDownLatch(1);
		// The job is held on finish so its single notification can be seen while it runs; after
		// onCompleted, no notification remains.
		new Job() {
			@Override
			protected Object run(ProgressInfo progress) throws Exception {
				finish.await();
				return null;
			}

			@Override
			protected void onCompleted(Object result) {
				results.add("通知完成");
			}

			@Override
			protected void exception(Exception ex) {
			}
		}.startAsynNotification("后台");
		assertEquals(1, shadowOf(manager).size());
		finish.countDown();
		Ui.until(() -> results.size() == 5);
		assertEquals(0, shadowOf(manager).size());

		final List<Thread> threads = new ArrayList<Thread>();
		// The LooperHandler is created and triggered on a worker thread, yet run executes on the
		// main thread, which the assertion checks after the worker has joined.
		Thread worker = new Thread(() -> new LooperHandler() {
			@Override
			protected void run() {
				threads.add(Thread.currentThread());
			}
		}.handler());
		worker.start();
		worker.join();
		Ui.until(() -> threads.size() == 1);
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));

		new Job() {
			@Override
			protected Object run(ProgressInfo progress) {
				return "ok";
			}

			@Override
			protected void onCompleted(Object result) {
				ran.add((String) result);
			}

			@Override
			protected void exception(Exception ex) {
			}
		}.start();
		Task failing = new Task() {
			@Override
			public void run() throws Exception {
				throw new Exception("坏了");
			}

			@Override
			public void doException(Exception ex) {
				ran.add(ex.getMessage());
			}
		};
		MivevoEntry.start(failing);
		MivevoEntry.startAsyn(failing);
		Ui.until(() -> ran.size() == 4);
		// ran already holds cancel. The Job adds ok, and the failing Task reports its message
		// twice, once through start and once through startAsyn.
		assertEquals("[cancel, ok, 坏了, 坏了]", ran.toString());
	}
}
