/*
 * Feeds barcode broadcasts, RFID key presses and tag reads into the example's goods list, then
 * checks who receives them and which sounds play. A barcode arrives as the SCANRESULT broadcast
 * with a value extra and goes to the most recently registered Scannable, or into the search box
 * when none is registered. It is ignored while a dialog is open or the screen is paused. Hardware
 * state, the tags in field and the sound players are static, so setUp clears the players and
 * tearDown closes RFID and empties the tag lists to keep the tests independent.
 */
package com.mivevo.scanner;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.mivevo.Ui;
import com.mivevo.app.BaseActivity;
import com.mivevo.app.MessageDialog;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.ScanType;
import com.mivevo.example.GoodsListActivity;
import com.mivevo.example.GoodsManagement;
import com.mivevo.example.Goods;
import com.uhf.api.cls.Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Barcode scan, RFID scan and scan sounds, through the example's list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/**
	 * Each scan the recorder receives, written as value:type.
	 */
	private final List<String> scans = new ArrayList<String>();
	/**
	 * Every source the shadow media player is asked to describe, one per sound loaded.
	 */
	private final List<DataSource> sounds = new ArrayList<DataSource>();
	private final Scannable recorder = new Scannable() {
		@Override
		public void onScan(String msg, ScanType scanType) {
			scans.add(msg + ":" + scanType);
		}
	};
	private ActivityController<GoodsListActivity> controller;
	private GoodsListActivity list;

	@Before
	public void setUp() throws Exception {
		// The host's media player plays what the test describes to it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			// Each sound lasts 100 ms and prepares without delay, so idling the looper past 100 ms
			// lets it finish.
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		for (String player : new String[] { "mediaPlayerScan", "mediaPlayerError", "mediaPlayerRepreat", "mediaPlayerOk" }) {
			// The players are static fields; clearing them makes this test's screen load new ones
			// against the provider above.
			ReflectionHelpers.setStaticField(BaseActivity.class, player, null);
		}
		Goods goods = new Goods();
		goods.code = "6901234";
		goods.name = "矿泉水";
		new GoodsManagement().doInsert(goods);
		// The same object is inserted again with a new code, giving two rows.
		goods.code = "6902345";
		new GoodsManagement().doInsert(goods);
		controller = Robolectric.buildActivity(GoodsListActivity.class).setup();
		list = controller.get();
	}

	@After
	public void tearDown() {
		// RFID state and the tag lists are static and would otherwise carry over into the next
		// test.
		BaseActivity.mHadwareControll.CloseRfid();
		HadwareControll.mIsRfidModule = false;
		Reader.TagsInField.clear();
		HadwareControll.mTagInfoList.clear();
	}

	private void scanBarcode(String value) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.intent.action.SCANRESULT").putExtra("value", value));
		// The receiver runs on the main looper, so the scan takes effect only after idling.
		Ui.idle();
	}

	private MediaPlayer player(String name) {
		return ReflectionHelpers.getStaticField(BaseActivity.class, name);
	}

	@Test
	public void barcodeReachesTheTopScannable() {
		// The asterisks around the value are stripped before it fills the search box, which then
		// filters the list to one row.
		scanBarcode("*6901234*");
		assertEquals("6901234", list.getEditSearch().getText().toString());
		assertEquals(1, list.getEntityAdapter().getCount());

		// A registered Scannable takes the scan in place of the search box.
		list.registerScannable(recorder);
		scanBarcode("6902345");
		assertEquals("[6902345:BarCode]", scans.toString());
		assertEquals("6901234", list.getEditSearch().getText().toString());
		list.unregisterScannable(recorder);

		// An open dialog pauses scanning, and the scan is dropped rather than queued: closing the
		// dialog leaves the old text until a new scan.
		MessageDialog.show(list, "暂停扫描");
		scanBarcode("6902345");
		assertEquals("6901234", list.getEditSearch().getText().toString());
		Ui.click(Ui.latest(), "确定");
		scanBarcode("6902345");
		assertEquals("6902345", list.getEditSearch().getText().toString());

		// A dialog that a button opens keeps scanning paused.
		MessageDialog.show(list, "暂停扫描", "下一步", () -> MessageDialog.show(list, "仍暂停"));
		Ui.click(Ui.latest(), "下一步");
		scanBarcode("6901234");
		assertEquals("6902345", list.getEditSearch().getText().toString());
		Ui.click(Ui.latest(), "确定");
		MessageDialog.ask(list, "继续？", () -> MessageDialog.show(list, "仍暂停"));
		Ui.click(Ui.latest(), "确定");
		scanBarcode("6901234");
		assertEquals("6902345", list.getEditSearch().getText().toString());
		Ui.click(Ui.latest(), "确定");

		// A paused screen ignores scans as well.
		controller.pause();
		scanBarcode("6901234");
		assertEquals("6902345", list.getEditSearch().getText().toString());
	}

	@Test
	public void rfidKeyReadsTagsOnceOrAlways() {
		// Repeats are off, so a tag already reported in the current read is dropped.
		HadwareControll.mIsRfidModule = true;
		HadwareControll.mIsAllowRepeat = false;
		list.registerScannable(recorder);
		Reader.TagsInField.add(new Reader.TAGINFO(new byte[] { (byte) 0xE2, 0x00, 0x12, 0x34 }));
		// 138 is the key code the screen treats as the RFID trigger.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 138);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, 138);
		MediaPlayer beep = player("mediaPlayerScan");

		// The first press reads once, and the tag bytes E2 00 12 34 are reported as the upper-case
		// hex E2001234.
		list.onKeyDown(138, down);
		Ui.idle();
		assertEquals("[E2001234:Rfid]", scans.toString());
		// Idling 200 ms outlasts the 100 ms sound, after which the beep player is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("the beep is released once played", ShadowMediaPlayer.State.END, shadowOf(beep).getState());
		Vibrator vibrator = (Vibrator) list.getSystemService(Context.VIBRATOR_SERVICE);
		// A read also vibrates for 100 ms.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertFalse("a single read stops the reader", HadwareControll.mRfidScaning);
		assertFalse(HadwareControll.mRfidControl.Mreader.reading);

		// A second press switches to continuous reading and reports the tag again, so the repeat
		// check starts over with each press.
		list.onKeyDown(138, down);
		Ui.idle();
		assertTrue(BaseActivity.mHadwareControll.getRfidAlways());
		assertTrue(HadwareControll.mRfidScaning);
		assertEquals(2, scans.size());
		// In continuous mode each call reads the field: the first finds only the known tag and
		// drops it, and the second reports only the new tag 01.
		BaseActivity.mHadwareControll.scan_start_rfid();
		Reader.TagsInField.add(new Reader.TAGINFO(new byte[] { 0x01 }));
		BaseActivity.mHadwareControll.scan_start_rfid();
		Ui.idle();
		assertEquals("a repeat is dropped", "[E2001234:Rfid, E2001234:Rfid, 01:Rfid]", scans.toString());

		// Releasing the key stops the reader and leaves continuous mode.
		list.onKeyUp(138, up);
		assertFalse(HadwareControll.mRfidScaning);
		assertFalse(HadwareControll.mRfidControl.Mreader.reading);
		assertFalse(BaseActivity.mHadwareControll.getRfidAlways());

		// The radio level is written into the first antenna's read power.
		BaseActivity.mHadwareControll.setRfidRadio(50);
		assertEquals(1750, HadwareControll.mRfidControl.Mreader.antPowerConf.Powers[0].readPower);
	}

	@Test
	public void scanSoundsPlayOncePerScanUnlessForced() {
		// The app's start copies the four sound files into the Mivevo folder.
		for (String name : new String[] { "beep.wav", "warning.wav", "repreat.wav", "ok.wav" }) {
			assertTrue(name, new File(MivevoContext.getSingleDefault().getMivevoDirPath(), name).isFile());
		}
		MediaPlayer ok = player("mediaPlayerOk");
		// A successful scan plays the OK sound.
		scanBarcode("6901234");
		assertTrue(ok.isPlaying());
		ok.pause();
		// With no scan since, a plain call plays nothing, while true forces it.
		list.playSoundOk();
		assertFalse("no scan, no sound", ok.isPlaying());
		list.playSoundOk(true);
		assertTrue(ok.isPlaying());

		MediaPlayer error = player("mediaPlayerError");
		// mScaning is set by hand so the unforced error sound plays; passing false leaves it
		// silent.
		BaseActivity.mScaning = true;
		list.playSoundError();
		assertTrue(error.isPlaying());
		error.pause();
		list.playSoundError(false);
		assertFalse(error.isPlaying());
		list.playSoundRepreat(true);
		assertTrue(player("mediaPlayerRepreat").isPlaying());

		// The LONG5 call loads two sources and the next call one more, and the player left from
		// the first call ends up released.
		sounds.clear();
		list.playSoundAttr("xl", "LONG5");
		assertEquals(2, sounds.size());
		MediaPlayer played = player("mediaPlayer");
		list.playSoundAttr("XL", "none");
		assertEquals(3, sounds.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
	}

	@Test
	public void aNewControllerReceivesItsOwnScans() throws Exception {
		final List<String> received = new ArrayList<String>();
		// A second controller with its own handler, registered on the application, receives
		// barcodes as messages with what 10 and RFID tags with what 11.
		HadwareControll second = new HadwareControll();
		second.m_handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(msg.what + ":" + msg.obj);
			}
		};
		second.registerReceiver(RuntimeEnvironment.getApplication());
		scanBarcode("6909999");
		// Unregistering after the scan keeps later broadcasts from reaching it.
		second.unregisterReceiver();

		// The screen's controller has had RFID open before.
		HadwareControll.mIsRfidModule = true;
		// Opening and then closing the screen's reader first shows that a second controller can
		// still open RFID afterwards.
		BaseActivity.mHadwareControll.OpenRfid();
		BaseActivity.mHadwareControll.CloseRfid();
		second.OpenRfid();
		Reader.TagsInField.add(new Reader.TAGINFO(new byte[] { 0x0A }));
		second.scan_start_rfid();
		Ui.idle();
		assertEquals("[10:6909999, 11:0A]", received.toString());
	}
}
