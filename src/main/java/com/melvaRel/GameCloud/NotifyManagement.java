/*
 * Static helpers that turn incoming event callbacks into Android broadcasts, or in two cases into
 * direct calls or flag changes. Most methods build a Bundle with an int "msgtype" and usually a
 * "msgcontent" string, wrap it in an Intent whose action is Constants.RECEIVER_BROADCAST, and send
 * it through the shared sContext, so all receivers tell the events apart by msgtype alone. Several
 * methods also write static fields on GameActivity before broadcasting, so receivers that read
 * those fields see the new values. sContext must be assigned before any of these calls, or the
 * broadcasts are silently dropped.
 */
package com.melvaRel.GameCloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.joystick.JoystickUSBDevices;

public class NotifyManagement {

	private static final String TAG = NotifyManagement.class.getSimpleName();

	/**
	 * Shared context used for every sendBroadcast here; while it is null, each notify method skips
	 * sending and the event is lost, not queued.
	 */
	public static Context sContext;
	
	/**
	 * Codes passed into notifyConnectionAction and forwarded unchanged as msgtype.
	 */
	public static final int UP_GAME_CONN_DROP =0;
	public static final int UP_APP_CONN_DROP =1;   
	public static final int UP_GAME_EXIT_NORMALLY =2;  
	public static final int UP_GAME_WARNING_Qos_Adjusted =3;    
	public static final int UP_GAME_EXIT_DIRECTLY=4;
	public static final int UP_GAME_WARNING =5;  
	public static final int UP_PROBE_EXIT =6;
	public static final int UP_GAME_CONN_RECOVER_SUCCESS=7; 
	public static final int UP_GAME_CONN_RECOVER_FAIL=8;     
	public static final int UP_GAME_NOTIFY_DISPLAYTEXT=9;
	public static final int UP_PROBE_EXIT_FAIL=10; 
	public static final int UP_PROBE_BAD_NETWORK=11;
	public static final int UP_GAME_WARNING_Qos_Badnetwork=15;   
	

	
	public static final int UBGC_UI_NOTIFY_GAME_NOTIFYTYPE_COUNT=16;
	public static final int UBGC_UI_NOTIFY_GAME_WARNING_Qos_CancelWarnMsg  =18;    	
	    
	public static final int LOCAL_BROADCAST_DEFAULT_TYPE = -1;  //default receiver  type
	/**
	 * Local msgtype values used on the same broadcast action as the codes above, so they must not
	 * collide with them.
	 */
	public static final int LOCAL_BROADCAST_GAMELIST_INFO = 101;
	public static final int LOCAL_BROADCAST_CATEGORY_INFO = 102;
	public static final int LOCAL_BROADCAST_COMBINATION_INFO = 103;
	

	public static final int LOCAL_BROADCAST_DUI_STATUS_CHANGE = 104;
	public static final int LOCAL_BROADCAST_DUI_CHANGE_FOR_CONTROLLER = 105;
	public static final int LOCAL_NOTIFY_VIDEOFRAMESIZE_CHANGE = 106; 
	public static final int LOCAL_NOTIFY_GET_IRTSP_REMOTE_RESOURCE = 107;
	public static final int LOCAL_BROADCAST_NOTIFY_FIRST_VIDEO_FRAME = 108; 
	public static final int LOCAL_NOTIFY_VIDEOFRAMERATIO_CHANGE = 109;
	public static final int LOCAL_NOTIFY_TOSIMULATEPOWERKEY = 111;
	public static final int LOCAL_BROADCAST_CALL_UPDATE_STATE_200 = 200;

	
	
