/*
 * Shows a sign-up web page in a dimmed, untitled activity, starting from the "URL" intent extra.
 * Device and account values from GameCommon travel to each page inside the WebView user agent,
 * which setWebViewUserAgent rebuilds before the first load, on every overridden navigation and on
 * each resume. Page JavaScript reaches the app through two bridge objects, and its alert and
 * confirm calls become native dialogs. A "success" message from either call closes the activity.
 * window.open requests open a child WebView inside a popup window.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.gcbridge.GCBridgeWebViewJoinFinish;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class WebViewSignUp  extends AbstractActivity {
	private static final String TAG = "WebViewSignUp";
	/**
	 * Starts as the intent extra and is replaced by each URL passed to shouldOverrideUrlLoading,
	 * so the user agent is always built for the page being opened.
	 */
	private String signUpURL;
	private WebView webview;
	/**
	 * Assigned only inside setWebViewUserAgent, so that method must run before any settings call
	 * on this field.
	 */
	WebSettings webSettings;
	private DeviceInfoCheck mDevice;
	private Context mContext;
	private Activity mActivity;

	private LayoutInflater inflater;
	private PopupWindow pw;
	private View main;
	
	private Button close_btn;
	private TextView urlText;
	/**
	 * Records whether the confirm dialog's OK button was pressed, so the dismiss listener can
	 * answer the page the same way.
	 */
	private boolean mDlgOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ===화면 투명도 조절 Start===
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewsignup);
		
		mContext = this;
		mActivity = this;
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The popup is 800 by 500 pixels and not focusable. onCreateWindow fills it with a child
		// WebView.
		pw = new PopupWindow(inflater.inflate(R.layout.popup, null, false), 800, 500, false);
		main = (View) findViewById(R.id.main);

		initActivity();
		mDevice = new DeviceInfoCheck(mContext,mActivity);

		Intent intent = getIntent();
		signUpURL = intent.getStringExtra("URL");

		webview = (WebView)findViewById(R.id.search_webview);
		
		// Runs before the settings below because it is what assigns webSettings; it uses the
		// intent URL to decide which identity fields to send.
		setWebViewUserAgent();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setPluginsEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		// Both bridge objects are exposed under these global names to every page this WebView
		// loads.
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut(WebViewSignUp.this), "GCBridgeSessionTimeOut");		
		webview.addJavascriptInterface(new GCBridgeWebViewJoinFinish(WebViewSignUp.this), "GCBridgeWebViewJoinFinish");		

		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with onPageFinished, which hides the dialog again.
				showDialog(DialogView.DIALOG_LOADING);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showDialog(DialogView.DIALOG_LOADING);

				MLog.e("TEST", "join_call_back.priralio url : " + url);
				// Updated before the user agent is rebuilt, so the own-server check applies to the
				// new page rather than the previous one.
				signUpURL = url; // 헤더는 지금 여는 페이지에 맞춘다
				setWebViewUserAgent();
				// Returning true cancels the WebView's own load, since the page is loaded here
				// with the refreshed user agent.
				view.loadUrl(url);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses only when the dialog is showing. removeDialog then makes the next
				// showDialog build a fresh one through onCreateDialog.
				if(dialogView.progressDialog !=null && dialogView.progressDialog.isShowing()){
					dismissDialog(DialogView.DIALOG_LOADING);
					removeDialog(DialogView.DIALOG_LOADING);
				}
				super.onPageFinished(view, url);
			}

		});

		//window.open(url)을 처리하기 위해서 크롬을 셋팅....
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				final WebView childView = new WebView(WebViewSignUp.this);
				pw.setContentView(childView);
				pw.showAtLocation(main, Gravity.CENTER, 0, 0);

				// The new WebView must be set on the transport before sendToTarget, so the
				// opener's window.open gets this view as its window.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();

				WebSettings childSettings = childView.getSettings();
				childSettings.setJavaScriptEnabled(true);
				childSettings.setBuiltInZoomControls(false);
				childSettings.setSupportMultipleWindows(true);
				childSettings.setJavaScriptCanOpenWindowsAutomatically(true);

				childView.setWebViewClient(new WebViewClient());

				childView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onCloseWindow(WebView window) {
						// A script calling window.close in the child also hides the popup.
						pw.dismiss();
						super.onCloseWindow(window);
					}

					@Override
					public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
						new AlertDialog.Builder(view.getContext())
								.setMessage(message)
								.setCancelable(true)
								.show();

						// Child alerts are answered at once, so the script continues while the
						// dialog stays on screen.
						result.confirm();
						return true;
					}
				});

				// The child is given 400 by 250 pixels inside the 800 by 500 popup.
				childView.setLayoutParams(new ViewGroup.LayoutParams(400, 250));
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
									   String message, final JsResult result) {
				// equals is case-sensitive, so only "success" or "SUCCESS" closes the screen.
				// "Success", for example, falls through to the normal dialog.
				if(message !=null && (message.equals("success")|| message.equals("SUCCESS"))){
					result.confirm();
					WebViewSignUp.this.finish();
					return true;
				}
				// Reset before each dialog so an OK from an earlier confirm cannot carry over.
				mDlgOk = false;
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("알림")
						.setMessage(message)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mDlgOk = true;
								result.confirm();
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mDlgOk = false;
								result.cancel();
							}
						})
						.create();

				// Dismissal by back key or by a button still answers the page: confirm if OK was
				// pressed, otherwise cancel.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (mDlgOk) {
							result.confirm();
						} else {
							result.cancel();
						}
					}
				});

				alertDialog.show();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				if(message !=null && (message.equals("success")|| message.equals("SUCCESS"))){
					result.confirm();
					WebViewSignUp.this.finish();
					return true;
				}
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("알림")
						.setMessage(message)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setCancelable(true)
						.create();

				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// An alert has no cancel choice, so any dismissal confirms it.
						result.confirm();
					}
				});

				alertDialog.show();
				return true;
			}

		});


		// If the network check fails or no URL was passed, nothing loads and the title is left
		// unset.
		if(mDevice.checkNetworkState() && signUpURL != null){
			showDialog(DialogView.DIALOG_LOADING);
			MLog.e("TEST", "회원가입 접속 URL: " + signUpURL);
			webview.loadUrl(signUpURL);
			urlText = (TextView)findViewById(R.id.signup_title);
			// The title shows only the starting URL. Later navigations do not update it.
			urlText.setText(signUpURL);
		}
		
		close_btn = (Button) findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewSignUp.this.finish();
			}
		});

	}

	/**
	 * Appends "||" and then 16 fields separated by ";" to the default agent. In order they are
	 * phone, model, Android version, network, dpi, IP, session, unique id, token, device id, beta
	 * flag, ISCHECK flag, width, height, app version and CTN flag. A server reading them by
	 * position depends on this order. The method also writes MODELNAME and DPI back into
	 * GameCommon.
	 */
	public void setWebViewUserAgent(){
		String  token ="";
		String  betamode = "N";

		// Without ISCHECK the token is sent as an empty field.
		if(GameCommon.ISCHECK){
			token = GameCommon.TOKEN;
		}

		if(!GameCommon.isrealMode){
			betamode = "Y";
		}
		
		// 폰 모델명
		GameCommon.MODELNAME = Build.MODEL;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GameCommon.DPI = dm.densityDpi;
		
		webSettings = webview.getSettings();

		// 전화번호, 세션, 토큰, 기기 ID는 포털 서버의 페이지에만 보낸다
		boolean own = isPortalUrl(signUpURL);
		// Resetting to null restores the default agent, so the next line reads the base string
		// rather than the one built last time. Without it, every navigation or resume would append
		// the fields again.
		webSettings.setUserAgentString(null);
		StringBuffer sb = new StringBuffer(webSettings.getUserAgentString()); // 기존
		// When own is false, the field is empty but its separator stays, for example
		// "base||;model;…". This keeps later positions unchanged.
		sb.append("||"+(own ? GameCommon.PHONENUMBER : "")); // 폰번호
		sb.append(";"+GameCommon.MODELNAME); // 폰 모델명
		sb.append(";"+GameCommon.ANDROID_VERSION); // 안드로이드 버전
		sb.append(";"+GameCommon.NETWORKSTATUS); // 네트워크 상태(3g,4g,wifi)
		sb.append(";"+GameCommon.DPI); // 폰 lcd 밀도(단위:dpi)
		sb.append(";"+GameCommon.DEVICE_IP); // 단말 local ip
		sb.append(";"+(own ? GameCommon.SESSIONID : "")); // sessionid
		sb.append(";"+(own ? GameCommon.UNIQUEID : "")); // 하이브리드 공통 unique id
		sb.append(";"+(own ? token : "")); // 게임별 uniqueid(simkey?)
		sb.append(";"+(own ? GameCommon.DEVICEUNIQUEID : "")); // 디바이스 고유값(uuid)
		sb.append(";"+betamode); // 베타모드 구분 / 실서버(N) 개발서버 / 베타서버(Y)
		if ( GameCommon.ISCHECK ) {
			sb.append(";"+"Y");
		} else {
			sb.append(";"+"N");
		}

		sb.append(";"+GameCommon.LCD_WIDTH);
		sb.append(";"+GameCommon.LCD_HEIGHT);
		sb.append(";"+GameCommon.APP_VERSION);

		if ( GameCommon.ISCHECK_CTN ) {
			sb.append(";Y"); // LG U+ CTN 단말 여부
		} else {
			sb.append(";N"); // LG U+ CTN 단말 여부
		}

		webSettings.setUserAgentString(sb.toString());

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 세션/토큰 값은 로그에 남기지 않는다
		MLog.d(TAG, "Webview Header SESSIONID: "+(GameCommon.SESSIONID != null ? "****" : "null"));
		MLog.d(TAG, "Webview Header UNIQUEID: "+GameCommon.UNIQUEID);
		MLog.d(TAG, "Webview Header TOKEN: "+(GameCommon.TOKEN != null ? "****" : "null"));
		MLog.d(TAG, "Webview Header token: "+(token != null ? "****" : "null"));
		MLog.d(TAG, "Webview Header DEVICEUNIQUEID: "+GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: "+betamode);

	}

	@Override
	protected void onResume(){
		// Rebuilt before super.onResume so that GameCommon values changed while paused, and the
		// current signUpURL, are used.
		setWebViewUserAgent();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		webview.stopLoading();
	}

	@Override
	protected void onDestroy() {
		// Cache, back history and stored form data are wiped when the activity is destroyed.
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// dialogView is asked first. The framework default is used only when it returns null.
		Dialog dialog = dialogView.getDialog(id);
		if(dialog ==null){
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onBackPressed(){
		// Back steps through the WebView's history first and leaves the screen only when there is
		// nothing to go back to.
		if(webview.canGoBack()){
			webview.goBack();
		}else{
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The close button, both success shortcuts and back all pass through this override, so
		// each exit gets the slide-right animation. It has to be called right after super.finish.
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		MLog.e("WebViewSignUp","WebViewSignUp Finish!!!");
	}

}
