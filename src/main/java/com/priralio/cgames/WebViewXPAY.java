/*
 * Stores the account type and game url from the starting intent in shared statics. It then sets up
 * a JavaScript-enabled WebView whose user agent carries device and login fields from GameCommon,
 * and adds the payment and session-timeout bridges. Next it loads the payment page behind a
 * loading dialog that closes when a page finishes. Back steps through the WebView history before
 * leaving the screen.
 */
package com.priralio.cgames;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgePayment;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.util.MLog;

import java.net.URLEncoder;

/**
 * Card ("card") or phone micro-payment ("small") page of the server, chosen by the ACOUNT_TYPE
 * extra. The page reports its outcome through GCBridgePayment.paymentResult; game_url, when given,
 * is the game page the result leads back to.
 */
public class WebViewXPAY extends AbstractActivity {
	private static final String TAG = "WebViewXPAY";
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewxpay);
		initActivity();

		// Set before the url below is built, because the url reads it from this static; a missing
		// extra gives null.
		GameCommon.accountType = getIntent().getStringExtra("ACOUNT_TYPE");
		// Overwrites GameMain.mGameUrl for the whole app, with null when the extra is absent.
		GameMain.mGameUrl = getIntent().getStringExtra("game_url");

		webview = (WebView) findViewById(R.id.xpay_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Fields follow "||" and are separated by ";"; the token is sent only when ISCHECK is set,
		// otherwise an empty field, and isrealMode goes out as N when true and Y when false.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "||" + GameCommon.PHONENUMBER + ";"
				+ GameCommon.MODELNAME + ";" + GameCommon.ANDROID_VERSION + ";" + GameCommon.NETWORKSTATUS + ";"
				+ GameCommon.DPI + ";" + GameCommon.DEVICE_IP + ";" + GameCommon.SESSIONID + ";" + GameCommon.UNIQUEID + ";"
				+ (GameCommon.ISCHECK ? GameCommon.TOKEN : "") + ";" + GameCommon.DEVICEUNIQUEID + ";"
				+ (GameCommon.isrealMode ? "N" : "Y") + ";" + (GameCommon.ISCHECK ? "Y" : "N") + ";"
				+ GameCommon.LCD_WIDTH + ";" + GameCommon.LCD_HEIGHT + ";" + GameCommon.APP_VERSION + ";"
				+ (GameCommon.ISCHECK_CTN ? "Y" : "N"));
		// These names are the objects the page's JavaScript calls.
		webview.addJavascriptInterface(new GCBridgePayment(this), "GCBridgePayment");
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut(this), "GCBridgeSessionTimeOut");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Every page that finishes, including ones reached by links, gets here; the dialog
				// is dismissed only while it is still showing.
				Dialog progress = dialogView.progressDialog;
				if (progress != null && progress.isShowing()) {
					dismissDialog(DialogView.DIALOG_LOADING);
				}
				super.onPageFinished(view, url);
			}
		});

		try {
			// gameInfo is URL-encoded as UTF-8; accountType is appended as it is.
			String url = GameCommon.GDPSERVER_HTTPS + "CGMobile/view/xpay.priralio?ACCOUNT_TYPE=" + GameCommon.accountType
					+ "&gameInfo=" + URLEncoder.encode(GCBridgePayment.GameInfo.gameInfo, "UTF-8");
			MLog.d(TAG, "xpay url: " + url);
			showDialog(DialogView.DIALOG_LOADING);
			webview.loadUrl(url);
		} catch (Exception e) {
			// Any exception while building or loading the url shows the header parsing error
			// dialog instead.
			MLog.e(TAG, "xpay url: " + e);
			showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
		}
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
}
