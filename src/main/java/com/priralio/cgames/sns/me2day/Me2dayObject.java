package com.priralio.cgames.sns.me2day;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.util.MLog;

import standin.SignInService;

/**
 * me2day sign-in: keeps the id, token and server token and sets the login flag. From the account pane
 * (init with bSetting) the activity gets result 3 (RESULT_OK), as GameMain expects; from a share the
 * post follows at once.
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
		String[] account = SignInService.signIn("me2day");
		mPref.putMe2dayId(account[0]);
		mPref.putMe2dayToken(account[1]);
		mPref.putMe2dayServerToken(account[2]);
		mPref.setMe2dayLogIn();

		if(!mSetting) {
			new Me2dayAuth(activity).startAuth();
			return;
		}
		try {
			PendingIntent result = activity.createPendingResult(3, new Intent(), PendingIntent.FLAG_ONE_SHOT);
			if(result != null) result.send(Activity.RESULT_OK);
		} catch(PendingIntent.CanceledException e) {
			MLog.e("Me2dayObject", "result : " + e);
		}
	}
}
