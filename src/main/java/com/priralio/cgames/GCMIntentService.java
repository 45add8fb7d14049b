/*
 * Receives GCM callbacks. onRegistered builds a JSON registration request for the new id and posts
 * it through Gcmregister. When the reply is "200", it saves the id and device UUID to the
 * "gcmpref" preferences. onMessage turns a MESSAGE extra into a status-bar notification.
 * CreateJSonData must run before the success branch reads saveprefdata, because it is the only
 * place that field is assigned. getUUID reads the same "gcmpref" store, so a saved UUID is reused
 * by later registrations.
 */
package com.priralio.cgames;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcm.CheckProcReceiver;
import com.priralio.cgames.gcm.Gcmregister;
import com.priralio.cgames.util.MLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.simple.JSONObject;

/*
 * GCM 인증용 클래스
 */
public class GCMIntentService extends GCMBaseIntentService {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; //GCM sender id
	private static final String TAG = "GCMIntentService";  
    private static final String RESULT_SUCCESS = "200";  //GDP server gcm register success msg
    private static final String MESSAGE_KEY = "MESSAGE"; //GCM msg key
	public static String GCMAPPID_REAL = "YOUR_GCM_APP_ID_REAL"; //GCM app Id(real)
	public static String SERVICEID_REAL = "YOUR_SERVICE_ID_REAL"; //Service Id(real)
	public static String GCMAPPID_TEST = "YOUR_GCM_APP_ID_TEST"; //GCM app Id(test)
	public static String SERVICEID_TEST = "YOUR_SERVICE_ID_TEST"; //Service Id(test)
	
	private SavePrefData saveprefdata = null;
	/**
	 * Shared by all instances and incremented after each post, so every message gets its own
	 * notification instead of replacing the previous one.
	 */
	private static int noti_id = 0; //global notification id
    private static final String MSG_ID = "UPDATE_DEVICE_INFO_INFRA"; //gcm datafield value[new infra]
    
    public GCMIntentService(String sender_id) {
        super(sender_id);
    }

    /**
     * Constructor for GCM calss
     */
    public GCMIntentService() { 
        // Android creates services through the no-argument constructor, so this one passes the
        // sender id to the base class.
        this(SENDER_ID);
    }

