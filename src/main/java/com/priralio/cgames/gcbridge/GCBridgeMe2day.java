/*
 * Starts a me2day share of a URL and title: it stores both in static fields, then, with a network
 * connection, starts authorization if the saved login flag is set, or starts a new login
 * otherwise; without a connection it shows an error dialog.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.me2day.Me2dayAuth;
import com.priralio.cgames.sns.me2day.Me2dayObject;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class GCBridgeMe2day {
	private Me2dayAuth mMe2dayAuth;
	private Me2dayObject mMe2Day;
	private Activity activity;
	private SnsPref mPref;
	private DeviceInfoCheck mDevice;

	public GCBridgeMe2day(Activity activity) {
		this.activity = activity;
		mPref = SnsPref.getInstance(activity);
		mDevice = new DeviceInfoCheck(activity, activity);
	}

	/**
	 * Public and static, so these keep only the last values from any instance.
	 */
	public static String TITLE;
	public static String URL;

	public boolean sharePost(String url, String title) {
		MLog.d("~~~~~~~~~~~~~~GCBridgeMe2day", "~~~~~~~~~~~~~~~~~~~GCBridgeMe2day");
		GCBridgeMe2day.URL = url;
		GCBridgeMe2day.TITLE = title;

		if (mDevice.checkNetworkState()) {
			if (mPref.getMe2dayLogin()) {
				/** 로그인 O */
				mMe2dayAuth = new Me2dayAuth(this.activity);
				mMe2dayAuth.startAuth();
			} else {
				/** 로그인 X */
				mMe2Day = new Me2dayObject();
				// A new Me2dayObject is created on each call that finds no login.
				mMe2Day.init(this.activity, false);
				mMe2Day.setLogIn();
			}
		} else {
			// 네트워크 연결 안 됨 다이얼로그
			this.activity.showDialog(DialogView.DIALOG_NETWORKERR);
		}

		// Returns true whichever branch ran.
		return true;
	}
}
