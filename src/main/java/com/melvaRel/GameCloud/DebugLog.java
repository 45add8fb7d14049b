/*
 * Static-only gate in front of android.util.Log: the private constructor keeps it from being
 * instantiated, and every level method tests the same flag before passing its tag, message and
 * throwable on unchanged.
 */
package com.melvaRel.GameCloud;

import android.util.Log;

/**
 * The player's log: each call goes to android.util.Log only while setDebugLogging has switched
 * logging on (playerInit does this from the native ADB log flag). Off until then.
 */
public class DebugLog {
	/**
	 * Static, so one switch covers every tag and every caller in the process.
	 */
	private static boolean sDebugLogging = false;

	private DebugLog() {}

	/**
	 * Takes effect from the next call of any level; messages skipped while logging is off are not
	 * kept or replayed later.
	 */
	public static void setDebugLogging(boolean enable) {
		sDebugLogging = enable;
	}

	public static void v(String tag, String msg) {
		if (sDebugLogging) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (sDebugLogging) Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sDebugLogging) Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (sDebugLogging) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (sDebugLogging) Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (sDebugLogging) Log.e(tag, msg);
	}
}
