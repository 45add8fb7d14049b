/*
 * Bridges JavaScript in a WebView page and the native cloud-game player, so the page can start
 * games, probe bandwidth, buy items, manage child windows and read device data. The page calls
 * ubiGCPlayerInvoke with a function name and JSON text. Names are either dispatched by reflection
 * to the methods below or forwarded to CloudGamePlayer, depending on useUbGcWeb(). Answers go back
 * through ubiGCPlayerCallback, which runs a javascript: URL on the UI thread. A broadcast receiver
 * and a Handler turn player events, connectivity changes and window requests into page callbacks,
 * game starts and a stack of child browser views. Static fields share billing and exit status with
 * other activities, and fini must undo what the constructor registers.
 */
package com.melvaRel.GameCloud.Browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.GameInfo;
import com.melvaRel.GameCloud.PreferenceManager;
import com.melvaRel.GameCloud.Utils;
import com.melvaRel.GameCloud.VersionAutoUpdate;
import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.payment.BillingActivity;
import com.melvaRel.GameCloud.ui.GCApplication;
import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: UBI HTML5 JS interface for client
 */
public class WebJScript {
	protected final static String JS_INTERFACE_OBJECT = "player";
	protected final static String TAG = WebJScript.class.getName();
	
	/**
	 * Target name that ubiGCPlayerCommunicate, checkIsCommWinName and ubiGCPlayerDelegate treat as
	 * the top-level page rather than a child webview. It is matched case-insensitively.
	 */
	private static final String MULTI_TAB_WIN_MAIN = "main";
	////////////////////////////////////////////////////////////////////////////
	/**Webview  set Attributes*/
	private WebView mWebView;
	private Activity mWebviewActivity;
	private Context mContext = null;
	
	/**
	 * Taken from the static GameActivity.m_player in the constructor. Its useUbGcWeb() value
	 * decides whether page calls run here or in the player.
	 */
	private CloudGamePlayer mPlayer;
	private GCWebClient mGCWebClient;
	
	/**
	 * ANDROID_ID read once in the constructor. It is the id sent in updateStatus and
	 * handleWebSession payloads, while play-related payloads use mPlayId.
	 */
	private String mUniqueId;
	/**
	 * Overwritten by every play, prohibit-play or poor-probing request. notifyClosePlayerWebJS
	 * sends "close" only once this is non-null.
	 */
	private String mPlayId;
	private String mPurchaseUrl;
	
	/**
	 * Written by broadcast msgtype 9 together with gNotifyDisplayText. These statics are only set
	 * here and are read outside this class.
	 */
	public static boolean gBNotifyDisplayExit = false;
	public static  String gNotifyDisplayText;
	
	/**
	 * Exit codes 7 and 8 are turned into status 303 and 304 by notifyClosePlayer, which then
	 * resets them to 0. The OK dialogs in this class set 9 and 10, and those values are not reset
	 * here.
	 */
	public static int sGameExitStatus = 0;
	/**
	 * Reset to 0 by every new instance and set to 2 by notifyPurchaseResult.
	 */
	public static int sBillingStatus = 0;  //0:unknown, 1: purchasing, 2: finish purchase
	/**
	 * Set to true when purchaseInApp launches BillingActivity, and back to false in
	 * notifyPurchaseResult.
	 */
	public static boolean sIsBillingTriggered = false;
	/**
	 * When false, startGamePlayer posts a notification instead of starting GameActivity, and
	 * reload does nothing.
	 */
	public static boolean sBCurrentActivityStatus = true;
	
	/**
	 * mBProbeDone holds the outcome of the last notifyProbingCompleted. mBProbeDoing is true from
	 * the moment a ProbeRunnable thread is launched until a completion is reported.
	 */
	private boolean mBProbeDone = false;
	private boolean mBProbeDoing = false;
	
	/**
	 * When non-null at probe completion, a game start is waiting on the probe.
	 * notifyProbingCompleted starts GameActivity with it and clears it.
	 */
	private String mPlayGameUrl = null;
	/**
	 * Parent of the main webview, taken in the constructor. It shows exactly one view at a time:
	 * the top of mChildViewList.
	 */
	private ViewGroup mRootView;
	/**
	 * View stack with the top at index 0. The main webview is inserted first in the constructor,
	 * so it always sits at the last index while child browsers are pushed in front of it.
	 */
	private List<View> mChildViewList = new ArrayList<View>();	//record new window
	/**
	 * Stack of child WebViews only, with the top at index 0. It excludes the main webview.
	 * ubiGCPlayerDelegate sends non-main messages to its index 0.
	 */
	private List<WebView> mChildWebviewLst = new ArrayList<WebView>();	//record new window

	/**
	 * Last connected state seen by processNetworkType. It starts true, so the first disconnect
	 * counts as a change and triggers reload().
	 */
	private boolean mbNetworIsConnect = true;
	private boolean mPoorProbingresultFlag = false;

	/**
	 * Maps a purchase id to its Base64 license. It is filled by notifyPurchaseResult and read by
	 * ubiGCPlayerGetReceipt.
	 */
	private HashMap<String, String> mReceiptMap = new HashMap<String, String>();
	/**
	 * Maps a sku to its Base64 license. It is filled by notifyCheckLicenseResult and read by
	 * ubiGCPlayerGetLicense.
	 */
	private HashMap<String, String> mCheckLicenseMap = new HashMap<String, String>();
	
	////////////////////////////////////////////////////////////////////////////
	/**Webview  HANDLE MESSAGE */
	private final static int HANDLE_OPEN_NEW_WINDOW = 1;
	/**
	 * Message codes posted to mHandler. Each handled code has one case in its handleMessage, and
	 * msg.obj carries the URL, display text or request JSON.
	 */
	private final static int HANDLE_GET_BANDWIDTH_PROBING_URI = 3;
	private final static int HANDLE_RECEIVE_ANNOUNCE_901 = 4;
	private final static int HANDLE_RECEIVE_ANNOUNCE_902 = 5;
	private final static int HANDLE_CLOSE_CHILD_BROWSER = 6;
	private final static int HANDLE_PROHIBIT_PLAY = 8;
	private final static int HANDLE_POORPROBINGRESULT = 9;
	////////////////////////////////////////////////////////////////////////////
	/***function name from js , point to java function*/
	private static final String[] UBIGCPLAYERINVOKE_FUNCTION = {
		"purchaseInApp",
		"getClientCapability",
		"updateSoftware",
		"saveAccountAndPassword",
		"getAccountAndPassword",
		"checkInApp",
		"clearUserCookies",
		"announceMessage",
		"openWindow",
		"putClientProfile",
		"checkParentalCode",
		"getEbookInitialData",
		"goBack",
		"exitApp"
	};
	
