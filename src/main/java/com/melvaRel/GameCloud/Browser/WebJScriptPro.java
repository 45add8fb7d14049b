/*
 * Creating one builds a WebJScript from its webview and activity fields and keeps no reference to
 * it.
 */
package com.melvaRel.GameCloud.Browser;

import android.app.Activity;
import android.webkit.WebView;

public class WebJScriptPro {
	
	private WebView webview;
	private Activity activity;
	
	public WebJScriptPro(){
		new WebJScript(webview,activity);		
	}
	
}
