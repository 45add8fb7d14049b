/*
 * Drives the game page's JavaScript "player" object through three of its jobs: purchase and
 * licence calls, downloading and installing an update, and opening a child browser over the page.
 * Before each test the page is opened on Wi-Fi and the object registered as "player" is fetched
 * from the WebView's shadow. Every call then goes through invoke. invoke makes the call on a
 * separate thread, like the script bridge does, then drains the main looper so that the UI work
 * the call posted has run before the assertions.
 */
package com.melvaRel.GameCloud.Browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvaRel.GameCloud.PlayerTestSupport;
import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.payment.BillingActivity;
import com.melvaRel.GameCloud.ui.GameActivityRes;
import com.priralio.cgames.R;
import com.priralio.cgames.WebViewGame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.PortalServer;

/** The game page's calls on its "player" object: in-app purchase and licence check, software update, child browser. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
	/**
	 * The page controller must be stored in this rule, because the rule's after step destroys
	 * whatever controller it holds.
	 */
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport(); // ends the page after each test
	private WebViewGame page;
	private WebView web;
	/**
	 * Taken from the WebView's registered JavaScript interfaces, so the test calls the same object
	 * the page's script would reach.
	 */
	private WebJScript player;

	@Before
	public void openPage() {
		// Wi-Fi is made the active network before the page is built, with its type name set the
		// way the page reads it.
		PlayerTestSupport.wifi();
		// setup runs create, start and resume, so the WebView and its bridge object exist once
		// this returns.
		s.page = Robolectric.buildActivity(WebViewGame.class, new Intent().putExtra("GAMEURL", "http://test.gameserver.example/game?id=7"))
				.setup();
		page = s.page.get();
		web = page.findViewById(R.id.game_webview);
		player = (WebJScript) shadowOf(web).getJavascriptInterface("player");
	}

	/** The page's script calls the player on the bridge thread. */
	private void invoke(final String fn, final String json) throws Exception {
		// The call runs on its own thread, off the main thread, as a call from the page's script
		// does.
		Thread bridge = new Thread() {
			public void run() {
				player.ubiGCPlayerInvoke(fn, json);
			}
		};
		bridge.start();
		// join waits for the call to return, but anything it posted to the main thread is still
		// queued at that point.
		bridge.join();
		// Draining the main looper runs that queued work, so dialogs, started activities and
		// loaded URLs are there for the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void purchaseOpensBillingAndLicenceAndReceiptChecksRefuse() throws Exception {
		// purchaseInApp with an id and a sku must start BillingActivity for a result, with request
		// code 2.
		invoke("purchaseInApp", "{\"id\":\"b1\",\"sku\":\"gem\"}");
		ShadowActivity.IntentForResult billing = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(BillingActivity.class.getName(), billing.intent.getComponent().getClassName());
		assertEquals(2, billing.requestCode);
		// BillingActivity is started from the exact intent the page sent, and afterwards
		// WebJScript.sBillingStatus must be 1.
		Robolectric.buildActivity(BillingActivity.class, billing.intent).setup();
		assertEquals(1, WebJScript.sBillingStatus);

		// checkInApp takes its sku as a JSON array, and its answer goes back to the page as a
		// loaded URL that names the function.
		invoke("checkInApp", "{\"id\":\"c1\",\"sku\":[\"gem\"]}");
		// The answer may come from another thread, so idleUntil polls. It drains the looper and
		// sleeps 20 ms, up to 200 times, which is about four seconds.
		PlayerTestSupport.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("checkInApp"));
		// idleUntil gives up without failing, so this assertion is what turns a timeout into a
		// failure.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("checkInApp"));
		// Both the direct licence check and the receipt check are expected to return -1 here.
		assertEquals(-1, BillingActivity.checkInAppLicense("dev", "gem", page));
		assertEquals(-1, GameActivity.m_player.setVerifyRecipt("receipt", "gem", 1, "uid", 1));
	}

	@Test
	public void updateSoftwareDownloadsFromTheGivenUrlAndInstalls() throws Exception {
		// PortalServer is started first, so the update URL on port 8001 gets an answer.
		PortalServer.start();
		// the downloaded package is signed like the installed one
		PackageManager pm = page.getPackageManager();
		Signature[] sig = {new Signature("3082")};
		// This writes into the shadow package manager's own record for the app, so the app sees
		// these signatures the next time it looks them up.
		shadowOf(pm).getInternalMutablePackageInfo(page.getPackageName()).signatures = sig;
		String apk = new File(page.getFilesDir(), "temp.apk").getPath(); // the app's own storage, out of other apps' reach
		PackageInfo archive = new PackageInfo();
		archive.packageName = page.getPackageName();
		archive.signatures = sig;
		// The archive info is registered for the exact path the download is expected to be saved
		// at. A file at any other path would have no archive info for the app to read.
		shadowOf(pm).setPackageArchiveInfo(apk, archive);

		invoke("updateSoftware", "{\"id\":\"u1\",\"upgradeUrl\":\"http://test.gameserver.example:8001/app/cgames.apk\"}");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so the test polls until an activity start shows
		// up instead of checking once.
		PlayerTestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent install = shadowOf(page).getNextStartedActivity();
		// The install request must be a VIEW of the saved file, with the package-archive MIME type
		// and a file URI to the path set above.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		assertTrue(new String(Files.readAllBytes(Paths.get(apk))).contains("cgames.apk")); // saved what the stand-in served
	}

	@Test
	public void openWindowOpensAndClosesChildBrowser() throws Exception {
		// The WebView's parent is kept before the call, because opening the child browser takes
		// the WebView out of it.
		ViewGroup root = (ViewGroup) web.getParent();
		invoke("openWindow", "{\"id\":\"w1\",\"type\":\"help\",\"target\":\"webview\","
				+ "\"url\":\"http://test.gameserver.example/help\",\"windowName\":\"help\"}");
		// The child browser and its close button are looked up by the ids that GameActivityRes
		// defines, inside the same root.
		WebView child = root.findViewById(GameActivityRes.ID_CHILD_WEBVIEW);
		assertEquals("http://test.gameserver.example/help", shadowOf(child).getLastLoadedUrl());
		// A null parent shows that the game WebView is detached while the child browser is open.
		assertNull(web.getParent());

		// Clicking close and then draining the looper must put the original WebView back into the
		// same parent and remove the child.
		root.findViewById(GameActivityRes.ID_CLOSE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(root, web.getParent());
		assertNull(root.findViewById(GameActivityRes.ID_CHILD_WEBVIEW));
	}
}