	/***check function name from js is in java list*/
	private static final boolean checkUbiGCPlayerInvokeFunForJava(String functionName) {
		// Case-insensitive linear search of the whitelist, so "OPENWINDOW" matches "openWindow". A
		// null name never matches, because equalsIgnoreCase(null) returns false.
		boolean result = false;
		for (int i = 0;i < UBIGCPLAYERINVOKE_FUNCTION.length;i ++) {
			if (UBIGCPLAYERINVOKE_FUNCTION[i].equalsIgnoreCase(functionName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean getNetworIsConnect() {

		return mbNetworIsConnect;
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	 * WebJScript Construction
	 * @param webView
	 * @param activity
	 */
	public WebJScript(WebView webView, Activity activity) {
		// The webview must already be attached to a ViewGroup. The child-window methods later
		// clear and refill this parent.
		mRootView = (ViewGroup)webView.getParent();
		mWebView = webView;
		mWebviewActivity = activity;
		mContext = activity;
		
		// GameActivity.m_player must be set before construction, because useUbGcWeb() is called on
		// it a few steps below.
		mPlayer = GameActivity.m_player;
		
		//Set Android Exception Handler 
		Thread.setDefaultUncaughtExceptionHandler(new GCApplication.GCUncaughtExceptionHandler(Thread.currentThread().getId()));
		GCApplication.getApplication().getActivityVector().add(mWebviewActivity);
		
		// The receiver registered here is unregistered in fini. fini should therefore run once per
		// instance, since unregistering an unknown receiver throws IllegalArgumentException.
		registerBoradcast();
		
		mUniqueId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		/*  Delete temp file for Web upgrade */
		VersionAutoUpdate.delTempDownloadFile(activity);
		
		// Puts the main webview at the bottom of the view stack. handleRemoveChildBrowser relies
		// on a size of 1 meaning that only the main webview remains.
		mChildViewList.add(0, mWebView);
		if (1 == mPlayer.useUbGcWeb())
		{
			DebugLog.e(TAG,"using WebBrowser useUbGcWeb native");
			// register this instance as the player's web browser
			CloudGamePlayer.sWebBrowser = this;
		}
		//pass client version number to the player
		GameActivity.m_player.setClientVersionNumber(Utils.getAppVerNumber(mContext));
	
		//sBillingStatus should be initialized to 0
		sBillingStatus = 0 ;
		
		//set webview behavior setting
		mGCWebClient = new GCWebClient(activity, webView);
		// Gives the client's chrome and view clients, plus this bridge, to WebviewCFG. fini
		// reverses this with resetWebviewBehavior after destroying mGCWebClient.
		WebviewCFG.setWebviewBehavior(activity, webView, mGCWebClient.getWebChromeClient(), mGCWebClient.getWebViewClient(), this);
	}

    /**
     * To log message from JS
	 * @param message
	 */
	public void log(String message) {
		DebugLog.d(TAG, "_JavaScript Log : " + message);
	}

	public void ubiGCPlayerInvoke(final String functionName, final String jsonData) {
		// the account data carries the password, keep it out of the log
		String logData = "saveAccountAndPassword".equalsIgnoreCase(functionName) ? "<hidden>" : jsonData;
        // Entry point for page calls. "checkAvailableNetwork" starts the game activity first and
        // still falls through to the dispatch below. For example, with useUbGcWeb() returning 1,
        // "getAccountAndPassword" is whitelisted and runs here, while "play" goes to
        // mPlayer.ubiGCPlayerInvoke. With 0, both run here. Any other useUbGcWeb() value drops
        // non-whitelisted names.
        DebugLog.v(TAG, "ubiGCPlayerInvoke() functionName = " + functionName + ",jsonData = " + logData + "---------");
		DebugLog.v(TAG, "ubiGCPlayerInvoke() useUbGcWeb = " + mPlayer.useUbGcWeb());
		DebugLog.v(TAG,
				"ubiGCPlayerInvoke() checkUbiGCPlayerInvokeFunForJava(functionName) = "
						+ checkUbiGCPlayerInvokeFunForJava(functionName));

        // webview calls checkAvailableNetwork to start the game activity
        if ("checkAvailableNetwork".equalsIgnoreCase(functionName)) {
            DebugLog.d(TAG, "ubiGCPlayerInvoke checkAvailableNetwork StartGameActivity");
            // call startGameActivity
            Utils.startGameActivity(mContext, mWebviewActivity, null, null, null);
        }
		
		// Getting here needs either useUbGcWeb() == 0, which sends every name to reflection, or a
		// whitelisted name. getDeclaredMethod finds private methods of this class, so play,
		// quitGame and getPlayMetadata are reachable only on the 0 path.
		if (mPlayer.useUbGcWeb() == 0
				|| checkUbiGCPlayerInvokeFunForJava(functionName) == true) {
			// the function is implemented in the java layer, call it by reflection
		    DebugLog.i(TAG, "ubiGCPlayerInvoke used JAVA Layer json functionName = "  + functionName);
			try {
				// Non-empty data selects the one-String overload and empty or null data selects
				// the no-argument one. A name declared only with a String parameter therefore
				// fails lookup when called with empty data.
				if(jsonData != null && jsonData.length() != 0 && jsonData != ""){
					// call function have parameter function in JAVA onJS 
					Method method = getClass().getDeclaredMethod(functionName, String.class);
					String response = (String)method.invoke(this, jsonData);
				}else{
					// call function no parameter function in JAVA onJS 
					Method method = getClass().getDeclaredMethod(functionName);
					String response = (String)method.invoke(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (1 == mPlayer.useUbGcWeb()) {
			mPlayer.ubiGCPlayerInvoke(functionName, jsonData);
		}
	}

	/**
	 * Call JS CallBack to different module
	 * @param functionName
	 * @param jsonData
	 */
	public void ubiGCPlayerCallback(final String functionName, final String jsonData) {
		// the account result carries the password, keep it out of the log
		String logData = "getAccountAndPassword".equalsIgnoreCase(functionName) ? "<hidden>" : jsonData;
		DebugLog.d(TAG, "ubiGCPlayerCallback() functionName = " + functionName
				+ ",jsonData = " + logData);
		if (1 == mPlayer.useUbGcWeb()) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:ubiGCPlayerCallback('" + escapeJsString(functionName) + "','" + escapeJsString(jsonData) + "')");
				}
			});
		} else {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:ubiGCPlayerCallback('" + escapeJsString(functionName) + "','" + escapeJsString(jsonData) + "')");	
				}
			});
		}
	}

	/**
	 * Encodes a value for use inside a single quoted JS string literal
	 * @param value
	 * @return
	 */
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void ubiGCPlayerKeyCode(int keycode) {
		DebugLog.d(TAG, "ubiGCPlayerKeyCode() keycode = " + keycode);
		// Calls loadUrl directly, so the caller must already be on the UI thread. The int needs no
		// escaping.
		mWebView.loadUrl("javascript:ubiGCPlayerKeyCode(" + keycode + ")");
	}

	public void ubiGCPlayerInit() {
		// ubiGCPlayerInit is called at the start of ubiGCPlayer
		DebugLog.d(TAG, "ubiGCPlayerInit jsonData");
	}

	public void ubiGCPlayerFini() {
		// ubiGCPlayerFini is called at the end of ubiGCPlayer
		DebugLog.d(TAG, "ubiGCPlayerFini jsonData");
	}

	public void fini() {
		((Activity) mContext).runOnUiThread(new Runnable(){
			public void run(){
				stopHttpConnect();
				mContext.unregisterReceiver(boradcastListener);
				//stop and release all webview resource
				mGCWebClient.onDestroy();
				WebviewCFG.resetWebviewBehavior(mWebviewActivity, mWebView);
				
				GCApplication.getApplication().getActivityVector().remove(mWebviewActivity);
				Thread.setDefaultUncaughtExceptionHandler(null);
			}
		});
	}

	public void stopHttpConnect() {
		// Tells the page to end (false) or start (true) its web session, using mUniqueId as the
		// id.
		callJsHandleWebSession(false);
	}

	public void startHttpConnect() {
		callJsHandleWebSession(true);
	}

    /**
     * call JS function to notify probing result
     * @param bSuccess
     */
	private void notifyProbingCompleted(boolean bSuccess) {
		// May run on the ProbeRunnable thread or on the receiver's thread. Success records true
		// and sends code 200; failure records false and sends 530, both with mPlayId. The close
		// callback and the clearing of mBProbeDoing follow either way.
		DebugLog.d(TAG, "call notifyProbingCompleted() bSuccess = " + bSuccess);
		String request;
		if (bSuccess) {
			mBProbeDone = true;
			request = "{\"id\": \"" + mPlayId + "\",\""
					+ "code\": \"200\",\""
					+ "message\": \"bandwidth probing successfully\"}";
		} else {
			mBProbeDone = false;
			request = "{\"id\": \"" + mPlayId + "\",\""
					+ "code\": \"530\",\""
					+ "message\": \"bandwidth probing failed\"}";
		}
		DebugLog.d(TAG, "javascript:playerNotification.probingCompleted. request = " + request);
		
		ubiGCPlayerCallback("probingCompleted", request);
		notifyClosePlayerWebJS();
		mBProbeDoing = false;

		// If mPlayGameUrl is not null, a game start is waiting for the
		// probing to complete, so start GameActivity
		if (mPlayGameUrl != null) {
			DebugLog.d(TAG, "start Game");
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					Utils.startGameActivity(mContext, mWebviewActivity, "", mPlayGameUrl, mPurchaseUrl);
				}
			});
			mPlayGameUrl = null;
		}
	}

	/**
	 * player notifies service provider to close the player instance
	 */
	public void notifyClosePlayer() {
		// Sends "close", then maps the exit status. 7 becomes 303 and 8 becomes 304, each then
		// reset to 0. Any other value, including 9 and 10, sends 302 and stays as it is. For
		// example, status 8 sends updateStatus 304 and leaves the status at 0.
		DebugLog.d(TAG, "call notifyClosePlayer() playId = " + mPlayId);
		notifyClosePlayerWebJS();
		
		if (sGameExitStatus == 7) {
			//7: game crashed accidentally
			callJsUpdateStatus("303");
			sGameExitStatus = 0;
		} else if (sGameExitStatus == 8) {
			//8: game closed due to high latency
			callJsUpdateStatus("304");
			sGameExitStatus = 0;
		} else {
			callJsUpdateStatus("302");
		}
	}

	private void notifyClosePlayerWebJS() {

		// Before any play request there is no id, so nothing is sent.
		if (mPlayId != null) {
			String request = "{\"id\": \"" + mPlayId + "\",\""
					+ "type\": \"set\"}";
			ubiGCPlayerCallback("close", request);
		}
	}

	/**
	 * The player calls the service provider to update the state of the player instance
	 * @param code
	 *              state code of the player instance:
	 *              200 player started,
	 *              302 player closed in expectation,
	 *              303 game crashed accidentally,
	 *              304 game closed due to high latency
	 */
	public void callJsUpdateStatus(String code) {
		// Only 200, 302, 303 and 304 build a payload, and any other code is dropped without a
		// callback. The id is the device's ANDROID_ID, not the play id.
		DebugLog.d(TAG, "call callJsUpdateStatus() code = " + code);
		String request = null;
		if ("200".equals(code)) {
			request = "{\"id\": \"" + mUniqueId + "\",\"code\": \"200\",\"message\": \"player started\"}";
		} else if ("302".equals(code)) {
			request = "{\"id\": \"" + mUniqueId + "\",\"code\": \"302\",\"message\": \"player closed in expectation\"}";
		} else if ("303".equals(code)) {
			request = "{\"id\": \"" + mUniqueId + "\",\"code\": \"303\",\"message\": \"game crashed accidentally\"}";
		} else if ("304".equals(code)) {
			request = "{\"id\": \"" + mUniqueId + "\",\"code\": \"304\",\"message\": \"game closed due to high latency\"}";
		}
		if (request != null) {
			ubiGCPlayerCallback("updateStatus", request);
		}
	}

	/**
	 * Player instance starts to play a piece of content
	 * @param url
	 */
	private String play(String url) {
		// The whole request JSON, not playUrl, is passed on to ProbeRunnable or startGamePlayer.
		// optString yields "" for missing keys, so appType.equals is never called on null. Parse
		// errors answer 500. Otherwise the answer is 200 with the play id, even when no probe or
		// game was started.
		DebugLog.d(TAG, "webview call play()  json = " + url);
		String result;
		try {
			JSONObject json = new JSONObject(url);
			mPlayId = json.optString("id");
			String type = json.optString("type");
			String appType = json.optString("appType");
			String token = json.optString("token");
			String playUrl = json.optString("playUrl");
		
			String strMaxbitrate = json.optString("maxBitrate");
			DebugLog.d(TAG, "--- id != null ---strMaxbitrate="+strMaxbitrate);
			// Only a positive integer is applied. For example, "8000" calls setMaxBitrate(8000),
			// while "abc" fails to parse and leaves 0, and "-1" is rejected, so the player keeps
			// its bitrate in both cases.
			if(strMaxbitrate != null && !"".equals(strMaxbitrate)){
				int maxbitrate = 0;
				try {
				   maxbitrate = Integer.parseInt(strMaxbitrate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(maxbitrate > 0){
					GameActivity.m_player.setMaxBitrate(maxbitrate);
				}
			}
			String dynamicUrl = json.optString("dynamicUrl");
			// 首先做probing(如果setup阶段没有做下行探测,且任务是probing)，然后启动游戏
			if (appType.equals("probing")) {
				// Clears the poor-probing flag for the new probe request.
				mPoorProbingresultFlag = false;
				if(GameActivity.m_player.isProbeAfterSetup() == 0){
					// The probe runs on its own thread. When isProbeAfterSetup() is non-zero, no
					// probe starts here and the request is still answered as success.
					new Thread(new ProbeRunnable(url)).start();
					mBProbeDoing = true;
				}
			} else {
				DebugLog.d(TAG, "play() bProBeDone = " + mBProbeDone);
				mPurchaseUrl = json.optString("purchaseUrl");
				startGamePlayer(url, mPurchaseUrl);
			}
			
			result = "{\"id\": \"" + mPlayId + "\",\"type\": \"result\",\"code\": \"200\",\"message\": \"success\"}";
			
		} catch (JSONException e) {
			result = "{\"code\": \"500\",\"message\": \"player internal error\"}";
			e.printStackTrace();
		}
		ubiGCPlayerCallback("play", result);
		return result;
	}

	/**
	 * function:when start player,Open the GameActivity Page
	 * @param url
	 *            Message content from server
	 */
	public void startGamePlayer(final String url, final String purchaseUrl) {
		// sBCurrentActivityStatus is read when the runnable runs, not when it is posted. In the
		// foreground, GameActivity starts directly; otherwise Utils.notifyGameStart receives the
		// same arguments.
		DebugLog.d(TAG, "start Game playId = " + mPlayId);
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (sBCurrentActivityStatus) {
					Utils.startGameActivity(mContext, mWebviewActivity, "", url, purchaseUrl);
				} else {
					Utils.notifyGameStart(mContext, "", url, purchaseUrl);
				}
			}
		});
	}

	/**
     * When the service provider calls this method, the player instance returns the client capabilities
	 * @param jsonData
	 * @return
	 */
	private String getClientCapability(final String jsonData) {
		// Returns null at once and answers later from the UI thread with the request's id and
		// device data. Device values are joined into the JSON unescaped. wirelessAccess appears as
		// the string "true" or "false". Any exception sends 500 without an id.
		DebugLog.d(TAG, "call getClientCapability()");
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				String uniqueId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				String result;
				try {
					JSONObject request = new JSONObject(jsonData);
					String id = request.optString("id");
					String userAgent = Utils.getOS((Activity) mContext);
					String locale = mContext.getResources().getConfiguration().locale.toString();
					String mac = Utils.getLocalMacAddress(mContext);
					boolean wirelessAccess = Utils.CheckNetworkAvailable(mContext);
					String simcardId = Utils.getDeviceId(mContext);
					String operatorCode = Utils.getOperatorNumeric(mContext);
					String strNetworkType = Utils.getNetworkTypeStr();
					result = "{\"id\": \"" + id
							+ "\", \"type\": \"result\", \"code\": \"200\", \"message\": \"success\"" + ", \"userAgent\": \""
							+ userAgent + "\", \"locale\": \"" + locale + "\", \"uniqueId\": \""
							+ uniqueId + "\", \"macAddress\": \"" + mac
							+ "\", \"wirelessAccess\": \"" + wirelessAccess
							+ "\", \"simcardId\": \"" + simcardId
							+ "\", \"operatorCode\": \"" + operatorCode + "\"" + ",\"networkType\": \"" + strNetworkType + "\""
							+ ",\"clientVersion\": \"" + Utils.getAppVerNumber(mContext) + "\"" + "}";
				} catch (Exception e) {
					e.printStackTrace();
					result = "{\"code\": \"500\", \"message\": \"player internal error\" }";
				}
				ubiGCPlayerCallback("getClientCapability", result);
			}
		});
		return null;
	}

    /**
     * When the client appears error, status change, we need to notify user.
     *
     * @param parameter
     */
	private void announceMessage(String parameter) {
		// Parsing and dispatch happen on the UI thread. Code 901 shows displayText as a long
		// toast, 902 closes the player and broadcasts the text with TICKET_EXPIRED_BROADCAST, and
		// every other code, including a missing one, is ignored.
		final String json = parameter;
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject request = new JSONObject(json);
					String code = request.optString("code");			//	notice code				
					String displayText = request.optString("displayText");	//	notice message 					
					
					if (!"".equals(code) && code != null)
					{
						Message msg = new Message();
						msg.obj = displayText;

						if ("901".equals(code)) {
							msg.what = HANDLE_RECEIVE_ANNOUNCE_901;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("902".equals(code)) {
							// need to exit when 902
							msg.what = HANDLE_RECEIVE_ANNOUNCE_902;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * mBProbeDoing
	 * @return
	 */
	private boolean isProbeDoing() {
		return mBProbeDoing;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/**
	 * notice messages from the player, network changes and screen changes
	 */
	private void registerBoradcast(){
		// The receiver is registered without a Handler, so onReceive runs on the main thread. The
		// custom broadcast carries an int msgtype and a String msgcontent. A missing msgtype reads
		// as 0 and matches no case.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Constants.RECEIVER_BROADCAST);
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentfilter.addAction(Intent.ACTION_SCREEN_ON);
		boradcastListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				DebugLog.d(TAG, "WebViewActivity onReceive");	
				
				DebugLog.e(TAG, "BroadcastReceiver action = " + intent.getAction());
				
				if (intent.getAction().equalsIgnoreCase(Constants.RECEIVER_BROADCAST)) {
					
					Bundle bundle = intent.getExtras();		
					int msgtype = bundle.getInt("msgtype");				
					String msgcontent = bundle.getString("msgcontent");	
		        	DebugLog.d(TAG, "handleMessage...... msgtype=" + msgtype + ", msgcontent=" + msgcontent);	
				
		        	switch (msgtype) {
		        	// 300 means player metadata (gid and user agent) arrived. It is sent to the
		        	// page as a getPlayMetadata request, and the page's answer comes back through
		        	// getPlayMetadata.
		        	case 300:  
		        		// DUI received
		        		String gid = bundle.getString("gid");
		        		String useragent = bundle.getString("useragent");
		        		DebugLog.d(TAG, "notify webview js get DUI gid=" + gid + ",useragent=" + useragent);	
			        	setToJsPlayMetadata(gid, useragent);
		        		break;
		        		
		        	case 301:  
			        	DebugLog.d(TAG, "Constants.LOCAL_GAMEACTIVITY_RESULT");
			        	break;
		        		
			        // 200 means the game connected. The page gets updateStatus 200.
			        case 200:
			        	// game connected
			        	callJsUpdateStatus("200");
			        	break;
			        	
		    		// 6 and 301 are only logged.
		    		case 6 :
		    			// stop probing
		    			DebugLog.d(TAG, "GameActivity.m_player.bitrate_stopProbe()");
			        	break;
		    		
		    		case 10:
		    			// probing failed
			        	DebugLog.d(TAG, "WebViewActivity.onStart() probe fail, GameActivity.m_player.bitrate_stopProbe()");
			        	// 10 means the probe failed. It reports code 530 and releases any pending
			        	// game start.
			        	notifyProbingCompleted(false);
			        	break;
			        case 9:
			        	DebugLog.d(TAG, "notify UP_GAME_NOTIFY_DISPLAYTEXT");
			        	gBNotifyDisplayExit = true;
			        	gNotifyDisplayText = msgcontent;
			        	break;			       
			        // 25 is broadcast by JSgoBack and exitApp in this class. The exit prompt
			        // appears only when the web client allows exit. Confirming starts
			        // mGCWebClient.exitAppTimer, and the other button has no listener.
			        case 25:  
			        	//press key back to exit APP
			        	if (mGCWebClient.isInitialAppDataAllowExit()) {
				        	Utils.showYesNoPromptExitApp(mWebviewActivity, 
				        			GameActivityRes.STRING_WARNING,
		        			        GameActivityRes.STRING_AREYOUSUREEXITAPP, 
		        			        new DialogInterface.OnClickListener(){
		        					public void onClick(DialogInterface dialog, int which){
		        						mGCWebClient.exitAppTimer();
		        					}
		        				},
		        				null, null);
			        	} else {
			        		DebugLog.d(TAG, "KEYCODE_BACK is initialing data,can't exit");
			        	}
			        	break;
			    }
			}
			else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Connectivity changes go to processNetworkType. Screen on and off are only logged
				// by the separate check below.
				processNetworkType(intent);
			}
			if (intent.getAction().compareTo(Intent.ACTION_SCREEN_OFF) == 0) {// 锁屏
	        	DebugLog.d(TAG, "POWER ACTION_SCREEN_OFF");
	        }
	        else if (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0){// 解锁
	        	DebugLog.d(TAG, "POWER ACTION_SCREEN_ON");
	        }			
		}
					
	};	
	mContext.registerReceiver(boradcastListener, intentfilter);
	}
	
	/**
	 *	  Webview set DUI message to webview  
	 * @param gid
	 */
	private void setToJsPlayMetadata(String gid, String useragent) {
		// gid and useragent are joined unescaped. ubiGCPlayerCallback escapes the whole payload
		// only at the JS literal level.
		String request_getPlayMetadata = "{\"id\": \"" + gid + "\",\""
				+ "type\": \"get\",\"userAgent\": \"" + useragent+ "\"}";
		ubiGCPlayerCallback("getPlayMetadata", request_getPlayMetadata);
	}		

	/**
	 * The page's answer to getPlayMetadata. It is not whitelisted, so it runs only when
	 * useUbGcWeb() is 0. Only code "200" passes the full JSON to mPlayer.getJsonDUI; other codes
	 * and parse errors do nothing.
	 */
	private void getPlayMetadata(final String jsonData) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject getPlayMetadataJson = new JSONObject(jsonData);
					String code = getPlayMetadataJson.optString("code");
					String message = getPlayMetadataJson
							.optString("message");
					String id = getPlayMetadataJson.optString("id");
					String dynamicUrl = getPlayMetadataJson.optString("dynamicUrl");

					// 获取到playMetadata成功
					if (code.equals("200")) {
						DebugLog.d(TAG, "getPlayMetadata success message="
								+ message + ",id=" + id + ",dynamicUrl=" + dynamicUrl);
						mPlayer.getJsonDUI(jsonData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 *	 When the service provider calls this method, the player instance exits
	 * @param jsonData
	 * @return
	 */
	private String quitGame(String jsonData) {
		// Only acknowledges the request by echoing its id. Nothing in this method stops the
		// player.
		String result;
		try {
			JSONObject quitGameJson = new JSONObject(jsonData);
			String id = quitGameJson.optString("id");
			result = "{\"id\": \"" + id + "\","
					+ "\"type\": \"result\","
					+ "\"code\": \"200\","
					+ "\"message\": \"success\"}";			

		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"code\": \"500\","
					+ "\"message\": \" player internal error(500) \"}";
		}

		ubiGCPlayerCallback("quitGame", result);
		return result;
	}

	/**
	 * Passes the client profile from the web page to the player
	 * @param jsonData
	 * @return
	 */
	private String putClientProfile(String jsonData) {		
		// A parse failure returns 500 without any callback. A missing or empty data field leaves
		// result null. The callback then carries the text "null", since escapeJsString maps null
		// to "null". Otherwise the full request goes to mPlayer.putClientProfile, where 0 means
		// 200 and anything else means 500.
		String id;
		String data;
		String result = null;
		try {
			JSONObject putClientProfileJson = new JSONObject(jsonData);
			id = putClientProfileJson.optString("id");			
			String type = putClientProfileJson.optString("type");    
			data = putClientProfileJson.optString("data");			
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"code\": \"500\","
					+ "\"message\": \" player internal error(500) \"}";
		}

		if (data != null && !"".equals(data)) {
			int res = mPlayer.putClientProfile(jsonData);
			if (res == 0) {
				result = "{\"id\": \"" + id + "\","
						+ "\"type\": \"result\","
						+ "\"code\": \"200\","
						+ "\"message\": \"success\"}";
			} else {
				result = "{\"code\": \" 500 \"," + "\"message\":\"player internal error(500)\"}";
			}
		}
		Log.e(TAG, "line 553 putClientProfile = "+jsonData);
		ubiGCPlayerCallback("putClientProfile", result);
		return result;
	}
	
	/**
	 * Start a software upgrade from the given upgrade url
	 * @param jsonData
	 * @return
	 */
	private String updateSoftware(String jsonData) {
		// A non-empty upgradeUrl starts VersionAutoUpdate on the UI thread and answers 200. An
		// empty URL answers 500, and a parse error answers 500 without an id. The success reply
		// uses the padded code " 200 ".
		String json = jsonData;
		String result;
		try {
			JSONObject request = new JSONObject(json);
			String id = request.optString("id");
			String type = request.optString("type");
			String upgradeUrl = request.optString("upgradeUrl");	
			String upgradeVideo = request.optString("upgradeVideo");			
			String successResponse = "{\"id\": \"" + id + "\",\""
					+ "type\": \"result\",\""
					+ "code\": \"200\",\""
					+ "message\": \"success\"}";

			if (upgradeUrl != null && !"".equals(upgradeUrl)) {
				final String strUpgradeUrl = upgradeUrl;
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {										
						new VersionAutoUpdate(mContext, strUpgradeUrl);
					}

				});			
				
				result = "{\"code\": \" 200 \"," + "\"message\":\" success \" }";
			} else {
				result = "{\"code\": \" 500 \"," + "\"message\":\" player internal error(500) \" }";
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"code\": \"500\"," + "\"message\": \" player internal error(500) \"}";
		}
		ubiGCPlayerCallback("updateSoftware", result);
		return result;
	}

	/**
	 * Logs the web session data from JS
	 * @param jsonData
	 */
	private void handleWebSession(String jsonData) {
		// The page's reply to callJsHandleWebSession. It is only logged.
		DebugLog.d(TAG, "ubiGCPlayerCallback()  handleWebSession() jsonData = " + jsonData);
	}

	/**
	 *  call JS when start or stop heatbeat 
	 * @param connect
	 */
	private void callJsHandleWebSession(boolean connect) {
		String jsonData;
		String action;

		if (connect) {
			action = "connect";
		} else {
			action = "disconnect";
		}

		jsonData = "{\"id\": \"" + mUniqueId + "\","
				+ " \"type\": \"set\","  
				+ "\"action\": \"" + action + "\"}";

		// call java function to JS
		ubiGCPlayerCallback("handleWebSession", jsonData);
	}

	/**
	 * Opens a url in a child webview or in an external browser
	 * @param parameter
	 * @return
	 */
	public String openWindow(String parameter) {
		// id, type, target and url must all be non-empty, since optString turns missing keys into
		// "". If any is empty, the error is returned without a callback. target "webview" (any
		// case) opens a child window. Any other target, such as "_blank", hands the URL to an
		// external ACTION_VIEW activity.
		DebugLog.d(TAG, "webview call openWindow()  parameter = " + parameter);
		String response = null;
		try {
			JSONObject openWindowParJson = new JSONObject(parameter);
			String id = openWindowParJson.optString("id");
			String type = openWindowParJson.optString("type"); // game or other
			String target = openWindowParJson.optString("target");
			final String url = openWindowParJson.optString("url");
			final String windowName =  openWindowParJson.optString("windowName");
			final String resErrorStr = "{\"id\": \"" + id + "\"," + " \"type\": \"result\","
					+ " \"code\": \"500\"," + " \"message\": \"player internal error\"}";
			final String resSusscessStr =  "{\"id\": \"" + id + "\","
					+ " \"type\": \"result\","
					+ " \"code\": \"200\","
					+ " \"message\": \"success\"}";

			DebugLog.d(TAG, "id=" + id + ",type = " + type + ",target="
					+ target + ",url = " + url);

			if ("".equals(id) || id == null || "".equals(type)
					|| type == null || "".equals(url) || url == null
					|| "".equals(target) || target == null) {
				response = resErrorStr;
				DebugLog.d(TAG, "parameter is null return");
				return response;
			} 
			
			// WebView in target open
			if ("webview".equalsIgnoreCase(target)) {
				DebugLog.d(TAG, "webview open a new window ");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// The window name is recorded before the window opens, so mLstOpenWin
						// stays in step with the child webview stack. An empty name is not
						// recorded.
						putListOpenTabName(windowName);
					    newWindow(url); 
					}				
				});
				
				response = resSusscessStr;
			// Browser in target open	
			} else {
				if (mWebviewActivity != null) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {	
							 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					         mWebviewActivity.startActivity(intent);					
						}
					});
					response = resSusscessStr;
				} else {
					DebugLog.d(TAG, "mWebviewActivity is null");
					response = resErrorStr;
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		// After a JSON parse error, response is still null, so the page receives the text "null".
		ubiGCPlayerCallback("openWindow", response);

		return response;
	}

	/**
	 * URL did open the new page
	 * @param url
	 */
	public void newWindow(String url) {
		// Null or empty URLs are ignored. The view changes happen later on mHandler's thread, not
		// in the caller.
		if (!"".equals(url) && url != null) {
			Message msg = new Message();
			msg.what = HANDLE_OPEN_NEW_WINDOW;
			msg.obj = url;
			if (mHandler != null)
				mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Asks the handler to close the current child browser
	 */
	public void removeChildBrowser() {
		// Closing is deferred to mHandler, which is what the child's close button uses.
		DebugLog.d(TAG, "removeChildBrowser()");
		Message msg = new Message();
		msg.what = HANDLE_CLOSE_CHILD_BROWSER;
		mHandler.sendMessage(msg);
	}
	

	/**
	 * Create a new page when the page is new 
	 * @param url
	 */
	private void handleOpenNewWindow(String url) {

		// Loads the checked URL into a new ChildBrowser. The root shows only the new child view,
		// which is pushed at index 0 of both stacks and takes focus. The close listener routes
		// back through the handler.
		final ChildBrowser mChildBrowser = new ChildBrowser(Utils.checkUrl(url), mContext, this, mChildViewList);
		final View currentView = mChildBrowser.getChildView();
		
		mRootView.removeAllViews();
		mRootView.addView(currentView);
		mChildViewList.add(0, currentView);
		mChildWebviewLst.add(0,mChildBrowser.getChildWebview());

		currentView.requestFocus();
		
		// make sure child's close button work
		mChildBrowser.setOnClildBrowserListener(new ChildBrowser.ClildBrowserListener() {
			public void closeCurrentWindow() {
				removeChildBrowser();
			}
		});
	}
	
	public void handleRemoveChildBrowser() {
		// Pops the top child. When only the main webview is left, its URL "#" triggers a reload,
		// and the new top is shown. For example, [child2, child1, main] becomes [child1, main]
		// with child1 shown. When the stack already holds only main, it clears
		// GameActivity.g_bIsClickPurchase and finishes the activity.
		DebugLog.d(TAG, "removeChildBrowserWindow() childViewList.size = " + mChildViewList.size());
		
		if(mChildWebviewLst.size() > 1)
			mChildWebviewLst.remove(0);
		if (mChildViewList.size() > 1) {		
			
			removeListOpenTabName();
			mRootView.removeAllViews();
			mChildViewList.remove(0);
			if(mChildViewList.size() == 1){
				DebugLog.d(TAG,"webview Url = " + mWebView.getUrl());
				if("#".equals(mWebView.getUrl())){
					mWebView.reload();
				}
			}
			View currentView = mChildViewList.get(0);
			mRootView.addView(currentView);
			currentView.requestFocus();
		} else {
			// only the main webview is left, so finish this activity
			GameActivity.g_bIsClickPurchase = false;
			mWebviewActivity.finish();
		}
	}
	
    /**
     * save account and password
     * @param parameter
     */
	private void saveAccountAndPassword(String parameter) {
		// id is required: getString throws if it is missing, and the 500 answer then carries the
		// id as "null". cleanRecord "true" skips account and password, so empty values overwrite
		// the saved ones. Otherwise both are required. All three values pass through
		// mPlayer.setAesEncode before being saved in the "ubigame" preferences.
		String id = null;
		String result;
		try {
			JSONObject request = new JSONObject(parameter);
			id = request.getString("id");
			String account = "";
			String password = "";
			String domain = "";
			boolean cleanRecord = false;
			
			if (!request.isNull("cleanRecord") && Boolean.parseBoolean(request.getString("cleanRecord"))) {
				cleanRecord = true;
			}
			
			if (!request.isNull("domain")) {
				domain = request.getString("domain");
			}
			
			if (!cleanRecord) {
				account = request.getString("account");
				password = request.getString("password");
			}
			
			// aes encrypt
			account = mPlayer.setAesEncode(account);
			password = mPlayer.setAesEncode(password);
			domain = mPlayer.setAesEncode(domain);
			// save account and password
			SharedPreferences gcWebPreference = PreferenceManager
					.openPrference(mContext, "ubigame");
			HashMap<String, String> editorValue = new HashMap<String, String>();
			editorValue.put("account", account);
			editorValue.put("password", password);
			editorValue.put("domain", domain);
			PreferenceManager.updateParamsValue(gcWebPreference, editorValue);
			
			result = "{\"id\": \"" + id + "\","
					+ "\"type\": \"result\","
					+ "\"code\": \"200\","
					+ "\"message\": \"success(200)\"}";
			
		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"id\": \"" + id + "\","
					+ "\"type\": \"result\","
					+ "\"code\": \"500\","
					+ "\"message\": \"player internal error(500) \"}";
		}

		ubiGCPlayerCallback("saveAccountAndPassword", result);
	}

	/**
	 * Returns the saved account and password to JS
	 * @param parameter
	 */
	private void getAccountAndPassword(String parameter) {
		// Decodes the three saved values. The answer is 200 only when both account and password
		// are non-empty. Otherwise, and on any exception, it is 500 with the request id. Values
		// are joined unescaped.
		String id = null;
		String result;
		try {
			JSONObject request = new JSONObject(parameter);
			id = request.getString("id");

			// get saved account and password
			SharedPreferences gcWebPreference = PreferenceManager
					.openPrference(mContext, "ubigame");
			String account = PreferenceManager.getParamsValue(gcWebPreference,
					"account");
			String password = PreferenceManager.getParamsValue(
					gcWebPreference, "password");
			String domain = PreferenceManager.getParamsValue(
					gcWebPreference, "domain");
			// ase decode
			account = mPlayer.getAesDecode(account);
			password = mPlayer.getAesDecode(password);
			domain = mPlayer.getAesDecode(domain);

			// prepare callback String
			if (account != null && !"".equals(account) && password != null && !"".equals(password)) {
				result = "{\"id\": \"" + id + "\","
						+ "\"type\": \"result\","
						+ "\"code\": \"200\", "
						+ "\"message\": \"success\","
						+ "\"account\": \"" + account + "\","
						+ "\"password\": \"" + password + "\","
						+ "\"domain\": \"" + domain + "\"}";
			} else {
				result = "{\"id\": \"" + id + "\","
						+ "\"type\": \"result\","
						+ "\"code\": \"500\","
						+ "\"message\": \"player internal error(500) \"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"id\": \"" + id + "\","
					+ "\"type\": \"result\","
					+ "\"code\": \"500\","
					+ "\"message\": \"player internal error(500) \"}";
		}

		ubiGCPlayerCallback("getAccountAndPassword", result);
	}
	
	/**
	 *  start Billing Activity to purchase
	 * @param jsonData
	 * @return
	 */
	private String purchaseInApp(String jsonData) {
		// Returns null at once. BillingActivity starts on the UI thread with request code 2 and
		// the raw request as extra "jsonData". The page's purchaseInApp answer is sent by
		// notifyPurchaseResult, not here.
		DebugLog.d(TAG, "call purchaseInApp()");
		final String strJsonData = jsonData;
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(mContext,
						BillingActivity.class);
				intent.putExtra("jsonData", strJsonData);
				sIsBillingTriggered = true;
				mWebviewActivity.startActivityForResult(intent, 2);
			}
		});

		return null;
	}
	
	/**
	 * call JS function to notify purchase result
	 * @param bSuccess
	 */
	public void notifyPurchaseResult(boolean bSuccess, String license, String strId) {
		DebugLog.d(TAG, "call notifyPurchaseResult() bSuccess = " + bSuccess);
		String request;
		// Success needs a non-null license. Base64.DEFAULT wraps lines and adds a trailing newline
		// to the stored receipt. A failure stores nothing. Billing status becomes 2 and the
		// trigger flag is cleared in both cases.
		if (bSuccess && license != null) {
			byte[] licenseBytes = license.getBytes();
			String base64license = Base64.encodeToString(licenseBytes, Base64.DEFAULT);
			request = "{\"id\": \"" + strId + "\",\""
					+ "type\": \"result\",\""
					+ "code\": \"200\",\""
					+ "message\": \"success\"}";
			mReceiptMap.put(strId, base64license);
		} else {
			request = "{\"id\": \"" + strId + "\",\""
					+ "type\": \"result\",\""
					+ "code\": \"500\",\""
					+ "message\": \"failure\"}";
		}
		DebugLog.d(TAG, "javascript:playerNotification.notifyPurchaseResult. request = " + request);
		
		ubiGCPlayerCallback("purchaseInApp", request);
		sBillingStatus = 2;
		sIsBillingTriggered = false;
	}

	/**
	 * Returns the base64 receipt stored for the given purchase id
	 * @param sessionId
	 * @return
	 */
	public String ubiGCPlayerGetReceipt(String sessionId) {
		// A null id gives "". An id with no stored receipt gives HashMap.get's null.
		DebugLog.d(TAG, "ubiGCPlayerGetReceipt sessionId = " + sessionId);
		String result = "";
		if (sessionId != null && mReceiptMap != null) {
			result = (String)mReceiptMap.get(sessionId);
		}
		return result;
	}
	
	/**
	 * Directional location network change
	 * @param intent
	 */
	private void processNetworkType(Intent intent) {
		// The sticky "networkInfo" extra gives type, subtype and connection state. Mobile types
		// give 3 for LTE and 2 otherwise, Wi-Fi gives 1, Ethernet gives 4, and anything else gives
		// 0. Pages reload only when the connected state flips. For example, losing Wi-Fi turns
		// true to false and calls reload().
		DebugLog.d(TAG, "processNetworkType() enter");
		int nettype;
		int netSubtype;
		boolean isConnect;
		int type = 0;
		NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
		nettype = netInfo.getType();  
		netSubtype = netInfo.getSubtype();
        isConnect = netInfo.isConnected(); 

        DebugLog.e(TAG, "======processNetworkType nettype = " + nettype + ",netSubtype = " + netSubtype + ",isConnect = " + isConnect);

		switch (nettype) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL: 
			DebugLog.d(TAG,"processNetworkType ConnectivityManager.TYPE_MOBILE netSubtype="+netSubtype); 
			if (netSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
				DebugLog.d(TAG,"processNetworkType ConnectivityManager.TYPE_MOBILE 4G");
				type = 3;
			} else {
				DebugLog.d(TAG,"processNetworkType ConnectivityManager.TYPE_MOBILE 3G"); 
				type = 2;
			}
			break; 
		case ConnectivityManager.TYPE_WIFI:
			DebugLog.d(TAG,"processNetworkType ConnectivityManager.TYPE_WIFI");
			type = 1;
			break; 
		case ConnectivityManager.TYPE_ETHERNET:
			DebugLog.d(TAG,"processNetworkType ConnectivityManager.TYPE_ETHERNET");
			type = 4;
			break; 
		default:
			DebugLog.d(TAG,"other network status");
		}

		DebugLog.e(TAG, "======processNetworkType nettype = " + nettype + ",netSubtype = " + netSubtype + ",isConnect = " + isConnect + ",mbNetworIsConnect = " + mbNetworIsConnect);
		 
		Utils.setNetworkType(type);
		
		if (mbNetworIsConnect != isConnect) {
			// Enter here when network changed
			mbNetworIsConnect = isConnect;		
			reload();
			DebugLog.d(TAG, "Notify reload finish");
		}
	}

    /**
     * we didn't allow non wifi to play game except 4G
     *
     * @param jsonData
     */
	private void handleProhibitPlay(final String jsonData) {
		// Run from mHandler. A probing request fails as a probe with code 530. A game request
		// answers play 500, closes the player and sends 302. The OK dialog sets exit status 9 when
		// tapped.
		try {
			JSONObject playJsonPar = new JSONObject(jsonData);
			mPlayId = playJsonPar.optString("id");
			String appType = playJsonPar.optString("appType");
			DebugLog.d(TAG, "handleProhibitPlay() enter, mPlayId=" + mPlayId + ", appType=" + appType);
			if (appType.equals("probing")) {
				notifyProbingCompleted(false);
			} else {
				String result = "{\"code\": \"500\",\"message\": \"Only allow to play game under LTE or WIFI.\"}";
				ubiGCPlayerCallback("play", result);
				notifyClosePlayerWebJS();
				callJsUpdateStatus("302");
			}
			
			DebugLog.d(TAG, "====prohibit play in 3G network=====");
			// set sGameExitStatus to 9 for this is a close without starting the game
			
			Utils.ShowOKPrompt(mContext, GameActivityRes.STRING_WARNING, 
					GameActivityRes.STRING_PROHIBITPLAY, 
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					sGameExitStatus = 9;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * when probing result is too low, make sure that cant play game on android
     *
     * @param jsonData
     */
	private void handlePoorProbingResult(final String jsonData) {
		// Same flow as handleProhibitPlay, without the probing branch. The dialog sets exit status
		// 10.
		try {
			JSONObject poorProbingresultItem = new JSONObject(jsonData);
			mPlayId = poorProbingresultItem.optString("id");
			String appType = poorProbingresultItem.optString("appType");
			DebugLog.d(TAG, "handlePoorProbingResult() enter, mPlayId=" + mPlayId + ", appType=" + appType);
			
			String result = "{\"code\": \"500\",\"message\": \"Probing result is too low to play game fluently.\"}";
			ubiGCPlayerCallback("play", result);
			notifyClosePlayerWebJS();
			callJsUpdateStatus("302");
			
			DebugLog.d(TAG, "handlePoorProbingResult() probing is too low");
			Utils.ShowOKPrompt(mContext, GameActivityRes.STRING_WARNING, 
					GameActivityRes.STRING_POORBITRATE, 
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					sGameExitStatus = 10;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Network state of client switching activation
	 */
	public void reload() {
		// Does nothing while the activity is in the background. The loop stops one short of the
		// list size, so it visits every child but not the main webview at the last index. For
		// example, [c2, c1, main] reloads c2 and c1. A child whose webview has a tag loads that
		// URL once and clears the tag; others simply reload. The main webview then loads the
		// default URL.
		if (sBCurrentActivityStatus) {
			DebugLog.d(TAG, "0829 reload() enter");
			int listLen = mChildViewList.size();
			
			if (listLen > 1) {
				for (int i=0; i<listLen - 1; i++){
					WebView webview = (WebView)mChildViewList.get(i).findViewById(GameActivityRes.ID_CHILD_WEBVIEW);
					if(webview.getTag() != null){
						webview.loadUrl(webview.getTag().toString());
						webview.setTag(null);
					}else{
						webview.reload();
					}
				}
			}
			
			String reloadUrl = Utils.checkUrl(GameInfo.DEFAULT_URL);
			mWebView.loadUrl(reloadUrl);
		}
	}
	
	/**
	 * Web Page Sign up RSA signature
	 * @param message
	 * @return
	 */
	public String ubiGCPlayerDigestMessage(String message) {
		// SHA-1 hashes the message, runs the digest through Utils.rsaEncrypt with the fixed
		// modulus and exponent, and returns it as unwrapped Base64. Either checked exception
		// yields "".
		String strSignature = "";
		try {
			byte[] signatureBytes = Utils.SHA1(message);
			byte[] rsaEncryptedBytes = Utils.rsaEncrypt(Constants.sModulusStr, Constants.sPublicExponentStr, signatureBytes);
			
			DebugLog.d(TAG, "ubiGCPlayerDigestMessage() rsaEncryptedBytes = " + Arrays.toString(rsaEncryptedBytes));
			strSignature = Base64.encodeToString(rsaEncryptedBytes, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strSignature;
	}
	
	/**
	 * Before purchase, webview will check this sku
	 * @param jsonData
	 * @return
	 */
	private String checkInApp(String jsonData) {
		// The request goes through the static BillingActivity.mSkuJsonData field. A background
		// thread checks the skus and then answers 200 with BillingActivity.mStrId, while this
		// method returns "" at once. The catch covers only starting the thread.
		DebugLog.d(TAG, "0829 checkInApp() jsonData= " + jsonData);
		try {	
			BillingActivity.mSkuJsonData = jsonData;
			new Thread(new Runnable() {
				public void run() {
					BillingActivity.handleCheckSkuArray(BillingActivity.mSkuJsonData, mContext);
					String result = "{\"id\": \"" + BillingActivity.mStrId + "\","
							+ "\"type\": \"result\","
							+ "\"code\": \"200\","
							+ "\"message\": \"success\"}";
					ubiGCPlayerCallback("checkInApp", result);
				}
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
			String result = "{\"code\": \"500\","
					+ "\"message\": \" player internal error(500) \"}";
			ubiGCPlayerCallback("checkInApp", result);
		}

		return "";
	}
	
	/**
	 * @param sku
	 * @return
	 */
	public String ubiGCPlayerGetLicense(String sku) 
	{
		// Returns the Base64 license stored for the sku. A null sku, an unknown sku or an empty
		// value gives "".
		String result = null;
		
		if (sku != null && mCheckLicenseMap != null) {
			result = (String)mCheckLicenseMap.get(sku);
			
			DebugLog.d(TAG, "0829 ubiGCPlayerGetLicense() sku= " + sku + ",result=" + result);
		}
	
		if (result == null || result.equals("")) {
			result = "";
		}
		return result;
	}
	
	/**
	 * @param sku
	 * @param license
	 */
	public void notifyCheckLicenseResult(String sku, String license) 
	{
		// Nulls are ignored. A later license for the same sku replaces the earlier one.
		DebugLog.d(TAG, "0829 notifyCheckLicenseResult() sku= " + sku + ",license=" + license);
		
		if (sku != null && license != null) {
			byte[] licenseBytes = license.getBytes();
			String base64license = Base64.encodeToString(licenseBytes, Base64.DEFAULT);
			DebugLog.d(TAG, "0829 notifyCheckLicenseResult() sku= " + sku + ",base64license=" + base64license);
			mCheckLicenseMap.put(sku, base64license);
		}
	}
	
	/**
	 * @param jsonData
	 */
	private String clearUserCookies(String jsonData) {
		// Clears app data through Utils.clearApplicationData. No callback is sent.
		DebugLog.d(TAG, "0829 clearUserCookies() enter");
		Utils.clearApplicationData(mContext);
		
		return "";
	}
	
	
	public void openNativeWindow(String url){		
		 // Hands the URL unchanged to an external ACTION_VIEW activity on the UI thread.
		 final String _url = url;
		 
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {	
				 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(_url));
		         mWebviewActivity.startActivity(intent);					
			}
		});		
		 
	}
	
	
	/**
	 * comm: Communication between the child and parent window when a multi tab subwindow is opened from the main page
	 */
	public void ubiGCPlayerCommunicate(String target, final String jsonData) {
		// Forwards to ubiGCPlayerDelegate, with "main" as the source, only when checkIsCommWinName
		// accepts the target.
		DebugLog.i(TAG, "===comm ubiGCPlayerCommunicate  target = "+target);
		DebugLog.d(TAG, "===comm jsonData = "+jsonData);
		
		if(checkIsCommWinName(target)){
			DebugLog.i(TAG, "===comm ubiGCPlayerDelegate source target = "+MULTI_TAB_WIN_MAIN);
			ubiGCPlayerDelegate(target, MULTI_TAB_WIN_MAIN,  jsonData);
		}
	}

	/* 
	 * check id in list is exist
	 */
	public boolean checkIsCommWinName(String target) {
		// "main" in any case counts only when at least one window name is recorded. Other targets
		// must match a recorded name exactly. For example, with ["pay"] recorded, "MAIN" and "pay"
		// pass and "Pay" fails; with nothing recorded, even "main" fails.
		boolean bReturn = false;
		// function return if not exist
		if((target == null || "".equals(target)) || mLstOpenWin == null)
		    return bReturn;
		int lstOpenwinSize = mLstOpenWin.size();
		// function return if not exist
		if(lstOpenwinSize <= 0)
			return bReturn;
		// control for target is not exist
		for (int i = 0; i < lstOpenwinSize; i++) 
		{
			String windowName = mLstOpenWin.get(i);
			if(target!=null&&target.equalsIgnoreCase(MULTI_TAB_WIN_MAIN))
			{
				return true;
			}
			// control for windowName is not exist
			if ((windowName != null)&&windowName.equals(target)) 
			{
				bReturn = true;
				break;
			}
		}	
       return bReturn;
	}
	
	/* 
	 * get source target name for current sub window
	 */
	public String getSourceTargetInSubWin() {
		// The newest recorded window name is the last element, or null when none exist.
		String sourceTarget = null;
		if(mLstOpenWin!=null && mLstOpenWin.size()>0){
			int lstOpenwinSize = mLstOpenWin.size();
		    sourceTarget = mLstOpenWin.get(lstOpenwinSize-1);
		}
		return sourceTarget;
	}
	
	public void ubiGCPlayerDelegate(final String target, final String source, final String jsonData)
	{
        // Target "main" runs the script in the main webview. Any other target goes to the top
        // child webview at index 0, whatever its name. For example, target "pay" reaches
        // mChildWebviewLst.get(0).
        final String strUrl = "javascript:ubiGCPlayerDelegate('" + escapeJsString(source) + "','" + escapeJsString(jsonData) + "')";		        
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if(target.equalsIgnoreCase(MULTI_TAB_WIN_MAIN)){
					mWebView.loadUrl(strUrl);
				} 
				// otherwise execute javascript in the webview at position zero of the child webview list
				else if(mChildWebviewLst != null && mChildWebviewLst.size()>0){
					WebView subWebviewObj = mChildWebviewLst.get(0);
					if(subWebviewObj!=null)
						subWebviewObj.loadUrl(strUrl);
				}
			}
		});
	}
	
	//	synchronize mLstOpenWin and childwebviewlst, store window name 
	private List<String> mLstOpenWin;	

	/**
	 * Created on the first non-empty name. Names are appended at the end and removed from the end,
	 * so the last name pairs with index 0 of mChildWebviewLst.
	 */
	private void putListOpenTabName(String windowName) {
		if((windowName != null) && !"".equals(windowName)){
			if(mLstOpenWin == null){
				mLstOpenWin = new ArrayList<String>();
				DebugLog.i(TAG, "comm init mLstOpenWin object ");
			}
			DebugLog.i(TAG, "comm before putOpenTabName listOpenwinName size = " + mLstOpenWin.size());
			mLstOpenWin.add(windowName);
			DebugLog.i(TAG, "comm after putOpenTabName listOpenwinName size = " + mLstOpenWin.size());
		}
	}
	
	/**
	 * Removes the newest name. It does nothing when no names exist.
	 */
	private void removeListOpenTabName() {
		if(mLstOpenWin!=null && mLstOpenWin.size()>0){
			int lstOpenwinSize = mLstOpenWin.size();
			DebugLog.i(TAG, "comm before removeListOpenTabName size = " + lstOpenwinSize);
			mLstOpenWin.remove(lstOpenwinSize-1);
			DebugLog.i(TAG, "comm after removeListOpenTabName size = " + mLstOpenWin.size());
		}
	}
	
	/**
	 * Handle BackPress Key
	 */
	public void JSgoBack() {
		DebugLog.d(TAG, "JSgoBack() mWebView.getUrl() = " + mWebView.getUrl());
		// A main page URL of exactly "#" broadcasts msgtype 25, which the receiver turns into the
		// exit prompt. Otherwise the page gets a goBack request with the fixed id "goback_id1" and
		// replies through goBack(String).
		if(mWebView.getUrl().equals("#")){
			// exit application
			Bundle bundle = new Bundle();
			bundle.putInt("msgtype", 25);
			bundle.putString("msgcontent", "Notify Exit Application");
			Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
			intent.putExtras(bundle);
			if (mContext != null) {
				mContext.sendBroadcast(intent);
			}
		}else{
			// Click back button,call JS goback function
			DebugLog.d(TAG, "call JSgoBack() playId = " + mPlayId);
			String request = "{\"id\": \"" + "goback_id1" + "\","
					+ "\"type\": \"set\"}";
			ubiGCPlayerCallback("goBack", request);
		}
	}

	public void goBack(String jsonData) {
		try {
			JSONObject request = new JSONObject(jsonData);
			String id = request.optString("id");
			String type = request.optString("type");
			String code = request.optString("code");
			
			// Only logs whether the page reported code "200".
			if(code.compareTo("200") == 0)
				DebugLog.e(TAG, " goback ok" );
			else
				DebugLog.e(TAG, " goback no" );

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * exitApp
	 */
	private void exitApp(String jsonData) {
		String result;
		try {
			JSONObject request = new JSONObject(jsonData);
			String id = request.optString("id");			
			String type = request.optString("type");   

			// Uses the same msgtype 25 broadcast as JSgoBack, so the app exits only if the user
			// confirms the prompt. The 200 answer is sent before that choice.
			Bundle bundle = new Bundle();
			bundle.putInt("msgtype", 25);
			bundle.putString("msgcontent", "Notify Exit Application");
			Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
			intent.putExtras(bundle);
			if (mContext != null){
				mContext.sendBroadcast(intent);
			}else{
				DebugLog.d(TAG, "mContext == null");
			}
					
			result = "{\"id\": \"" + id + "\","
					+ "\"type\": \"type\","
					+ "\"code\": \"200\","
					+ "\"message\": \"success(200)\"}";										

		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"code\": \"500\","
					+ "\"message\": \" player internal error(500) \"}";
		}

		ubiGCPlayerCallback("exitApp", result);
	}
		
	/**
	 * Player instance probe bandwidth
	 * 
	 */
	class ProbeRunnable implements Runnable {
		/**
		 * Holds the whole play request JSON, which brandwidth_webViewProbe receives as-is.
		 */
		String m_url;

		public ProbeRunnable(String url) {
			m_url = url;
		}
		@Override
		public void run() {
			DebugLog.d(TAG, "bandwidth probing start");
			// A missing player or a result of -1 reports failure. Any other result reports nothing
			// from this thread.
			if (mPlayer == null) {
				DebugLog.d(TAG, "bandwidth probing mPlayer == null , so probe start fail");
				notifyProbingCompleted(false);
			} else {
				// Start probing bandwidth
				int probeResult = mPlayer.brandwidth_webViewProbe(m_url);
				
				DebugLog.d(TAG, "ProbeRunnable probeResult = " + probeResult);
				
				// Probe fail
				if (probeResult == -1) {
					notifyProbingCompleted(false);
					DebugLog.d(TAG, "ProbeRunnable  probing fail");
				}
			}
			DebugLog.d(TAG, "bandwidth probing thread end");
		}
	}
	
	
	
////////////////////////////////////////////////////////////////////////////	
// Handler
	private Handler mUbiGCPlayerCallbackHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads "functionName" and "jsonData" from the message's data Bundle. Missing keys
			// become the text "null" once escaped.
			mWebView.loadUrl("javascript:ubiGCPlayerCallback('" + escapeJsString(msg.getData().getString("functionName")) + "','" + escapeJsString(msg.getData().getString("jsonData")) + "')");	
		}
	};
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * constructor must run on a looper thread, normally the UI thread, where every case below then
	 * runs.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLE_OPEN_NEW_WINDOW:
				handleOpenNewWindow(msg.obj.toString());
				break;
			case HANDLE_CLOSE_CHILD_BROWSER:
				handleRemoveChildBrowser();
				break;
			case HANDLE_RECEIVE_ANNOUNCE_901:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case HANDLE_RECEIVE_ANNOUNCE_902:
				// Code 902 closes the player first, then broadcasts the announce text with
				// TICKET_EXPIRED_BROADCAST.
				notifyClosePlayerWebJS();
				
				// for showing announce context
				Intent intent = new Intent(Constants.TICKET_EXPIRED_BROADCAST);
				Bundle announceData = new Bundle();
				announceData.putString("message",  msg.obj.toString());
				intent.putExtras(announceData);
				mContext.sendBroadcast(intent);
				break;
			case HANDLE_PROHIBIT_PLAY:
				handleProhibitPlay(msg.obj.toString());
				break;
			case HANDLE_POORPROBINGRESULT:
				handlePoorProbingResult(msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * Assigned in registerBoradcast and unregistered in fini.
	 */
	private BroadcastReceiver boradcastListener;
}
