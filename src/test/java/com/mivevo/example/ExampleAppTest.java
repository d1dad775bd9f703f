/*
 * Checks what the example application's start leaves behind, using the application Robolectric
 * starts for each test: device parameters, the created database tables, the app folders, the
 * version, preferences and the screen size. All three tests read the single default MivevoContext
 * held in a field.
 */
package com.mivevo.example;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.mivevo.app.MivevoApplication;
import com.mivevo.core.AppParamContext;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start, database creation, context services, through the example application.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAppTest {

	private final MivevoContext context = MivevoContext.getSingleDefault();

	@Test
	public void startSetsDeviceParamsAndTakesTheDeviceSignBroadcast() {
		AppParamContext params = context.getAppParamContext();
		// The device id has 15 characters, and the serial is its characters 7 to 13, the same rule
		// HelpersTest checks with a fixed id.
		String deviceId = params.getValue("$DeviceId").toString();
		assertEquals(15, deviceId.length());
		assertEquals(deviceId.substring(7, 14), params.getValue("$DeviceSn"));
		assertEquals("SYSTEM", params.getValue("$UserCode"));

		// Broadcast receivers run on the main looper, so the looper is idled before the new serial
		// is visible; the Data extra replaces the serial taken from the device id.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(MivevoApplication.RESPONE).putExtra("Data", "SN12345"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SN12345", params.getValue("$DeviceSn"));
	}

	@Test
	public void databaseHoldsTheCreatedTables() throws Exception {
		GoodsManagement management = new GoodsManagement();
		// Constructing the manager opens a database in which both tables already exist.
		assertTrue(management.tableExists("Goods"));
		assertTrue(management.tableExists("SysSync"));
		Goods goods = new Goods();
		goods.code = "1001";
		goods.name = "测试";
		goods.price = 1.5;
		management.doInsert(goods);
		List<Goods> rows = management.doSelect();
		// A single row shows the table starts empty in this test, and the price comes back as the
		// same double.
		assertEquals(1, rows.size());
		assertEquals("测试", rows.get(0).name);
		assertEquals(1.5, rows.get(0).price, 0);
	}

	@Test
	public void contextServicesWorkUnderTheAppFolder() {
		String root = new File(Environment.getExternalStorageDirectory(), "Mivevo").getAbsolutePath();
		assertEquals(root, context.getMivevoDirPath());
		assertEquals(root + "/Example", context.getAppDirPath());
		// Each folder already exists as a directory after start, without the test creating it.
		for (String dir : new String[] { context.getAppTempDirPath(), context.getAppDownDirPath(),
				context.getAppImageDirPath(), context.getAppSoundDirPath() }) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertEquals(root + "/Example/database.db", context.getAppDataBasePath());
		assertEquals("1.0", context.getAppVersionName());
		assertEquals(1, context.getAppVersionCode());
		// commit writes synchronously, so the read on the next line sees the value.
		context.getSharedPreferencesEditor().putString("Key", "Value").commit();
		assertEquals("Value", context.getSharedPreferences().getString("Key", null));
		Screen screen = context.getScreenPixels();
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, screen.Width);
		assertEquals(metrics.heightPixels, screen.Height);
	}
}
