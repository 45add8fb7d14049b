/*
 * Checks that MAlertDialog passes each pressed button to its callback together with the number the
 * caller gave, by pressing positive, negative and neutral in turn.
 */
package com.priralio.cgames.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MAlertDialogTest {
	/** Each button the user presses reaches the interface as its answer, with the caller's number. */
	@Test
	public void eachButtonReachesTheInterface() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> got = new ArrayList<Integer>();
		// The callback folds both values into one integer, number times ten plus response, so with
		// number 7 a positive press records 70 + POSITIVE.
		MAlertDialog d = new MAlertDialog(a, 7, "", "", 0, "later", (number, response) -> got.add(number * 10 + response));
		d.setPositive("yes");
		d.setNegative("no");
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			// The dialog is shown again on every pass because each button click closes it.
			d.Show("title", "message");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			// Idling the main looper lets the click's callback run before the next dialog is
			// shown.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(70 + MAlertDialogInterface.POSITIVE, 70 + MAlertDialogInterface.NEGATIVE,
				70 + MAlertDialogInterface.NEUTRAL), got);
	}
}
