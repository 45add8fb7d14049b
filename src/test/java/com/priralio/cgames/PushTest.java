/*
 * Checks push messaging with the GCM library. A launch registers the device and stores the
 * registration id. A received message posts a notification that reopens the app. Changing the
 * server in the hidden menu leads to a second registration at the next launch. Robolectric only
 * queues started services, so runServices() builds each one and calls onHandleIntent itself.
 */
package com.priralio.cgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.priralio.cgames.common.GameCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The test application prepared by device() before each test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = (Application) PortalTestSupport.device("01012345678");
		// Grants phone-state permission before any launch reads the device.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The hidden menu's commercial-server setting: push goes to GCMURL_REAL, whose host the test hosts file maps here.
		app.getSharedPreferences("hidden", 0).edit().putBoolean("test_server", false).commit();
		GameCommon.GCMURL = null; // static: an earlier test's launch may have left the test server's URL in it
	}

	/** Runs the service intents the GCM stand-in started, as the system would. */
	private void runServices() throws Exception {
		// Idle first, so work posted to the main thread has queued its services.
		shadowOf(Looper.getMainLooper()).idle();
		// Each queued service intent is taken once. Services started while one runs are picked up
		// by the same loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			// The GCM URL must never hold the address checked here while a service runs.
			assertFalse(String.valueOf(GameCommon.GCMURL).contains("203.0.113.10"));
			// The class comes from the intent's component and must extend GCMBaseIntentService, or
			// asSubclass throws.
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(GCMBaseIntentService.class), i).create().get()
					.onHandleIntent(i);
		}
	}

	@Test
	public void launcherRegistersAndStoresId() throws Exception {
		PortalTestSupport.launch();
		runServices();
		SharedPreferences p = app.getSharedPreferences("gcmpref", 0);
		// The library's registration id must match the gcmpref copy and the device_token sent to
		// PortalServer. device_id must match the stored UUID.
		String id = GCMRegistrar.getRegistrationId(app);
		assertEquals(id, p.getString("REGID", ""));
		assertEquals(id, PortalServer.registrations.get(0).get("device_token"));
		assertEquals(p.getString("UUID", ""), PortalServer.registrations.get(0).get("device_id"));
	}

	@Test
	public void messageNotifiesAndChoosingItRaisesApp() throws Exception {
		Bundle b = new Bundle();
		b.putString("MESSAGE", "New game");
		GCMRegistrar.deliver(app, GCMRegistrar.ACTION_RECEIVE, b);
		runServices();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("New game", n.tickerText);
		// Sending the notification's PendingIntent, then idling, must queue UpgradeCheck.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpgradeCheck.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hiddenMenuServerChangeRegistersAnewAtNextLaunch() throws Exception {
		PortalTestSupport.launch();
		runServices();
		HiddenMenu menu = Robolectric.buildActivity(HiddenMenu.class).setup().get();
		// Choosing the commercial server and confirming must finish the menu. The next launch then
		// registers again, so two registrations are recorded.
		menu.findViewById(R.id.commercial_server).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		runServices();
		assertTrue(menu.isFinishing());
		PortalTestSupport.launch();
		runServices();
		assertEquals(2, PortalServer.registrations.size());
	}
}
