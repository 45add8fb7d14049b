/*
 * Supplies the chrome and view clients for the main game WebView and listens for a broadcast that
 * carries back-key events so it can offer an app exit. The constructor registers the receiver on
 * the activity, so onDestroy must be called once to unregister it. The mInitialAppDataAllowExit
 * flag starts false and becomes true when any page finishes, on a load error for the default URL,
 * or on an SSL error; until then a back-key message only logs. Navigation is intercepted: mailto
 * links open an email intent, listed Twitter and Facebook pages are blocked with a prompt, and
 * other links load in place after Utils.checkUrl.
 */
package com.melvaRel.GameCloud.Browser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.GameInfo;
import com.melvaRel.GameCloud.Utils;
import com.melvaRel.GameCloud.UtilsRes;
import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.util.Timer;
import java.util.TimerTask;

public class GCWebClient {
	private static String TAG = GCWebClient.class.getSimpleName();
	private Activity mWebActivity = null;
	private WebView mWebView = null;
	
	/**
	 * Never reset to false once set, so after the first finished page the exit prompt is always
	 * offered.
	 */
	private boolean mInitialAppDataAllowExit = false;
	ProgressDialog mProgressDialog = null;
	private UpdateReceiver mUpdateReceiver = null;
	
	/**
	 * Last Facebook sign-in URL seen during navigation, used to return the user when a blocked
	 * sign-up or help page still appears.
	 */
	private String mSignInForFacebookUrl = null;
	private String mFailingUrl = null;

