/*
 * Hosts a WebView that loads the search page URL passed in the launching intent, with a user agent
 * string built from GameCommon static fields. Link taps are routed three ways: URLs containing
 * "detail.priralio" or "package.priralio" are decoded, split into parameters and handed to
 * WebViewDetail. Other links on the same host as the search URL load in place behind a loading
 * dialog, and links to any other host go to an external ACTION_VIEW intent. JavaScript confirm and
 * alert calls are shown as native dialogs. The parameters of the last detail link are kept in
 * fields so that onActivityResult can reopen the detail screen.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSearchClose;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;

import java.net.URLDecoder;

public class WebViewSearch extends AbstractActivity implements
		CloudGameInterface {
	private static final String TAG = "WebViewSearch";
	private Context mContext;
	private Activity mActivity;
	private WebView webview;
	WebSettings webSettings;
	private String searchURL;
	private DeviceInfoCheck mDevice;
	private String pid;
	private String probName;
	private String mid;
	private String wishYN;
	private String seq;
	/**
	 * Set by the confirm dialog's buttons and read by its dismiss listener to choose between
	 * confirm and cancel.
	 */
	private boolean mDlgOk;
	/**
	 * Decoded URL of the last detail link, kept with pid, probName, mid, wishYN and seq for reuse
	 * in onActivityResult.
	 */
	private String gameurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webviewsearch);
		mContext = this;
		mActivity = this;
		mDlgOk = false;
		// /////////////////////////////////////////////////////////////////////
		// intent 수신
		// /////////////////////////////////////////////////////////////////////
		initActivity();
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		Intent intent = getIntent();
		searchURL = intent.getStringExtra("URL");

		// /////////////////////////////////////////////////////////////////////
		// 화면구성
		// /////////////////////////////////////////////////////////////////////
		webview = (WebView) this.findViewById(R.id.search_webview);
		// Must run before the settings calls below, because setWebViewUserAgent is what assigns
		// webSettings; calling them first would throw a NullPointerException.
		setWebViewUserAgent();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setPluginsEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		// The second argument is the global name pages use to call each bridge object from
		// JavaScript.
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut(this),
				"GCBridgeSessionTimeOut");
		webview.addJavascriptInterface(new GCBridgeSearchClose(this),
				"GCBridgeSearchClose");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// showDialog on an Activity that is already finishing can fail, so the loading
				// dialog is skipped then.
				if (!isFinishing())
					showDialog(DialogView.DIALOG_LOADING);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Detail/package pages open in WebViewDetail; other pages of this host stay here
				if (url.indexOf("detail.priralio") == -1
						&& url.indexOf("package.priralio") == -1) {
					// Uri.getHost returns null for URLs without an authority, such as "mailto:"
					// links, and those take the external branch too.
					String host = Uri.parse(url).getHost();
					if (host == null
							|| !host.equalsIgnoreCase(Uri.parse(searchURL).getHost())) {
						// Pages on other hosts open outside this WebView
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning true stops the WebView from also loading the foreign page
						// itself.
						return true;
					}
					if (!isFinishing())
						showDialog(DialogView.DIALOG_LOADING);

					// The page is loaded explicitly after showing the dialog, and the shared
					// return true below keeps the WebView from loading it a second time.
					view.loadUrl(url);
				} else {

					try {
						// Decoding first lets the parameter helpers below read plain text instead
						// of percent-escapes.
						gameurl = URLDecoder.decode(url, "UTF-8");

						pid = getPID(gameurl);
						probName = getProbName(gameurl);
						mid = getMID(gameurl);
						wishYN = getWishYN(gameurl);
						seq = getSEQ(gameurl);
						// If the age value is not a decimal integer, parseInt throws, the catch
						// below only logs, and no detail screen opens, although the fields set
						// above keep their new values.
						GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameurl));

						MLog.d(TAG, "WebViewSearch detail url: " + url);
						MLog.d(TAG, "WebViewSearch pid: " + pid);
						MLog.d(TAG, "WebViewSearch probName: " + probName);
						MLog.d(TAG, "WebViewSearch mid: " + mid);
						MLog.d(TAG, "WebViewSearch wishYN: " + wishYN);
						MLog.d(TAG, "WebViewSearch seq: " + seq);
						MLog.d(TAG, "WebViewSearch seq: " + seq);
						MLog.d(TAG, "WebViewSearch GAME_AGE: "
								+ GameCommon.GAME_AGE);
						MLog.d(TAG, "WebViewSearch GameCommon.USER_AGE: "
								+ GameCommon.USER_AGE);
						// The extras here must match those in onActivityResult, which rebuilds
						// this same intent.
						Intent intent = new Intent(mContext, WebViewDetail.class);
						intent.putExtra("URL", gameurl);
						intent.putExtra("PID", pid);
						intent.putExtra("PROBNAME", probName);
						intent.putExtra("MID", mid);
						intent.putExtra("WISHYN", wishYN);
						intent.putExtra("SEQ", seq);

						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						
					} catch (Exception e) {
						e.printStackTrace();
						MLog.d(TAG, "url: " + url);
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// dismissDialog throws for an id that was never shown, so it is called only while
				// the progress dialog is visible.
				Dialog mDlg = dialogView.progressDialog;
				if (mDlg != null && mDlg.isShowing()) {
					dismissDialog(DialogView.DIALOG_LOADING);
				}
				super.onPageFinished(view, url);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Reset for each confirm so an earlier answer cannot carry over.
				mDlgOk = false;
				AlertDialog mAlertDlg = new AlertDialog.Builder(mContext)
						.setTitle("알림")
						.setMessage(message)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										mDlgOk = true;
										result.confirm();

									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										mDlgOk = false;
										result.cancel();

									}
								}).create();

				// Dismissing through back or an outside touch still resolves the JsResult. After a
				// button click this listener runs too and repeats the outcome already recorded in
				// mDlgOk.
				mAlertDlg
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if (mDlgOk) {
									result.confirm();
								} else {
									result.cancel();
								}

							}
						});

				mAlertDlg.show();

				// Returning true tells the WebView the app shows the dialog and will resolve
				// result itself.
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog mAlertDlg = new AlertDialog.Builder(mContext)
						.setTitle("알림")
						.setMessage(message)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(true).create();

				mAlertDlg
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// An alert has only one outcome, so any dismissal confirms it and
								// lets the page script continue.
								result.confirm();
							}
						});

				mAlertDlg.show();

				return true;
			}

		});

		// With no network nothing is loaded and no dialog is shown.
		if (!mDevice.checkNetworkState()) {

		} else {
			if (searchURL != null) {
				if (!isFinishing())
					showDialog(DialogView.DIALOG_LOADING);
				MLog.e(TAG, "Search 접속 URL: " + searchURL);
				webview.loadUrl(searchURL);

			}
		}
	}

	/**
	 * WebView의 UserAgent 설정하는 함수
	 * 
	 */

	public void setWebViewUserAgent() {

		// The token field stays empty unless GameCommon.ISCHECK is set.
		String token = "";
		if (GameCommon.ISCHECK) {
			token = GameCommon.TOKEN;
		}

		String betamode = "";
		if (GameCommon.isrealMode) {
			betamode = "N";
		} else {
			betamode = "Y";
		}

		GameCommon.MODELNAME = Build.MODEL;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		GameCommon.DPI = displaymetrics.densityDpi;

		webSettings = webview.getSettings();
		// Resetting to null restores the platform default, so the base string read next never
		// includes fields from an earlier call; onResume calls this method again.
		webSettings.setUserAgentString(null);
		StringBuffer buffer = new StringBuffer(webSettings.getUserAgentString());
		// The result is the default agent, then "||", then fixed-position fields joined by ";", so
		// a new field must be appended at the end to keep the positions of the others.
		buffer.append("||" + GameCommon.PHONENUMBER);
		buffer.append(";" + GameCommon.MODELNAME);
		buffer.append(";" + GameCommon.ANDROID_VERSION);
		buffer.append(";" + GameCommon.NETWORKSTATUS);
		buffer.append(";" + GameCommon.DPI);
		buffer.append(";" + GameCommon.DEVICE_IP);
		buffer.append(";" + GameCommon.SESSIONID);
		buffer.append(";" + GameCommon.UNIQUEID);
		buffer.append(";" + token);
		buffer.append(";" + GameCommon.DEVICEUNIQUEID);
		buffer.append(";" + betamode);

		// Each flag is sent as a single "Y" or "N" field.
		if (GameCommon.ISCHECK) {
			buffer.append(";Y");
		} else {
			buffer.append(";N");
		}
		buffer.append(";" + GameCommon.LCD_WIDTH);
		buffer.append(";" + GameCommon.LCD_HEIGHT);
		buffer.append(";" + GameCommon.APP_VERSION);
		
		if (GameCommon.ISCHECK_CTN) {
			buffer.append(";Y");
		} else {
			buffer.append(";N");
		}

		webSettings.setUserAgentString(buffer.toString());

		MLog.d(TAG, "Webview Header UNIQUEID: " + GameCommon.UNIQUEID);
		MLog.d(TAG, "Webview Header DEVICEUNIQUEID: "
				+ GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: " + betamode);
	}

	@Override
	protected void onResume() {

		// While the flag is false, the page is reloaded once with a fresh user agent and the flag
		// is set, so later resumes do not reload. On the first resume after onCreate this loads
		// the search URL a second time.
		if (!GameCommon.isFirstConnectSearchAfterLogin) {
			if (!mDevice.checkNetworkState()) {

			} else {
				if (searchURL != null) {
					setWebViewUserAgent();
					MLog.e(TAG, "Search 접속 URL: " + searchURL);
					webview.loadUrl(searchURL);
					GameCommon.isFirstConnectSearchAfterLogin = true;

					MLog.e(TAG, "LoadURL Search : " + searchURL);
				}
			}

		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any page still loading once the Activity is no longer visible.
		webview.stopLoading();
	}

	@Override
	protected void onDestroy() {
		// Cached pages, back history and form data are cleared before the Activity is destroyed.
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 18 reopens the detail screen for the last tapped detail link, but only
			// when GameCommon.LoginYN is "Y" after the returned activity finishes.
			case 18:

				MLog.d(TAG, "WebViewSearch onActivityResult!!");
				if (GameCommon.LoginYN.equals("Y")) {
					Intent intent = new Intent(mContext, WebViewDetail.class);
					intent.putExtra("URL", gameurl);
					intent.putExtra("PID", pid);
					intent.putExtra("PROBNAME", probName);
					intent.putExtra("MID", mid);
					intent.putExtra("WISHYN", wishYN);
					intent.putExtra("SEQ", seq);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		// Removing DIALOG_ADULTAGE makes the Activity discard its cached instance, so the next
		// showDialog for that id runs onCreateDialog again.
		case 18:

			removeDialog(DialogView.DIALOG_ADULTAGE);
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DialogView builds the app's own dialogs, and ids it does not know fall back to the
		// default, which may be null.
		Dialog dialog = dialogView.getDialog(id);
		if (dialog == null) {

			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and closes the screen only when no earlier
		// page remains.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every finish, including the one from onBackPressed, so closing always slides
		// to the right.
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

}
