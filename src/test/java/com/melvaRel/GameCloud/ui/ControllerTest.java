/*
 * Drives each kind of on-screen control through PlayerTestSupport: tap and touch inject finger
 * events at screen coordinates, and sent returns the calls ShadowCloudGamePlayer logged whose text
 * starts with a prefix. The rule starts the game before each test and play empties the call log,
 * so each assertion sees only the messages its own gestures caused, in order. Touch actions are
 * named by the imported D, M, U, PD and PU, with ACTION_CANCEL passed directly, and calls with two
 * coordinate pairs describe two fingers. Some tests first switch to another control group, and
 * timed controls are waited for with Thread.sleep or PlayerTestSupport.pass.
 */
package com.melvaRel.GameCloud.ui;

import static com.melvaRel.GameCloud.PlayerTestSupport.*;
import static org.junit.Assert.*;


import android.view.MotionEvent;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.PlayerTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowCloudGamePlayer;

/** The controller of stubs/standin/controller.json, touched as a finger does; the stand-in records each input. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();

	@Before
	public void play() throws Exception {
		s.start();
		// Clearing after start drops the calls made while the game came up, so sent returns only
		// this test's input.
		ShadowCloudGamePlayer.calls.clear();
	}

	@Test
	public void buttonPressAndRelease() {
		s.tap(180, 120);
		assertEquals("[rcInput -1 null 6 65 1 0 0, rcInput -1 null 6 65 0 0 0]", sent("rcInput"));
	}

	@Test
	public void latchingSwitchTogglesOnEachTap() {
		s.tap(320, 120);
		s.tap(320, 120);
		// A latching switch sends only on taps: the first tap latches it on with state 1 and the
		// second releases it, so two taps give two messages, not four.
		assertEquals("[rcInput -1 null 11 16 1 0 0, rcInput -1 null 11 16 0 0 0]", sent("rcInput"));
	}

	@Test
	public void joystickButtonSendsItsAxesThenCentre() {
		s.tap(390, 120);
		// A tap on a joystick button sends its configured axis pair, then the centre 128 128, both
		// with state 1.
		assertEquals("[rcInput -1 null 3 184 1 64 192, rcInput -1 null 3 184 1 128 128]", sent("rcInput"));
	}

	@Test
	public void joystickMovesWithinItsRangeAndCentresOnRelease() {
		// The finger lands on the joystick's centre and the down sends nothing; the first message
		// follows the first move.
		s.touch(D, 70, 290);
		s.touch(M, 30, 290);
		s.touch(M, 70, 250);
		// Each position is measured from the down point: 40 px left gives X 37, which is 91 below
		// the centre 128; 40 px up gives Y 37; and 100 px right is held at the maximum, 255.
		s.touch(M, 170, 290);
		// Release sends state 0 with the centre, 128 128.
		s.touch(U, 170, 290);
		assertEquals("[rcInput -1 null 3 184 1 37 128, rcInput -1 null 3 184 1 128 37, rcInput -1 null 3 184 1 255 128, "
				+ "rcInput -1 null 3 184 0 128 128]", sent("rcInput"));
	}

	@Test
	public void navigatorSendsEachDirection() {
		// A down on the navigator's centre sends nothing; each move into a new direction first
		// releases the previous key at the new finger position, then presses the new key there.
		s.touch(D, 210, 290);
		s.touch(M, 210, 250);
		s.touch(M, 250, 290);
		s.touch(M, 210, 330);
		s.touch(M, 170, 290);
		// Lifting the finger releases the last key with coordinates 0 0.
		s.touch(U, 170, 290);
		assertEquals("[rcInput -1 Pad 4 38 1 210 250, rcInput -1 Pad 4 38 0 250 290, rcInput -1 Pad 4 39 1 250 290, "
				+ "rcInput -1 Pad 4 39 0 210 330, rcInput -1 Pad 4 40 1 210 330, rcInput -1 Pad 4 40 0 170 290, "
				+ "rcInput -1 Pad 4 37 1 170 290, rcInput -1 Pad 4 37 0 0 0]", sent("rcInput"));
	}

	@Test
	public void navigatorTapSendsItsKey() {
		// A tap with no movement sends the navigator's own key with type 1 instead of a direction
		// key.
		s.tap(210, 290);
		assertEquals("[rcInput -1 Pad 1 13 1 0 0, rcInput -1 Pad 1 13 0 0 0]", sent("rcInput"));
	}

	@Test
	public void mouseNavigatorMovesTheMouse() {
		s.touch(D, 350, 290);
		s.touch(M, 350, 250);
		// Offsets are measured from the down point, not from the previous move: after the move up,
		// the move to the right of centre gives 21 0 rather than a diagonal.
		s.touch(M, 390, 290);
		// The release names the control, MouseNav, and carries zeros.
		s.touch(U, 390, 290);
		assertEquals("[rcInput -1 null 9 0 1 0 -21, rcInput -1 null 9 0 1 21 0, rcInput -1 MouseNav 9 0 0 0 0]", sent("rcInput"));
	}

	@Test
	public void trackNavigatorRepeatsWhileHeld() throws Exception {
		s.touch(D, 490, 290);
		s.touch(M, 490, 250);
		// The repeat runs on a timer, so the test sleeps in real time; the regex accepts two or
		// more -84 repeats before the Track release.
		Thread.sleep(50);
		s.touch(U, 490, 250);
		Thread.sleep(30);
		String sent = sent("rcInput");
		assertTrue(sent, sent.matches("\\[(rcInput -1 null 10 0 1 0 -84, ){2,}rcInput -1 Track 10 0 0 0 0\\]"));
	}

	@Test
	public void touchAreaClicksWithASecondFinger() {
		s.touch(D, 70, 150);
		s.touch(M, 70, 105);
		s.touch(PD, 70, 105, 600, 300);
		s.touch(PU, 70, 105, 600, 300);
		s.touch(U, 70, 105);
		s.touch(D, 70, 150); // the first finger goes back to the centre before the second lifts
		s.touch(M, 70, 105);
		s.touch(PD, 70, 105, 600, 300);
		s.touch(M, 70, 150, 600, 300);
		s.touch(PU, 70, 150, 600, 300);
		s.touch(U, 70, 150);
		s.touch(D, 70, 150); // the system cancels the touch while the button is held
		s.touch(M, 70, 105);
		s.touch(PD, 70, 105, 600, 300);
		// A cancel while the button is held still sends the release, so every click pair is
		// closed.
		s.touch(MotionEvent.ACTION_CANCEL, 70, 105, 600, 300);
		// All three click pairs carry 960 450, even when the first finger has moved back to the
		// centre before the second finger lifts.
		assertEquals("[rcInput -1 null 5 1 1 960 450, rcInput -1 null 5 1 0 960 450, rcInput -1 null 5 1 1 960 450, "
				+ "rcInput -1 null 5 1 0 960 450, rcInput -1 null 5 1 1 960 450, rcInput -1 null 5 1 0 960 450]", sent("rcInput"));
	}

	@Test
	public void gestureTouchAreaClicksDragsAndRightClicks() throws Exception {
		// Switches to a group whose gesture touch area covers the point used below.
		s.switchGroup(180, 40);
		// A tap clicks button 1 at the scaled point: x 300 becomes 480 and y 420 becomes 630.
		s.tap(300, 420);
		s.touch(D, 300, 420);
		s.touch(M, 350, 420);
		// A drag sends its press and release at the end point, with x 350 becoming 560, and
		// nothing at the start.
		s.touch(U, 350, 420);
		s.touch(D, 300, 420);
		s.touch(PD, 300, 420, 600, 420);
		// A second finger gives button 2 at the second finger's point, with x 600 scaled to 960.
		s.touch(PU, 300, 420, 600, 420);
		s.touch(U, 300, 420);
		// g2's gesture area right-clicks only right of x 450, so the first finger is outside
		CloudGamePlayer.sLstGroupCtrl[1].getControllerbean()[1].getGtRightClickBoundary()[0] = 450;
		s.touch(D, 300, 420);
		s.touch(PD, 300, 420, 600, 420);
		s.touch(PU, 300, 420, 600, 420);
		s.touch(PD, 300, 420, 600, 420);
		// With the boundary moved, each of the two second-finger taps at x 600 still right-clicks,
		// giving the last two button 2 pairs.
		s.touch(PU, 300, 420, 600, 420);
		s.touch(U, 300, 420);
		assertEquals("[rcInput -1 null 35 1 1 480 630, rcInput -1 null 35 1 0 480 630, rcInput -1 null 35 1 1 560 630, "
				+ "rcInput -1 null 35 1 0 560 630, rcInput -1 null 35 2 1 960 630, rcInput -1 null 35 2 0 960 630, "
				+ "rcInput -1 null 35 2 1 960 630, rcInput -1 null 35 2 0 960 630, rcInput -1 null 35 2 1 960 630, "
				+ "rcInput -1 null 35 2 0 960 630]", sent("rcInput"));
	}

	@Test
	public void padAreaClicksAndMovesBy() throws Exception {
		s.switchGroup(180, 40);
		// Two switches in a row reach the group that holds the pad area.
		s.switchGroup(40, 40);
		// A tap sends a button 1 click pair with zero offsets.
		s.tap(300, 420);
		s.touch(D, 300, 420);
		s.touch(M, 350, 420);
		s.touch(M, 380, 400);
		// The down sends a zero move, the first move sends nothing, the second reports the offset
		// 48 -30, and the release sends state 0 with zeros.
		s.touch(U, 380, 400);
		assertEquals("[rcInput -1 null 10 1 1 0 0, rcInput -1 null 10 1 0 0 0, rcInput -1 null 10 0 1 0 0, "
				+ "rcInput -1 null 10 0 1 48 -30, rcInput -1 null 10 0 0 0 0]", sent("rcInput"));
	}

	@Test
	public void twoFingerSlidesSendTheirKeys() throws Exception {
		s.switchGroup(530, 40);
		s.touch(D, 300, 420);
		s.touch(PD, 300, 420, 500, 420);
		s.touch(M, 300, 420, 520, 420);
		s.touch(M, 300, 420, 540, 420);
		s.touch(M, 300, 420, 500, 420);
		// The horizontal slide of the second finger, out and back, yields two keys, each sent as
		// an immediate press and release.
		s.touch(PU, 300, 420, 500, 420);
		s.touch(U, 300, 420);
		s.touch(D, 150, 100); // a top-down slide has no key of its own
		// pass lets time advance between the moves of the slow one-finger slide, which must send
		// nothing.
		PlayerTestSupport.pass(20);
		s.touch(M, 150, 300);
		PlayerTestSupport.pass(20);
		s.touch(U, 150, 460);
		assertEquals("[rcInput -1 null 2 9 1 420 420, rcInput -1 null 2 9 0 420 420, rcInput -1 null 2 27 1 400 420, "
				+ "rcInput -1 null 2 27 0 400 420]", sent("rcInput"));
	}
}
