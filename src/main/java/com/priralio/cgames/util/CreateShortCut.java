/*
 * startIconDownload runs the whole job on a new thread. downloadIcon fetches and decodes the icon
 * and returns null on any failure. installShortCut then builds the launch intent and broadcasts
 * the install request. A missing icon falls back to the app's launcher icon, so a failed download
 * still gives a shortcut. Login values are read from GameCommon when the shortcut is made and
 * travel inside the intent.
 */
package com.priralio.cgames.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralio.cgames.R;
import com.priralio.cgames.UpgradeCheck;
import com.priralio.cgames.common.GameCommon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Home-screen shortcut to a game's detail page: downloads the icon, then asks the home screen to
 * install a shortcut that starts UpgradeCheck with the detail URL and the login it needs.
 */
public class CreateShortCut {
	private static final String TAG = "CreateShortCut";
	private Activity mActivity;

	public CreateShortCut(Activity activity) {
		mActivity = activity;
	}

	public void startIconDownload(final String iconUrl, final String gameUrl, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An exception while building or sending the broadcast is logged, and no
					// shortcut is requested.
					installShortCut(downloadIcon(iconUrl), gameUrl, name);
				} catch (Exception e) {
					MLog.e(TAG, "shortcut: " + e);
				}
			}
		}).start();
	}

	private Bitmap downloadIcon(String iconUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(iconUrl).openConnection();
			conn.setConnectTimeout(GameCommon.IMAGE_CONNECTION_TIMEOUT);
			conn.setReadTimeout(GameCommon.IMAGE_SOKET_TIMEOUT);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data that is not an image, which installShortCut treats
			// like a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			MLog.e(TAG, "icon download: " + e);
			return null;
		}
	}

	private void installShortCut(Bitmap icon, String gameUrl, String name) {
		// This inner intent is what the home screen fires when the shortcut is tapped; its extras
		// are fixed at creation time.
		Intent intent = new Intent(mActivity, UpgradeCheck.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("gameDetailUrl", gameUrl);
		intent.putExtra("PROBNAME", name);
		intent.putExtra("UNIQUEID", GameCommon.UNIQUEID);
		intent.putExtra("TOKEN", GameCommon.TOKEN);
		intent.putExtra("USER_AGE", GameCommon.USER_AGE);

		// The install request goes out as a broadcast carrying the inner intent, the name and
		// either a bitmap or a resource icon.
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		if (icon != null)
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		else
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mActivity, R.drawable.ic_launcher));
		// sendBroadcast returns at once; whether a shortcut appears is left to whatever receives
		// the request.
		mActivity.sendBroadcast(install);
	}
}
