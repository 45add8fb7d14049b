/*
 * setLogIn chooses between two paths with the flag given to init, so init has to run first. From
 * the account pane it only starts Me2dayLogin and returns. Otherwise it signs in here and posts at
 * once.
 */
package com.priralio.cgames.sns.me2day;

import android.app.Activity;
import android.content.Intent;

import com.priralio.cgames.sns.SnsPref;

import standin.SignInService;

/**
 * me2day sign-in: keeps the id, token and server token and sets the login flag. From the account pane
 * (init with bSetting) the sign-in screen Me2dayLogin is started for request 3 and ends with RESULT_OK,
 * as FaceBookLogin (1) and TwiOAuth (2) do for GameMain; from a share the post follows at once.
 */
public class Me2dayObject {
	private Activity activity;
	private boolean mSetting = false;
	private SnsPref mPref;

	public void init(Activity temp, boolean bSetting) {
		activity = temp;
		mSetting = bSetting;
		mPref = SnsPref.getInstance(activity);
	}

	public void setLogIn() {
		if(mSetting) {
			activity.startActivityForResult(new Intent(activity, Me2dayLogin.class), 3);
			return;
		}
		signIn(mPref);
		new Me2dayAuth(activity).startAuth();
	}

	/**
	 * Expects the service to return id, token and server token at indexes 0 to 2; the login flag
	 * is set only after all three are stored.
	 */
	static void signIn(SnsPref pref) {
		String[] account = SignInService.signIn("me2day");
		pref.putMe2dayId(account[0]);
		pref.putMe2dayToken(account[1]);
		pref.putMe2dayServerToken(account[2]);
		pref.setMe2dayLogIn();
	}
}
