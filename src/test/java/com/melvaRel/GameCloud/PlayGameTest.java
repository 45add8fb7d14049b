/*
 * End-to-end tests of a game started from the page. PlayerTestSupport.start runs the page's play
 * call and then GameActivity. The tests check the calls recorded by ShadowCloudGamePlayer, the
 * screen's views, the purchase page, downloads made through the app, pause and resume, the exit
 * prompt's result returned to the page, and a refused launch.
 */
package com.melvaRel.GameCloud;

import static com.melvaRel.GameCloud.PlayerTestSupport.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.ui.DynamicControlUI;
import com.priralio.cgames.R;
import com.priralio.cgames.WebViewGame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalServer;
import standin.ShadowCloudGamePlayer;

/** Playing a game from the game page through the native client's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();

	@Test
	public void playStartsTheStreamAndShowsTheController() throws Exception {
		GameActivity a = s.start();
		// The play request's JSON is forwarded unchanged to startGameWithUrl.
		assertEquals("[startGameWithUrl {\"id\":\"p1\",\"playUrl\":\"gc://game/7\",\"purchaseUrl\":\"http://test.gameserver.example/buy?id=7\"}]",
				sent("startGame"));
		// The engine setup ends with true and 1280×720, the size start() gave the surface.
		assertTrue(sent("setupAVEngine").endsWith(" true 1280 720]"));
		assertTrue(ShadowCloudGamePlayer.calls.contains("start"));
		// The first child of the content frame, whose other layers are checked by count.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, root.getChildCount()); // the loading screen went on the first frame
		assertTrue(GameActivity.dynamicUI.isShown());
		assertEquals(18, DynamicControlUI.mLstImgCtrlComponents.size()); // group g1 but its touch area
		a.findViewById(R.id.browse).performClick(); // the play request's purchase page, at the quality's bitrate
		// The purchase screen is built from the intent GameActivity started.
		WebViewGame buy = Robolectric.buildActivity(WebViewGame.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The play request's purchase url gets a bitrate of 3000 appended.
		assertEquals("http://test.gameserver.example/buy?id=7&bitrate=3000",
				shadowOf((WebView) buy.findViewById(R.id.game_webview)).getLastLoadedUrl());
		PortalServer.start(); // the client downloads through the app, from the portal's own port
		byte[] img = CloudGamePlayer.getHttpDownloadCb("http://test.gameserver.example:8001/CGMobile/image/g1.png");
		assertNotNull(img);
		// Bytes 1 to 3 of a PNG file spell "PNG", so this confirms an image body arrived.
		assertEquals("PNG", new String(img, 1, 3, "US-ASCII"));
	}

	@Test
	public void pauseAndResumeFollowTheActivity() throws Exception {
		s.start();
		s.game.pause();
		s.game.resume();
		// Each lifecycle step is forwarded to the client exactly once.
		assertEquals("[pauseGame]", sent("pause"));
		assertEquals("[resumeGame]", sent("resume"));
	}

	@Test
	public void exitPromptStopsThePlayerAndTellsThePage() throws Exception {
		s.start();
		// In the loaded controller layout, (40, 40) lands on the Exit control.
		s.tap(40, 40); // the Exit control
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit the game?", shadowOf(prompt).getMessage()); // the client's text for its key
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PlayerTestSupport.idleUntil(() -> s.game.get().isFinishing());
		// The two lists joined show stop and then release, each recorded once.
		assertEquals("[stop][release]", sent("stop") + sent("release"));
		ShadowActivity game = shadowOf(s.game.get());
		// Hands the game's result to the page as the system would, using the request the page
		// started for a result.
		shadowOf(s.page.get()).receiveResult(shadowOf(s.page.get()).peekNextStartedActivityForResult().intent,
				game.getResultCode(), game.getResultIntent());
		String js = shadowOf((WebView) s.page.get().findViewById(R.id.game_webview)).getLastLoadedUrl();
		// The page must get an updateStatus callback that carries 302.
		assertTrue(js, js.startsWith("javascript:ubiGCPlayerCallback('updateStatus'") && js.contains("302"));
	}

	@Test
	public void refusedLaunchShowsTheClientsMessage() throws Exception {
		// Set before start, so the launch fails; start() then returns without setting up a surface
		// because a dialog is showing.
		ShadowCloudGamePlayer.refuse(2, "No server free");
		s.start();
		assertEquals("No server free", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}
}
