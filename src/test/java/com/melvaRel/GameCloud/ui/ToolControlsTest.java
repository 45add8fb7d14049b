/*
 * Checks the tool bar along the top edge, where each tool is reached by tapping its place at y 40,
 * and the tilt controls, which are fed readings through PlayerTestSupport.sense. The rule starts
 * the game and play empties ShadowCloudGamePlayer's call log, so each test asserts only on its own
 * calls, read back by prefix with sent. find walks a view tree to reach the soft keyboard's keys
 * by their label.
 */
package com.melvaRel.GameCloud.ui;

import static com.melvaRel.GameCloud.PlayerTestSupport.*;
import static org.junit.Assert.*;

import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaRel.GameCloud.PlayerTestSupport;
import com.melvaRel.GameCloud.activity.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowCloudGamePlayer;

/** The controller's tool controls and tilt controls in a started game. */
@RunWith(RobolectricTestRunner.class)
public class ToolControlsTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();

	@Before
	public void play() throws Exception {
		s.start();
		ShadowCloudGamePlayer.calls.clear();
	}

	@Test
	public void viewportMovesAndPinches() {
		// The first tap turns viewport mode on; the same tap at the end turns it off.
		s.tap(250, 40);
		s.touch(D, 600, 420);
		s.touch(M, 620, 400);
		s.touch(PD, 620, 400, 700, 400);
		s.touch(M, 620, 400, 760, 400);
		s.touch(PU, 620, 400, 760, 400);
		s.touch(U, 620, 400);
		s.tap(250, 40);
		// The one-finger drag sends a single viewport move from the down point to the moved point;
		// later moves, made with two fingers, go out as clip rectangles instead.
		assertEquals("[rcViewportMove -1 600 420 620 400]", sent("rcViewport"));
		// The centre and spread of the pinch are reported: fingers at 620 and 700 give centre 660
		// and width 80, and fingers at 620 and 760 give centre 690 and width 140; the last field
		// is 1 during the pinch and 2 once the tool is closed.
		assertEquals("[setClipRect 660 400 80 0 1, setClipRect 690 400 140 0 1, setClipRect 690 400 140 0 2]", sent("setClip"));
	}

	@Test
	public void tapZoomZoomsAtTheNextTapAndResets() {
		s.tap(320, 40);
		s.tap(650, 420);
		s.tap(320, 40);
		// The zoom applies to the next tap after the tool, with 1 and the tapped point; tapping
		// the tool again resets with all zeros.
		assertEquals("[zoomByPosition 1 650 420 560 315, zoomByPosition 0 0 0 0 0]", sent("zoom"));
	}

	@Test
	public void softKeyboardSendsKeys() {
		s.tap(390, 40);
		// The key is found by its label anywhere under the decor view, and a tap on it sends a
		// press and a release.
		s.tap(find(s.game.get().getWindow().getDecorView(), "A"));
		assertEquals("[rcInput -1 null 1 65 1 0 0, rcInput -1 null 1 65 0 0 0]", sent("rcInput"));
	}

	@Test
	public void textBoxSendsItsText() {
		s.tap(460, 40);
		EditText box = (EditText) s.game.get().findViewById(GameActivityRes.ID_APP_EDIT);
		assertTrue(box.isShown());
		box.setText("hello");
		// The Done action sends the box's whole text in one rcText message.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[rcText -1 hello]", sent("rcText"));
	}

	@Test
	public void reloadRebuildsTheController() throws Exception {
		// Held before the reload so that the wait can tell the rebuilt controller from the old
		// one.
		final View old = GameActivity.dynamicUI;
		s.tap(110, 40);
		PlayerTestSupport.idleUntil(() -> GameActivity.dynamicUI != null && GameActivity.dynamicUI != old);
		assertTrue(sent("reloadDUI").startsWith("[reloadDUI android_"));
		assertTrue(GameActivity.dynamicUI.isShown());
		// The latest dialog is no longer showing once the new controller is up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void groupSwitchReplacesTheControls() throws Exception {
		s.switchGroup(180, 40);
		s.tap(180, 120); // where button A was: now the gesture touch area clicks
		assertEquals("[rcInput -1 null 35 1 1 288 180, rcInput -1 null 35 1 0 288 180]", sent("rcInput"));
	}

	@Test
	public void motionTiltSendsItsKey() throws Exception {
		float[][] readings = {{0, 0, 9.8f}, {7, 0, 7}, {0, 0, 9.8f}}; // level (the balance), tilted, level
		for (float[] r : readings) {
			PlayerTestSupport.sense(Sensor.TYPE_ACCELEROMETER, r);
			// Time moves on 300 ms between readings.
			PlayerTestSupport.pass(300);
		}
		// Tilting away from the level balance and back presses and then releases key 40 with type
		// 32.
		assertEquals("[rcInput -1 null 32 40 1 0 0, rcInput -1 null 32 40 0 0 0]", sent("rcInput"));
	}

	@Test
	public void wheelTiltSendsItsAxis() throws Exception {
		PlayerTestSupport.sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		PlayerTestSupport.sense(Sensor.TYPE_GRAVITY, 0, 3, 9.3f); // 18 degrees
		for (int i = 0; i < 5; i++) {
			// Five gyroscope readings, 40 ms apart.
			PlayerTestSupport.sense(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
			PlayerTestSupport.pass(40);
		}
		// Only the first message is checked, so later ones may follow; at 18 degrees the wheel
		// axis reads 224 with the other axis centred at 128.
		assertTrue(sent("rcInput"), sent("rcInput").startsWith("[rcInput -1 null 3 184 1 224 128, "));
	}

	/**
	 * Depth-first search that returns the first TextView, in child order, whose text equals the
	 * label, or null if there is none.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}
}
