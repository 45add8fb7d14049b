package com.priralio.cgames;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows one of four fixed agreement pages in a WebView with a close button, chosen by the kind
 * extra of the starting intent. A progress dialog appears whenever a page starts loading and is
 * dismissed when loading finishes. onCreate wires the close button and the WebView client before
 * loading, so the first load already shows the dialog.
 */
public class PayOkWebView extends AbstractActivity {
	
	private WebView wv_phone_pay;

	
	private String kind1 = "http://ui.teledit.com/Danal/Teledit/Web/Notice/Agreement/agreement01.html";
	private String kind2 = "http://ui.teledit.com/Danal/Teledit/Web/Notice/Agreement/agreement02.html";
	private String kind3 = "http://ui.teledit.com/Danal/Teledit/Web/Notice/Agreement/agreement04.html";
	private String kind4 = "http://ui.teledit.com/Danal/Teledit/Web/Notice/Agreement/agreement03.html";
	
	private Dialog mDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android only accepts window features requested
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_ok_webview);
		setBtnClose();
		setWebView();
		
		setKind();
	}
	
	private void setWebView() {
		wv_phone_pay = (WebView)findViewById(R.id.wv_phone_pay);
		
		WebViewClient webcleint = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start creates and shows a new dialog stored in mDlg; onPageFinished
				// dismisses only the one stored last.
				mDlg = showProgressDlg(PayOkWebView.this);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mDlg.isShowing()) {
					mDlg.dismiss();
				}
				super.onPageFinished(view, url);
			}
		};
		
		wv_phone_pay.setWebViewClient(webcleint);
	}
	
	/**
	 * A kind of 0 to 3 loads kind1 to kind4 in that order; any other value loads nothing and the
	 * page stays blank.
	 */
	private void setKind() {
		Intent intent = getIntent();
		String kind = intent.getStringExtra("kind");
		
		if(kind.equals("0")) {
			wv_phone_pay.loadUrl(kind1);
		} else if (kind.equals("1")) {
			wv_phone_pay.loadUrl(kind2);
		} else if (kind.equals("2")) {
			wv_phone_pay.loadUrl(kind3);
		} else if (kind.equals("3")) {
			wv_phone_pay.loadUrl(kind4);
		}
	}
	
	private Dialog showProgressDlg(Context context) {
		Dialog dlg = new Dialog(context);
		dlg.setContentView(R.layout.dialog_progress);
		// Color 0 is fully transparent, so only the dialog_progress layout shows; being cancelable
		// lets the back key dismiss it.
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dlg.setCancelable(true);
		dlg.show();
		
		return dlg;
	}
	
	private void setBtnClose() {
		Button btn_close = (Button)findViewById(R.id.btn_close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
