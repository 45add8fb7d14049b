/*
 * Exercises the payment flow against PortalServer. It covers choosing a pay method from settings
 * or during a purchase, buying a pass by card and by phone, and reading the approval history. The
 * payment pages' scripts do not run under Robolectric's WebView. submit() therefore replays their
 * posts over HTTP and then calls the GCBridgePayment JavaScript interface the page would call.
 * Server-side state is checked through the user record tester() returns.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgePayment;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/** gameInfo as the detail page passes it, less the account type. */
	static final String G001 = "G001;Star Runner;30일;3000;CD1;U1;DB1;CP1;";

	static void chooseCard(PayWayActivity w) throws Exception {
		// The result of until is not checked, so if the list never loads the clicks below still
		// run and the test fails on a later assertion.
		until(() -> w.findViewById(R.id.radio_internet).getVisibility() == View.GONE); // the card/phone list came
		w.findViewById(R.id.radio_card).performClick();
		w.findViewById(R.id.confirm).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Plays the script of the stand-in's xpay page: it posts to ep with the page's User-Agent, gameInfo and these headers, then
	 * (with pay) calls the app's bridge with the answer. Returns the answer. */
	static JSONObject submit(WebView page, String ep, boolean pay, String... h) throws Exception {
		assertTrue(page(page).contains(ep + ".priralio")); // the page's script posts there
		HttpURLConnection c = (HttpURLConnection) new URL(GameCommon.GDPSERVER_HTTPS + "CGMobile/" + ep + ".priralio").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("User-Agent", page.getSettings().getUserAgentString());
		// Everything after "gameInfo=" in the last loaded URL is URL-decoded into the header, so
		// any parameter placed after it would be included too.
		c.setRequestProperty("gameInfo", URLDecoder.decode(shadowOf(page).getLastLoadedUrl().split("gameInfo=")[1], "UTF-8"));
		// h holds header names and values in turn, for example "otp", code. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < h.length; i += 2)
			c.setRequestProperty(h[i], h[i + 1]);
		// The body is a JSON object whose first value is the answer object. With more than one
		// key, which value comes first depends on the map's iteration order.
		JSONObject o = (JSONObject) ((JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), "UTF-8"))).values().iterator().next();
		if (pay)
			((GCBridgePayment) shadowOf(page).getJavascriptInterface("GCBridgePayment")).paymentResult(c.getHeaderField("Result-Code"), "",
					o.get("SUCCESS_YN").toString());
		return o;
	}

	static void submitCard(WebView page) throws Exception {
		// Posts one fixed test card to cardapproval and reports the outcome through the bridge.
		submit(page, "cardapproval", true, "card_number", "4111111111111111", "valid_month", "12", "valid_year", "2030");
	}

	@Test
	public void chooseMethodInSettings() throws Exception {
		GameMain g = home("01012345678", true);
		payPane(g);
		g.findViewById(R.id.pay_way_change).performClick(); // refused after a phone-number login
		// peek does not consume the queue; null proves that the refused button queued no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		g.findViewById(R.id.pay_way_select).performClick();
		Intent i = next();
		PayWayActivity w = (PayWayActivity) start(i);
		chooseCard(w);
		assertTrue(until(w::isFinishing));
		// Choosing card makes the server's user record hold ACCOUNT_TYPE 4. Delivering the result
		// below then copies that value into the static GameCommon.ACOUNT_TYPE.
		assertEquals("4", tester().get("ACCOUNT_TYPE"));
		shadowOf(g).receiveResult(i, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		assertEquals("4", GameCommon.ACOUNT_TYPE);
	}

	@Test
	public void unmarkedMethodFallsBackToTheCard() throws Exception {
		GameMain g = home("01012345678", true);
		payPane(g);
		tester().put("ACCOUNT_TYPE", ""); // the server marks no method as chosen
		g.findViewById(R.id.pay_way_select).performClick();
		PayWayActivity w = (PayWayActivity) start(next());
		until(() -> w.findViewById(R.id.radio_internet).getVisibility() == View.GONE);
		w.findViewById(R.id.confirm).performClick(); // the hidden U+ choice is not sent
		assertTrue(until(w::isFinishing));
		// With no method marked, confirming without a choice must still save 4, the card.
		assertEquals("4", tester().get("ACCOUNT_TYPE"));
	}

	@Test
	public void chooseMethodInPaymentFlow() throws Exception {
		// With N as its first argument the bridge leads to PayWayActivity. With Y, in
		// buyPassByCardAndPhone, it goes straight to PayActivity.
		payBridge(home("01012345678", true), "G003", "15").payment("N", "G003;Dragon Knights;무제한;9900;CD3;U3;DB3;CP3;5", "001", "N;");
		PayWayActivity w = (PayWayActivity) start(next());
		chooseCard(w);
		// until polls because the dialog appears only after the chosen method is saved. Its
		// message must equal the package_game_dlg string.
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& w.getString(R.string.package_game_dlg).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		assertFalse(w.isFinishing()); // the package dialog needs its screen
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PayActivity p = (PayActivity) start(next());
		assertTrue(p.getIntent().getStringExtra("game_url").contains("mygame.priralio?MID=5&PID=G003"));
		assertEquals("신용카드 결제 서비스", text(p, R.id.way_title));
	}

	@Test
	public void buyPassByCardAndPhone() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Sets an active, connected Wi-Fi network before the purchase starts.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		GCBridgePayment b = payBridge(home("01012345678", true), "G001", "0");
		b.payment("Y", G001 + "4", "001", "N;");
		PayActivity p = (PayActivity) start(next());
		// The four texts are joined with spaces, so one assertion covers title, pass length, price
		// and method name.
		assertEquals("Star Runner 30일 이용권 3000원 신용카드 결제 서비스", text(p, R.id.limited_title) + " " + text(p, R.id.limited_pass) + " "
				+ text(p, R.id.tv_price) + " " + text(p, R.id.way_title));
		for (int id : new int[] {R.id.limit_pad_icon, R.id.limit_pc_icon, R.id.limit_tv_icon})
			assertEquals(View.GONE, p.findViewById(id).getVisibility()); // only the phone is supported
		p.findViewById(R.id.confirm).performClick();
		WebView page = start(next()).findViewById(R.id.xpay_webview);
		// With gameInfo ending in 4, the xpay page URL must ask for ACCOUNT_TYPE=card.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("xpay.priralio?ACCOUNT_TYPE=card"));
		submitCard(page); // billing unpaid
		assertEquals("신용카드 결제에 실패 했습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The first approval failed while PortalServer reported billing unpaid; after
		// setPaid(true) the same card succeeds.
		PortalServer.setPaid(true);
		submitCard(page);
		start(next()).findViewById(R.id.btnGameRun).performClick(); // PayCompleteActivity
		Intent game = next();
		assertEquals(WebViewGame.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getStringExtra("GAMEURL").contains("start.priralio?PID=G001&PRICE=3000"));
		b.payment("Y", G001 + "5", "001", "N;"); // by phone: a code by SMS, then approval with it
		start(next()).findViewById(R.id.confirm).performClick();
		page = start(next()).findViewById(R.id.xpay_webview);
		// phoneconfirm is posted without calling the bridge. Its SERVER_INFO and PortalServer's
		// otp are both needed by the phoneapproval post.
		String info = submit(page, "phoneconfirm", false, "Carrier", "LGT", "DstAddr", "01012345678", "Iden", "8001011234567")
				.get("SERVER_INFO").toString();
		submit(page, "phoneapproval", true, "ServerInfo", info, "otp", PortalServer.otp);
		assertEquals(PayCompleteActivity.class.getName(), next().getComponent().getClassName());
		Object[] a = ((java.util.List<?>) tester().get("APPROVALS")).toArray(); // the data's, the card's, the phone's
		// The phone approval is last in the list, so index 2 must carry ACCOUNT_TYPE 5.
		assertEquals("3 5", a.length + " " + ((JSONObject) a[2]).get("ACCOUNT_TYPE"));
	}

	@Test
	public void paymentHistory() throws Exception {
		GameMain g = home("01012345678", true);
		// put returns the approvals that were there before, kept in paid so they can be put back
		// below.
		Object paid = tester().put("APPROVALS", new org.json.simple.JSONArray()); // no payment yet
		TableLayout t = payPane(g);
		// With an empty list the pane shows its no-history layout instead of rows.
		assertEquals(View.VISIBLE, g.findViewById(R.id.pay_nohistory_layout).getVisibility());
		tester().put("APPROVALS", paid); // then one is made: the same Setting shows the pane again
		((android.widget.ListView) g.findViewById(R.id.setlist)).performItemClick(null, 1, 1);
		assertTrue(until(() -> t.getChildCount() == 2)); // the title row and the one approval
		assertEquals(View.VISIBLE, g.findViewById(R.id.pay_history_layout).getVisibility());
		assertEquals("[2024.05.01, Soccer Heroes, 30일, 3000, 휴대폰, 폰]", Start.texts(t.getChildAt(1)).toString());
	}
}
