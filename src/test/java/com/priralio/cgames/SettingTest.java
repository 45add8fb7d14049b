/*
 * Covers the settings reached from the home screen: log-out from the option menu and from the
 * account pane, and opening each of the seven panes. It also covers saving and resetting play
 * quality, keeping the search-word setting, and the hidden menu opened by a volume-key sequence.
 * settings() and pane() bring up the list and pick entries by position, so the mapping in
 * eachPaneOpens must follow the list's order.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** Home (logged in by phone number or not), then its settings button, until the settings list is filled. */
	static GameMain settings(boolean loggedIn) throws Exception {
		// loggedIn switches phone-number auto-login, so true gives a logged-in home.
		GameMain g = home("01012345678", loggedIn);
		g.findViewById(R.id.accountBtnLayout).performClick();
		assertTrue(until(() -> ((ListView) g.findViewById(R.id.setlist)).getAdapter() != null));
		return g;
	}

	static void pane(GameMain g, int i) {
		// Clicking by position through the shadow goes through the list's item click listener, as
		// a tap would.
		shadowOf((ListView) g.findViewById(R.id.setlist)).performItemClick(i);
	}

	/** Dialog 50000 shown; OK logs out at the server and restarts GameMain, which shows the logged-out home. */
	static void confirmLogout(GameMain g) throws Exception {
		((AlertDialog) shadowOf(g).getDialogById(50000)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The new GameMain is built from the queued intent; the checks below run on it, not on g.
		GameMain m = (GameMain) start(next());
		assertNotNull(PortalServer.last("logout.priralio"));
		assertTrue(until(() -> ((ListView) m.findViewById(R.id.menulist)).getAdapter() != null));
		assertEquals(View.VISIBLE, m.findViewById(R.id.nologinLayout).getVisibility());
	}

	@Test
	public void logoutFromOptionMenu() throws Exception {
		GameMain g = home("01012345678", true);
		g.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key opens a popup window whose content view holds the menu items.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick(); // first item: log out
		confirmLogout(g);
	}

	@Test
	public void logoutFromSettings() throws Exception {
		GameMain g = settings(true);
		g.findViewById(R.id.game_logout).performClick();
		confirmLogout(g);
	}

	@Test
	public void eachPaneOpens() throws Exception {
		GameMain g = settings(true);
		// Zero marks panes shown in the shared web view instead of their own layout. Entries 2 to
		// 5 must load URLs ending MID=63 to MID=66, e.g. i = 2 gives "MID=6" + 3.
		int[] shown = {R.id.set_account_layout, R.id.set_payment_layout, 0, 0, 0, 0, R.id.set_setting_layout};
		for (int i = 0; i < 7; i++) {
			pane(g, i);
			assertEquals(View.VISIBLE, g.findViewById(shown[i] == 0 ? R.id.set_webview_layout : shown[i]).getVisibility());
			if (shown[i] == 0)
				assertTrue(shadowOf((WebView) g.findViewById(R.id.setting_webview)).getLastLoadedUrl().endsWith("MID=6" + (i + 1)));
		}
		pane(g, 1);
		TextView way = g.findViewById(R.id.pay_way);
		// The pay method text is filled only after the server answers.
		assertTrue(until(() -> way.getText().length() > 0));
		g.findViewById(R.id.pay_way_select).performClick();
		GameCommon.ACOUNT_TYPE = "2"; // PayWayActivity's answer (102) after choosing a U+ internet account
		shadowOf(g).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("bank_info", "110-123"));
		// The bank_info extra from the result must end the pay method text.
		assertTrue(way.getText().toString().endsWith("110-123"));
	}

	@Test
	public void playQualitySavedAndReset() throws Exception {
		GameMain g = settings(true);
		pane(g, 6);
		tap(g, R.id.radio_n_5000);
		tap(g, R.id.save);
		SharedPreferences q = g.getSharedPreferences("QUALITY", 0);
		// radio_n_5000 saves 33, and the reset button below restores 22.
		assertEquals(33, q.getInt("QUALITY_VALUE", 0));
		tap(g, R.id.init);
		assertEquals(22, q.getInt("QUALITY_VALUE", 0));
	}

	/** Clicks a view the user sees and can tap. */
	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.isShown() && v.isClickable());
		v.performClick();
	}

	@Test
	public void searchWordSavingKept() throws Exception {
		GameMain g = settings(false);
		pane(g, 6);
		g.findViewById(R.id.search_save).performClick();
		// The default of true makes this fail if the key was never written.
		assertFalse(g.getSharedPreferences("SEARCH", 0).getBoolean("SEARCH_VALUE", true));
		// A second home() reads the stored preference again. Its search button must put
		// word_save_yn=N in the URL.
		g = home("01012345678", false);
		g.findViewById(R.id.searchLayout).performClick();
		assertTrue(next().getStringExtra("URL").endsWith("word_save_yn=N"));
	}

	@Test
	public void hiddenMenu() throws Exception {
		GameMain g = settings(false);
		for (int k : new int[] {24, 24, 24, 25, 25, 25, 24}) // volume up x3, down x3, up
			g.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
		HiddenMenu h = (HiddenMenu) start(next());
		SharedPreferences p = h.getSharedPreferences("hidden", 0), q = h.getSharedPreferences("QUALITY", 0);
		// Each row holds the button, the preference key, the value it must store and the dialog id
		// it must show.
		Object[][] b = {{R.id.commercial_server, "test_server", false, 7002}, {R.id.test_server, "test_server", true, 7003},
				{R.id.beta_mode, "beta_mode", true, 7000}, {R.id.real_mode, "beta_mode", false, 7001},
				{R.id.debug_mode, "debug_mode", true, 7005}, {R.id.user_mode, "debug_mode", false, 7004}};
		for (Object[] x : b) {
			h.findViewById((Integer) x[0]).performClick();
			// The default passed is the opposite of the expected value, so a missing write fails.
			assertEquals(x[2], p.getBoolean((String) x[1], !(Boolean) x[2]));
			assertEquals(x[3], shadowOf(h).getLastShownDialogId());
		}
		int[] s = {R.id.btn_5mbps, R.id.btn_7mbps, R.id.btn_10mbps};
		// The three speed buttons must store 5, 6 and 7 in QUALITY_VALUE and show a message
		// starting with their speed.
		for (int i = 0; i < 3; i++) {
			h.findViewById(s[i]).performClick();
			assertEquals(5 + i, q.getInt("QUALITY_VALUE", 0));
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(new String[] {"5", "7", "10"}[i] + "mbps"));
		}
	}
}
