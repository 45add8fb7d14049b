/*
 * Closes the hosting activity after casting it to WebViewSignUp, then logs. A host that is not a
 * WebViewSignUp makes the cast throw ClassCastException before anything closes.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;

import com.priralio.cgames.WebViewSignUp;
import com.priralio.cgames.util.MLog;

public class GCBridgeWebViewJoinFinish {
    private Activity activity;

    public GCBridgeWebViewJoinFinish(Activity activity) {
        this.activity = activity;
    }

    /**
     * webview 종료
     */
    public void webviewJoinFinish() {
        // join webview 강제 종료
        WebViewSignUp webView = (WebViewSignUp)activity;
        webView.finish();
        MLog.d("TEST", "webviewJoinFinish");
    }
}
