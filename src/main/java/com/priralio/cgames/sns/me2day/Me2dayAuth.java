/*
 * startAuth posts the title and URL, joined by a newline, with the saved me2day token. It then
 * shows one toast saying whether the post returned an id. The post runs on the caller's thread,
 * and the toast is sent to the UI thread, so startAuth can be called from a worker thread.
 */
package com.priralio.cgames.sns.me2day;

import android.app.Activity;

import com.priralio.cgames.R;
import com.priralio.cgames.gcbridge.GCBridgeMe2day;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.util.MToast;

import standin.SignInService;

/**
 * Posts the game a page handed to GCBridgeMe2day (TITLE, image URL) to me2day with the stored token,
 * and tells the user whether it went through.
 */
public class Me2dayAuth {
	private Activity activity;
	private SnsPref mPref;

	public Me2dayAuth(Activity activity) {
		this.activity = activity;
		mPref = SnsPref.getInstance(activity);
	}

	public void startAuth() {
		String postId = SignInService.post("me2day", mPref.getMe2dayToken(), GCBridgeMe2day.TITLE + "\n" + GCBridgeMe2day.URL);
		// A null id from the service means failure, and the no-auth message is shown then.
		final int msg = postId != null ? R.string.me2day_share_complete : R.string.me2day_no_auth;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MToast.show(activity, activity.getString(msg));
			}
		});
	}
}
