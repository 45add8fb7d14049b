/*
 * Fills a share screen's header for one social service, chosen by a type code: 1 Facebook, 2
 * Twitter, 3 me2day. init sets the title and user-id text straight away from SnsPref, shows a
 * loading dialog, then loads a profile bitmap on a daemon background thread. That thread passes
 * the bitmap to a Handler, which dismisses the dialog and sets the bitmap as the profile view's
 * background. The activity's layout holding tv_title, tv_id and iv_profile must already be set
 * when init is called.
 */
package com.priralio.cgames.sns;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.R;
import com.priralio.cgames.util.MLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SnsShare {
    private int         snsType;
    private Thread      mThread;
    private SnsPref     mPref;
    private Activity    activity;

    /* Init하면서 쓰레드가 돌린다 */
    public void init(Activity activity, int snsType) {
        this.activity = activity;
        this.snsType = snsType;
        mPref = SnsPref.getInstance(activity);
        setTitleId();
        startThread();
    }

    private void setTitleId() {
        String titleText = "";
        String idText = "";
        if(snsType == 1) {
        	titleText = "페이스북에 공유하기";
        	idText = mPref.getFacebookEmail().split("@")[0];
        } else if(snsType == 2) {
        	titleText = "트위터에 공유하기";
        	idText = mPref.getEmail();
        } else if(snsType == 3) {
        	titleText = "미투데이에 공유하기";
        	idText = mPref.getMe2dayId();
        }
        ((TextView)activity.findViewById(R.id.tv_title)).setText(titleText);
        ((TextView)activity.findViewById(R.id.tv_id)).setText(idText);
    }

    /**
     * Runs on the worker thread. It returns null for an unknown type, and Twitter returns a
     * bundled icon instead of fetching anything.
     */
    private Bitmap setProfile() {
    	Bitmap bitMap = null;
    	
    	if(snsType == 1) {
    		bitMap = facebookProfile();
        } else if(snsType == 2) {
        	bitMap = twitterProfile();
        } else if(snsType == 3) {
        	bitMap = me2dayProfile();
        }
    	
		return bitMap;
    }

    /**
     * The bitmap goes in as the view's background, not its image content.
     */
    private void setProfileImage(Bitmap b) {
        Drawable d = new BitmapDrawable(b);
        ImageView iv = (ImageView)activity.findViewById(R.id.iv_profile);
        iv.setBackgroundDrawable(d);
    }

    /**
     * The dialog is shown before the thread starts, so the handler's deleteDlg always has a dialog
     * to dismiss. As a daemon thread, it does not keep the process alive.
     */
    private void startThread() {
        activity.showDialog(DialogView.DIALOG_LOADING);
        mThread = new Thread(initRunnable);
        mThread.setDaemon(true);
        mThread.start();
    }

    /* 프로필 이미지를 받아 핸들러로 넘긴다 */
    private Runnable initRunnable = new Runnable() {
        public void run() {
            Bitmap         retBitMap = setProfile();
            // what, arg1 and arg2 are all 0 and the bitmap rides in obj. The message hands the
            // result to the Handler's thread, where the view work happens, instead of touching
            // views from the worker.
            initHandler.sendMessage(Message.obtain(initHandler, 0, 0, 0, retBitMap));
        }
    };

    /**
     * Created while this object is constructed, so it is bound to the Looper of the constructing
     * thread.
     */
    private Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
            deleteDlg();
            setProfileImage((Bitmap)msg.obj);
        }
    };

    /**
     * Fetches the picture with the stored access token appended to the request. A failed request
     * is logged and null is returned.
     */
    private Bitmap facebookProfile() {
        URL         MyProfilePicURL     = null;
        try {
            MyProfilePicURL = new URL("https://graph.facebook.com/me/picture?type=normal&method=GET&access_token=" + mPref.getFacebookToken());
        } catch(MalformedURLException e) {
            MLog.d("MalformedURLException", "~~~~~~~~~~~~~~~~MalformedURLException : " + e);
        }
        Bitmap      MyprofPicBitMap     = null;
        try {
            MyprofPicBitMap = BitmapFactory.decodeStream(MyProfilePicURL.openConnection().getInputStream());
            MLog.d("MyprofPicBitMap", "~~~~~~~~~~~~~~MyprofPicBitMap : " + MyprofPicBitMap);
        } catch(IOException e) {
            MLog.d("IOException", "~~~~~~~~~~~~~~~~IOException : " + e);
        }
        return MyprofPicBitMap;
    }
    
    private Bitmap twitterProfile() {
    	Resources r = activity.getResources();
    	BitmapDrawable d = (BitmapDrawable) r.getDrawable(R.drawable.icon_twitter);
    	return d.getBitmap();
    }
    
    /**
     * The request path is built from the stored me2day id; failures are logged and null is
     * returned.
     */
    private Bitmap me2dayProfile() {
        URL         url     = null;
        try {
            url = new URL("http://static1.me2day.com/images/user/" + mPref.getMe2dayId() + "/profile.png");
        } catch(MalformedURLException e) {
            MLog.d("MalformedURLException", "~~~~~~~~~~~~~~~~MalformedURLException : " + e);
        }
        Bitmap      MyprofPicBitMap     = null;
        try {
            MyprofPicBitMap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch(IOException e) {
            MLog.d("IOException", "~~~~~~~~~~~~~~~~IOException : " + e);
        }
        return MyprofPicBitMap;
    }

    private void deleteDlg() {
        activity.dismissDialog(DialogView.DIALOG_LOADING);
    }
}
