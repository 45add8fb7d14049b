/*
 * Registers the device with GCM through GCMRegistrar and listens for a broadcast whose message
 * text is shown as a toast. register checks the sender ID, skips the GCM sign-up when a
 * registration ID is already stored, and then registers the shared static receiver for
 * Constants.GCM_EXTRA_MESSAGE_ACTION on both paths. unregister undoes this and must follow
 * register on the same context, because unregistering a receiver that is not registered throws.
 */
package com.melvaRel.GameCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

public class GCMUtils {
    private final static String TAG = GCMUtils.class.getSimpleName();
    
	public final static void register(Context context) {
		
		checkNotNull(Constants.GCM_SENDER_ID, "SENDER_ID");
		
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		
		// GCMRegistrar returns an empty string, not null, when no ID is stored, which is what the
		// equals("") test relies on.
		final String regId = GCMRegistrar.getRegistrationId(context);
		DebugLog.e(TAG, "gcm--- register regId = " + regId);
			
		if (regId.equals("")) {
			
			DebugLog.e(TAG, "gcm--- register start");
			
			// Registration runs asynchronously, so isRegistered on the next line can still report
			// false.
			GCMRegistrar.register(context, Constants.GCM_SENDER_ID);
			
			DebugLog.e(TAG, "gcm--- regId = " + GCMRegistrar.isRegistered(context));
			
			DebugLog.e(TAG, "gcm--- register end");
			
		} else {
			
			DebugLog.e(TAG, "gcm--- Already registered");
		}
        
		IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Constants.GCM_EXTRA_MESSAGE_ACTION);
        
        context.registerReceiver(mHandleMessageReceiver, intentfilter);
        
    }
	
	public final static void unregister(Context context) {
		
		context.unregisterReceiver(mHandleMessageReceiver);
		
		DebugLog.e(TAG, "gcm--- unregister start");
		GCMRegistrar.unregister(context);
		DebugLog.e(TAG, "gcm--- unregister end");
        
		DebugLog.e(TAG, "gcm--- onDestroy start");
        GCMRegistrar.onDestroy(context);
        DebugLog.e(TAG, "gcm--- onDestroy end");
    }
	
	/**
	 * One receiver instance is shared by every register and unregister call.
	 */
	private static final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            DebugLog.e(TAG, "gcm--- rece msg !");
        	
            // Assumes the intent carries extras; the text is read from the "msg" key.
            final String newMessage = intent.getExtras().getString("msg");
        	
            Toast.makeText(context, newMessage, Toast.LENGTH_LONG).show();
        }
    };

	private static void checkNotNull(Object reference, String name) {
		
        if (reference == null) {
        	
            throw new NullPointerException("error name = " + name);
        }
    }
	
}
