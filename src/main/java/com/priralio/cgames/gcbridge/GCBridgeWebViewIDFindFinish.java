/*
 * Closes the hosting activity, which must be a WebViewIDfind; any other activity makes the cast
 * throw ClassCastException.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;

import com.priralio.cgames.WebViewIDfind;

public class GCBridgeWebViewIDFindFinish {
    private Activity activity;

    public GCBridgeWebViewIDFindFinish(Activity activity) {
        this.activity = activity;
    }

    /**
     * webview 종료
     */
    public void webviewIDFindFinish() {
        WebViewIDfind webView = (WebViewIDfind)activity;
        webView.finish();
    }
}