	public static final int LOCAL_GAMEACTIVITY_RESULT = 301;
	public static final int LOCAL_NOTIFY_WEBJS_GET_DUI = 300; 
	
	
	public static void notifyConnectionAction(int value,String errorMsg){

		// Only the drop (0), recover-success (7) and recover-fail (8) codes update the recovery
		// status; other codes leave the previous status in place.
		if(0==value||7==value||8==value)
        		GameActivity.g_recoverStatus = value;
        	
            Bundle bundle = new Bundle();
            bundle.putInt("msgtype", value);
            // A null errorMsg is replaced by a default disconnect text, so receivers always find a
            // non-null "msgcontent".
            if(errorMsg!=null)
        	bundle.putString("msgcontent", errorMsg);
            else
            bundle.putString("msgcontent", "Server is disconnected!");
            Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
            intent.putExtras(bundle);
            
		if (NotifyManagement.sContext != null) {
			NotifyManagement.sContext.sendBroadcast(intent);
		}
	}
	/**
	 * Incoming codes that notifyInfoChangeAction translates into local msgtype values.
	 */
	private static final int UB_NATIVE_NOTIFY_DUI_DATA_CHANGE = 3;
	private static final int UB_NATIVE_NOTIFY_FRISTVIDEO = 5;
	
	public static void notifyInfoChangeAction(int vaule){
		
        Bundle bundle = new Bundle();

        // Translates the incoming code: 3 becomes 104, 5 becomes 108, and any other value becomes
        // -1 with a "not support" text, so a broadcast is sent in every case.
        switch(vaule)
        {
    	case UB_NATIVE_NOTIFY_DUI_DATA_CHANGE:
    		bundle.putInt("msgtype", NotifyManagement.LOCAL_BROADCAST_DUI_STATUS_CHANGE); 
        	bundle.putString("msgcontent", "notify contrller ui change");
    		break;
    	case  UB_NATIVE_NOTIFY_FRISTVIDEO:
        	DebugLog.d(TAG, "------notify first video fram------------");
    		bundle.putInt("msgtype", NotifyManagement.LOCAL_BROADCAST_NOTIFY_FIRST_VIDEO_FRAME);  
        	bundle.putString("msgcontent", "notify first video frame");
    		break;
    	  default:
    	  		bundle.putInt("msgtype", NotifyManagement.LOCAL_BROADCAST_DEFAULT_TYPE);  
    	    	bundle.putString("msgcontent", "not support notify");
    		break;
    	  
        }

        Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
        intent.putExtras(bundle);
        
		if (NotifyManagement.sContext != null) {
			NotifyManagement.sContext.sendBroadcast(intent);	
		}

	}
	
	
	public static void notifyReloadDUIAction(int errorCode){

		
        Bundle bundle = new Bundle();
		
		bundle.putInt("msgtype", NotifyManagement.LOCAL_BROADCAST_DUI_CHANGE_FOR_CONTROLLER); 
		bundle.putString("msgcontent", "notify contrller or serverUI or common reload button DUI ui change");
		// The caller's errorCode is passed through as its own extra for the receiver to inspect.
		bundle.putInt("errorCode", errorCode);
		
		Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
		intent.putExtras(bundle);

		if (NotifyManagement.sContext != null) {
			NotifyManagement.sContext.sendBroadcast(intent);
		}
	
	}
	
	
	public static void notifyVideosizechangeAction(int framewidth,int frameheight,int reqProfileWidth,int reqProfileHeight){

		// The scaled size is computed from the screen size and the new frame size; index 0 is read
		// as width and 1 as height.
		int[] scaledWH =Utils.getScaleWH(Utils.screenWidth, Utils.screenHeight,
					framewidth,frameheight);
			
		int finalWidth = scaledWH[0];
		int finalHeight = scaledWH[1];	
			
		DebugLog.e(TAG, "notifyVideoFrameSizeChangeCb sScaleByClient = "	+ GameActivity.sScaleByClient);
			Bundle bundle = new Bundle();
			bundle.putInt("msgtype", LOCAL_NOTIFY_VIDEOFRAMERATIO_CHANGE);
			// With the TEGRA3_MONTEREY_SDK flag set, the raw frame size is broadcast and the
			// scaled result is ignored; otherwise the scaled size is sent.
			if (Constants.TEGRA3_MONTEREY_SDK) {
				bundle.putInt("width", framewidth);
				bundle.putInt("height", frameheight);
			} else {
				bundle.putInt("width",finalWidth);
				bundle.putInt("height", finalHeight);
			}
			Intent intent= new Intent(Constants.RECEIVER_BROADCAST);
			intent.putExtras(bundle);  
			
			// The raw, unscaled frame size is kept on GameActivity whichever size was broadcast.
			GameActivity.framewidth = framewidth;
			GameActivity.frameheight = frameheight;
			
			if (NotifyManagement.sContext != null) {
				NotifyManagement.sContext.sendBroadcast(intent);
			}
			
			// A second broadcast follows with the raw frame size, so receivers get msgtype 109
			// first and then 106.
			notifyVideoPositionChangeAction(framewidth,frameheight);

	}
	
