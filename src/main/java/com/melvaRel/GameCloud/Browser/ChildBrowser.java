/*
 * Builds a secondary browser pane: it inflates a web page layout, wires its back and close
 * buttons, configures the WebView with this class's clients and a shared script object, and starts
 * loading the URL during construction. Title changes are written into the first view of the shared
 * child view list, and the back button there is shown only while the page can go back. Closing is
 * delegated to a listener set through setOnClildBrowserListener. Script calls to the pane's
 * "player" object run on the UI thread and are forwarded to the shared WebJScript when it
 * recognises the target window name.
 */
package com.melvaRel.GameCloud.Browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.util.List;

public class ChildBrowser {
	private static final String TAG = "ChildBrowser";
	private Context mContext = null;
	private WebView mChildWebView = null;
	private String mStrUrl = null;
	private Object mWebJsPubObj = null;
	
	private List<View>mChildViewList = null;// for save all child webview       
	/**
	 * Receives close requests from the close button and from script-initiated window closes; while
	 * it is null, both do nothing beyond local cleanup.
	 */
	private ClildBrowserListener mClildBrowserListener = null;
	private Button mBtnBack =null;
	private Button mBtnClose =null;
	private String mStrWebViewTitle = null;
	/**
	 * Root of the inflated layout; callers add this view to their hierarchy, and the buttons and
	 * WebView all live inside it.
	 */
	private View mChildView = null;

	/**
	 * The list is stored by reference, so later additions by the caller are visible here. All
	 * fields are assigned before initChildView because it reads them, and the page starts loading
	 * before the constructor returns.
	 */
	public ChildBrowser(String url,Context context,Object webJsPubObj,List<View>childViewList) {
		this.mStrUrl 	 			=	url;
		this.mContext 	 		= context;
		this.mWebJsPubObj  = webJsPubObj;
		this.mChildViewList = childViewList;

		initChildView();
	}
	
	public WebView getChildWebview(){
		return mChildWebView;
	}
	
	public View getChildView(){
		return mChildView;
	}
	
	private void initChildView(){
		LayoutInflater inflater =LayoutInflater.from(mContext);
		mChildView = inflater.inflate(GameActivityRes.LAYOUT_WEBPAGE, null);
		
		mChildWebView = (WebView) mChildView.findViewById(GameActivityRes.ID_CHILD_WEBVIEW);
		
		mBtnBack = (Button)mChildView.findViewById(GameActivityRes.ID_BACK);
		mBtnBack.setText(GameActivityRes.STRING_BACK);
		mBtnClose = (Button)mChildView.findViewById(GameActivityRes.ID_CLOSE);
		mBtnClose.setText(GameActivityRes.STRING_CLOSE);
		mBtnBack.setOnClickListener(listener);
		mBtnClose.setOnClickListener(listener);
		
		// The clients passed here are the field initialisers below, which are already set because
		// Java runs field initialisers before the constructor body.
		WebviewCFG.setWebviewBehavior(mContext, mChildWebView,webChromeClient,webViewClient,mWebJsPubObj);
		
		// For sub-window post message
		mChildWebView.addJavascriptInterface(new ChildWinWebJsInterface(), "player");

		// Loading comes last so that the clients and script objects are in place before the first
		// page starts.
		mChildWebView.loadUrl(mStrUrl);
	}
	
