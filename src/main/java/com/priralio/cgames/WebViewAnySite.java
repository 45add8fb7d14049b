/*
 * Shows a web page whose address arrives in the intent extra "URL" in a dimmed, titleless WebView
 * activity, with the address as the title and a button that closes the activity. Before any load,
 * setWebViewUserAgent builds a custom user agent from shared GameCommon values and adds account
 * fields only when isPortalUrl accepts the page. The WebViewClient routes navigation: links from a
 * portal page to other sites open outside the app, and other links load here behind a loading
 * dialog that onPageFinished closes. JavaScript alert and confirm become native dialogs, and the
 * lifecycle callbacks pause, resume, stop and clear the WebView.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  전달받은 URL의 사이트를 띄우기 위한 WebView Activity
 */

public class WebViewAnySite  extends AbstractActivity{

	private static final String TAG = "WebViewAnySite";
	private Context mContext;
	private Activity mActivity;
	private DeviceInfoCheck mDevice;
	
	// WebView
	private WebView webview;
	/**
	 * Stays null until setWebViewUserAgent assigns it from the WebView, so every use of it must
	 * come after that call.
	 */
	WebSettings webSettings;
	// URL
	private String anyURL;
	
	// Layout
	private Button backBtn;
	private TextView urlText;
	
	/**
	 * Records which confirm button was pressed, so that the dismiss listener can decide between
	 * confirm and cancel.
	 */
	private boolean mDlgOk =false; // Javascript confirm에서 사용
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// A fresh LayoutParams replaces the window attributes, so that the content behind this
    	// activity is dimmed to half.
    	WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
    	
    	// Must run before setContentView, because Android rejects window feature requests once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        
		setContentView(R.layout.webviewanysite);
		mContext = this;
		mActivity = this;
		initActivity();
		
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		
		anyURL = getIntent().getStringExtra("URL");
		urlText = (TextView) findViewById(R.id.any_title);
		urlText.setText(anyURL);
		
