/*
 * Runs a cloud game page in a full-screen WebView and keeps its server session alive while the
 * screen is open. onCreate turns the saved quality setting into a bitrate query parameter, packs
 * device and account fields into the WebView user agent, wires the JavaScript bridge and both
 * clients, then loads the URL and starts the session loop. The loop moves between a background
 * thread that fetches session data and the main thread, which schedules the next fetch through
 * gameHandler after the interval the server returns. Some page alerts end the activity, and load
 * or SSL errors call finish, which clears the view.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgePlayer;
import com.priralio.cgames.json.SessionKeepData;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;
import com.melvaRel.GameCloud.Browser.WebJScript;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.Utils;

public class WebViewGame extends AbstractActivity implements CloudGameInterface {

	private static final String TAG = "WebViewGame";

	private Context mContext;
	private Activity mActivity;
	private WebView webView;
	private DeviceInfoCheck mDevice;
	private String url;
	/**
	 * Created with the activity, so it posts to the main thread; showSession therefore runs only
	 * after onCreate returns, by which point gameHandler is assigned.
	 */
	private Handler mHandler = new Handler();
	private WebJScript mWebJScript;
	/**
	 * Counts how many times gameHandler has restarted the session thread; used only in the log.
	 */
	int pos =0;
	
	private int bitrate_Value = 0;
	WebSettings webSettings;
	
	/**
	 * Records which confirm-dialog button was pressed, so the dismiss listener can resolve the
	 * JsResult the same way.
	 */
	private boolean mDlgOk = false;
	/**
	 * Set by onJsAlert when the alert text means play must stop; the alert dialog's handlers read
	 * it to decide whether to finish.
	 */
	private boolean m_no_intro_game = false;
	
	private String sessionURL;
	public static String SESSIONID="";
	
	private SessionKeepData sessionData;
	/**
	 * Delay in milliseconds before the next session refresh, taken from the server's value in
	 * seconds.
	 */
	private long sessionTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.setFullscreen(this);
		Utils.setNoTitle(this);
		setContentView(R.layout.webviewgame);
		
		url = getIntent().getStringExtra("GAMEURL");
		MLog.d(TAG, "game url : " + url);
		
		mContext = this;
		mActivity = this;
		
		initActivity();
		setMenuDisable(true);
		
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		SharedPreferences pref = mActivity.getSharedPreferences("QUALITY", 
				mActivity.MODE_PRIVATE);
		// The stored quality code defaults to 22 when nothing has been saved.
		bitrate_Value = pref.getInt("QUALITY_VALUE", 22);
		
		// Maps a stored quality code to the bitrate value sent to the game server; for example the
		// default 22 becomes 3000. Codes not listed have no default branch and are sent unchanged.
		switch (bitrate_Value) {
		case 5:
			bitrate_Value = 5000;
			break;
		case 6:
			bitrate_Value = 7000;
			break;
		case 7:
			bitrate_Value = 10000;
			break;
		case 11:
			bitrate_Value = 1500;
			break;
		case 22:
			bitrate_Value = 3000;
			break;
		case 33:
			bitrate_Value = 5000;
			break;
		case 44:
			bitrate_Value = 7000;
			break;
		}
		MLog.d(TAG, "game bitrate: " + bitrate_Value);
		// Assumes url already has a query string, since the parameter is joined with '&'.
		url = url + "&bitrate=" + bitrate_Value;
		MLog.d(TAG, "game url bitrate: " + url);
		
		webView = (WebView)findViewById(R.id.game_webview);
		
		// 게임 환경정보 초기화
        int ret = Utils.initGameEnvironment(this);
        // Zero means the game environment was set up; any other value shows an error dialog whose
        // OK button closes the activity.
        if( ret == 0 ) {
	        String isCheck = "";
			if( GameCommon.ISCHECK ){
				isCheck = GameCommon.TOKEN;
			}
			String isReal = "";
			if( !GameCommon.isrealMode ){
				isReal = "Y";
			}else{
				isReal = "N";
			}
			
			GameCommon.MODELNAME = Build.MODEL;
			
			DisplayMetrics dpi = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(dpi);
	        
	    	GameCommon.DPI = dpi.densityDpi;
			
			
			webSettings = webView.getSettings();
			// The stock user agent is kept, and the game fields follow a "||" separator as
			// ';'-separated values in a fixed order, so the server reads them by position and any
			// added field must go at the end.
			StringBuffer buffer = new StringBuffer(webSettings.getUserAgentString());
			
            buffer.append("||" + GameCommon.PHONENUMBER);
            buffer.append(";" + GameCommon.MODELNAME );
            buffer.append(";" + GameCommon.ANDROID_VERSION );
            buffer.append(";" + GameCommon.NETWORKSTATUS );
            buffer.append(";" + GameCommon.DPI );
            buffer.append(";" + GameCommon.DEVICE_IP );
            buffer.append(";" + SESSIONID );
            buffer.append(";" + GameCommon.UNIQUEID );
            buffer.append(";" + isCheck );
            buffer.append(";" + GameCommon.DEVICEUNIQUEID );
            buffer.append(";" + isReal);
            
            // GameCommon.ISCHECK is sent twice: once as the token (empty when false) and again as
            // a Y/N flag.
            if( GameCommon.ISCHECK ){
        		buffer.append(";Y" );
        	}else{
        		buffer.append(";N" );
        	}
			
        	// For this one model, height is written before width.
        	if( GameCommon.MODELNAME.equals("SM-P605L") ) {
    			buffer.append(";" + GameCommon.LCD_HEIGHT);
    			buffer.append(";" + GameCommon.LCD_WIDTH);
    			
    		} else {
    			buffer.append(";" + GameCommon.LCD_WIDTH);
    			buffer.append(";" + GameCommon.LCD_HEIGHT);
    		}
        	
        	buffer.append(";" + GameCommon.APP_VERSION );
            
			if( GameCommon.ISCHECK_CTN ){
    			buffer.append(";Y" );
    		}else{
    			buffer.append(";N" );
    		}
			
            webSettings.setUserAgentString(buffer.toString());
            
            MLog.e(TAG, "Webview Header PHONENUMBER: " + GameCommon.PHONENUMBER );
            MLog.e(TAG, "Webview Header MODELNAME: " + GameCommon.MODELNAME );
            MLog.e(TAG, "Webview Header ANDROID_VERSION: " + GameCommon.ANDROID_VERSION );
            MLog.e(TAG, "Webview Header GameCommon.DEVICE_IP: " + GameCommon.DEVICE_IP );
            MLog.e(TAG, "Webview Header SESSIONID: " + GameCommon.SESSIONID );
            MLog.e(TAG, "Webview Header UNIQUEID: " + GameCommon.UNIQUEID );
            MLog.e(TAG, "Webview Header GameCommon.ISCHECK: " + GameCommon.ISCHECK );
            MLog.e(TAG, "Webview Header GameCommon.ISCHECK_CTN: " + GameCommon.ISCHECK_CTN );
            MLog.e(TAG, "Webview Header DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID );
			
			webSettings.setSupportZoom(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setPluginsEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			
			// Page scripts reach the native player under the name GCBridgePlayer.
			webView.addJavascriptInterface(new GCBridgePlayer(this), "GCBridgePlayer");
			
			mWebJScript = new WebJScript(webView, this);
			
			webView.setWebChromeClient(new MyChromeClient(this));
			webView.setWebViewClient(new MyWebViewClient());
        } else {
        	Utils.ShowOKPrompt(this, 
	    			getResources().getString(R.string.error), 
	    			getResources().getString(R.string.device_model_error), 
	    			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			    			finish();
						}
	    	});
        }
        
		// Loading and the session loop start only when a network is available; otherwise the view
		// stays blank.
		if( mDevice.checkNetworkState() ){
			
			webView.loadUrl(Utils.checkUrl( url ));
			sessionURL = GameCommon.GDPSERVER_IP + "CGMobile/setsession.priralio";
			// The first session fetch runs off the main thread because SessionKeepData is built
			// from a server URL.
			Thread gameSessionKeepThread = new Thread(null, gameSessionData);
			gameSessionKeepThread.start();
			
		}
		
		// 게임접속 세션유지 Thread Handler - gameHandler
		gameHandler = new Handler(){
			public void handleMessage(Message msg){
				int what = msg.what;
	
				// Message 0 is the only one used; showSession sends it after sessionTime to start
				// the next fetch.
				if(what == 0) {
					Thread gameSessionKeepThread = new Thread(null, gameSessionData);
					gameSessionKeepThread.start();
					MLog.d(TAG, "gameHandler Thread start! pos: " + pos);
					pos= pos+1;
				}
			}
		};
		
	}
	/**
	 * Fetches session data on a worker thread, then posts showSession to the main thread so the
	 * next delay is scheduled there.
	 */
	private Runnable gameSessionData = new Runnable() {
		public void run() {
			setSession();
			mHandler.post(showSession);
		}
	};
	/**
	 * Stores the server's session id in GameCommon and turns its interval into milliseconds; for
	 * example a sessionTime of "60" gives 60000.
	 */
	public void setSession() {
		try {
			sessionData = new SessionKeepData(sessionURL, mContext, true,
					false, 0);
			GameCommon.SESSIONID = sessionData.sessionId;
			sessionTime = Integer.parseInt(sessionData.sessionTime) * 1000;

			MLog.d(TAG, "GameCommon.SESSIONID : " + GameCommon.SESSIONID);
			MLog.d(TAG, "sessionTime : " + sessionTime);
		} catch (Exception e) {
			e.printStackTrace();
			// A null sessionData makes showSession stop the loop instead of scheduling another
			// fetch.
			sessionData = null;
		}

	}
	private Runnable showSession = new Runnable() {

		@Override
		public void run() {
		
			// The loop continues only while the last fetch succeeded and the activity is not
			// finishing.
			if(sessionData != null && !isFinishing()){
				gameHandler.sendEmptyMessageDelayed(0, sessionTime);				
			}else{
				MLog.e(TAG, "Game 세션 데이터 오류!!");
			}	
		}
	};
	
	private Handler gameHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DebugLog.d(TAG, "onActivityResult" + (requestCode == 1) );
		// Request code 1 is treated as the player screen returning, and the page script is told
		// that the player closed.
		if( requestCode == 1 ) {
			mWebJScript.notifyClosePlayer();
		}
	}

	@Override
	protected void onDestroy() {
		// 게임 환경정보 해제
		Utils.finiGameEnvironment();
		// 플레이어 종료를 위해 자원 해제
		if( mWebJScript != null ) {
			mWebJScript.fini();
		}
		// 세션 유지 예약도 함께 해제
		gameHandler.removeMessages(0);
		// Pending session messages and posts are removed, so no fetch starts after the activity is
		// gone.
		mHandler.removeCallbacks(showSession);
		
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		MLog.e(TAG, "finish!!");
		// The WebView is cleared and released here; the callbacks in this class touch webView only
		// through their view argument.
		webView.clearView();
		webView.clearCache(true); 
		webView.clearHistory();
		webView.setWebChromeClient(null);
		webView = null;
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		gameHandler.removeMessages(0);
		super.finish();
	}
	
	// webViewChromeClient
	private class MyChromeClient extends WebChromeClient {
		private Context ctx;
		
		public MyChromeClient( Context context ) {
			ctx = context;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			MLog.d(TAG, "onJsAlert url: " + url+ ", message : " + message);
			
			// While the activity is finishing, no dialog is shown and the alert is confirmed at
			// once, so the page script can continue.
			if ( isFinishing() ) {
				if( result != null ) result.confirm();
			} else {
				
				// 장시간 이용, 같은 아이디, 데모 이용 횟수 초과, 결제 필요 시 확인 후 게임 종료
				if (message.contains(getString(R.string.no_intro_game))
						|| message.contains("장시간")
						|| message.contains("같은 아이디")
						|| message.contains("데모 이용 횟수가 초과")
						|| message.contains("결제가 필요 합니다") ) {
					
					// Alert text about long use, the same ID, exceeded demo uses, required payment
					// or the no_intro_game string marks the alert as one that ends the game.
					WebViewGame.this.m_no_intro_game = true;
				
				} else {
					WebViewGame.this.m_no_intro_game = false;
				}  
				
				AlertDialog dlg = new AlertDialog.Builder(ctx)
					.setTitle("알림")
					.setMessage(message)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							result.confirm();
							
							// Pressing OK also dismisses the dialog; resetting the flag first
							// keeps onDismiss from calling finish a second time.
							if(WebViewGame.this.m_no_intro_game == true ) 
							{
								// no_intro_game true값 default 값으로 변경. 
								WebViewGame.this.m_no_intro_game = false;
		
								finish();
							}
						}
					}).setCancelable(false).create();

				// Also covers the dialog being closed without the button.
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.confirm();
						
						if(WebViewGame.this.m_no_intro_game == true ) {
	
							// no_intro_game true값 default 값으로 변경. 
							WebViewGame.this.m_no_intro_game = false;

							finish();
						}
					}
				});

				dlg.show();
			}

			// Returning true tells the WebView that this client handles the alert itself.
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			if ( isFinishing() ) {
				if( result != null ) result.confirm();
			} else {
				// Reset before each dialog, so closing it with neither button counts as a cancel.
				mDlgOk = false;
				AlertDialog dlg = new AlertDialog.Builder(ctx)
					.setTitle("알림")
					.setMessage(message)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDlgOk = true;
							result.confirm();
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDlgOk = false;
							result.cancel();
						}
					})
					.create();

				// Back press or any other dismissal resolves the confirm from mDlgOk, so the page
				// gets false unless OK was pressed.
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if( mDlgOk ) {
							result.confirm();
						} else {
							result.cancel();
						}
					}
				});

				dlg.show();
			}

			return true;
		}
	}

	// webViewClient
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			MLog.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MLog.d(TAG, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MLog.d(TAG, "shouldOverrideUrlLoading URL: " + url);
			// 다른 사이트는 플레이어 브리지가 없는 앱 밖에서 연다
			if (isPortalUrl(url)) {
				// Portal URLs load in this same WebView, which keeps the GCBridgePlayer bridge;
				// any other URL is handed to an external app through ACTION_VIEW.
				view.loadUrl(url);
			} else {
				try {
					// If no app can open the URL, the exception is logged and the game page stays
					// where it is.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Always true, so the WebView never loads a link on its own; each URL goes through the
			// branch above.
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			super.onFormResubmission(view, dontResend, resend);
			// Resubmits the form without asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			MLog.d(TAG, "onReceivedError error: " + description + ", errorCode : " + errorCode);
			// Any load error shows the description briefly and closes the game screen.
			Toast.makeText(mContext, "loading error : " + description, 0).show();
			finish();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load at an SSL error; the activity then closes.
			handler.cancel();
			MLog.d(TAG, "onReceivedSslError error: " + error.getUrl());
			Toast.makeText(mContext, "ssl error", 0).show();
			finish();
		}
	}
}
