/*
 * Tests the login screen and the screens around it: ID and password login, refused logins,
 * phone-number login, the ID-finding and sign-up pages, and the name check some accounts must
 * pass. Each test starts from PortalTestSupport.home for a phone number. Most then open
 * LoginActivity from home's login button through login() and follow each started intent with
 * next() and start(). Server answers are awaited with until, and the requests the app sent are
 * read back with PortalServer.last.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Home logged out, its login button, the ID and password typed in. */
	static LoginActivity login(GameMain g, String id, String pw) throws Exception {
		// The login button must start LoginActivity. start runs the intent that next() returns.
		g.findViewById(R.id.loginBtnLayout).performClick();
		LoginActivity l = (LoginActivity) start(next());
		((EditText) l.findViewById(R.id.id_edit)).setText(id);
		((EditText) l.findViewById(R.id.pw_edit)).setText(pw);
		return l;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void idLogin() throws Exception {
		GameMain g = home("01012345678", false);
		LoginActivity l = login(g, "tester", "test1234");
		// auto_login is clicked before logging in, so afterwards the saved CHECK_VALUE flag can be
		// checked to be true.
		l.findViewById(R.id.auto_login).performClick();
		l.findViewById(R.id.longin_btn).performClick();
		// Polls until the login reply has arrived and the screen is finishing with RESULT_OK.
		assertTrue(until(l::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertTrue(l.getSharedPreferences("CHECK", 0).getBoolean("CHECK_VALUE", false));
		// Home is resumed by hand so it fetches its state again and shows the user ID.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(g);
		assertTrue(until(() -> text(g, R.id.userid).equals("tester")));
		com.priralio.cgames.common.GameCommon.LoginID = null; // the app restarts: a new process
		// The ID is shown again after the fresh launch without a new login, which shows that the
		// stored auto-login took effect.
		GameMain h = (GameMain) launch();
		assertTrue(until(() -> text(h, R.id.userid).equals("tester")));
	}

	@Test
	public void refusedLogin() throws Exception {
		LoginActivity l = login(home("01012345678", false), "tester", "");
		// An empty password never reaches the server: dialog 50001 is shown, and PortalServer has
		// no login request.
		l.findViewById(R.id.longin_btn).performClick();
		assertEquals(50001, (int) shadowOf(l).getLastShownDialogId());
		assertNull(PortalServer.last("login.priralio"));
		((EditText) l.findViewById(R.id.pw_edit)).setText("wrong");
		// A wrong password is sent and refused with a toast. The refusal empties the password
		// field and leaves the screen open.
		l.findViewById(R.id.longin_btn).performClick();
		assertTrue(until(() -> ShadowToast.getLatestToast() != null));
		assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());
		assertEquals("", text(l, R.id.pw_edit));
		assertFalse(l.isFinishing());
	}

	@Test
	public void phoneLogin() throws Exception {
		LoginActivity l = login(home("01012345678", false), "", "");
		l.findViewById(R.id.phone_auto_login).performClick();
		l.findViewById(R.id.phone_auto_login).performClick(); // checked, then unchecked: stored off
		// After the two clicks, the stored CTN_CHECK_VALUE must read false, even with true as the
		// default.
		assertFalse(l.getSharedPreferences("CTN_CHECK", 0).getBoolean("CTN_CHECK_VALUE", true));
		// Phone login starts GameMain directly, and GameMain shows the phone number as the user
		// ID.
		l.findViewById(R.id.phone_longin_btn).performClick();
		GameMain g = (GameMain) start(next());
		assertTrue(until(() -> text(g, R.id.userid).equals("01012345678")));
	}

	@Test
	public void findIdAndSignUpPages() throws Exception {
		GameMain g = home("01012345678", false);
		LoginActivity l = login(g, "", "");
		// Each pair is a button and the WebView id of the page that button opens. page holds the
		// name each of those URLs must end in.
		int[][] v = {{R.id.find_id, R.id.idfind_webview}, {R.id.longin_nor_btn, R.id.search_webview}, {R.id.longin_uplus_btn, R.id.search_webview}};
		String[] page = {"idfind", "join", "uplusjoin"};
		for (int i = 0; i < 3; i++) {
			l.findViewById(v[i][0]).performClick();
			Activity a = start(next());
			WebView w = a.findViewById(v[i][1]);
			assertTrue(shadowOf(w).getLastLoadedUrl().endsWith("/join/" + page[i] + ".priralio"));
			// While on the app's own pages, the user agent carries the phone number right after
			// the || marker.
			assertTrue(w.getSettings().getUserAgentString().contains("||01012345678;"));
			link(a, v[i][1], "http://www.example.com/"); // another site gets no phone number, session or ids
			assertTrue(w.getSettings().getUserAgentString().contains("||;"));
		}
		g.findViewById(R.id.accountBtnLayout).performClick(); // settings' account pane has the U+ button too
		g.findViewById(R.id.longin_uplus_btn).performClick();
		assertTrue(next().getStringExtra("URL").endsWith("/join/uplusjoin.priralio"));
	}

	/** Name check due at home (phone login of "kid"): CheckName sends the numbers, GameMain logs in again, first-use prompt. */
	@Test
	public void nameCheckFromHome() throws Exception {
		GameMain g = home("01098765432", true);
		// Home for this number starts the name check for a result with request code 23. The poll
		// waits for that start.
		assertTrue(until(() -> shadowOf(g).peekNextStartedActivityForResult().requestCode == 23));
		IntentForResult r = shadowOf(g).getNextStartedActivityForResult();
		CheckName c = (CheckName) start(r.intent);
		// CheckName shows the account's name as the server sent it.
		assertEquals("김하늘", text(c, R.id.name));
		((EditText) c.findViewById(R.id.socialFirstNum)).setText("120101");
		((EditText) c.findViewById(R.id.socialSecondNum)).setText("3012345");
		// Confirming sends both number parts. The request's jumin2 field must hold the second
		// part.
		c.findViewById(R.id.confirm).performClick();
		assertTrue(until(c::isFinishing));
		assertEquals("3012345", PortalServer.last("checkname").get("jumin2"));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// After the drain, CheckName's result is handed back to home, which logs in again and
		// starts FirstSetting.
		shadowOf(g).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		FirstSetting f = (FirstSetting) start(next());
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo(); // the device's task, FirstSetting on top
		t.topActivity = f.getComponentName();
		shadowOf((ActivityManager) f.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(t));
		// Yes must lead to home with the login_popup flag set.
		f.findViewById(R.id.btnYes).performClick();
		assertTrue(next().getBooleanExtra("login_popup", false));
	}

	/** Name check due after an ID login: cancelled, the login screen still returns RESULT_OK. */
	@Test
	public void nameCheckAfterLogin() throws Exception {
		LoginActivity l = login(home("01012345678", false), "kid", "kid1234");
		l.findViewById(R.id.longin_btn).performClick();
		// This ID login starts the same name check, also with request code 23, but from the login
		// screen.
		assertTrue(until(() -> shadowOf(l).peekNextStartedActivityForResult().requestCode == 23));
		IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
		CheckName c = (CheckName) start(r.intent);
		// Even after a cancel, the login screen finishes with RESULT_OK.
		c.findViewById(R.id.cancel).performClick();
		shadowOf(l).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}
}
