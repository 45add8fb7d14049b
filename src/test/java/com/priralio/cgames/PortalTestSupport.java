/*
 * Provides the shared steps of the portal tests. device() prepares the phone number, the
 * test_server preference and a reset PortalServer. launch() and home() run UpgradeCheck into the
 * first screen, and start() and next() turn queued intents into built activities. until() is the
 * single wait loop: it idles the main looper while the app's threads talk to PortalServer, and
 * every helper that needs a server answer goes through it. The rest reach into web views as a page
 * would, following links, getting bridges and fetching pages.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import standin.PortalServer;

/** Shared start of the portal tests: the device, the app's test-server setting, the server stand-in, the launcher. */
final class PortalTestSupport {
	private PortalTestSupport() {
	}

	/** A phone with this number (null: none), the hidden test_server pref, a fresh server stand-in. */
	static Context device(String phone) {
		PortalServer.start();
		// Reset after start, so each test begins from PortalServer's initial data.
		PortalServer.reset();
		Context c = RuntimeEnvironment.getApplication();
		// A null number clears the line number, so the app sees no phone.
		Shadows.shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		// commit writes synchronously, so the preference is in place before launch() runs.
		c.getSharedPreferences("hidden", 0).edit().putBoolean("test_server", true).commit();
		return c;
	}

	/** Runs the launcher activity (UpgradeCheck) until it starts the next screen; builds and returns that screen. */
	static Activity launch() throws Exception {
		Robolectric.buildActivity(UpgradeCheck.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return start(next());
	}

	/** Launches with this phone, phone-number auto-login on or off (CTN_CHECK pref), until the home screen is filled. */
	static GameMain home(String phone, boolean ctnLogin) throws Exception {
		// Written before launch() so the home reads it when it starts.
		device(phone).getSharedPreferences("CTN_CHECK", 0).edit().putBoolean("CTN_CHECK_VALUE", ctnLogin).commit();
		GameMain g = (GameMain) launch();
		// The menu list's adapter is set only once the home is filled. The wait's result is not
		// checked, so a timeout shows up at a later assertion.
		until(() -> ((android.widget.ListView) g.findViewById(R.id.menulist)).getAdapter() != null);
		return g;
	}

	/** Builds the activity the intent names, or that the manifest resolves it to as Android would. */
	static Activity start(Intent i) throws Exception {
		// With no component, the first activity the package manager lists for the intent is used.
		// get(0) throws if none matches.
		if (i.getComponent() == null)
			i.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(i, 0).get(0).activityInfo.name);
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// it is returned.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** The next activity the app started (waits for the app's threads), or null. */
	static Intent next() throws Exception {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so each intent is returned
		// once. After a timeout the result is null.
		until(() -> (i[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Runs the main looper while the app's threads work, until done holds or 10 s pass. */
	static boolean until(Callable<Boolean> done) throws Exception {
		// 500 passes of idle plus a 20 ms sleep come to about 10 seconds. The sleep lets worker
		// threads run between looper passes.
		for (int i = 0; i < 500; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// done is checked after each idle, so results posted to the main thread are seen at
			// once; an exception from done propagates.
			if (done.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Opens a game's detail page as a home-page link does; returns the payment bridge the page calls. */
	static com.priralio.cgames.gcbridge.GCBridgePayment payBridge(GameMain g, String pid, String age) throws Exception {
		return (com.priralio.cgames.gcbridge.GCBridgePayment) bridge(detail(g, pid, age), R.id.detail_webview, "GCBridgePayment");
	}

	/** Follows a home-page link to the game's detail page; returns that page's screen. */
	static WebViewDetail detail(GameMain g, String pid, String age) throws Exception {
		android.webkit.WebView w = g.findViewById(R.id.webview);
		// The client is called directly, as for a tapped link. The age is prefixed with "0", so
		// "15" gives GRB_CLASS_CD=015; SEQ is empty and PROD_NAME is x.
		Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, com.priralio.cgames.common.GameCommon.GDPSERVER_IP
				+ "CGMobile/view/detail.priralio?PID=" + pid + "&MID=21&WISH_YN=N&SEQ=&GRB_CLASS_CD=0" + age + "&PROD_NAME=x");
		return (WebViewDetail) start(next());
	}

	/** The JS bridge object the screen registered on its web view under this name, as the page calls it. */
	static Object bridge(Activity a, int webView, String name) {
		return Shadows.shadowOf((android.webkit.WebView) a.findViewById(webView)).getJavascriptInterface(name);
	}

	/** The page asks its web view to go to url: the screen's WebViewClient decides, as for a tapped link. */
	static boolean link(Activity a, int webView, String url) {
		android.webkit.WebView w = a.findViewById(webView);
		return Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	/** Settings' payment pane (account button, list entry 1) once its approval list is shown; returns the list's table. */
	static android.widget.TableLayout payPane(GameMain g) throws Exception {
		g.findViewById(R.id.accountBtnLayout).performClick();
		android.widget.ListView l = g.findViewById(R.id.setlist);
		// Waits for more than one entry so that position 1 exists before it is clicked.
		until(() -> l.getAdapter() != null && l.getAdapter().getCount() > 1);
		l.performItemClick(null, 1, 1);
		android.widget.TableLayout t = g.findViewById(R.id.paylist);
		// The table gains rows only after the approvals have arrived.
		until(() -> t.getChildCount() > 0);
		return t;
	}

	/** The stand-in's user "tester" with its state (PIN, pay method, approvals). */
	static org.json.simple.JSONObject tester() {
		// tester is the first entry of the users list in PortalServer's data.
		return (org.json.simple.JSONObject) ((java.util.List<?>) PortalServer.data().get("users")).get(0);
	}

	/** The page the web view last loaded, as the server serves it to that web view (its User-Agent). */
	static String page(android.webkit.WebView w) throws Exception {
		java.net.URLConnection c = new java.net.URL(Shadows.shadowOf(w).getLastLoadedUrl()).openConnection();
		// Sent with the web view's own User-Agent, so the fetch matches what that web view was
		// served.
		c.setRequestProperty("User-Agent", w.getSettings().getUserAgentString());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static void type(Activity a, int id, String text) {
		((android.widget.TextView) a.findViewById(id)).setText(text);
	}
}
