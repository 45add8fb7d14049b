/*
 * Shows the facebook_login layout and hands the work to a FaceBookObject set up with the
 * facebook_setting flag. The facebook_logout extra picks logout; otherwise login runs.
 */
package com.priralio.cgames.sns.facebook;

import android.os.Bundle;

import com.priralio.cgames.AbstractActivity;
import com.priralio.cgames.R;

/**
 * Facebook link/unlink screen around FaceBookObject. Extras: facebook_setting (opened from the account
 * pane: ends with RESULT_OK instead of going on to the share screen), facebook_logout (unlink).
 * FaceBookObject's alerts finish it.
 */
public class FaceBookLogin extends AbstractActivity {
	private FaceBookObject mFaceBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login);
		initActivity();

		mFaceBook = new FaceBookObject();
		// Both extras default to false, so a plain start logs in for sharing.
		mFaceBook.init(this, getIntent().getBooleanExtra("facebook_setting", false));
		if(getIntent().getBooleanExtra("facebook_logout", false)) {
			mFaceBook.startFacebookLogout();
		} else {
			mFaceBook.startFacebookLogin();
		}
	}
}