	public static void notifyVideoPositionChangeAction(int curFrameWidth,int curFrameHeight){

		 DebugLog.i(TAG, "notifyVideoFrameSizeChangePositionCb entry curFrameWidth = " + curFrameWidth
				   		+",curFrameHeight = "+curFrameHeight);
			// Stored before broadcasting so a receiver handling msgtype 106 can read the current
			// frame size from GameActivity.
			GameActivity.sVideoPosWidth = curFrameWidth;
			GameActivity.sVideoPosHeight = curFrameHeight;

			
			Bundle bundle = new Bundle();
			bundle.putInt("msgtype", LOCAL_NOTIFY_VIDEOFRAMESIZE_CHANGE);
			bundle.putString("msgcontent", "notifyVideoFrameSizeChangePositionCb");
			Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
			intent.putExtras(bundle);
			if (NotifyManagement.sContext != null) {
				NotifyManagement.sContext.sendBroadcast(intent);

			}		
	
	}

	
	public static void notifyToGetDUIMaptoDataByJs(String gid,String useragent){
		
        Bundle bundle = new Bundle();
		
		// gid and useragent are copied as given, including null.
		bundle.putInt("msgtype", NotifyManagement.LOCAL_NOTIFY_WEBJS_GET_DUI);
		bundle.putString("gid", gid);
		bundle.putString("useragent", useragent);
		
	  Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
      intent.putExtras(bundle);
      if (NotifyManagement.sContext != null) {
  		NotifyManagement.sContext.sendBroadcast(intent);
  	}

	
	}

	
	/**
	 * Dispatches directly to the web browser instead of broadcasting, and does nothing when the
	 * browser is unset or function is null or empty.
	 */
	public static void notifyAfterParseJsonDataAction(String function,String jsonParam1, String jsonParam2){
		
		 // usual:function="play" ,jsonParams1=url,jsonParams2=htmlUrl
				 if(CloudGamePlayer.sWebBrowser!=null && null != function && !"".equals(function)){
				// Function names are matched without regard to case; unknown names are ignored.
				if(function.equalsIgnoreCase("play")){
					DebugLog.i(TAG, "notifyUbiGCPlayerActionEventCb entry startGamePlayer url=" + jsonParam1);
					CloudGamePlayer.sWebBrowser.startGamePlayer(jsonParam1,jsonParam2);
				}
				else if(function.equalsIgnoreCase("openWindow")){
					DebugLog.i(TAG, "notifyUbiGCPlayerActionEventCb openWindow param1=" + jsonParam1 + ",param2=" + jsonParam2);
					
					// Only a param1 of "webview" opens a web window; any other value, including
					// null, opens a native window with param2.
					if(jsonParam1!=null&&"webview".equalsIgnoreCase(jsonParam1))
						CloudGamePlayer.sWebBrowser.newWindow(jsonParam2);
					else
						CloudGamePlayer.sWebBrowser.openNativeWindow(jsonParam2);
						
				}
		    }
		
	}
	
	
	/**
	 * Only flips joystick flags: native joystick input is switched on and the Java-layer USB
	 * joypad path is switched off; nothing is broadcast.
	 */
	public static void notifyNativeGamepadAction(){
		
		DebugLog.d(TAG, "call java layer notifyOpenNativeJoystickCb()");
		Constants.sUsing_native_joystick = true;
		JoystickUSBDevices.sUsing_USBJoypad_Javalayer = false;
	
	}
	
	public static void notifyExternalResourceAction(int value,String str){
        
        Bundle bundle = new Bundle();
        // The resource type travels in its own "rstype" extra, while msgtype is the literal 5
        // rather than a named constant.
        bundle.putInt("msgtype", 5);
        bundle.putInt("rstype", value);
        bundle.putString("msgcontent", str);
        Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
        intent.putExtras(bundle);
        
		if (NotifyManagement.sContext != null) {
			NotifyManagement.sContext.sendBroadcast(intent);
		}
	
	}

	
}
