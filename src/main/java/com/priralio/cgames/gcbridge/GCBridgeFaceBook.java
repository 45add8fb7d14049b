/*
 * Starts a Facebook share of a URL and title: it stores both in static fields, then opens the
 * login screen if no Facebook email is saved, or the write screen otherwise; without a network
 * connection it shows an error dialog instead.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;
import android.content.Intent;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.SnsWrite;
import com.priralio.cgames.sns.facebook.FaceBookLogin;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class GCBridgeFaceBook {
	private Activity activity;
	private SnsPref mPref;
	private DeviceInfoCheck mDevice;

	public GCBridgeFaceBook(Activity activity) {
		this.activity = activity;
		mPref = SnsPref.getInstance(activity);
		mDevice = new DeviceInfoCheck(activity, activity);
	}

	/**
	 * Public and static, so these hold only the last values passed to sharePost by any instance.
	 */
	public static String TITLE;
	public static String URL;

	public boolean sharePost(String url, String title) {
		MLog.d("~~~~~~~~~~~~~~GCBridgeFaceBook", "~~~~~~~~~~~~~~~~~~~GCBridgeFaceBook");
		GCBridgeFaceBook.URL = url;
		GCBridgeFaceBook.TITLE = title;
		if (mDevice.checkNetworkState()) {
			// An empty saved email means the user is not logged in.
			if (mPref.getFacebookEmail().equals("")) {
				/** 로그인 X */
				Intent intent = new Intent(this.activity, FaceBookLogin.class);
				this.activity.startActivity(intent);
			} else {
				/** 로그인 O */
				Intent intent = new Intent(this.activity, SnsWrite.class);
				intent.putExtra("face", true);
				this.activity.startActivity(intent);
			}
		} else {
			// 네트워크 연결 안 됨 다이얼로그
			this.activity.showDialog(DialogView.DIALOG_NETWORKERR);

		}
		// Returns true on every path, even when there is no network.
		return true;
	}

}
