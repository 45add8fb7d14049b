/*
 * Drives the native client's notice callbacks on CloudGamePlayer and checks how the game screen
 * reacts. Each test starts a game through PlayerTestSupport, calls a static notify method, runs
 * the main looper, then inspects toasts, dialogs, the preview size, the dynamic controller or the
 * calls recorded by ShadowCloudGamePlayer. The disconnect codes used lead to distinct reactions: 3
 * shows a toast; 0 starts a reconnect with a progress dialog that 7 dismisses; 1 asks and then
 * logs out; 2 ends the game; 11 offers only an exit button.
 */
package com.melvaRel.GameCloud;

import static com.melvaRel.GameCloud.PlayerTestSupport.idleUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.ui.DynamicControlUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.ShadowCloudGamePlayer;

/** The native client's notices (CloudGamePlayer callbacks -> NotifyManagement -> GameActivity's receiver). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();

	/**
	 * Notices reach the screen through the main looper, so each one is followed by idle before
	 * checking.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts visible children; three children with one GONE give 2.
	 */
	private static int shown(ViewGroup g) {
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++)
			n += g.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	/** The game ends: the client stopped and the screen closed. */
	private void ends() throws Exception {
		// Ending may be posted later, so it waits before asserting.
		idleUntil(() -> s.game.get().isFinishing());
		assertTrue(s.game.get().isFinishing());
		assertTrue(ShadowCloudGamePlayer.calls.contains("stop"));
	}

	@Test
	public void noticesDuringPlay() throws Exception {
		GameActivity a = s.start();
		// first frame (sent by the client's start): the 2-minute loading timeout is gone
		assertFalse(((Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT));

		CloudGamePlayer.NotifyDisconnected(3, "Server message");
		idle();
		assertEquals("Server message", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		CloudGamePlayer.notifyVideoFrameSizeChangeCb(640, 360, 0, 0);
		idle();
		// The expected size is computed the same way the app scales the frame, from the screen
		// size and the 640×360 frame.
		int[] wh = Utils.getScaleWH(Utils.screenWidth, Utils.screenHeight, 640, 360);
		assertEquals(wh[0], GameActivity.mPreview.getLayoutParams().width);
		assertEquals(wh[1], GameActivity.mPreview.getLayoutParams().height);
		// sent returns a list like "[a, b]", so splitting on commas gives 2 when getSurfaceHolder
		// was recorded twice.
		assertEquals(2, PlayerTestSupport.sent("getSurfaceHolder").split(",").length); // the surface handed over again

		// button status refresh: the client now reports control "A" as hidden (status 8)
		String file = ShadowCloudGamePlayer.controllerFile;
		Path changed = Files.createTempFile("controller", ".json");
		// Writes a copy of the controller JSON with ctrStatus 8 inserted after control A's uid;
		// the original file is left as it is.
		Files.write(changed, new String(Files.readAllBytes(Paths.get(file)), UTF_8).replace("\"uid\": \"A\",", "\"uid\": \"A\", \"ctrStatus\": 8,").getBytes(UTF_8));
		DynamicControlUI dui = GameActivity.dynamicUI;
		int before = shown(dui);
		// ShadowCloudGamePlayer reads the copy, and the finally block restores the original path
		// so later tests see the original file.
		ShadowCloudGamePlayer.controllerFile = changed.toString();
		try {
			CloudGamePlayer.NotifyDrawGameList(3);
			idle();
		} finally {
			ShadowCloudGamePlayer.controllerFile = file;
		}
		assertEquals(before - 1, shown(dui));

		// DUI rebuild: a new controller replaces the old one
		CloudGamePlayer.notifyDUIReloadChangeCb(0);
		// Waits for a new controller object rather than the one captured above.
		idleUntil(() -> GameActivity.dynamicUI != null && GameActivity.dynamicUI != dui);
		assertNotSame(dui, GameActivity.dynamicUI);
		// Rebuilt from the unchanged file, the new controller shows as many controls as before the
		// hide.
		assertEquals(before, shown(GameActivity.dynamicUI));
	}

	@Test
	public void reconnectShowsProgressUntilRecovered() throws Exception {
		s.start();
		CloudGamePlayer.NotifyDisconnected(0, "Connection lost");
		idle();
		// Code 0 makes the app ask the client to reconnect.
		assertTrue(ShadowCloudGamePlayer.calls.contains("reconnectGame"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		CloudGamePlayer.NotifyDisconnected(7, "Recovered");
		idle();
		assertFalse(progress.isShowing());
		// Recovery keeps the game running.
		assertFalse(s.game.get().isFinishing());
	}

	@Test
	public void maintenanceNoticeLogsOut() throws Exception {
		s.start();
		CloudGamePlayer.NotifyDisconnected(1, "Maintenance at 2 am");
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Maintenance at 2 am", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ends();
		// The maintenance prompt's positive button also logs out.
		assertTrue(ShadowCloudGamePlayer.calls.contains("logout"));
	}

	@Test
	public void exitNoticeEndsTheGame() throws Exception {
		s.start();
		CloudGamePlayer.NotifyDisconnected(2, "Game over");
		ends();
		// The client is released when the game ends on code 2.
		assertTrue(ShadowCloudGamePlayer.calls.contains("release"));
	}

	@Test
	public void lowBandwidthNoticeOffersOnlyExit() throws Exception {
		s.start();
		CloudGamePlayer.NotifyDisconnected(11, "Bandwidth too low");
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Bandwidth too low", shadowOf(d).getMessage());
		// Only the positive button stays visible for code 11.
		for (int b : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL})
			assertEquals(View.GONE, d.getButton(b).getVisibility());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ends();
		// Unlike maintenance, leaving after low bandwidth does not log out.
		assertFalse(ShadowCloudGamePlayer.calls.contains("logout"));
	}
}
