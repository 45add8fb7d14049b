/* Stand-in for the Facebook SDK sample's SessionStore (outside SDK, not rebuilt): keeps the access token in
 * the "facebook-session" preferences. */
package com.priralio.cgames.sns.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
	}

	public static void save(Facebook session, Context context) {
		prefs(context).edit().putString("access_token", session.getAccessToken()).commit();
	}

	/** True when a token was stored. */
	public static boolean restore(Facebook session, Context context) {
		session.setAccessToken(prefs(context).getString("access_token", null));
		// Any stored token counts; the Facebook sample's restore also reads the saved expiry and
		// returns isSessionValid().
		return session.getAccessToken() != null;
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
