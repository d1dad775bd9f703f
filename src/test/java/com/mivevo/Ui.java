/*
 * Drives Robolectric's main looper and its latest alert dialog from tests. until polls a condition
 * while idling the looper, and awaitDialog waits for a message dialog. click and clickItem act on
 * a dialog, then idle so the click's effects run before the next check.
 */
package com.mivevo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: waiting for the main looper, the dialog on screen, its text, and clicks on its buttons and items.
 */
public final class Ui {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work that background threads post. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds. The condition is checked before each 20 ms sleep, so a
		// condition that already holds returns without idling.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits for a message dialog (not a progress dialog) after ShadowAlertDialog.reset(). */
	public static AlertDialog awaitDialog() throws Exception {
		// ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
		// message dialog itself.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return latest();
	}

	public static AlertDialog latest() {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	public static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	public static void click(AlertDialog dialog, String text) {
		// Looks only at visible buttons and matches their text exactly.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button button = dialog.getButton(which);
			if (button != null && button.isShown() && text.contentEquals(button.getText())) {
				button.performClick();
				idle();
				return;
			}
		}
		fail("no button " + text);
	}

	public static void clickItem(AlertDialog dialog, String item) {
		CharSequence[] items = shadowOf(dialog).getItems();
		// indexOf compares with the String's equals, so an item matches only if it is a String
		// with identical text.
		int index = Arrays.asList(items).indexOf(item);
		if (index < 0) {
			fail("no item " + item + " in " + Arrays.toString(items));
		}
		shadowOf(dialog).clickOnItem(index);
		idle();
	}
}