		backBtn = (Button) findViewById(R.id.any_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
		webview = (WebView)findViewById(R.id.any_webview);
		setWebViewUserAgent();
		webSettings.setJavaScriptEnabled(true);				        
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);				        	
        webSettings.setPluginsEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        webview.setHorizontalScrollBarEnabled(false); //Scrollbar Disable
        webview.setVerticalScrollBarEnabled(true); //VerticalScrollBar Enable
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); //Scrollbar의 모양을 정해준다
        webview.setHorizontalScrollBarEnabled(false);
        
        // 세션 만료 브리지는 포털 서버의 페이지에만 연결한다
        if (isPortalUrl(anyURL))
        	webview.addJavascriptInterface(new GCBridgeSessionTimeOut(WebViewAnySite.this), "GCBridgeSessionTimeOut");
        
		// All navigation inside the page passes through here, and each branch returns true, so the
		// WebView never follows a link by itself.
		webview.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// 포털 페이지에서 다른 사이트로 가는 링크는 앱 밖에서 연다
		    	if (isPortalUrl(anyURL) && !isPortalUrl(url)) {
		    		// An off-portal link from a portal page goes to whichever app handles
		    		// ACTION_VIEW; if none exists, the exception is only printed and true still
		    		// keeps the WebView on the current page.
		    		try {
		    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    		return true;
		    	}
		    	// Same-site links load in this WebView, and the loading dialog opened here is
		    	// closed again in onPageFinished.
		    	showDialog(DialogView.DIALOG_LOADING);
		        view.loadUrl(url);
		        return true;
		    }
		    		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    super.onReceivedError(view, errorCode, description, failingUrl);
			}
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
    			// The dialog is closed only if it is showing, and removeDialog drops it, so the
    			// next showDialog builds it again through onCreateDialog.
    			Dialog changePopup = dialogView.progressDialog;
    			if (changePopup != null && changePopup.isShowing()) {
    				dismissDialog(DialogView.DIALOG_LOADING);
    				removeDialog(DialogView.DIALOG_LOADING);
    			}    
		    	
		       	super.onPageFinished(view, url);
		    }
		    
		});
		
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
		    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) { //Javascript confirm 

		        // Each button sets mDlgOk before the dialog is dismissed, so the dismiss listener
		        // sees the choice that was made.
		        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		        		.setTitle("알림")
		        		.setMessage(message)
		        		.setPositiveButton("확인", new AlertDialog.OnClickListener() {  // 입력
		        			public void onClick(DialogInterface dialog, int which) { 
		        				mDlgOk = true;
		        				result.confirm();
		        			} 
		        		})
		        		.setNegativeButton("취소", new AlertDialog.OnClickListener() {  // 취소
		        			public void onClick(DialogInterface dialog, int which) { 
		        				mDlgOk = false;
		        				result.cancel();
		        			} 
		        		})
		        		.create();
		        
		        // A dismissal that comes from neither button, such as the back key, leaves mDlgOk
		        // false and therefore cancels the confirm; the flag is reset afterwards so the
		        // next confirm starts as cancelled.
		        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { // confirm dialog 종료시 처리로직
		        	
		        	public void onDismiss(final DialogInterface dialog) {
		 
		                if(mDlgOk){
		                	result.confirm();
		                }else{
		                	result.cancel();
		                }
		                mDlgOk = false;
		            }

		        });
		        alertDialog.show();
		        return true;
		    }
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) { // Javascript alert

		        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		        		.setTitle("알림")
		        		.setMessage(message)
		        		.setPositiveButton("확인", new AlertDialog.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				result.confirm();
		        			}
		        		})
		        		.setCancelable(true)
		        		.create();
		        // The alert is resolved on dismissal as well, so closing it without pressing the
		        // button still releases the waiting script.
		        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	// alert dialog 종료시 처리로직
		        	
		        	public void onDismiss(final DialogInterface dialog) {
		                result.confirm();
		            }

		        });

		        alertDialog.show();
		        return true;
		    }

		});
		
		// Without a network or a URL the first load is skipped, and the page stays empty until
		// onResume tries again.
		if(mDevice.checkNetworkState() && anyURL != null){
			showDialog(DialogView.DIALOG_LOADING);
			MLog.e(TAG, "공식사이트, 전문가 평점  URL: "+ anyURL);
			webview.loadUrl(anyURL);
		}
    }
    
    /**
	 * @return 	: void
	 * @Method 	: setWebViewUserAgent
	 * @Method description 	: WebView의 User Agent 값 설정시 사용하는 함수
	 */
	public void setWebViewUserAgent(){
    	// The token is sent only while logged in (ISCHECK); otherwise its field stays empty.
    	String Header_token = "";
    	String Header_betamode = "";
    	if(GameCommon.ISCHECK){
			Header_token = GameCommon.TOKEN;
		}
		if(!GameCommon.isrealMode) {
			Header_betamode = "Y";
		}else{
			Header_betamode = "N";
		}

    	//Header에 필요한 값들 설정
    	GameCommon.MODELNAME = android.os.Build.MODEL;
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		// The model and density are written back into shared GameCommon fields, so other code
		// reading them sees these values.
		GameCommon.DPI = display.densityDpi;

		// 상태값 설정
		webSettings = webview.getSettings();
		// 전화번호, 세션, 토큰, 기기 ID는 포털 서버의 페이지에만 보낸다
		boolean own = isPortalUrl(anyURL);
		// Passing null restores the WebView's default agent, so a repeat call from onResume
		// appends to the default string instead of to the previous custom one.
		webSettings.setUserAgentString(null);
		StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
		// The default agent and the custom fields are split by "||", and the fields are split by
		// ";". For a non-portal page the phone number is empty, so the string continues as "||;"
		// followed by the model name.
		userAgent.append("||"+(own ? GameCommon.PHONENUMBER : ""));
		userAgent.append(";"+GameCommon.MODELNAME);		//모델명 정보가져오기
		userAgent.append(";"+GameCommon.ANDROID_VERSION);	//OS값 가져오기
		userAgent.append(";"+GameCommon.NETWORKSTATUS);	//Network Type
		userAgent.append(";"+GameCommon.DPI);
		userAgent.append(";"+GameCommon.DEVICE_IP);
		// Session, unique id, token and device id keep their positions even when empty, so the
		// field order stays fixed for the server.
		userAgent.append(";"+(own ? GameCommon.SESSIONID : ""));
		userAgent.append(";"+(own ? GameCommon.UNIQUEID : ""));

		userAgent.append(";"+(own ? Header_token : ""));
		userAgent.append(";"+(own ? GameCommon.DEVICEUNIQUEID : ""));

		userAgent.append(";"+Header_betamode);

		if(GameCommon.ISCHECK) {  //Y : Login Status, N : logout Status
			userAgent.append(";Y");	//반드시 대문자 Y 또는 N
		}else{
			userAgent.append(";N");	//반드시 대문자 Y 또는 N
		}
		userAgent.append(";"+GameCommon.LCD_WIDTH);
		userAgent.append(";"+GameCommon.LCD_HEIGHT);
		userAgent.append(";"+GameCommon.APP_VERSION);
		// The last field is Y or N depending on GameCommon.ISCHECK_CTN.
		if(GameCommon.ISCHECK_CTN) {
			userAgent.append(";Y");
		}else{
			userAgent.append(";N");
		}

		webSettings.setUserAgentString(userAgent.toString());
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// 세션/토큰 값은 로그에 남기지 않는다
		MLog.d(TAG,"Webview Header SESSIONID: "+(GameCommon.SESSIONID == null ? "null" : "****"));
		MLog.d(TAG,"Webview Header UNIQUEID: "+GameCommon.UNIQUEID);
		MLog.d(TAG,"Webview Header TOKEN: "+(GameCommon.TOKEN == null ? "null" : "****"));
		MLog.d(TAG,"Webview Header token: "+(Header_token == null ? "null" : "****"));
		MLog.d(TAG,"Webview Header DEVICEUNIQUEID: "+GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: "+Header_betamode);
	}
    
    @Override
	protected void onResume() {
    	
    	// Uses a shared flag, so only the first resume after login reloads the page with a rebuilt
    	// user agent; later resumes skip this until the flag is cleared elsewhere.
    	if(!GameCommon.isFirstConnectAnySiteAfterLogin) { //로그인 후 한번만 접속한다.
    		if(mDevice.checkNetworkState() && anyURL != null){
    			setWebViewUserAgent();
    			webview.loadUrl(anyURL);
    			GameCommon.isFirstConnectAnySiteAfterLogin = true;
    			MLog.e(TAG, "LoadURL AnySite : "+anyURL);
    		}
		}
    	
    	// WebView.onResume and onPause are called by name through reflection, and a missing method
    	// only prints the error.
    	callHiddenWebViewMethod("onResume");
		super.onResume();
	}
    
    @Override
	protected void onPause() {
    	callHiddenWebViewMethod("onPause");
		super.onPause();
	}

    @Override
	protected void onStop() {
    	super.onStop();
    	// Any load still in progress is halted once the activity is no longer visible.
    	webview.stopLoading();
	}
	
    @Override
	protected void onDestroy() {
		
    	// Passing true also removes the disk cache files, and history and form data are cleared
    	// before the activity is destroyed.
    	webview.clearCache(true);
    	webview.clearHistory();
    	webview.clearFormData();
    	
		super.onDestroy();
	}
    
    private void callHiddenWebViewMethod(String name) {
	    if (webview != null) { 
	    	try {
	            // getMethod finds only public methods that take no arguments; a null WebView is
	            // skipped, and every reflection failure is printed and swallowed.
	            Method method = WebView.class.getMethod(name);
	            method.invoke(webview);
	        } catch (NoSuchMethodException e) {
	        	e.printStackTrace();
	        } catch (IllegalAccessException e) {
	        	e.printStackTrace();
	        } catch (InvocationTargetException e){
	        	e.printStackTrace();
	        }
	    }
	}
    
    @Override
	public void onBackPressed() {
		
		// Back first moves through the WebView's own history, and closes the activity only when
		// there is no earlier page.
		if(webview.canGoBack()){
		    webview.goBack();  
		}else{
			finish(); // WebView에서 뒤로 갈 페이지가 없다면 종료 
		}
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids, including DIALOG_LOADING, are first handled by dialogView, and the
		// superclass is used only when it returns null.
		Dialog dialog = dialogView.getDialog(id);

		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
    
    
	@Override
	public void finish() {
		// Every way of closing the activity, including the title button and back with no history,
		// ends here, so the slide-right transition always plays.
		super.finish();
		
		//오버라이딩 트렌지션 처리
		overridePendingTransition( R.anim.slide_right_in, R.anim.slide_right_out );
	}
}
