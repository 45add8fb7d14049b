/*
 * Starts sharing an image URL and a game title to Twitter. With no network it shows the
 * network-error dialog. Otherwise it opens the Twitter OAuth screen when SnsPref reports no login,
 * or the post-writing screen when the user is logged in.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;
import android.content.Intent;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.SnsWrite;
import com.priralio.cgames.sns.twitter.TwiOAuth;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class GCBridgeTwitter {
    /** 업로드할 이미지 **/
    public static String URL;
    /** 업로드할 제목 **/
    public static String TITLE;

    private Activity activity;
    
    private SnsPref mPref;
    private DeviceInfoCheck mDevice;
    
    public GCBridgeTwitter(Activity activity) {
        this.activity = activity;
        
        mPref = SnsPref.getInstance(activity);
        mDevice = new DeviceInfoCheck(activity, activity);
    }
    
    public boolean sharePost(String imgURL, String gameTitle) {
        Intent intent = null;
        MLog.d("~~~~~~~~~~~~~~GCBridgeTwitter", "~~~~~~~~~~~~~~~~~~~GCBridgeTwitter");
        // The URL and title go into static fields, so they stay set after this object is gone, and
        // each call overwrites them.
        URL = imgURL;
        TITLE = gameTitle;
        if (mDevice.checkNetworkState()) {
            if (mPref.twitterLogin() == false) {
                intent = new Intent(activity, TwiOAuth.class);
                activity.startActivity(intent);
            }
            else {
                intent = new Intent(activity, SnsWrite.class);
                intent.putExtra("face", false);
                activity.startActivity(intent);
            }
        }
        else {
            activity.showDialog(DialogView.DIALOG_NETWORKERR);
        }
        // Returns true on every path, including the network-error path.
        return true;
    }
    
}
