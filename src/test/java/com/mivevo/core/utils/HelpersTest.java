/*
 * Checks helpers by calling them directly and asserting their results: number formatting and
 * parsing, string tests, GB2312 byte-width padding, the cloud clock offset, the debug timer, app
 * parameters, and device and network information read from Robolectric's shadowed system services.
 * The cloud clock and the shadow services are shared by the whole process, so each test sets the
 * values it then reads.
 */
package com.mivevo.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivevo.bug.BugUtils;
import com.mivevo.core.AppParamContext;
import com.mivevo.core.CloudDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * String helpers, cloud time, debug timing, app params and device information.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void stringHelpersFormatParseValidateAndPad() {
		assertEquals("1,234.57", StringFormat.formatMoney(1234.567));
		// The double nearest 1.005 lies just below it, yet the expected text is 1.01, so this pins
		// the rounding formatMoney applies rather than the raw binary value.
		assertEquals("1.01", StringFormat.formatMoney(1.005));
		assertEquals("1,234", StringFormat.formatQty(1234));
		assertEquals(1234.5, StringFormat.parseDouble("1,234.5"), 0);
		// A null argument parses as 0 instead of throwing.
		assertEquals(0, StringFormat.parseInt((Object) null));
		assertEquals(1234, StringFormat.parseInt("1,234"));
		assertTrue(StringValidator.isNullOrEmpty((Object) ""));
		assertTrue(StringValidator.isNumber("125"));
		assertFalse(StringValidator.isNumber("12.5"));
		assertTrue(StringValidator.isPhone("13800138000"));
		assertTrue(StringValidator.startsWith("http://a", "http://"));
		// Four characters exceed the limit of 3, so the check is true.
		assertTrue(StringValidator.isOutnumber("abcd", 3));
		assertEquals("***ab", StringExtensions.padBytesLeft("ab", 5, (byte) '*'));
		assertEquals("ab***", StringExtensions.padBytesRight("ab", 5, (byte) '*'));
		// A Chinese character takes two GB2312 bytes.
		assertEquals(4, StringExtensions.getBytesLength("中a "));
		// One two-byte character leaves 4 - 2 = 2 bytes, filled with two '*'.
		assertEquals("中**", StringExtensions.padBytesRight("中", 4, (byte) '*'));
		// A character cut in half by the width becomes a space.
		assertEquals(" 中文", StringExtensions.padBytesLeft("中文字", 5, (byte) '*'));
		// The full text is 6 bytes; width 5 keeps 中文 (4 bytes), and the byte left from the split 字
		// becomes a trailing space on right and centre padding alike.
		assertEquals("中文 ", StringExtensions.padBytesRight("中文字", 5, (byte) '*'));
		assertEquals("中文 ", StringExtensions.padBytesCenter("中文字", 5, (byte) '*'));
		assertEquals("---", StringExtensions.fillBytes(3, (byte) '-'));
		assertEquals("2914", StringHelper.SimpleEncrypt("0123"));
	}

	@Test
	public void cloudTimeFollowsTheServerAndTimersLog() throws Exception {
		Date cloud = new Date(System.currentTimeMillis() + 3600 * 1000L);
		// The cloud time is given as a string one hour ahead of the local clock; the format keeps
		// whole seconds only, which is why the check below allows 2 seconds of slack.
		CloudDate.setCloudDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cloud));
		assertTrue(CloudDate.isSync());
		long diff = CloudDate.currentCloudTime().getTime() - System.currentTimeMillis();
		assertTrue(String.valueOf(diff), Math.abs(diff - 3600 * 1000L) < 2000);
		// Resetting the cloud date to now lets the date-string check match the local day.
		CloudDate.setCloudDate(new Date());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CloudDate.currentCloudTime().toDateString());
		// Nothing is asserted on the timer calls, so they fail the test only if they throw.
		BugUtils.startPrint("test", "start");
		BugUtils.print("test", "step");
		BugUtils.endPrint("test", "end");

		AppParamContext params = new AppParamContext();
		params.putValue("$UserCode", "U1");
		// A null value does not overwrite the stored U1, as the next line checks.
		params.putValue("$UserCode", null);
		assertEquals("U1", params.getValue("$UserCode"));
		// A missing key returns the given default.
		assertEquals("none", params.getValue("$UserName", "none"));
	}

	@Test
	public void deviceInformationReadsTheServices() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("861234567890123");
		shadowOf(telephony).setSubscriberId("46001123");
		assertEquals("861234567890123", DeviceApi.getDeviceId(context));
		// The serial is characters 7 to 13 of the device id, so 861234567890123 gives 6789012.
		assertEquals("6789012", DeviceApi.getDeviceSN(context));
		// DeviceInfo reads the same shadowed TelephonyManager without being handed a context.
		assertEquals("861234567890123", DeviceInfo.getDeviceId());
		// The provider name follows from the subscriber id set above.
		assertEquals("中国联通", DeviceInfo.getSimProviderName());
		assertEquals("非iData设备", DeviceApi.GetDeviceName());
		assertFalse(DeviceApi.checkiDataDevice(context));
		assertEquals(DeviceInfo.CallState.Idle, DeviceInfo.getCallState());

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(DeviceInfo.isNetworkConnected());
		assertEquals(DeviceInfo.NetType._4G, DeviceInfo.getCurrentNetType());
		// With no active network, both checks report no connection and NetType.None.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(DeviceInfo.isNetworkConnected());
		assertEquals(DeviceInfo.NetType.None, DeviceInfo.getCurrentNetType());

		// A package not installed in the test environment gives -1, while the test app's own
		// package gives a real uid.
		assertEquals(-1, AppUtils.getPackageUid(context, "com.android.auto.iscan"));
		assertTrue(AppUtils.getPackageUid(context, context.getPackageName()) >= 0);
		// No process runs with pid 12345 here.
		assertFalse(AppUtils.isProcessRunning(context, 12345));
	}
}
