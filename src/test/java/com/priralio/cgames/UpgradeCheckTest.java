/*
 * Tests the launch version check against the LIVEUPDATE entry that PortalServer serves, setting
 * LAST_VERSION and UPGRADE before each launch. check() waits until an alert shows or an activity
 * starts, then returns the newest alert, or null if there is none. assertHome() then expects
 * GameMain as the next started activity. The cases are an older or equal version going home, a
 * higher major version forcing a market update, a higher minor version forced with Y and optional
 * with N, and no network stopping the launch before any request.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalServer;

/** Launch and version check (app version 1.0.0 from the manifest) against the server stand-in's liveupdate. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
	static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** Launches with the server at this version; the update dialog shown, or null when the app went on. */
	@SuppressWarnings("unchecked")
	static AlertDialog check(String version, String upgrade) throws Exception {
		device("01012345678");
		// This is PortalServer's live data, so the change is what the next liveupdate request
		// receives.
		JSONObject l = (JSONObject) PortalServer.data().get("LIVEUPDATE");
		l.put("LAST_VERSION", version);
		l.put("UPGRADE", upgrade);
		start(new Intent(LAUNCHER));
		// The result is not checked: if neither happens, the null from getLatestAlertDialog reads
		// as going on, and assertHome then fails.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				|| Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void assertHome() throws Exception {
		assertEquals(GameMain.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void sameOrOlderVersionGoesHome() throws Exception {
		assertNull(check("0.11.0", "Y")); // was read as major 11 > 10
		assertHome();
		// An equal version also goes on without a dialog, even with UPGRADE Y.
		assertNull(check("1.0.0", "Y"));
		assertHome();
		java.util.Map<String, String> r = PortalServer.last("liveupdate");
		assertEquals("test.gameserver.example:8001", r.get("host"));
		assertTrue(r.get("user-agent").contains("||01012345678;" + android.os.Build.MODEL + ";"));
	}

	@Test
	public void higherMajorForcesMarketUpdate() throws Exception {
		AlertDialog d = check("2.0.0", "N");
		assertEquals("새 버전이 나왔습니다.\n업데이트 후 이용해 주세요.", Shadows.shadowOf(d).getMessage().toString());
		// A GONE negative button means the update cannot be declined.
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent market = next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.priralio.cgames", market.getDataString());
	}

	@Test
	public void higherMinorForcedWithY() throws Exception {
		// With Y, a higher minor version (1.0.1 against 1.0.0) is forced just like a major one.
		assertEquals(View.GONE, check("1.0.1", "Y").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void higherMinorOptionalWithN() throws Exception {
		// With N, the negative button skips the update and the launch goes on to GameMain.
		check("1.0.1", "N").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertHome();
	}

	@Test
	public void noNetworkShowsConnectionDialog() throws Exception {
		Context c = device("01012345678");
		// With no active network, the app shows its error without asking the server.
		Shadows.shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(new Intent(LAUNCHER));
		assertEquals(c.getString(R.string.network_err), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A null from last() shows that no liveupdate request reached PortalServer.
		assertNull(PortalServer.last("liveupdate"));
	}
}
