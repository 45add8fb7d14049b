/*
 * Hands a video URL to whatever app handles ACTION_VIEW for MIME type video/mp4. The string is
 * passed through Uri.parse without any check.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priralio.cgames.util.MLog;

public class GCBridgeVideo {
    private static final String TAG = GCBridgeVideo.class.getSimpleName();
    private Activity activity;
    
    public GCBridgeVideo(Activity activiy) {
        this.activity = activiy;
    }

    /**
     * 지정 URL의 동영상을 재생한다.
     */
    public void startVideo(String videoAddress) {
        MLog.d(TAG, "GCBridgeVideo play url : "+videoAddress);
        Intent intent3 = new Intent(Intent.ACTION_VIEW);
        intent3.setDataAndType(Uri.parse(videoAddress),"video/mp4");
        // If no installed app matches the intent, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent3);
    }
    
}