	private View.OnClickListener listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Compares by reference with the two button instances found in initChildView.
			if(v == mBtnBack){
				mChildWebView.goBack();
			}else if(v == mBtnClose){
				closeConfirm();				
			}			
		}
	};
	
	/**
	 * Without a registered listener, pressing close has no effect.
	 */
	private void closeConfirm(){
		if(mClildBrowserListener != null){
			mClildBrowserListener.closeCurrentWindow();
		}		
	}
	
	final WebChromeClient webChromeClient = new WebChromeClient() {

		public void onProgressChanged(WebView view, int progress) {
		}

		@Override 
	    public void onReceivedTitle(WebView view,String title) {
	     	DebugLog.d(TAG,"onReceivedTitle()  title = "+title);
			  // Runs only when the shared list holds more than one view; index 0 is treated as the
			  // view holding the title and back button. With a single entry, titles are logged and
			  // otherwise ignored.
			  if(mChildViewList.size()>1){
				  mStrWebViewTitle = title;
				  setWebViewTitle();
				  //For navi bar display
		         if(view.canGoBack()){
		        	 mChildViewList.get(0).findViewById(GameActivityRes.ID_BACK).setVisibility(View.VISIBLE);
		         } else{
		        	 mChildViewList.get(0).findViewById(GameActivityRes.ID_BACK).setVisibility(View.GONE);
		         }	    	 
			  }	    	 
	    } 
		
		@Override
		public void onCloseWindow(WebView window) {
			DebugLog.d(TAG,"===== child browser onCloseWindow ======");
			if(mClildBrowserListener != null){
				mClildBrowserListener.closeCurrentWindow();
			}
			// The listener is told first, then the reference is dropped and the WebView that asked
			// to close is destroyed.
			close();
			window.destroy();
			super.onCloseWindow(window);
		}
	};

	final WebViewClient webViewClient = new WebViewClient() {
		// Every navigation is loaded in this same WebView, and returning true stops the WebView
		// from handling it again.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DebugLog.d(TAG, "onReceivedError()---- description = "+description+
														" failingUrl = "+failingUrl+"  errorCode = "+errorCode);
			// Records the failing URL on the view's tag, where code holding the view can read it.
			view.setTag(failingUrl);
	    }
		

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			DebugLog.d(TAG, "SslError = "+error);			
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
	    }
	};

	/**
	 * Expects mStrWebViewTitle to have been set by onReceivedTitle. On a WVGA screen in portrait,
	 * a 75-character title becomes its first 60 characters plus "...", 63 in all; in other cases
	 * the title is shown whole.
	 */
	public void setWebViewTitle() {
		View tmpView = mChildViewList.get(0).findViewById(GameActivityRes.ID_TV_WEBVIEWTITLE);
		if(tmpView != null){
			TextView tmpTV = (TextView)tmpView;
			if(Constants.SCREEN_TYPE.equalsIgnoreCase("WVGA") && 
					mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
					(mStrWebViewTitle.length()>60) )
				tmpTV.setText(mStrWebViewTitle.substring(0, 60)+"...");
			else	
				tmpTV.setText(mStrWebViewTitle);
		}		
	}
	
	/**
	 * Only drops this object's reference; destroying the WebView is left to the caller or to
	 * onCloseWindow.
	 */
	public void close(){
		mChildWebView = null;
	}

	public interface ClildBrowserListener {
		void closeCurrentWindow();
	}

	public void setOnClildBrowserListener(ClildBrowserListener clildBrowserListener) {
		this.mClildBrowserListener = clildBrowserListener;
	}

	/**
	 * WebView calls bridge methods off the UI thread, so the work is posted to the UI thread,
	 * which requires mContext to be an Activity. The shared object must be a WebJScript for the
	 * cast to hold; targets it does not recognise as a window name are dropped.
	 */
	public  final class ChildWinWebJsInterface {

		public void ubiGCPlayerCommunicate(String target, String jsonData) {
			DebugLog.i(TAG, "===From ChildWinWebJSObj ubiGCPlayerCommunicate  target = "+target);
			DebugLog.d(TAG, "===From ChildWinWebJSObj jsonData = "+jsonData);
			
			final String subTarget = target;
			final String subJsonData = jsonData;
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					if(mWebJsPubObj !=null){
							WebJScript webBrowser = (WebJScript)mWebJsPubObj;						
							boolean isSubWinName = webBrowser.checkIsCommWinName(subTarget);
							if(isSubWinName){
								String subSourceTarget =  webBrowser.getSourceTargetInSubWin();
								DebugLog.i(TAG, "===From ChildWinWebJSObj ubiGCPlayerDelegate source target = "+subSourceTarget);
								webBrowser.ubiGCPlayerDelegate(subTarget,subSourceTarget, subJsonData);
							}
					 }
				}
			});
		}

	}
}