	public GCWebClient(Activity activity, WebView webView){
		this.mWebActivity = activity;
		this.mWebView = webView;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.RECEIVER_BROADCAST);		
		mUpdateReceiver = new UpdateReceiver();
		// The matching unregister is in onDestroy.
		activity.registerReceiver(mUpdateReceiver, filter);	      
	}
	
	public WebChromeClient getWebChromeClient() {
		return this.mWebChromeClient;
	}

	public WebViewClient getWebViewClient() {
		return this.mWebViewClient;
	}
	
	public BroadcastReceiver getUpdateReceiver() {
		return this.mUpdateReceiver;
	}
	
	public boolean isInitialAppDataAllowExit(){
		return mInitialAppDataAllowExit;
	}
	
	public void onDestroy(){
		mWebActivity.unregisterReceiver(mUpdateReceiver);
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			DebugLog.d(TAG, "===delay onReceivedTitle="+title);
			// Blocking by title catches pages reached without a navigation that
			// shouldOverrideUrlLoading sees. After the prompt, the WebView goes back to the saved
			// sign-in URL if one was recorded; otherwise it stays on the page.
			if(title.startsWith("Sign Up for Facebook") || title.startsWith("Help Center")){
				DebugLog.d(TAG,"shouldOverrideUrlLoading WEB disable link");
				Utils.ShowBackPrompt(mWebActivity,null,GameActivityRes.STRING_WEB_DISABLE_LINK_ALERT,new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();					
					}
				});
				
				// back page
				if(mSignInForFacebookUrl != null && !"".equals(mSignInForFacebookUrl))
					mWebView.loadUrl(mSignInForFacebookUrl);				
			}else{
				if(view == mWebView){
					DebugLog.d(TAG, "onReceivedTitle===view = mWebView");

					// In the main view, any title containing "error" in any case replaces the page
					// with "#". The getUrl check avoids loading "#" again when already there.
					if(title.toLowerCase().contains("error")){
						if(!view.getUrl().equalsIgnoreCase("#"))
							view.loadUrl("#");
					}
				}
			}
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		// The sign-in URL is captured before the branch, so it is recorded whichever branch runs.
		// Always returning true means the WebView never loads a URL by itself; only the else
		// branch loads anything.
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			
			DebugLog.d(TAG, "20121009 shouldOverrideUrlLoading=" + url);
			
			// Get signin url
			if(url.contains(WebviewCFG.STR_SIGNIN_FACEBOOK))
				mSignInForFacebookUrl = url;	
			
			if (url.startsWith("mailto:")) {
				DebugLog.e(TAG, "start extra email function");
				String emailAddress = url.replaceFirst("mailto:", "").trim();
				Intent sendEmail = new Intent(Intent.ACTION_SEND);
				sendEmail.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});   
				
				Activity mainAct = mWebActivity;
				mainAct.startActivity(sendEmail);
			
			}else if(disableLinkForTwitter(url) ||
								disableLinkForFacebook(url)){
				Utils.ShowBackPrompt(mWebActivity,null,GameActivityRes.STRING_WEB_DISABLE_LINK_ALERT,new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();					
					}
				});
			}
			else {
				url = Utils.checkUrl(url);
				webView.loadUrl(url);
			}

			return true;
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
				DebugLog.d(TAG, "===delay onPageFinished===");
			
				// Any finished page, including an error page, enables the exit prompt.
				mInitialAppDataAllowExit = true;
				super.onPageFinished(view, url);				
		}	
		
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DebugLog.d(TAG, "onReceivedError errorCode is " + errorCode);
			DebugLog.d(TAG, "onReceivedError errorCode description =" + description);
			DebugLog.d(TAG, "onReceivedError errorCode failingUrl =" + failingUrl);
			
			// Errors are acted on only for URLs that begin with the checked default URL; other
			// failures leave the flag and the page unchanged. The main view records the URL and
			// loads "#", while other views get the URL on their tag.
			if(failingUrl != null && (failingUrl.startsWith(Utils.checkUrl(GameInfo.DEFAULT_URL)))){
				if(view == mWebView) {
					if(!("#".equals(failingUrl))){
						if(!("#".equals(failingUrl+"#"))){
							mFailingUrl = failingUrl;
							DebugLog.d(TAG, "onReceivedError mFailingUrl = "+mFailingUrl);
						}					
					}						
					view.loadUrl("#");
				} else {
					DebugLog.d(TAG, "view.setTag(failingUrl)");
					view.setTag(failingUrl);
				}
				
				mInitialAppDataAllowExit = true;
			}
	    }
		
		@Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The flag is set before the load is cancelled, so a certificate failure still lets
			// the user exit.
			mInitialAppDataAllowExit = true;
			handler.cancel();		
			DebugLog.d(TAG, "onReceivedSslError");
	    }		
	};
	
	/**
	 * Reads msgtype from the extras before checking the action, so the intent is expected to carry
	 * extras.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int msgtype = intent.getExtras().getInt("msgtype");
			if (action.equalsIgnoreCase(Constants.RECEIVER_BROADCAST)) {
				// message type of the back key
				if(msgtype == 25){		
								
					// Before any page has finished or failed, the back key is ignored so that exit
					// is not offered during start-up loading.
					if(mInitialAppDataAllowExit){						
					
						Utils.showYesNoPromptExitApp(mWebActivity,
											GameActivityRes.STRING_WARNING,
											GameActivityRes.STRING_AREYOUSUREEXITAPP,								
											new DialogInterface.OnClickListener() {												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
											
													exitAppTimer();
													
												}
											}					,				
											null ,null);

					}else{
						DebugLog.d(TAG, "KEYCODE_BACK is initialing data,can't exit" );
					}}
			}
		}}

	/**
	 * Matching is by substring anywhere in the URL; for example, any URL containing
	 * "twitter.com/tos" returns true.
	 */
	private boolean disableLinkForTwitter(String url){
		boolean retVal =false;
		if (url.contains(WebviewCFG.STR_DISABLE_LINK_TWITTER_SIGNUP)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_TWITTER_LOGO)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_TWITTER_APPLICATIONTAB)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_TWITTER_TERMSOFSERVER)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_TWITTER_PRIVACYPOLICY) ) {
			DebugLog.d(TAG, "shouldOverrideUrlLoading WEB disableLinkForTwitter");
			retVal =true;
		}
		
		return retVal;
	}
	
	private boolean disableLinkForFacebook(String url){
		boolean retVal =false;
		if (url.contains(WebviewCFG.STR_DISABLE_LINk_FACEBOOK_BROWSEFASTER)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_FACEBOOK_HELP)
				|| url.contains(WebviewCFG.STR_DISABLE_LINK_FACEBOOK_SIGNUPHERE)) {
			DebugLog.d(TAG, "shouldOverrideUrlLoading WEB disableLinkForFacebook");
			retVal =true;
		}
		return retVal;
	}
	
	/**
	 * A delay of 0 runs the teardown as soon as the timer thread picks it up, keeping it off the
	 * UI thread while the dialog is showing.
	 */
	public void exitAppTimer() {
		mProgressDialog = Utils.ShowProgressDialog(mWebActivity, null,
				GameActivityRes.STRING_WAITINGEXITAPP, null, false);
		mProgressDialog.show();

		TimerTask task = new LogoutTimer();
		Timer timer = new Timer();
		timer.schedule(task, 0);
	}

	/**
	 * The environment is shut down before the dialog is dismissed and the activity finishes, so
	 * the waiting message stays up for the whole shutdown.
	 */
	private class LogoutTimer extends TimerTask {
		@Override
		public void run() {
			UtilsRes.finiGameEnvironment();
			
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mWebActivity.finish();		
		}
	}
}
