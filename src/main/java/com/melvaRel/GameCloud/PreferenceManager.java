/*
 * Thin static helpers over SharedPreferences. openPrference opens a private file by name, and the
 * get and update pairs read or write string and boolean values in it. Each write is committed
 * before the method returns.
 */
package com.melvaRel.GameCloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's named private preference files (e.g. "ubigame" for the saved account, "GetLogcat").
 * A missing string reads as "", a missing flag as false.
 */
public class PreferenceManager {

	private PreferenceManager() {}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; the same name always opens the same
	 * file.
	 */
	public static SharedPreferences openPrference(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getParamsValue(SharedPreferences preference, String key) {
		return preference.getString(key, "");
	}

	/** Writes every key/value pair of values in one commit. */
	public static void updateParamsValue(SharedPreferences preference, HashMap<String, String> values) {
		SharedPreferences.Editor editor = preference.edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit stores the whole batch at once, so a reader never sees only some of the pairs,
		// and it blocks the calling thread until the write is done; an empty map commits no
		// change.
		editor.commit();
	}

	public static boolean getBooleanValue(SharedPreferences preference, String key) {
		return preference.getBoolean(key, false);
	}

	public static void updateBooleanValue(SharedPreferences preference, String key, boolean value) {
		// Same blocking commit as updateParamsValue, for a single flag.
		preference.edit().putBoolean(key, value).commit();
	}
}
