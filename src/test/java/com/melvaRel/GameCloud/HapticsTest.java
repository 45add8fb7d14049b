/*
 * Checks that once haptic effects are enabled, a running game's audio makes the device vibrate.
 * The test turns the effect on through Utils, starts a game with PlayerTestSupport, and waits for
 * the shadow Vibrator to report a 100 ms vibration.
 */
package com.melvaRel.GameCloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HapticsTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();

	@Test
	public void gameAudioDrivesTheVibration() throws Exception {
		// Nothing in the app calls enableHapticEffect (no page call or setting names it): the test switches it on.
		Utils.enableHapticEffect(Robolectric.buildActivity(Activity.class).get(), true);
		// start() returns the GameActivity, whose Vibrator service the app uses.
		Vibrator v = (Vibrator) s.start().getSystemService(Context.VIBRATOR_SERVICE);
		// Polls for up to about 4 seconds; the following assertions fail if vibration never began.
		PlayerTestSupport.idleUntil(() -> shadowOf(v).isVibrating());
		assertTrue(shadowOf(v).isVibrating());
		assertEquals(100, shadowOf(v).getMilliseconds()); // one 100 ms effect per 22 ms chunk of the tone
	}
}
