/*
 * Runs the app from its launcher activity as a device would, with PortalServer running, a phone
 * number set and the app's hidden test_server preference on. It finds the launcher activity
 * through the package manager and has Robolectric build and set it up. settle() then runs the main
 * looper, prints the screen's visible texts and showing dialogs whenever they change, and returns
 * the next activity the app started. At most 8 screens are followed; the loop stops early when a
 * screen starts nothing within settle's 100 rounds.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PortalServer;

/**
 * The start: plays the host's part. Resolves the launcher activity from the manifest, runs it with the
 * stand-ins of stubs/ running, follows the screens the app opens itself and prints each screen's
 * activity and texts. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PortalServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The device: a phone with a number and a network.
		Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		// The app's own test-server setting (the hidden menu's), so the portal uses the test URLs.
		context.getSharedPreferences("hidden", 0).edit().putBoolean("test_server", true).commit();
		// setPackage limits the query to this app; get(0) takes the first match and throws if the
		// manifest declares no launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Intent next = launcher;
		// The cap of 8 stops two screens that start each other from looping forever.
		for (int screen = 0; next != null && screen < 8; screen++) {
			// next always names a component here, because settle() only returns intents that have
			// one.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			next = settle(activity);
		}
		PortalServer.stop();
	}

	/** Runs the main looper while the app's threads work; prints what changes; returns the next screen's intent. */
	static Intent settle(Activity activity) throws InterruptedException {
		String last = null;
		// 100 rounds of idle plus a 50 ms sleep give the app's threads about 5 s per screen to
		// start another activity.
		for (int i = 0; i < 100; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			String shown = activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.isShowing() && dialog.getWindow() != null)
					shown += "\n  dialog: " + texts(dialog.getWindow().getDecorView());
			// Printed only when something differs, so a screen that stays the same prints once.
			if (!shown.equals(last))
				System.out.println(last = shown);
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component, such as an implicit ACTION_VIEW, has already been taken
			// from the queue and is not followed; the waiting goes on.
			if (next != null && next.getComponent() != null) {
				System.out.println("  -> starts " + next.getComponent().getClassName());
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view is dropped together with all its children, so hidden layouts add no text.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		// Walks children depth-first in layout order, so texts appear in the order the views were
		// added.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