    @Override
    protected void onError(Context ctx, String errorId) {

    }
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context ctx, Intent intent) { 
		 MLog.e(TAG, "\u01ea\ufffd\ufffd \ufffd\u07bc\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u0175\ufffd");
		 // Receive push data
		 String dispmessage = null;		 
		 Bundle bundle = intent.getExtras();		 
		 
		// Set datafield(push message) 
		 Iterator<String> keys = bundle.keySet().iterator();
		 // Scans every extra key; dispmessage is set only when a key equals MESSAGE and otherwise
		 // stays null.
		 while(keys.hasNext())
		 {
			 String key = keys.next();
			 if(key.equals(MESSAGE_KEY) == true){
			 	dispmessage = bundle.getString(MESSAGE_KEY).toString();
			 }
		 }
		 
		// A missing or empty message posts no notification.
		if(dispmessage != null && dispmessage.equals("") == false){
			// 푸쉬 메시지 표시			 
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.ic_launcher, dispmessage ,System.currentTimeMillis());
									
			CharSequence title="\ufffd\ufffd\ufffd\ufffd";
			Intent brintent = new Intent(this, CheckProcReceiver.class);			
			brintent.setAction("com.priralio.cgames.gcm.checkprocreceiver.CHKPROC");
			
			// Tapping the notification sends this broadcast to CheckProcReceiver rather than
			// opening an activity.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, brintent, 0);	
			
			notification.setLatestEventInfo(ctx, title, dispmessage, pendingIntent);
			
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			// 알림을 동작
			nm.notify(noti_id, notification);							
			
			noti_id++;
			// Wraps the id back to 0. From Integer.MAX_VALUE - 1, the increment gives MAX_VALUE
			// and the modulo turns it into 0, so the id never goes negative.
			noti_id %= Integer.MAX_VALUE;				
		}
    }
    
    @Override
    protected void onRegistered(Context ctx, String regId) {  
        MLog.d(TAG, "regId: "+regId);
        
        // Any exception from building the body or from the HTTP call is caught and printed, so a
        // failed registration leaves the saved preferences unchanged.
        try {
        	// Create HTTP senddata(body)
			String senddata = CreateJSonData(getApplicationContext(), regId);	
			
			MLog.d(TAG, "senddata: " + senddata);
			
			// Do HTTP communication 
			Gcmregister gcmregist = new Gcmregister(ctx);			
			String recvmsg = gcmregist.connect_HttpPostData_GCM(senddata, true);
			
			//GDP 푸쉬 등록 결과 파싱(성공:200)				
			if(recvmsg.equals(RESULT_SUCCESS) == true){
				MLog.e(TAG, "GCM \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
				// Saves the id and UUID that CreateJSonData recorded for this same request.
				getSharedPreferences("gcmpref", Context.MODE_PRIVATE).edit().putString("REGID", saveprefdata.REGID)
						.putString("UUID", saveprefdata.UUID).commit();
			}else{
				MLog.e(TAG, "GCM \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}        
    }

    @Override
    protected void onUnregistered(Context ctx, String regId) {
       
    }

    /**
     * Splits "key:value,key:value" text into a map. Items without a colon are skipped, and only
     * the text between the first and second colon is kept, so "a:b:c" maps a to b. A repeated key
     * keeps its last value.
     */
    private HashMap<String, String> parsePushMessage(String orgmessage)
    {
    	HashMap<String, String> result = new HashMap<String, String>();
    	    	
    	String[] splitted = orgmessage.split(",");		
		
		for(int i = 0; i < splitted.length; i++){
			if(splitted[i].contains(":") == true){
				String key = splitted[i].split(":")[0];									
				String value = splitted[i].split(":")[1];	
				
				result.put(key, value);
			}
		}
		
		return result;    	
    }
    
    /*
	 * CreateJSonData : create gcm register data for gdp http post
     * HttpBody : {"request":{"msg_id", "push_id", "service_id", "app_id",
     *             "app_push_type", "device_token", "service_key", "device_id"}}
     */  
    private String CreateJSonData(Context context, String regid) throws JSONException{		
		
		JSONObject senddata = new JSONObject();
		JSONObject sendalldata = new JSONObject();
		Date curTime = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// The yyyyMMdd date is followed by the last four characters of GameCommon.PHONENUMBER, 12
		// characters in all. A number shorter than four characters makes substring throw, which
		// onRegistered catches.
		String push_id = format.format(curTime) + GameCommon.PHONENUMBER.substring(GameCommon.PHONENUMBER.length()-4);
		String uuid = getUUID(context);
					
		senddata.put("msg_id", MSG_ID);
		senddata.put("push_id", push_id);				
		
		MLog.d(TAG, "GameCommon.CONNECT_CONFIG:"+GameCommon.CONNECT_CONFIG);
		//check connect server(real/test)
		if (GameCommon.CONNECT_CONFIG == true)
		{
			// CONNECT_CONFIG true selects the real service and app ids; false selects the test
			// pair.
			senddata.put("service_id", SERVICEID_REAL);
			senddata.put("app_id", GCMAPPID_REAL);	
		}else{
			senddata.put("service_id", SERVICEID_TEST);
			senddata.put("app_id", GCMAPPID_TEST);	
		}		
		senddata.put("app_push_type", "GCM");		
		senddata.put("device_token", regid);
		senddata.put("service_key", GameCommon.PHONENUMBER);	
		senddata.put("device_id", uuid);
		
		sendalldata.put("request", senddata);
		
		// Records the id and UUID sent in this request, so that onRegistered can store them if the
		// server accepts it.
		saveprefdata = new SavePrefData(regid, uuid);
		
		return sendalldata.toString();
	}    
    
    /*
     * get client device uuid
     */
    private String getUUID(Context context){
    	
    	final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    final String tmDevice, tmSerial, androidId;
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	    // Builds a fallback UUID from hash codes. The ANDROID_ID hash forms the high half, and the
	    // device id hash shifted left 32 bits is combined with the SIM serial hash for the low
	    // half. The "" + prefix turns a null into the text "null", so hashCode is never called on
	    // null.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());		
		
		SharedPreferences pref = context.getSharedPreferences("gcmpref", Context.MODE_PRIVATE);	
		// A UUID stored by an earlier successful registration takes priority over the computed
		// one.
		String result = pref.getString("UUID", deviceUuid.toString());		
		
		// A stored empty string is treated as no value and replaced by the computed UUID.
		if(result.equals("")){
			result = String.valueOf(deviceUuid);
		}
				
		return result;
    	
    }
    
    /*
     * registration id and device uuid of the last registration
     */
    class SavePrefData
    {
    	public String UUID = ""; //device uuid
    	public String REGID = "";
    	
    	/**
    	 * Holds the registration id and UUID of the request most recently built; onRegistered
    	 * reads them after a "200" reply.
    	 */
    	public SavePrefData(String regid, String uuid)
    	{
    		REGID = regid;
    		UUID = uuid;
    	}
    }
}
