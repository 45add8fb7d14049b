/*
 * setImage turns a url into a Bitmap in one of two modes. Without SAVE_STATE_SAVE it decodes
 * straight from the connection every time. With it, the bytes go to a file in mDir and are decoded
 * from there, and later calls for the same url read that file without using the network. scale is
 * applied after decoding in both modes, and a failure deletes the cached file so the next call
 * downloads again.
 */
package com.priralio.cgames.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralio.cgames.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image by url for the loaders: from the cache folder when saved before, else from the
 * server (kept in the folder with SAVE_STATE_SAVE); type 1 (wheel) and 2 (event) images are scaled
 * to the given size.
 */
public class BitmapImageCreate {
	private static final String TAG = "BitmapImageCreate";
	public static int SAVE_STATE_SAVE = 1;

	private String mDir;
	private int mSaveState;
	private int mType = 0;
	private int mWidth, mHeight;

	public BitmapImageCreate(String dir, int saveState) {
		mDir = dir;
		mSaveState = saveState;
	}

	public BitmapImageCreate(String dir, int saveState, int type, int width, int height) {
		this(dir, saveState);
		mType = type;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Null when the url is empty, the download fails or the data is no image.
	 */
	public Bitmap setImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The cache file name is the url's hashCode in decimal, so the same url always maps to the
		// same file.
		File file = new File(mDir, String.valueOf(url.hashCode()));
		try {
			// A cached file is used only in save mode; in the other mode every call goes to the
			// network and no file is written.
			if (!file.exists() || mSaveState != SAVE_STATE_SAVE) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(GameCommon.IMAGE_CONNECTION_TIMEOUT);
				conn.setReadTimeout(GameCommon.IMAGE_SOKET_TIMEOUT);
				InputStream is = conn.getInputStream();
				if (mSaveState != SAVE_STATE_SAVE) {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					return scale(bitmap);
				}
				// written under a name of this thread's, then renamed: another loader fetching the same url
				// never decodes a half-written file
				File part = new File(mDir, file.getName() + "." + Thread.currentThread().getId());
				OutputStream os = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				// Copies until read returns -1 at the end of the stream, or 0.
				for (int n; (n = is.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
				os.close();
				is.close();
				part.renameTo(file);
			}
			// This decode also serves files cached by earlier calls; data that does not decode is
			// deleted so it is fetched again next time.
			Bitmap bitmap = scale(BitmapFactory.decodeFile(file.getAbsolutePath()));
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			MLog.e(TAG, "setImage " + url + ": " + e);
			// Any exception drops the cached file, so the next call downloads afresh.
			file.delete();
			return null;
		}
	}

	private Bitmap scale(Bitmap bitmap) {
		// A null bitmap, type 0 or a missing size are returned unchanged; otherwise the image is
		// stretched to exactly mWidth x mHeight with filtering, and its aspect ratio is not kept.
		if (bitmap == null || mType == 0 || mWidth <= 0 || mHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
	}
}
