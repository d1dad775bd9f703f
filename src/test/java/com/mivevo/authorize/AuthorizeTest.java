/*
 * Checks that with no licence key the device counts as unauthorized everywhere. The plain check
 * refuses, and the activity-guarded check offers a dialog whose confirm button opens the given
 * activity. An empty key file changes nothing and is deleted by setAuthorize(null), and a refresh
 * throws. A second test feeds offline codes that fail on length, on validity and on the day, and
 * each leaves the state unauthorized.
 */
package com.mivevo.authorize;

import android.app.AlertDialog;
import android.content.Intent;

import com.mivevo.Ui;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.BusinessException;
import com.mivevo.example.GoodsEditActivity;
import com.mivevo.example.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence check stays in force; every try here begins behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

	@Test
	public void withoutKeyFileTheDeviceIsNotAuthorized() throws Exception {
		assertNull(AuthorizeUtils.getAuthorize());
		assertEquals(AuthorizeType.UnAuthorize, AuthorizeUtils.getAuthorizeType());
		assertFalse(AuthorizeUtils.checkAuthorize());
		assertEquals("设备尚未授权", Ui.message(Ui.latest()));

		// The guarded check shows its dialog on a running activity, so the list screen is built
		// and set up first.
		GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
		assertFalse(AuthorizeUtils.checkAuthorize(activity, GoodsEditActivity.class));
		AlertDialog ask = Ui.latest();
		assertEquals("设备尚未授权，是否转到授权界面？", Ui.message(ask));
		Ui.click(ask, "确定");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodsEditActivity.class.getName(), started.getComponent().getClassName());

		File key = new File(MivevoContext.getSingleDefault().getAppDirPath(), "authorize.key");
		assertTrue(key.createNewFile());
		assertEquals(AuthorizeType.UnAuthorize, AuthorizeUtils.getAuthorizeType());
		assertTrue(AuthorizeUtils.setAuthorize(null));
		assertFalse(key.exists());

		// This class has no Cloud rule, so the refresh is expected to fail and throw.
		try {
			AuthorizeUtils.refreshAuthorize();
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("无法访问"));
		}
		assertEquals(AuthorizeType.UnAuthorize, AuthorizeUtils.getAuthorizeType());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void offlineCodeIsRefusedForLengthChecksumAndDay() {
		assertEquals("授权码不正确!", AuthorizeUtils.CreateAuthorizeOff("123"));
		assertEquals("授权码不正确：无效的授权码!", AuthorizeUtils.CreateAuthorizeOff("0000000000000001"));
		Date now = new Date();
		// Adds years since 1900, the month counted from one and the day of month; for 2026-03-04
		// that is 126 + 3 + 4 = 133, whose last digit is 3.
		String today = String.valueOf(now.getYear() + (now.getMonth() + 1) + now.getDate());
		// Takes the digit after today's last digit, wrapping 9 to 0; with 133 it is 4, giving
		// "0000040000000004", which holds a digit other than today's at index 5 and at the end.
		int otherDay = (today.charAt(today.length() - 1) - '0' + 1) % 10;
		String code = "00000" + otherDay + "000000000";
		code += otherDay;
		assertEquals("授权码不正确：授权码只能当天使用，请调整设备的日期!", AuthorizeUtils.CreateAuthorizeOff(code));
		assertEquals(AuthorizeType.UnAuthorize, AuthorizeUtils.getAuthorizeType());
	}
}
