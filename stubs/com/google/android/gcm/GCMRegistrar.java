/* Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, not served). There is no push
 * service here: register() makes the registration id itself and hands it to the app's service
 * (<package>.GCMIntentService) as the service's reply would; deliver() hands it any other push intent, e.g. a
 * message (ACTION_RECEIVE with the message's extras). The id is kept in the stand-in's own preferences. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	/**
	 * Checks only the API level; the library also throws when the Google services framework
	 * package is missing.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8");
	}

	/** As the library: the app must declare <package>.permission.C2D_MESSAGE. */
	public static void checkManifest(Context context) {
		// Only the permission is checked; the library also checks that receivers for the push
		// actions are declared.
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** "" when not registered. */
	public static String getRegistrationId(Context context) {
		// Unlike the library, the stored id is not cleared when the app's version changes.
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** The push service answers a new registration id, or the error INVALID_SENDER for an empty sender id. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		boolean valid = true;
		for (String id : senderIds)
			valid &= !TextUtils.isEmpty(id);
		Bundle reply = new Bundle();
		if (valid)
			reply.putString("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
		else
			reply.putString("error", "INVALID_SENDER");
		deliver(context, ACTION_REGISTRATION, reply);
	}

	public static void unregister(Context context) {
		Bundle reply = new Bundle();
		reply.putString("unregistered", context.getPackageName());
		deliver(context, ACTION_REGISTRATION, reply);
	}

	/** The library drops its retry receiver here; the stand-in registers none, so nothing is held. */
	public static void onDestroy(Context context) {
	}

	/** Starts the app's GCMIntentService with the push intent, as the library's broadcast receiver does. */
	public static void deliver(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action).putExtras(extras);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
