/*
 * Holds the URL fragments and page titles used to recognise sign-in and blocked pages, and applies
 * one shared WebView setup. setWebviewBehavior turns scripting on, allows script-opened windows,
 * turns zoom controls off, uses a wide viewport with overview mode, picks a default zoom from
 * screen density, hides the scrollbars, installs the given clients and binds the given object as
 * "player". resetWebviewBehavior turns script access back off and removes that binding where the
 * API allows it. The context passed in must be an Activity, because the density lookup casts it.
 */
package com.melvaRel.GameCloud.Browser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.Utils;

public class WebviewCFG {
	private static final String TAG = WebviewCFG.class.getSimpleName();
	
	// Sign-in
	public static final String STR_SIGNIN_TWITTER = "api.twitter.com/oauth/authenticate";	
	public static final String STR_SIGNIN_FACEBOOK = "m.facebook.com/login.php";	
	// Data
	public static final String STR_DISABLE_LINK_FACEBOOK_SIGNUPHERE = "m.facebook.com/r.php";
	public static final String STR_DISABLE_LINK_FACEBOOK_HELP = "m.facebook.com/help";	
	public static final String STR_DISABLE_LINk_FACEBOOK_BROWSEFASTER = "m.facebook.com/click.php?redir_url=market";
	// Title
	public static final String STR_DISABLE_LINK_FACEBOOK_TITLE_SIGNUP = "Sign Up for Facebook";	
	public static final String STR_DISABLE_LINK_FACEBOOK_TITLE_HELP = "Help Center";	
	
	public static final String STR_DISABLE_LINK_TWITTER_SIGNUP ="twitter.com/signup";
	public static final String STR_DISABLE_LINK_TWITTER_LOGO ="twitter.com/home";
	public static final String STR_DISABLE_LINK_TWITTER_APPLICATIONTAB ="twitter.com/settings/applications";
	public static final String STR_DISABLE_LINK_TWITTER_TERMSOFSERVER ="twitter.com/tos";
	public static final String STR_DISABLE_LINK_TWITTER_PRIVACYPOLICY ="twitter.com/privacy";
	
	public WebviewCFG() {
		
	}

	
	/**
	 * The object is bound under the name "player"; ChildBrowser binds its own object under that
	 * same name afterwards.
	 */
	public static void setWebviewBehavior(Context context,WebView mWebView,
			WebChromeClient mWebChromeClient, WebViewClient mWebViewClient,
			Object mPubJSObj) {		
		
		setWebviewSettings(context,mWebView);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebChromeClient(mWebChromeClient);		
		mWebView.setWebViewClient(mWebViewClient);	
		
		mWebView.addJavascriptInterface(mPubJSObj, "player");	
	}
	
	@SuppressWarnings("deprecation")
	private static void setWebviewSettings(Context context,WebView mWebView){
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);	

		// adapted to lower density devices
		int mDensity = Utils.getDeviceDensityDpi((Activity)context);
		DebugLog.d(TAG, "densityDpi = "+mDensity);
		if(mDensity == 240)//density=1.5
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		else if(mDensity == 160)//density=1.0
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		else if(mDensity == 120)//density=0.75
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);	
		else if (mDensity == 320)//density=2.0
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);	
		else if (mDensity == 213) //density=1.33
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);	
	}
	
	public static void resetWebviewBehavior(Context context,WebView mWebView){
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		// removeJavascriptInterface exists only from Honeycomb on; on older devices the binding
		// remains, but scripts cannot run because JavaScript has just been disabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mWebView.removeJavascriptInterface("player");
	}
	
}
