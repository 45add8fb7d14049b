/*
 * Exercises GameMain, the home screen, and the screens it opens, against PortalServer's data,
 * which some tests edit before launching. Most tests start from PortalTestSupport.home with a
 * phone number and then drive views with clicks, item clicks, raw touch events or key events. They
 * poll with PortalTestSupport.until for results that arrive later. Results are read back from
 * shadows: the last URL the WebView loaded, the next activity started (with or without a result),
 * shown dialogs and popup windows. The private helpers handle list lookup, item clicks, reading
 * the loaded URL, sampling image colours, and simple taps and swipes.
 */
package com.priralio.cgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

/** GameMain's home and browsing from the launcher, logged out (a phone number the server doesn't know). */
@RunWith(RobolectricTestRunner.class)
public class GameMainTest {
	/**
	 * The home activity under test. home() or launch() sets it, and the instance helpers below
	 * read it.
	 */
	private GameMain m;

	private void home() throws Exception {
		m = PortalTestSupport.home("01000000000", true);
	}

	/**
	 * Cast to AdapterView so that both the list views and the grid can be driven by item position.
	 */
	private AdapterView<?> list(int id) {
		return (AdapterView<?>) m.findViewById(id);
	}

	private void click(int id, int position) throws Exception {
		// performItemClick with a null view and an id equal to the position fires the item
		// listener the way a real click on that row would.
		list(id).performItemClick(null, position, position);
		PortalTestSupport.until(() -> true);
	}

