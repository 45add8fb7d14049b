/*
 * Shows a dimmed, untitled web page for the URL passed in the intent's "URL" extra, with a close
 * button and back-key history navigation. Before the first load, before each in-page navigation
 * and on every resume, setWebViewUserAgent rebuilds the WebView's user-agent string from
 * GameCommon globals, blanking the personal fields unless isPortalUrl accepts the current url. A
 * loading dialog is shown before each load and removed when the page finishes. Page JavaScript
 * reaches two bridge objects, and a JS alert or confirm whose text is "success" or "SUCCESS"
 * closes the activity; any other message is shown as a native dialog.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.gcbridge.GCBridgeWebViewIDFindFinish;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

public class WebViewIDfind extends AbstractActivity
{
	private static final String TAG = "WebViewIDfind";
	private Button close_btn;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Starts as the intent extra and is replaced on each intercepted navigation, so
	 * setWebViewUserAgent always judges the page being opened.
	 */
	private String url;
	private DeviceInfoCheck mDevice;
	WebSettings webSettings;
	private WebView webview;
	private TextView urlText;
	
	/**
	 * Written by the confirm dialog's buttons and read by its dismiss listener to decide between
	 * confirm and cancel.
	 */
	private boolean mDlgOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window attributes and requestWindowFeature come before setContentView; requesting a
		// window feature after content is set throws.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
			
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webviewidfind);
		mContext = this;
		mActivity = this;
		url = getIntent().getStringExtra("URL");
		MLog.d(TAG, "IDFind url : " + url);
		initActivity();
		
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		
		webview = (WebView)findViewById(R.id.idfind_webview);
		// Must come before the webSettings calls below, because this call is what assigns
		// webSettings.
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
		webview.addJavascriptInterface(new GCBridgeWebViewIDFindFinish( this ), "GCBridgeWebViewIDFindFinish");
		
		webview.setWebViewClient(new WebViewClient()
		{
			// Returning true means the WebView does not load the URL itself, so the explicit
			// loadUrl below is the only load, made after the user agent is rebuilt for the new
			// address.
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				showDialog(DialogView.DIALOG_LOADING);
				MLog.e(TAG, "join_call_back.priralio url : " + url);
				WebViewIDfind.this.url = url; // 헤더는 지금 여는 페이지에 맞춘다
				setWebViewUserAgent();
				view.loadUrl(url);				
				return true;
			}
			
			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
			{
				super.onReceivedError( view, errorCode, description, failingUrl );
			}
			
 			public void onPageFinished(WebView view, String url) 
 			{ 
				// Dismissing only when the progress dialog is showing avoids dismissDialog
				// throwing for a dialog that was never shown; removeDialog then drops the cached
				// instance so the next showDialog builds a new one.
				if(dialogView.progressDialog != null && dialogView.progressDialog.isShowing() )
				{
					dismissDialog(DialogView.DIALOG_LOADING);
					removeDialog(DialogView.DIALOG_LOADING);
				}
 				super.onPageFinished(view, url); 
			}
 			
 			@Override 
 			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
 			{  
 				// Cancelling aborts the load on any certificate error instead of proceeding.
 				handler.cancel();
 			} 
		});
		
		webview.setWebChromeClient(new WebChromeClient()
		{
			 public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
             {
				 // The match is exact in two casings only, so "Success" falls through to the
				 // native dialog.
				 if(message != null && (message.equals("success") || message.equals("SUCCESS")))
				 {
				 	result.confirm(); // the page's event only ends once confirm() is called
					finish();
					return true;
				 }
				 
				 // Reset for each confirm so an earlier choice cannot leak into this one.
				 mDlgOk = false;
				 AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				 .setTitle("\uc54c\ub9bc")
				 .setMessage(message)
				 .setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
					 
					public void onClick(DialogInterface dialog, int which) { 
						mDlgOk = true;
						result.confirm();
					}
				})
				.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						mDlgOk = false;
						result.cancel();	
					}
				})
				 .create();
				 
				 // Dismissal also happens through back or outside touches, where no button ran;
				 // mDlgOk is then false and the page receives cancel.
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
			 
			 @Override
	    	 public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
	    	 {
	    		 if(message != null && (message.equals("success") || message.equals("SUCCESS")))
				 {
				 	result.confirm(); // the page's event only ends once confirm() is called
					finish();
					return true;
				 }
	    		 
	        	 AlertDialog alertDialog = new AlertDialog.Builder(mContext)
	        	 .setTitle("\uc54c\ub9bc")
	        	 .setMessage(message)
	        	 .setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) { 
						result.confirm();
					}
				})
				.setCancelable(true)
	        	 .create();
	        
	        	 // The alert has a single outcome, so every way of dismissing it confirms the
	        	 // page's JS call.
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
		});
		
		// With no network nothing is loaded and the title text is left unset; only the close
		// button is wired.
		if( mDevice.checkNetworkState())
		{
			showDialog(DialogView.DIALOG_LOADING);
			webview.loadUrl(url);
			urlText = (TextView)findViewById(R.id.idfind_title);
			urlText.setText(url);
		}
				
		close_btn = (Button)findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});		
	}
	
	public void  setWebViewUserAgent()
	{	
		// token feeds only the presence log below; the header itself reads GameCommon.TOKEN.
		String token = "";
		
		if(GameCommon.ISCHECK)
			token = GameCommon.TOKEN;
		else
			token = "";
		
		// For Dev Mode.
		String betamode = "Y";
		if(GameCommon.isrealMode)
		betamode = "N";
		
		// Model and DPI are written back into the shared GameCommon state as a side effect.
		GameCommon.MODELNAME = Build.MODEL;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		GameCommon.DPI = displayMetrics.densityDpi;

		webSettings = webview.getSettings();
					
		// 전화번호, 세션, 토큰, 기기 ID는 포털 서버의 페이지에만 보낸다
		boolean own = isPortalUrl(url);
		// Passing null restores the WebView's default agent, so the next read returns the base
		// string; without it each call would append a second copy of the fields.
		webSettings.setUserAgentString(null);
		StringBuffer sb = new StringBuffer(webSettings.getUserAgentString());
		
		// Every field keeps its ";" separator even when blanked, so positions stay fixed: for a
		// non-portal page the string reads base + "||;" + model + ";" + version and so on, with
		// empty slots for phone, session, unique id, token and device id.
		sb.append("||" + (own ? GameCommon.PHONENUMBER : ""));
		sb.append(";" + GameCommon.MODELNAME);
		sb.append(";" + GameCommon.ANDROID_VERSION);
		sb.append(";" + GameCommon.NETWORKSTATUS);
		sb.append(";" + GameCommon.DPI);
		sb.append(";" + GameCommon.DEVICE_IP);
		sb.append(";" + (own ? GameCommon.SESSIONID : ""));
		sb.append(";" + (own ? GameCommon.UNIQUEID : ""));
		sb.append(";" + (own ? GameCommon.TOKEN : "")); 

		sb.append(";" + (own ? GameCommon.DEVICEUNIQUEID : ""));		
		sb.append(";" + betamode);
		
		// Both this flag and the one at 270 are encoded as a literal "Y" or "N".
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
		// Only whether the token is present is logged, never its value.
		MLog.d(TAG,"Webview Header TOKEN present: " + (GameCommon.TOKEN != null && GameCommon.TOKEN.length() > 0));
		MLog.d(TAG,"Webview Header token present: " + (token != null && token.length() > 0));
		MLog.d(TAG,"Webview Header DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID );
		MLog.d(TAG,"GameMain Webview Header betamode: " + betamode);
	}
	
	@Override
	protected void onResume() 
	{
		// Refresh the user agent whenever the activity comes back
		setWebViewUserAgent();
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
		// Stops network activity for a page the user can no longer see.
		webview.stopLoading();
	}
		
	@Override
	protected void onDestroy() 
	{
		// Cache, history and form data are wiped before the activity is torn down.
		webview.clearCache( true );
		webview.clearHistory();
		webview.clearFormData();
		super.onDestroy();
	}
	
	
	@Override 	
	protected Dialog onCreateDialog( int id ) 
	{
		// Dialogs come from the shared dialogView by id; ids it does not know fall back to the
		// platform default.
		Dialog d = dialogView.getDialog( id );		
			
		if ( d == null ) 
		{
			d = super.onCreateDialog( id ); 
		}
		
		return d;
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back steps through the WebView's history first and closes the activity only from the
		// first page.
		if(webview.canGoBack())
		{
			webview.goBack();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void finish() 
	{
		super.finish();
		// Runs for every close path, including the JS "success" messages and the close button, so
		// each one slides out the same way.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
