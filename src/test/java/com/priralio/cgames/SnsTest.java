/*
 * Shares a game to Facebook, Twitter and me2day from the game detail page, then unlinks and
 * relinks each service in the account pane of GameMain. page() clears every stored link, the posts
 * SignInService recorded and the shown dialogs, then returns the page's bridge object. post()
 * fills and sends a share screen and returns the newest recorded post. unlink() opens the pane and
 * relies on screen() for buttons that start an activity for a result. Field g is set by page(), so
 * page() must run before the other helpers.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priralio.cgames.gcbridge.GCBridgeFaceBook;
import com.priralio.cgames.gcbridge.GCBridgeMe2day;
import com.priralio.cgames.gcbridge.GCBridgeTwitter;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.SnsWrite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SignInService;

/** Sharing a game from its detail page (the test plays the page), then unlinking in Settings' account pane. */
@RunWith(RobolectricTestRunner.class)
public class SnsTest {
	/**
	 * The home activity from page(). screen() and unlink() click its views and hand results back
	 * to it, so they fail with NullPointerException if page() has not run.
	 */
	private GameMain g;

	private Object page(String bridge) throws Exception {
		g = home("01012345678", true);
		SnsPref p = SnsPref.getInstance(g); // one instance for the JVM: unlink what an earlier test linked
		// The empty emails and the me2day logout leave no service linked, so the first sharePost
		// of every test has to sign in.
		p.putFacebookEmail("");
		p.putEmail("");
		p.setMe2dayLogout();
		SignInService.posts.clear();
		// Cleared so that ok() and later lookups see only alerts raised from here on.
		ShadowAlertDialog.reset();
		// Returns the object bridge() gives for this name on the detail WebView; each test casts
		// it to the matching GCBridge class.
		return bridge(detail(g, "G001", "00"), R.id.detail_webview, bridge);
	}

	/** Presses OK on the alert the app shows next. */
	private static void ok() throws Exception {
		// Waits because the alert can come from a callback on another thread; the assertion fails
		// if until gives up first.
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reset so that the next ok() waits for a new alert and does not click this answered one
		// again.
		ShadowAlertDialog.reset();
	}

	/** The share screen posts the typed text; returns what the service recorded. */
	private static String post(Intent i, String service) throws Exception {
		SnsWrite w = (SnsWrite) start(i);
		type(w, R.id.et_bg_data, "fun");
		w.findViewById(R.id.confirm).performClick();
		assertTrue(until(w::isFinishing));
		String[] p = SignInService.posts.get(SignInService.posts.size() - 1);
		assertEquals(service + ":tester@example.com", p[0] + ":" + p[1]);
		return p[2];
	}

	/** The button's screen (started for a result) ends; GameMain gets its result. */
	private void screen(int button) throws Exception {
		g.findViewById(button).performClick();
		Intent i = next();
		Activity a = start(i);
		// Only the Facebook screens raise an alert that must be accepted before they finish; the
		// others finish on their own.
		if (button == R.id.facebook_offwork || button == R.id.facebook_login)
			ok();
		assertTrue(until(a::isFinishing));
		// Robolectric does not return a finished activity's result to its starter, so it is passed
		// to GameMain here with the code the screen set.
		shadowOf(g).receiveResult(i, shadowOf(a).getResultCode(), null);
	}

	/** Settings' account pane shows the service linked; its unlink button unlinks it, its link button links it again. */
	private void unlink(int linked, int unlink, int link) throws Exception {
		g.findViewById(R.id.accountBtnLayout).performClick();
		ListView l = g.findViewById(R.id.setlist);
		until(() -> l.getAdapter() != null);
		// Item 0 of the settings list opens the account pane whose views are checked below.
		l.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, g.findViewById(linked).getVisibility());
		// Facebook unlinks through a screen started for a result; Twitter and me2day unlink on the
		// button itself.
		if (unlink == R.id.facebook_offwork)
			screen(unlink);
		else
			g.findViewById(unlink).performClick();
		assertEquals(View.VISIBLE, g.findViewById(link).getVisibility());
		// Relinking always goes through a started screen, after which the pane must show the
		// linked view again.
		screen(link);
		assertEquals(View.VISIBLE, g.findViewById(linked).getVisibility());
	}

	@Test
	public void facebookSignsInOnceSharesAndUnlinks() throws Exception {
		GCBridgeFaceBook b = (GCBridgeFaceBook) page("GCBridgeFaceBook");
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		// The first share, with no account linked, starts another screen before the share screen;
		// for Facebook its alert must be accepted.
		start(next());
		ok();
		// Facebook's post text is the graph path followed by the params sorted by key, one
		// key=value per line, so message and name sit on adjacent lines.
		assertTrue(post(next(), "facebook").contains("message=fun\nname=Star Runner"));
		// The second share goes straight to the share screen because the first sign-in is kept.
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		post(next(), "facebook");
		unlink(R.id.facebook_nologin, R.id.facebook_offwork, R.id.facebook_login);
	}

	@Test
	public void twitterSignsInOnceSharesAndUnlinks() throws Exception {
		GCBridgeTwitter b = (GCBridgeTwitter) page("GCBridgeTwitter");
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		start(next());
		// Twitter's post is the typed text, a newline and the image URL; the title is not part of
		// it.
		assertEquals("fun\nhttp://www.example.com/G001.png", post(next(), "twitter"));
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		post(next(), "twitter");
		unlink(R.id.twitter_nologin, R.id.twitter_offwork, R.id.twitter_login);
	}

	@Test
	public void me2daySignsInOnceSharesAndUnlinks() throws Exception {
		GCBridgeMe2day b = (GCBridgeMe2day) page("GCBridgeMe2day");
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		// me2day posts on each call with no share screen to fill, so two calls leave two records.
		b.sharePost("http://www.example.com/G001.png", "Star Runner");
		assertEquals(2, SignInService.posts.size());
		assertEquals("me2day", SignInService.posts.get(1)[0]);
		unlink(R.id.me2day_nologin, R.id.me2day_offwork, R.id.me2day_login);
	}
}
