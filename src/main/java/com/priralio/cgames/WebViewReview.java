/*
 * Shows a review page for the item named by the "PROBNAME" extra, loading the "URL" extra in a
 * WebView under a title built from that name plus a fixed suffix. A loading dialog appears when
 * each page starts and is removed when it finishes. Links keep the default WebView handling, and
 * pages that open new windows are handed a fresh WebView. JavaScript alerts and confirms become
 * native dialogs. onResume reloads the URL once with a rebuilt user agent, guarded by a shared
 * GameCommon flag, and every transition runs without animation.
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
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class WebViewReview extends AbstractActivity
{
	private static final String TAG = "WebViewReview";
	private Context mContext;
	private Activity mActivity;
	private String url;
	private String probName;
	private DeviceInfoCheck mDevice;
	WebSettings webSettings;
	private WebView webview;
	private ImageView back;
	private TextView reviewTitle;
	
	/**
	 * Holds the confirm dialog's button choice for its dismiss listener, reset to false before
	 * each dialog.
	 */
	private boolean mDlgOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		
		setContentView(R.layout.webviewreview);
		initActivity();
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		
		probName = getIntent().getStringExtra("PROBNAME");
		url = getIntent().getStringExtra("URL");
		back = (ImageView)findViewById(R.id.review_back);
		reviewTitle = (TextView)findViewById(R.id.review_title);
		// A missing PROBNAME shows the text "null" plus the suffix; the load below is then
		// skipped.
		reviewTitle.setText(probName+">\ub9ac\ubdf0");
		
		webview = (WebView)findViewById(R.id.review_webview);
		// Assigns webSettings, so it must come before the settings calls below.
		setWebViewUserAgent();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false); 
		webSettings.setPluginsEnabled(true);		
		webSettings.setLoadWithOverviewMode(true);		
		webSettings.setUseWideViewPort(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		
		//Java Script Interface Set
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut( this ), "GCBridgeSessionTimeOut");
		
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Fires for each page start, including redirects. Because the dialog id is fixed,
				// repeated calls reuse the cached dialog until onPageFinished removes it.
				showDialog(DialogView.DIALOG_LOADING);
				MLog.d(TAG,"onPageStarted###############");
				
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				MLog.d(TAG,"should URL: " + url);
				// The default returns false, so the WebView loads the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
			{
				super.onReceivedError( view, errorCode, description, failingUrl );
			}
			
			 public void onPageFinished(WebView view, String url) 
			{ 
				// Guards dismissDialog, which throws for an id never shown. removeDialog makes the
				// next start build a new dialog.
				if(dialogView.progressDialog != null
						&& dialogView.progressDialog.isShowing() )
				{
					dismissDialog(DialogView.DIALOG_LOADING);
					removeDialog(DialogView.DIALOG_LOADING);
				}		
						
				super.onPageFinished(view, url); 	
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                    boolean isUserGesture, Message resultMsg)
            {

                // The new WebView shares this chrome client, so its own dialogs and nested windows
                // go through these same handlers. It gets no WebViewClient here.
                WebView newWebView = new WebView(view.getContext());
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSupportMultipleWindows(true);
                
                newWebView.setWebChromeClient(this);
               newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // resultMsg carries the transport. Setting the view and sending the message
                // completes window creation, and returning true tells the WebView a window was
                // supplied.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
            
            @Override
            public void onCloseWindow(WebView window)
            {
                super.onCloseWindow(window);
            }
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
            {
           	 // Not cancelable, so only the button closes it. onDismiss then confirms too, and
           	 // every path ends in confirm.
           	 AlertDialog alertDialog = new AlertDialog.Builder(mContext)
           	 .setTitle("\uc54c\ub9bc")
           	 .setMessage(message)
           	 .setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) { 
					result.confirm();
				}
			})
			.setCancelable(false)
           	 .create();
           
           	 alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
           	 {
           		 @Override
           		 public void onDismiss(DialogInterface dialog) 
           		 {
           			 result.confirm();
           		 }
		 	});
			
           	 alertDialog.show();
           	 return true; 
            }
            
            @Override
    		 public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) 
    		 {
       		 	// Cleared before each dialog so that back or dismissal without a button answers
       		 	// cancel.
       		 	mDlgOk = false;
       		 	AlertDialog alertDialog = new AlertDialog.Builder(mContext)
       		 	.setTitle("\uc54c\ub9bc")
       		 	.setMessage(message)
				.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener()
				{	 
					public void onClick(DialogInterface dialog, int which) 
					{ 
						mDlgOk = true;
						result.confirm();
					}
				})
				.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						mDlgOk = false;
						result.cancel();	
					}
				})
       		 	.create();
           
       		 	// Runs after either button as well, repeating the choice stored in mDlgOk; with no
       		 	// button press it stays false and answers cancel.
       		 	alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
       		 	{
       		 		@Override
       		 		public void onDismiss(DialogInterface dialog) 
       		 		{
       		 			if(mDlgOk)
       		 			{
       		 				result.confirm();
       		 			}
       		 			else
       		 			{
       		 				result.cancel();
       		 			}
       		 		}
       		 	});
				
       		 	alertDialog.show();
       		 	return true; 
           	}
        });
		
		// Loads only with network and both extras present; otherwise the page stays blank with no
		// loading dialog.
		if(mDevice.checkNetworkState() && null != url && null != probName)
		{
			MLog.d(TAG,"\uc811\uc18d URL: " + url);
			webview.loadUrl(url);
			showDialog(DialogView.DIALOG_LOADING);
		}
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	/**
	 * Same field layout as the other screen's builder, but here the local token is appended. With
	 * ISCHECK false that field is empty, so the string reads
	 * "...;<UNIQUEID>;;<DEVICEUNIQUEID>;...".
	 */
	public void  setWebViewUserAgent()
	{	
		String token = "";
		
		if(GameCommon.ISCHECK)
			token = GameCommon.TOKEN;
		else
			token = "";
		
		// For Dev Mode.
		String betamode = "Y";
		if(GameCommon.isrealMode)
		betamode = "N";
		
		GameCommon.MODELNAME = Build.MODEL;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		GameCommon.DPI = displayMetrics.densityDpi;

		webSettings = webview.getSettings();
					
		webSettings.setUserAgentString(null);
		StringBuffer sb = new StringBuffer(webSettings.getUserAgentString());
		
		sb.append("||" + GameCommon.PHONENUMBER);
		sb.append(";" + GameCommon.MODELNAME);
		sb.append(";" + GameCommon.ANDROID_VERSION);
		sb.append(";" + GameCommon.NETWORKSTATUS);
		sb.append(";" + GameCommon.DPI);
		sb.append(";" + GameCommon.DEVICE_IP);
		sb.append(";" + GameCommon.SESSIONID);
		sb.append(";" + GameCommon.UNIQUEID);
		sb.append(";" + token);
		
		sb.append(";" + GameCommon.DEVICEUNIQUEID);		
		sb.append(";" + betamode);
		
		if(GameCommon.ISCHECK)sb.append(";Y");else sb.append(";N");
		
		sb.append(";" + GameCommon.LCD_WIDTH);
		sb.append(";" + GameCommon.LCD_HEIGHT);		
		sb.append(";" + GameCommon.APP_VERSION);
				
		if(GameCommon.ISCHECK_CTN == true)sb.append(";Y");else sb.append(";N");

		webSettings.setUserAgentString(sb.toString());
		
		webSettings.setLoadWithOverviewMode(true);	
		webSettings.setUseWideViewPort(true);
				
		MLog.d(TAG,"Webview Header SESSIONID: " + GameCommon.SESSIONID );
		MLog.d(TAG,"Webview Header UNIQUEID: " + GameCommon.UNIQUEID );
		MLog.d(TAG,"Webview Header TOKEN present: " + (GameCommon.TOKEN != null && GameCommon.TOKEN.length() > 0));
		MLog.d(TAG,"Webview Header token present: " + (token != null && token.length() > 0));
		MLog.d(TAG,"Webview Header DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID );
		MLog.d(TAG,"GameMain Webview Header betamode: " + betamode);
	}
	
	@Override
	protected void onResume() 
	{
		// Reload once with a refreshed user agent on the first visit after login
		if(GameCommon.isFirstConnectDetailAfterLogin == false)
		{
			// onResume follows onCreate, so on the first visit this reloads the page onCreate just
			// started, now with the rebuilt agent. If the network check fails or url is null, the
			// flag stays false and the next resume tries again.
			if(mDevice.checkNetworkState() && null != url)
			{
				setWebViewUserAgent();
				webview.loadUrl(url);
				// Set only after a load, so later resumes on any screen reading this shared flag
				// skip the reload.
				GameCommon.isFirstConnectDetailAfterLogin = true;
				MLog.e("TEST","LoadURL Detail : "+ url);
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		// Stops any in-flight load when hidden; only the once-per-login branch in onResume
		// reloads.
		webview.stopLoading();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Suppresses the entry animation; finish and onDestroy do the same for the exit.
		overridePendingTransition( 0,0);
	}

	@Override
	protected void onDestroy() 
	{
		webview.clearCache( true );
		webview.clearHistory();
		webview.clearFormData();
		super.onDestroy();
		overridePendingTransition( 0,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		MLog.d(TAG,"onActivityResult");
		
		// The result is only logged; nothing else depends on it.
		if( resultCode == RESULT_OK)
		{
			MLog.d(TAG,"requestCode: " + requestCode);
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Always closes, without walking back through the WebView's history.
		finish();
	}

	@Override 	
	protected Dialog onCreateDialog( int id ) 
	{
		// Known ids come from dialogView; otherwise the Activity default is used.
		Dialog d = dialogView.getDialog( id );		
			
		if ( d == null ) 
		{
			d = super.onCreateDialog( id ); 
		}	
		return d;
	}
	
	@Override
	public void finish() 
	{
		super.finish();
		// Called after super.finish so the closing transition has no animation.
		overridePendingTransition( 0,0);
	}
}
