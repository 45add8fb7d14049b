/*
 * Locates the image cache folder under the app's cache directory and can empty it.
 */
package com.priralio.cgames.util;

import android.content.Context;

import com.priralio.cgames.common.CloudGameInterface;

import java.io.File;

/**
 * The image cache folder (cache dir + "/main") that BitmapImageCreate saves downloads in.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		// The constant is appended to the cache path as text; the folder itself is not created
		// here.
		cacheDir = new File(context.getCacheDir() + CloudGameInterface.CACHE_DIR_NAME_MAIN);
	}

	public void clear() {
		// listFiles gives null when the folder is missing or not a directory, so there is nothing
		// to clear.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Removes direct children only; delete's result is not checked, so a file that stays
			// put does not stop the loop.
			f.delete();
		}
	}
}
