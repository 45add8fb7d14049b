/*
 * Clears the notice "new" flag and tells the Setting menu list adapter to redraw, using a worker
 * thread that hands the refresh to a Handler.
 */
package com.priralio.cgames.gcbridge;

import android.os.Handler;
import android.os.Message;

import com.priralio.cgames.Setting;
import com.priralio.cgames.common.GameCommon;

public class GCBridgeWebViewNewIcon {
    private Setting mSetting = null;
    private Handler mHandler = null;
    private Setting.MenuListAdapter mMenuAdapter = null;
    
    public GCBridgeWebViewNewIcon(Setting setting) {
        mSetting = setting;

        // The no-argument Handler binds to the Looper of the thread that builds this object, so it
        // must be built on a thread that has one, normally the main thread. The adapter refresh
        // then runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (mMenuAdapter != null)
                    mMenuAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 공지사항 New아이콘 삭제.
     */
    public void notiDelete() {
        GameCommon.NOTICE_YN = "N";
        
        // The adapter is fetched on each call, before the message is sent, so handleMessage
        // refreshes the current one; a null adapter skips the refresh.
        mMenuAdapter = mSetting.getMenuAdapter();
        
        // The worker thread only posts an empty message; the refresh itself runs on the handler's
        // thread.
        Thread thread = new Thread() {
            public void run() {
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);        
            }
        };

        thread.start();
    }

}
