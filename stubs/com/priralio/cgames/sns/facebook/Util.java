/* Stand-in for the Facebook SDK's Util (outside SDK, not rebuilt): only clearCookies. */
package com.priralio.cgames.sns.facebook;

import android.content.Context;
import android.webkit.CookieManager;

public final class Util {
	public static void clearCookies(Context context) {
		// The context goes unused here; the SDK's clearCookies passes it to
		// CookieSyncManager.createInstance before removing the cookies.
		CookieManager.getInstance().removeAllCookies(null);
	}
}
