/* Stand-in for the Facebook SDK sample's SessionEvents (outside SDK, not rebuilt): tells the registered
 * AuthListeners of login success or failure. */
package com.priralio.cgames.sns.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {
	private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(mAuthListeners))
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new ArrayList<AuthListener>(mAuthListeners))
			listener.onAuthFail(error);
	}

	/** Logout listeners would hear this; the app registers none. */
	public static void onLogoutBegin() {
	}

	/** Logout listeners would hear this; the app registers none. */
	public static void onLogoutFinish() {
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}
}
