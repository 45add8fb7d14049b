/*
 * Signs in as soon as it is created, with no layout, and stores the three returned values before
 * deciding where to go.
 */
package com.priralio.cgames.sns.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.SnsWrite;

import standin.SignInService;

/**
 * Twitter sign-in: keeps the account (SnsPref email), token and secret token. From the account pane
 * (extra facebook_setting) it ends with RESULT_OK; from a share it opens the Twitter share screen.
 */
public class TwiOAuth extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] account = SignInService.signIn("twitter");
		SnsPref pref = SnsPref.getInstance(this);
		// Index 0 is stored as the email, 1 as the token and 2 as the secret token.
		pref.putEmail(account[0]);
		pref.putTwiToken(account[1]);
		pref.putTwiSecretToken(account[2]);

		if(getIntent().getBooleanExtra("facebook_setting", false)) {
			setResult(RESULT_OK);
		} else {
			// From a share, the next screen is SnsWrite in Twitter mode; this activity finishes
			// either way.
			Intent intent = new Intent(this, SnsWrite.class);
			intent.putExtra("face", false);
			startActivity(intent);
		}
		finish();
	}
}