	private String loaded() {
		// Reads the URL through the shadow, which records the last URL passed to the WebView for
		// loading.
		return Shadows.shadowOf((WebView) m.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The colour of the image a view shows (the stand-in's game images are solid), -1 for none. */
	private static int color(View v) {
		ImageView i = (ImageView) v;
		// Samples pixel (1, 1) and masks off the alpha byte, so the result compares as plain RGB
		// such as 0x1E88E5. An ImageView without a bitmap drawable gives -1.
		return i.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) i.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFFFFF : -1;
	}

	private static void tap(View v, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at x = 20 make a short tap at height y, in the view's own
		// coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
	}

	@Test
	public void homeShowsTopAndEventGamesMenusAndLoggedOut() throws Exception {
		home();
		// The thumbnails are checked by colour with polling, since they show the server's images
		// once those are loaded: the first two children of wheel 1 and the first child of wheel 4.
		ViewGroup w1 = m.findViewById(R.id.thumb1), w4 = m.findViewById(R.id.thumb4);
		// wheel k shows top games k, k+4, ... in the server's images
		assertTrue(PortalTestSupport.until(() -> color(w1.getChildAt(0)) == 0x1E88E5 && color(w1.getChildAt(1)) == 0x8E24AA
				&& color(w4.getChildAt(0)) == 0xFB8C00));
		AdapterView<?> grid = list(R.id.gridview);
		// The event grid holds two games. Item 1's view is built straight from the adapter, and
		// its image is polled by colour.
		assertEquals(2, grid.getAdapter().getCount());
		View event = grid.getAdapter().getView(1, null, grid);
		assertTrue(PortalTestSupport.until(() -> color(event) == 0xE53935));
		AdapterView<?> menu = list(R.id.menulist);
		// There are seven menu entries. Entry 2 is titled as the category menu, which a later test
		// opens.
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("카테고리", ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.menutitle)).getText());
		// For this phone number, the logged-out layout is shown and the logged-in layout is gone.
		assertEquals(View.VISIBLE, m.findViewById(R.id.nologinLayout).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.loginLayout).getVisibility());
	}

	@Test
	public void homeWithoutNetworkSaysSoAndCanBeLeft() throws Exception {
		// UpgradeCheck is started by hand so that the network can be removed between the version
		// check and GameMain.
		PortalTestSupport.device("01000000000");
		Robolectric.buildActivity(UpgradeCheck.class).setup();
		// next gives the intent UpgradeCheck started, and that intent is then used to build
		// GameMain.
		Intent i = PortalTestSupport.next();
		// the network drops after the version check
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// GameMain is created and then paused and stopped at once. The network error must still be
		// the message of the first dialog it showed.
		GameMain g = Robolectric.buildActivity(GameMain.class, i).setup().pause().stop().get();
		AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(g.getString(R.string.network_err), Shadows.shadowOf(d).getMessage().toString());
	}

	@Test
	public void menuItemLoadsItsPageAndBackWalksTheHistory() throws Exception {
		home();
		// Pressing home first brings up the menu list. Item 1 then loads the submenu page with
		// MID=1.
		m.findViewById(R.id.home).performClick();
		click(R.id.menulist, 1);
		assertTrue(loaded().endsWith("/CGMobile/gamelist/submenu.priralio?MID=1"));
		m.findViewById(R.id.home).performClick();
		click(R.id.menulist, 3);
		assertTrue(loaded().endsWith("?MID=3"));
		// Back walks the WebView history from MID=3 to MID=1. With no history left, the next back
		// hides the WebView.
		m.onBackPressed();
		assertTrue(loaded().endsWith("?MID=1"));
		m.onBackPressed();
		assertEquals(View.GONE, m.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void categoryMenuListsCategoriesAndLoadsTheChosenOne() throws Exception {
		home();
		m.findViewById(R.id.home).performClick();
		// The category entry loads no page. It fills the category list once that list's data
		// arrives, so the test polls for both an adapter and visibility.
		click(R.id.menulist, 2);
		AdapterView<?> cate = list(R.id.catelist);
		assertTrue(PortalTestSupport.until(() -> cate.getAdapter() != null && cate.getVisibility() == View.VISIBLE));
		assertEquals(3, cate.getAdapter().getCount());
		assertEquals("퍼즐", ((TextView) cate.getAdapter().getView(1, null, cate).findViewById(R.id.catetitle)).getText());
		click(R.id.catelist, 1);
		// Category row 1 loads MID=22, so a category row carries its own MID rather than its
		// position.
		assertTrue(loaded().endsWith("/CGMobile/gamelist/submenu.priralio?MID=22"));
	}

	/** A home menu entry the app can't read (its MID no number) ends in the data error, which closes home. */
	@Test
	public void unreadableMenuEntryShowsTheDataError() throws Exception {
		// The first menu's MID is replaced in PortalServer's data before the app launches, so the
		// very first home request already gets the unreadable value.
		PortalTestSupport.device("01000000000");
		((org.json.simple.JSONObject) ((java.util.List<?>) standin.PortalServer.data().get("menus")).get(0)).put("MID", "x");
		m = (GameMain) PortalTestSupport.launch();
		// The dialog is matched by its title and polled, since it appears only after the home data
		// has been read.
		assertTrue(PortalTestSupport.until(() -> ShadowDialog.getLatestDialog() != null
				&& "정보 오류".equals(String.valueOf(Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle()))));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog must finish home. The poll waits on isFinishing.
		assertTrue(PortalTestSupport.until(m::isFinishing));
	}

	/**
	 * The game page: links to other sites open outside it, away from its player bridge; its session keep-alive ends
	 * with it, when a reply comes after it finished and when it is destroyed without finishing.
	 */
	@Test
	public void gamePageKeepsOtherSitesAndItsSessionToItself() throws Exception {
		PortalTestSupport.home("01012345678", true);
		// The game page needs Wi-Fi, set through the player helper so the network's type name
		// matches too.
		com.melvaRel.GameCloud.PlayerTestSupport.wifi();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewGame.class).putExtra("GAMEURL",
				com.priralio.cgames.common.GameCommon.GDPSERVER_IP + "CGMobile/start.priralio?PID=G001");
		// The same checks run twice: once ending the page with finish followed by a late reply,
		// once destroying it without finishing.
		for (boolean finish : new boolean[] {true, false}) {
			// Each pass builds a fresh controller, so each pass starts its own keep-alive.
			org.robolectric.android.controller.ActivityController<WebViewGame> c = Robolectric.buildActivity(WebViewGame.class, i).setup();
			WebView w = c.get().findViewById(R.id.game_webview);
			String page = Shadows.shadowOf(w).getLastLoadedUrl();
			// true means the WebView does not load the foreign link itself. The link goes out as a
			// VIEW intent, and the page's URL stays the same.
			assertTrue(Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.example.com/x"));
			assertEquals(Intent.ACTION_VIEW, PortalTestSupport.next().getAction());
			assertEquals(page, Shadows.shadowOf(w).getLastLoadedUrl());
			// gameHandler and showSession are private and are read by reflection. A queued message
			// 0 on that handler is the pending keep-alive.
			android.os.Handler h = org.robolectric.util.ReflectionHelpers.getField(c.get(), "gameHandler");
			// Polled, because the first keep-alive is queued only once the page is running.
			assertTrue(PortalTestSupport.until(() -> h.hasMessages(0)));
			// In the finish pass, the keep-alive's Runnable is run after finish, as a late reply
			// would be. It must not queue message 0 again.
			if (finish) {
				c.get().finish();
				((Runnable) org.robolectric.util.ReflectionHelpers.getField(c.get(), "showSession")).run(); // a reply on its way
			} else {
				c.pause().stop().destroy();
			}
			// In both passes, no message 0 may be left on the handler.
			assertFalse(h.hasMessages(0));
		}
	}

	@Test
	public void startLinkOnAnyListChecksTheGamesAge() throws Exception {
		m = PortalTestSupport.home("01098765432", true); // kid, 12
		m.findViewById(R.id.home).performClick();
		click(R.id.menulist, 1);
		// Drains every activity started so far, so the check below sees only what the start link
		// causes.
		while (Shadows.shadowOf(m).getNextStartedActivity() != null)
			;
		PortalTestSupport.link(m, R.id.webview, com.priralio.cgames.common.GameCommon.GDPSERVER_IP
				+ "CGMobile/view/start.priralio?PID=G003&LOGIN=Y&GRB_CLASS_CD=015&PROD_NAME=Dragon+Knights");
		PortalTestSupport.until(() -> true);
		// For the age-12 user, this link, whose GRB_CLASS_CD is 015, must start nothing and show a
		// dialog whose message contains the age 15.
		assertEquals(null, Shadows.shadowOf(m).getNextStartedActivity());
		assertTrue(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("15세"));
		// a link to another host leaves the app instead of loading with the session in the user agent
		String before = loaded();
		PortalTestSupport.link(m, R.id.webview, "http://www.example.com/a");
		// The WebView's URL stays as it was, and the link leaves as a VIEW intent carrying the
		// exact URL.
		assertEquals(before, loaded());
		Intent out = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.example.com/a", out.getDataString());
	}

	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// A down, a move at the midpoint and an up, 30 ms apart at y = 300. They are dispatched to
		// the activity so its own gesture handling sees the whole swipe.
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void swipeRightOpensAndSwipeLeftClosesTheMenu() throws Exception {
		home();
		// A 350-pixel swipe to the right opens the side menu, and the reverse swipe closes it.
		swipe(50, 400);
		assertEquals(View.VISIBLE, m.findViewById(R.id.mainMenuLayout).getVisibility());
		swipe(400, 50);
		assertEquals(View.GONE, m.findViewById(R.id.mainMenuLayout).getVisibility());
	}

	private void assertDetail(String pid, String name) {
		// A detail screen is started for a result with request code 99 and carries the game's PID
		// and name as extras.
		IntentForResult r = Shadows.shadowOf(m).getNextStartedActivityForResult();
		assertEquals(WebViewDetail.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(99, r.requestCode);
		assertEquals(pid, r.intent.getStringExtra("PID"));
		assertEquals(name, r.intent.getStringExtra("PROBNAME"));
	}

	@Test
	public void wheelAndEventGameOpenTheirDetail() throws Exception {
		home();
		// the seek bar pulled to its foot turns the wheels to their second row: wheel 1 shows top game 5
		View bar = m.findViewById(R.id.vertical_seekbar);
		// Tapping at y equal to the bar's height hits its bottom edge.
		tap(bar, bar.getHeight());
		PortalTestSupport.until(() -> true);
		// A tap 20 pixels down the first wheel picks its top visible game.
		tap(m.findViewById(R.id.thumb1), 20);
		assertDetail("G005", "Tiny Racer");
		// Grid item 1 is the event game that the home test checks by colour.
		click(R.id.gridview, 1);
		assertDetail("G003", "Dragon Knights");
	}

	@Test
	public void searchOpensTheSearchPageAndMyGameAsksForLogin() throws Exception {
		home();
		m.findViewById(R.id.searchLayout).performClick();
		// Search starts WebViewSearch, with the search page as its URL extra.
		Intent i = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(WebViewSearch.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("URL").endsWith("/CGMobile/search/search.priralio?word_save_yn=Y"));
		m.findViewById(R.id.myGameBtnLayout).performClick();
		// My game, pressed while logged out, asks for a login first by starting LoginActivity for
		// a result with request code 4.
		IntentForResult r = Shadows.shadowOf(m).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(4, r.requestCode);
		LoginActivity l = (LoginActivity) PortalTestSupport.start(r.intent);
		PortalTestSupport.type(l, R.id.id_edit, "tester");
		PortalTestSupport.type(l, R.id.pw_edit, "test1234");
		l.findViewById(R.id.longin_btn).performClick();
		assertTrue(PortalTestSupport.until(l::isFinishing));
		// The login result is handed back to home by hand, with the intent it was started from.
		// Home then loads the my-game page.
		Shadows.shadowOf(m).receiveResult(r.intent, Shadows.shadowOf(l).getResultCode(), null);
		assertTrue(loaded().endsWith("/CGMobile/mygame/mygame.priralio?MID=5"));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(m); // asks the home again, logged in
		assertTrue(PortalTestSupport.until(() -> PortalTestSupport.page(m.findViewById(R.id.webview)).contains("Soccer Heroes"))); // tester's game
	}

	/** Presses MENU and returns the option menu's item n. */
	private View menuItem(int n) {
		// Only a key down is sent. The menu appears as the latest popup window, and the first row
		// inside it holds the items.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ViewGroup table = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((ViewGroup) table.getChildAt(0)).getChildAt(n);
	}

	@Test
	public void optionMenuItemsLogInGuideAndExit() throws Exception {
		home();
		// Items 0 and 2 of that row are login and exit, checked by their captions.
		View login = menuItem(0), exit = ((ViewGroup) login.getParent()).getChildAt(2);
		assertEquals("로그인", ((TextView) login.findViewById(R.id.custom_menu_item_caption)).getText());
		assertEquals("C-games 종료", ((TextView) exit.findViewById(R.id.custom_menu_item_caption)).getText());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// the usage guide: GameMain again, on the guide pane (the device reports GameMain as its top task)
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = m.getComponentName();
		Shadows.shadowOf((ActivityManager) m.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// Item 1 starts GameMain again with use_info set.
		menuItem(1).performClick();
		assertTrue(Shadows.shadowOf(m).getNextStartedActivity().getBooleanExtra("use_info", false));
		// Exit finishes home. The activity it starts is then run, so the process kill that follows
		// can be checked.
		menuItem(2).performClick();
		assertTrue(m.isFinishing());
		PortalTestSupport.start(Shadows.shadowOf(m).getNextStartedActivity());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
