/*
 * Shows one game's detail page in a WebView and turns certain links clicked inside it into native
 * actions: review, device-controller or external-site screens, or starting the game after login,
 * roaming, age and network checks. onCreate reads the intent extras, works out the wish-list state
 * from the "wish" preferences, builds a custom user agent from GameCommon statics, registers the
 * JavaScript bridges and loads the page. The star button runs the wish-list request on a worker
 * thread (getWishList) and applies the reply on the main thread through mHandler (showWishList).
 * showWishList also saves the result in preferences and sets the activity result for the caller.
 * Login screens are started for a result, and onActivityResult carries on with the action that
 * needed the login.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeFaceBook;
import com.priralio.cgames.gcbridge.GCBridgeGameDetailAndIcon;
import com.priralio.cgames.gcbridge.GCBridgeMe2day;
import com.priralio.cgames.gcbridge.GCBridgePayment;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.gcbridge.GCBridgeTwitter;
import com.priralio.cgames.gcbridge.GCBridgeVideo;
import com.priralio.cgames.json.WishListData;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

public class WebViewDetail extends AbstractActivity implements CloudGameInterface
{
	private ImageView back, wishlist;
	private LinearLayout wishLayout;
	private WebView webview;
	WebSettings webSettings;
	private TextView detailTitle;

	private Context mContext;
	private Activity mActivity;

	private DeviceInfoCheck mDevice;

	private String url, pid, probName, mid, seq;
	/**
	 * wishyn holds "Y" or "N"; it comes from the preferences or the WISHYN extra, then from each
	 * server reply, and decides which star image is shown.
	 */
	private String wishURL, wishyn, dataType;
	private String reviewURL;
	private WishListData wishlistData;

	/**
	 * Set when a thumbnail link is loaded in place; the back handlers clear it and make the wish
	 * layout visible again before going back.
	 */
	private boolean isThumbView = false;
	private boolean isReview = false;
	/**
	 * True when started with the scIntro extra; it hides the wish layout here and makes finish()
	 * store SCINTRO_VALUE.
	 */
	private boolean scIntro = false;

	private static final String TAG = "WebViewDetail";
	/**
	 * Boxed, but always assigned from getBooleanExtra with a false default, so it is non-null
	 * after onCreate and unboxes safely in onDestroy and finish_activity.
	 */
	private Boolean IS_SHORTCUT;
	/**
	 * Created with the activity on the main thread, so runnables posted from the wish-list worker
	 * thread run where views may be touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Records which confirm button was pressed so the dismiss listener, which runs after the
	 * click, can give the JsResult the same answer.
	 */
	private boolean mDlgOk = false;
	/**
	 * Position of this item in the caller's list, -1 when absent; it is only passed back in the
	 * result intent.
	 */
	private int index = -1;

	public static boolean finishDetail = false;
	private GCBridgeGameDetailAndIcon mGameDetailAndIcon = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;

		setContentView(R.layout.webviewdetail);
		initActivity();
		mDevice = new DeviceInfoCheck(mContext, mActivity);

		// The "wish" preferences keep the last PID whose wish state was changed here, and that
		// state, so a detail page opened again shows the fresh state even if the caller's WISHYN
		// extra is stale.
		SharedPreferences pref = getSharedPreferences("wish", 0);

		pid = getIntent().getStringExtra("PID");

		// 저장된 위시리스트 상태가 현재 PID의 것이면 그 상태를 사용
		String pid_temp = pref.getString("wish_pid", "");
		// Example: with wish_pid "A" and wish_state true, opening PID "A" gives "Y" whatever the
		// extra says, while opening "B" uses the extra; a missing stored PID (empty default) also
		// uses the extra.
		if(!pid_temp.equals(""))
		{
			// 저장된 PID가 현재 PID와 다를때
			if(!pid_temp.equals(pid))
			{
				wishyn = getIntent().getStringExtra("WISHYN");
			}
			// 현재 PID와 저장된 PID가 같을때
			else
			{
				if(pref.getBoolean("wish_state", false))
				{
					wishyn = "Y";
				}
				else
				{
					wishyn = "N";
				}
			}
		}
		else
		{
			// 저장된 위시리스트 정보가 없을때
			wishyn = getIntent().getStringExtra("WISHYN");
		}

		probName = getIntent().getStringExtra("PROBNAME");
		url = getIntent().getStringExtra("URL");
		mid = getIntent().getStringExtra("MID");
		seq = getIntent().getStringExtra("SEQ");
		index = getIntent().getIntExtra("INDEX", -1);
		dataType = getIntent().getStringExtra("DATATYPE");

		MLog.d(TAG, "pid: " + pid);
		MLog.d(TAG, "probName: " + probName);
		MLog.d(TAG, "url: " + url);
		MLog.d(TAG, "wishyn: " + wishyn);
		MLog.d(TAG, "mid: " + mid);
		MLog.d(TAG, "seq: " + seq);
		MLog.d(TAG, "index: " + index);
		MLog.d(TAG, "dataType: " + dataType);

		back = (ImageView) findViewById(R.id.detail_back);
		wishLayout = (LinearLayout) findViewById(R.id.wishLayout);
		wishlist = (ImageView) findViewById(R.id.detail_wishlist);
		detailTitle = (TextView) findViewById(R.id.detail_title);
		detailTitle.setText(probName);

		scIntro = getIntent().getBooleanExtra("scIntro", false);
		IS_SHORTCUT = getIntent().getBooleanExtra("IS_SHORTCUT", false);
		// The CTN flag defaults to true, so it counts as set unless CTN_CHECK_VALUE was stored as
		// false.
		boolean autoLogin = mActivity.getSharedPreferences("CHECK", 0).getBoolean("CHECK_VALUE", false);
		boolean ctn_autoLogin = mActivity.getSharedPreferences("CTN_CHECK", 0).getBoolean("CTN_CHECK_VALUE", true);

		if(scIntro && (autoLogin || ctn_autoLogin))
			GameCommon.LoginYN = "Y";

		if(scIntro)
		{
			// 4 is View.INVISIBLE, so the wish area keeps its space but cannot be tapped.
			wishLayout.setVisibility(4);
			setMenuDisable(true);
		}

		webview = (WebView) findViewById(R.id.detail_webview);

		// This call is the only place webSettings is assigned, so it must come before the settings
		// calls that follow.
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

		// Each object is exposed to page JavaScript under the given name; pages call the bridges
		// by these exact names.
		GCBridgeVideo jsInterface = new GCBridgeVideo(this);
		webview.addJavascriptInterface(jsInterface, "GCBridgeVideo");
		webview.addJavascriptInterface(new GCBridgeFaceBook(this), "GCBridgeFaceBook");
		webview.addJavascriptInterface(new GCBridgeTwitter(this), "GCBridgeTwitter");
		webview.addJavascriptInterface(new GCBridgeMe2day(this), "GCBridgeMe2day");
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut(this), "GCBridgeSessionTimeOut");
		webview.addJavascriptInterface(new GCBridgePayment(this), "GCBridgePayment");
		mGameDetailAndIcon = new GCBridgeGameDetailAndIcon(this, probName);
		webview.addJavascriptInterface(mGameDetailAndIcon, "GCBridgeGameDetailAndIcon");

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Skipping the dialog while finishing avoids showing a window for an activity that
				// is going away.
				if(!isFinishing())
					showDialog(DialogView.DIALOG_LOADING);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean result = true;
				MLog.d(TAG, "should URL: " + url);
				if(mDevice.checkNetworkState())
				{
					// thumb page
					if(url.indexOf("topic.priralio") != -1)
					{
						isThumbView = true;
						wishLayout.setVisibility(4);
						view.loadUrl(url);
					}
					// review page
					else if(url.indexOf("review.priralio") != -1)
					{
						reviewURL = url;
						Intent intent = new Intent(mContext, WebViewReview.class);
						intent.putExtra("PROBNAME", probName);
						intent.putExtra("URL", reviewURL);
						startActivity(intent);
					}
					// 기기 컨트롤러
					else if(url.indexOf("supportlist.priralio") != -1)
					{
						String supportURL = url;

						Intent intent = new Intent(mContext, DeviceControllerActivity.class);
						intent.putExtra("URL", supportURL);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					// 외부 사이트
					else if(url.indexOf("sendanyurl.priralio") != -1)
					{
						try
						{
							// Takes the text after the first "anyurl="; example "…?anyurl=abc"
							// gives "abc". If a second "anyurl=" follows, only the text between
							// the two is kept. Without the marker, index 1 throws, the catch logs
							// it and nothing opens.
							String sendanyURL = url.split("anyurl=")[1];
							MLog.e(TAG, "sendanyURL: " + sendanyURL);

							Intent intent = new Intent(mContext, WebViewAnySite.class);
							intent.putExtra("URL", sendanyURL);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// start button
					else if(url.indexOf("start.priralio") != -1)
					{
						// Stored globally so onActivityResult can still launch this game after the
						// login screen returns.
						GameCommon.GAMEURL = url;

						String urlLoginInfo = getLoginInfo(url);
						MLog.d(TAG, "start.priralio urlLoginInfo: " + urlLoginInfo);
						// LOGIN=Y in the URL can only raise the global login flag; any other
						// value, or no LOGIN parameter, leaves it as it is.
						if(GameCommon.LoginYN.equals("N") && urlLoginInfo.equals("Y"))
							GameCommon.LoginYN = "Y";

						MLog.d(TAG, "GameCommon.LoginYN: " + GameCommon.LoginYN);
						if(GameCommon.LoginYN.equals("Y"))
						{
							// 로밍중 체크
							boolean isRoaming = mDevice.getRoaming();

							if(isRoaming)
								showDialog(DialogView.DIALOG_GAMEROAM);
							else
							{
								MLog.d(TAG, "GameCommon.GAMEURL: " + GameCommon.GAMEURL);
								// The age check runs only after the roaming check passes.
								if(GameCommon.USER_AGE < GameCommon.GAME_AGE)
								{
									if(!isFinishing())
										showDialog(DialogView.DIALOG_ADULTAGE);
								}
								else if(GameCommon.NETWORKSTATUS == 2)
								{
									Intent intent = new Intent(mContext, WebViewGame.class);
									intent.putExtra("GAMEURL", GameCommon.GAMEURL);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
								else if(GameCommon.NETWORKSTATUS == 1)
								{
									setGameplayDlg();
								}
								else if(GameCommon.NETWORKSTATUS == 3)
								{
									showDialog(DialogView.DIALOG_3G);
								}
							}
						}
						else
						{
							// The game-start checks are repeated in onActivityResult under
							// LOGIN_FROM_GAME_START once login succeeds.
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivityForResult(intent, LOGIN_FROM_GAME_START);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
					else
						result = super.shouldOverrideUrlLoading(view, url);
				}
				else
				{
					showDialog(DialogView.DIALOG_NETWORKERR);
				}

				return result;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// progressDialog is null if the loading dialog was never created; dismissing and
				// then removing it makes the next showDialog build a new one through
				// onCreateDialog.
				Dialog d = dialogView.progressDialog;
				if(d != null && d.isShowing())
				{
					dismissDialog(DialogView.DIALOG_LOADING);
					removeDialog(DialogView.DIALOG_LOADING);
				}
				super.onPageFinished(view, url);
			}
		});

		webview.setWebChromeClient(new WebChromeClient()
		{
			// The new window is a detached WebView handed back through the transport message; it
			// reuses this chrome client, so its own popups and JS dialogs are handled the same
			// way, but no WebViewClient is set on it.
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
			{
				WebView childView = new WebView(view.getContext());
				WebSettings settings = childView.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setSupportMultipleWindows(true);

				settings.setLoadWithOverviewMode(true);
				settings.setUseWideViewPort(true);

				childView.setWebChromeClient(this);
				childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();

				return true;
			}

			@Override
			public void onCloseWindow(WebView window)
			{
				super.onCloseWindow(window);
			}

			// alert() 처리
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				final String msg = message;

				// Messages containing ";" are confirmed at once without any UI.
				if(msg.contains(";"))
				{
					result.confirm();
				}
				else
				{
					MLog.d(TAG, "onJsAlert message : " + message);
					AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("알림").setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();

							// The exact age-restriction text, or any message containing "등급",
							// closes the detail screen once the user confirms.
							if(msg.equals("컨텐츠를 이용할수 없는 연령입니다.") || msg.contains("등급"))
								finish();
						}
					}).setCancelable(false).create();
					// The dismiss listener also confirms, so the JsResult is answered however the
					// dialog is closed.
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							result.confirm();
						}
					});
					alertDialog.show();
				}
				return true;
			}

			// confirm() 처리
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
			{
				MLog.d(TAG, "onJsConfirm message : " + message);
				// As with alerts, a ";" in the message confirms silently.
				if(message.contains(";"))
				{
					result.confirm();
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("알림").setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							mDlgOk = true;
							result.confirm();
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							mDlgOk = false;
							result.cancel();
						}
					}).create();
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// Dismissal after "확인" confirms and any other dismissal cancels;
							// resetting mDlgOk means the next dialog starts from cancel.
							if(mDlgOk)
								result.confirm();
							else
								result.cancel();
							mDlgOk = false;
						}
					});
					alertDialog.show();
				}
				return true;
			}
		});

		// The first load happens only with a network and when url, pid and probName were all
		// supplied; otherwise the page stays blank.
		if(mDevice.checkNetworkState() && url != null && pid != null && probName != null)
		{
			MLog.d(TAG, "접속 URL: " + url);
			webview.loadUrl(url);
		}

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same logic as the hardware back key in onKeyDown: page history first, leaving
				// the screen only at its root.
				if(webview.canGoBack())
				{
					if(isThumbView)
					{
						isThumbView = false;
						wishLayout.setVisibility(0);
					}

					if(isReview)
					{
						isReview = false;
						detailTitle.setText(probName);
					}

					webview.goBack();
				}
				else
					finish_activity();
			}
		});

		// Paints the star for the initial wishyn value chosen above.
		setWishListStar();

		wishlist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(GameCommon.LoginYN.equals("Y"))
				{
					if(mDevice.checkNetworkState())
					{
						showDialog(DialogView.DIALOG_LOADING);
						// The request runs off the main thread; getWishList posts the UI update
						// back through mHandler.
						Thread thread = new Thread(null, getWishList);
						thread.start();
					}
				}
				else
				{
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, LOGINFROMWISHLIST);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * Example: "…?LOGIN=Y&x=1" gives "Y", and LOGIN as the last parameter gives its whole value;
	 * with no "LOGIN=" the index throws, is caught, and "" is returned, which never equals "Y".
	 */
	public String getLoginInfo(String url)
	{
		String result = "";

		try
		{
			String token = url.split("LOGIN=")[1];
			result = token.split("&")[0];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Only "Y" shows the pressed star; any other value shows the plain one.
	 */
	public void setWishListStar()
	{
		if(wishyn.equals("Y"))
			wishlist.setImageResource(R.drawable.star_btn_press);
		else
			wishlist.setImageResource(R.drawable.star_btn);
	}

	/**
	 * Also writes MODELNAME and DPI into GameCommon. onResume calls it again before reloading so
	 * the agent carries the current globals, such as the session after a login.
	 */
	public void setWebViewUserAgent()
	{
		String betamode = "";

		if(!GameCommon.isrealMode)
			betamode = "Y";
		else
			betamode = "N";

		GameCommon.MODELNAME = Build.MODEL;

		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		GameCommon.DPI = display.densityDpi;
		MLog.d(TAG, "display.densityDpi : " + display.densityDpi);
		webSettings = webview.getSettings();

		// Null resets the agent to the WebView default; without this, each repeat call would
		// append the suffix onto the previous custom string.
		webSettings.setUserAgentString(null);
		StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
		// Fields follow "||" separated by ";" in a fixed order, so inserting one in the middle
		// shifts the position of every later field.
		userAgent.append("||" + GameCommon.PHONENUMBER);
		userAgent.append(";" + GameCommon.MODELNAME);
		userAgent.append(";" + GameCommon.ANDROID_VERSION);
		userAgent.append(";" + GameCommon.NETWORKSTATUS);
		userAgent.append(";" + GameCommon.DPI);
		userAgent.append(";" + GameCommon.DEVICE_IP);
		userAgent.append(";" + GameCommon.SESSIONID);
		userAgent.append(";" + GameCommon.UNIQUEID);
		userAgent.append(";" + GameCommon.TOKEN);
		userAgent.append(";" + GameCommon.DEVICEUNIQUEID);
		userAgent.append(";" + betamode);
		if(GameCommon.ISCHECK)
			userAgent.append(";Y");
		else
			userAgent.append(";N");

		userAgent.append(";" + GameCommon.LCD_WIDTH);
		userAgent.append(";" + GameCommon.LCD_HEIGHT);
		userAgent.append(";" + GameCommon.APP_VERSION);
		if(GameCommon.ISCHECK_CTN)
			userAgent.append(";Y");
		else
			userAgent.append(";N");

		webSettings.setUserAgentString(userAgent.toString());
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		MLog.d(TAG, "Webview Header UNIQUEID: " + GameCommon.UNIQUEID);
		MLog.d(TAG, "Webview Header DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: " + betamode);
	}

	private void setWishList()
	{
		try
		{
			// Sends the current wishyn; the reply's wish_yn and seq then replace the local values
			// in showWishList.
			wishURL = GameCommon.GDPSERVER_IP + "CGMobile/wish.priralio" + "?pid=" + pid + "&mid=" + mid + "&wish_yn=" + wishyn + "&seq=" + seq;
			wishlistData = new WishListData(wishURL, mContext, true, false, 7);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A null result makes showWishList show the general error toast.
			wishlistData = null;
		}
	}

	private Runnable getWishList = new Runnable()
	{
		public void run()
		{
			setWishList();
			mHandler.post(showWishList);
		}
	};

	private Runnable showWishList = new Runnable()
	{
		public void run()
		{
			// Closes the loading dialog that the star click or onActivityResult showed before
			// starting the worker.
			Dialog d = dialogView.progressDialog;
			if(d.isShowing())
				dismissDialog(DialogView.DIALOG_LOADING);

			if(wishlistData != null)
			{
				wishyn = wishlistData.wish_yn;
				seq = wishlistData.seq;

				SharedPreferences pref = getSharedPreferences("wish", 0);
				SharedPreferences.Editor editor = pref.edit();

				// Only the reply's wish_yn together with success_yn decides the outcome. Example:
				// Y/Y saves wish_state true and returns the new seq; N/Y saves false and returns
				// an empty NEWSEQ. Failures are only toasted, and any other combination gives the
				// general error.
				if(wishyn.equals("Y") && wishlistData.success_yn.equals("Y"))
				{
					editor.putString("wish_pid", pid);
					editor.putBoolean("wish_state", true);
					editor.commit();

					Intent intent = new Intent();
					intent.putExtra("INDEX", index);
					intent.putExtra("DATATYPE", dataType);
					intent.putExtra("NEWSEQ", seq);
					intent.putExtra("WISHYN", wishyn);
					// Only a successful change sets RESULT_OK, so the caller can update the row at
					// INDEX in the DATATYPE list.
					setResult(RESULT_OK, intent);
					MToast.show(mActivity, "'" + probName + "' 가 위시리스트로 지정되었습니다.");
				}
				else if(wishyn.equals("Y") && wishlistData.success_yn.equals("N"))
				{
					MToast.show(mActivity, "'" + probName + "' 가 위시리스트로 지정에 실패했습니다.");
				}
				else if(wishyn.equals("N") && wishlistData.success_yn.equals("Y"))
				{
					editor.putString("wish_pid", pid);
					editor.putBoolean("wish_state", false);
					editor.commit();

					Intent intent = new Intent();
					intent.putExtra("INDEX", index);
					intent.putExtra("DATATYPE", dataType);
					intent.putExtra("NEWSEQ", "");
					intent.putExtra("WISHYN", wishyn);
					setResult(RESULT_OK, intent);
					MToast.show(mActivity, "'" + probName + "' 가 위시리스트 해제되었습니다.");
				}
				else if(wishyn.equals("N") && wishlistData.success_yn.equals("N"))
				{
					MToast.show(mActivity, "'" + probName + "' 가 위시리스트 해제에 실패했습니다.");
				}
				else
				{
					MToast.show(mActivity, "위시리스트 지정 및 해제에 오류가 발생했습니다.");
				}

				// The star is repainted from the reply's wish_yn even when the change failed.
				setWishListStar();
			}
			else
			{
				MToast.show(mActivity, "위시리스트 지정 및 해제에 오류가 발생했습니다.");
			}
		}
	};

	@Override
	protected void onResume()
	{
		// Reloads once after a login, then sets the flag so later resumes skip this branch.
		if(!GameCommon.isFirstConnectDetailAfterLogin && mDevice.checkNetworkState() && url != null)
		{
			setWebViewUserAgent();
			webview.loadUrl(url);
			GameCommon.isFirstConnectDetailAfterLogin = true;
			MLog.e(TAG, "LoadURL Detail : " + url);
		}

		// A completed payment also forces a reload with a refreshed agent; bPayComplete is cleared
		// below, so this happens once per payment.
		if(mDevice.checkNetworkState() && url != null && PayCompleteActivity.bPayComplete)
		{
			setWebViewUserAgent();
			webview.loadUrl(url);
			GameCommon.isFirstConnectDetailAfterLogin = true;
			MLog.e(TAG, "LoadURL Detail : " + url);
		}

		PayCompleteActivity.bPayComplete = false;
		// A pending game URL in GameMain closes this detail screen.
		if(GameMain.mGameUrl != null)
			finish();

		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops any page load while the screen is hidden.
		webview.stopLoading();
	}

	@Override
	protected void onDestroy()
	{
		// Clears this WebView's cache, history and form data before the activity is destroyed.
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();

		super.onDestroy();

		// A shortcut launch ends the whole process once the screen is destroyed.
		if(IS_SHORTCUT)
		{
			this.moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Only RESULT_OK results go on; each request code repeats the action that needed the login.
	 */
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data)
	{
		MLog.d(TAG, "onActivityResult");
		if(resultCode == RESULT_OK)
		{
			MLog.d(TAG, "requestCode: " + reqeustCode);
			switch(reqeustCode)
			{
			case LOGINFROMWISHLIST:
				if(GameCommon.LoginYN.equals("Y") && mDevice.checkNetworkState())
				{
					showDialog(DialogView.DIALOG_LOADING);
					Thread thread = new Thread(null, getWishList);
					thread.start();
				}
				break;
			case LOGINFROMREVIEW:
				if(GameCommon.LoginYN.equals("Y"))
				{
					Intent intent = new Intent(mContext, WebViewReview.class);
					intent.putExtra("PROBNAME", probName);
					intent.putExtra("URL", reviewURL);
					startActivity(intent);
				}
				break;
			case LOGIN_FROM_GAME_START:
				if(GameCommon.LoginYN.equals("Y"))
				{
					// Here the age check comes first, then roaming, then the network status, with
					// the same status values as in shouldOverrideUrlLoading.
					if(GameCommon.USER_AGE < GameCommon.GAME_AGE)
					{
						if(!isFinishing())
							showDialog(DialogView.DIALOG_ADULTAGE);
					}
					else
					{
						// 로밍중 체크
						boolean isRoaming = mDevice.getRoaming();

						if(isRoaming)
							showDialog(DialogView.DIALOG_GAMEROAM);
						else
						{
							if(GameCommon.NETWORKSTATUS == 2)
							{
								Intent intent = new Intent(mContext, WebViewGame.class);
								intent.putExtra("GAMEURL", GameCommon.GAMEURL);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
							else if(GameCommon.NETWORKSTATUS == 1)
								setGameplayDlg();
							else if(GameCommon.NETWORKSTATUS == 3)
								showDialog(DialogView.DIALOG_3G);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through page history and consumes the key; at the root, finish_activity runs
		// and the event still goes on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(webview.canGoBack())
			{
				if(isThumbView)
				{
					isThumbView = false;
					wishLayout.setVisibility(0);
				}

				if(isReview)
				{
					isReview = false;
					detailTitle.setText(probName);
				}

				webview.goBack();
				return true;
			}
			else
				finish_activity();
		}

		return super.onKeyDown(keyCode, event);
	}

	protected Dialog onCreateDialog(int id)
	{
		// DialogView supplies the dialogs for its ids; any other id falls back to the Activity
		// default.
		Dialog d = dialogView.getDialog(id);
		if(d == null)
			d = super.onCreateDialog(id);

		return d;
	}

	@Override
	public void finish()
	{
		MLog.d(TAG, "scIntro:" + scIntro);

		// Records that the scIntro launch has been closed, before the activity finishes.
		if(scIntro)
		{
			SharedPreferences pre = mActivity.getSharedPreferences("SCINTRO", 0);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("SCINTRO_VALUE", true);
			editor.commit();
		}

		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void finish_activity()
	{
		// A shortcut launch moves the task back and kills the process instead of calling finish(),
		// so the SCINTRO write in finish() never runs on this path.
		if(IS_SHORTCUT)
		{
			this.moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
			finish();
	}
}
