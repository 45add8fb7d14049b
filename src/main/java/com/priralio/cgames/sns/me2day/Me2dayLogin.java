/*
 * No layout is set: signIn runs on the UI thread inside onCreate, and RESULT_OK is returned after
 * it stores the account.
 */
package com.priralio.cgames.sns.me2day;

import android.app.Activity;
import android.os.Bundle;

import com.priralio.cgames.sns.SnsPref;

/** me2day sign-in screen of the account pane (request 3): signs in as Me2dayObject does and ends with RESULT_OK. */
public class Me2dayLogin extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Me2dayObject.signIn(SnsPref.getInstance(this));
		setResult(RESULT_OK);
		finish();
	}
}
