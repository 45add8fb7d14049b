/*
 * Receives Google Cloud Messaging callbacks for the sender id in Constants. A registration id is
 * kept in the static sRegisterID and is reset to an empty string on unregistration. Each incoming
 * message's msg extra is re-sent as a broadcast with action GCM_EXTRA_MESSAGE_ACTION.
 */
package com.melvaRel.GameCloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();
    /**
     * Empty until onRegistered runs, and set back to empty by onUnregistered.
     */
    public static String sRegisterID = "";

    public GCMIntentService()
    {
        super(Constants.GCM_SENDER_ID);
        DebugLog.e(GCMIntentService.TAG, "gcm--- senderid = " + Constants.GCM_SENDER_ID);
    }

    @Override
    protected void onError(Context arg0, String arg1)
    {
        DebugLog.e("TAG", "gcm--- onError str = " + arg1);
    }

    @Override
    protected void onMessage(Context arg0, Intent arg1)
    {
        // If the push has no msg extra this is null, and the null is still put into the relayed
        // broadcast's bundle.
        String msg = arg1.getStringExtra("msg");
        DebugLog.e(GCMIntentService.TAG, "gcm--- gcm send msg = " + msg);
        DebugLog.e(GCMIntentService.TAG, "gcm--- onMessage");

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Intent intent = new Intent(Constants.GCM_EXTRA_MESSAGE_ACTION);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    protected void onRegistered(Context arg0, String arg1)
    {
        DebugLog.e("TAG", "gcm--- onRegistered str = " + arg1);

        GCMIntentService.sRegisterID = arg1;
    }

    @Override
    protected void onUnregistered(Context arg0, String arg1)
    {
        DebugLog.e("TAG", "gcm--- onUnregistered str = " + arg1);

        GCMIntentService.sRegisterID = "";
    }
}
