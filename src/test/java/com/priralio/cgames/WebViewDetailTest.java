/*
 * Robolectric tests drive the game detail page and the pages it opens: the wish-list star, the
 * login prompt, links to reviews, devices and outside sites, JavaScript confirm dialogs, video
 * playback, search-to-detail and session timeout. Each test builds its starting screen with the
 * shared PortalTestSupport helpers and acts on views or WebView bridges. It then follows the next
 * started intent into the following activity and checks what that activity shows. Results that
 * arrive after a click rather than on it are polled with until.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.gcbridge.GCBridgeVideo;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game detail page from the launcher (logged in by phone number); the test plays the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDetailTest {
	/**
	 * Returns the resource id the wish-list icon's drawable was created from, so tests can tell
	 * the plain star from the pressed one without comparing images.
	 */
	static int star(WebViewDetail d) {
		return shadowOf(((ImageView) d.findViewById(R.id.detail_wishlist)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads, through the Robolectric shadow, the URL the given WebView was last asked to load.
	 */
	static String loaded(android.app.Activity a, int webView) {
		return shadowOf((android.webkit.WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void starAddsAndRemovesTheGameOnTheWishList() throws Exception {
		// Logging in with 01012345678 gives a logged-in home screen, and the wish list is the
		// tester's WISH map, which the two clicks must fill and then empty.
		WebViewDetail d = detail(home("01012345678", true), "G001", "00");
		JSONObject wish = (JSONObject) tester().get("WISH");
		assertEquals(R.drawable.star_btn, star(d));
		d.findViewById(R.id.detail_wishlist).performClick();
		// The icon is polled because it is not asserted to change at the moment of the click.
		assertTrue(until(() -> star(d) == R.drawable.star_btn_press));
		assertTrue(wish.containsKey("G001"));
		d.findViewById(R.id.detail_wishlist).performClick();
		assertTrue(until(() -> star(d) == R.drawable.star_btn));
		assertTrue(wish.isEmpty());
	}

	@Test
	public void starAsksToLogInFirst() throws Exception {
		// With 01000000000, the star click is expected to start LoginActivity for a result instead
		// of touching the wish list.
		WebViewDetail d = detail(home("01000000000", true), "G001", "00");
		d.findViewById(R.id.detail_wishlist).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(19, r.requestCode);
	}

	@Test
	public void linksOpenReviewsDevicesAndAnySite() throws Exception {
		WebViewDetail d = detail(home("01012345678", true), "G001", "00");
		// The links below differ only in the page name after this path, and each is expected to
		// open a different activity.
		String v = GameCommon.GDPSERVER_IP + "CGMobile/view/";
		assertTrue(link(d, R.id.detail_webview, v + "review.priralio?PID=G001"));
		assertEquals(v + "review.priralio?PID=G001", loaded(start(next()), R.id.review_webview));
		assertTrue(link(d, R.id.detail_webview, v + "supportlist.priralio?PID=G001"));
		// The phone title is polled before the pad and PC titles are read, since it is not checked
		// at the moment the activity starts.
		DeviceControllerActivity c = (DeviceControllerActivity) start(next());
		assertTrue(until(() -> "추천".equals(((TextView) c.findViewById(R.id.PhoneTTitle)).getText().toString())));
		assertEquals(View.VISIBLE, c.findViewById(R.id.PhoneTRecommend).getVisibility());
		assertEquals("지원", ((TextView) c.findViewById(R.id.PadTTitle)).getText().toString());
		assertEquals("-", ((TextView) c.findViewById(R.id.PCTTitle)).getText().toString());
		assertTrue(link(d, R.id.detail_webview, v + "sendanyurl.priralio?anyurl=http://www.example.com/a"));
		WebViewAnySite any = (WebViewAnySite) start(next());
		assertEquals("http://www.example.com/a", loaded(any, R.id.any_webview));
		assertNull(bridge(any, R.id.any_webview, "GCBridgeSessionTimeOut")); // an outside site gets no app bridge
		// Opened directly with a portal URL, the same activity does get the bridge, unlike the
		// outside site above.
		any = (WebViewAnySite) start(new Intent(d, WebViewAnySite.class).putExtra("URL", v + "notice.priralio"));
		assertNotNull(bridge(any, R.id.any_webview, "GCBridgeSessionTimeOut"));
		assertTrue(link(any, R.id.any_webview, "http://www.example.com/b")); // the portal's page leaves for other sites
		// The outside link becomes an ACTION_VIEW intent, while the WebView stays on the notice
		// page.
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		assertEquals(v + "notice.priralio", loaded(any, R.id.any_webview));
	}

	@Test
	public void confirmLeftWithBackAfterAnOkOneAnswersCancel() throws Exception {
		WebViewDetail d = detail(home("01012345678", true), "G001", "00");
		android.webkit.WebChromeClient c = shadowOf((android.webkit.WebView) d.findViewById(R.id.detail_webview)).getWebChromeClient();
		// A first confirm is answered OK so that the second one can show no answer carries over.
		c.onJsConfirm(null, null, "OK?", new android.webkit.JsResult(r -> {}));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> true);
		java.util.List<Boolean> confirmed = new java.util.ArrayList<Boolean>();
		android.webkit.JsResult back = new android.webkit.JsResult(r -> confirmed.add(r.getResult()));
		c.onJsConfirm(null, null, "OK?", back);
		// Cancelling the dialog is what the back key does.
		ShadowDialog.getLatestDialog().cancel();
		until(() -> true);
		// The back-dismissed confirm must neither confirm nor report a stale true; the JsResult is
		// cancelled instead.
		assertTrue(confirmed.isEmpty());
		assertTrue(shadowOf(back).wasCancelled());
	}

	@Test
	public void videoLinkPlaysAsMp4() throws Exception {
		WebViewDetail d = detail(home("01012345678", true), "G001", "00");
		((GCBridgeVideo) bridge(d, R.id.detail_webview, "GCBridgeVideo")).startVideo("http://www.example.com/v.mp4");
		// The bridge call should produce an ACTION_VIEW intent with type video/mp4 for exactly the
		// given URL.
		Intent i = next();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/mp4", i.getType());
		assertEquals("http://www.example.com/v.mp4", i.getDataString());
	}

	@Test
	public void searchResultOpensTheDetailPage() throws Exception {
		home("01012345678", true).findViewById(R.id.searchLayout).performClick();
		WebViewSearch s = (WebViewSearch) start(next());
		link(s, R.id.search_webview, GameCommon.GDPSERVER_IP + "CGMobile/search/search.priralio?word=star"); // stays here
		assertTrue(loaded(s, R.id.search_webview).endsWith("word=star"));
		// The page body must list only the game matching word=star.
		String found = page(s.findViewById(R.id.search_webview));
		assertTrue(found.contains("Star Runner") && !found.contains("Dragon Knights"));
		// The detail URL carries PROD_NAME, and the opened detail page is expected to show it as
		// its title.
		link(s, R.id.search_webview, GameCommon.GDPSERVER_IP
				+ "CGMobile/view/detail.priralio?PID=G003&MID=21&WISH_YN=N&SEQ=&GRB_CLASS_CD=015&PROD_NAME=Dragon+Knights");
		WebViewDetail d = (WebViewDetail) start(next());
		assertEquals("Dragon Knights", ((TextView) d.findViewById(R.id.detail_title)).getText().toString());
	}

	@Test
	public void sessionTimeoutReturnsHomeLoggedOut() throws Exception {
		Context c = device("01012345678"); // kept logged in by ID (token), not by phone number
		c.getSharedPreferences("CTN_CHECK", 0).edit().putBoolean("CTN_CHECK_VALUE", false).commit();
		c.getSharedPreferences("CHECK", 0).edit().putBoolean("CHECK_VALUE", true).commit();
		c.getSharedPreferences("UID", 0).edit().putString("UID_VALUE", "1001").commit();
		c.getSharedPreferences("TOKEN", 0).edit().putString("TOKEN_VALUE", "t1").commit();
		// Gives the tester the same token that was saved on the device above.
		tester().put("token", "t1");
		GameMain g = (GameMain) launch();
		// The visible loginLayout shows that the launch logged in by token.
		assertTrue(until(() -> g.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE));
		WebViewDetail d = detail(g, "G001", "00");
		((GCBridgeSessionTimeOut) bridge(d, R.id.detail_webview, "GCBridgeSessionTimeOut")).sessionTimeout();
		assertTrue(d.isFinishing());
		Intent i = next();
		// CLEAR_TOP makes the home screen replace the pages above it rather than stack another
		// copy.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		GameMain h = (GameMain) start(i);
		assertTrue(until(() -> h.findViewById(R.id.nologinLayout).getVisibility() == View.VISIBLE));
		assertEquals("N", GameCommon.LoginYN);
		// The token is overwritten with an empty string rather than removed, so the null default
		// is not what comes back.
		assertEquals("", c.getSharedPreferences("TOKEN", 0).getString("TOKEN_VALUE", null));
	}
}
