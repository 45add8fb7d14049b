/*
 * Drives a settings screen inside a host activity: it binds views in a layout it is given, loads a
 * settings menu list on a worker thread, and switches four panels (account, payment, web view,
 * playback quality) as the user picks rows. The call order matters: a constructor, then start(),
 * which binds views, registers listeners, refreshes the SNS rows and starts the menu fetch, whose
 * result is posted back through mHandler to showSettingList. Payment history follows the same
 * pattern: showPayList starts a thread, approvalListRunnable runs on the handler, and setData
 * rebuilds the table with getPayListItem rows. State is shared through GameCommon static flags and
 * the SharedPreferences files "QUALITY", "SEARCH", "CHECK" and "no_auto". mActivity must be a
 * GameMain, because several paths cast it to one.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.priralio.cgames.arraydata.ApprovalListArrData;
import com.priralio.cgames.arraydata.CateMenuArrData;
import com.priralio.cgames.arraydata.MainMenuData;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeWebViewNewIcon;
import com.priralio.cgames.json.ApprovalListData;
import com.priralio.cgames.json.CateMenuData;
import com.priralio.cgames.json.LogoutData;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.facebook.FaceBookLogin;
import com.priralio.cgames.sns.me2day.Me2dayObject;
import com.priralio.cgames.sns.twitter.TwiOAuth;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import java.util.ArrayList;

/**
 * Has no no-argument constructor, so it is built directly around a host activity rather than
 * started by the framework. Dialogs, preferences, services and view lookups go through mActivity
 * or the layout passed to start().
 */
public class Setting extends Activity implements CloudGameInterface {
	private static final String TAG = "Setting";
	private DeviceInfoCheck mDevice;
	private ListView setlist;
	
    private LinearLayout set_account_layout;
    private LinearLayout set_payment_layout;
    private LinearLayout set_webview_layout;
    private LinearLayout set_setting_layout;
    
    private WebView webview;
    WebSettings webSettings;
    
    /**
     * Payment-type codes. setPayChangeData and setData test GameCommon.ACOUNT_TYPE and accountType
     * against these same literal values ("1", "2", "4", "5").
     */
    public static final String MOBILE = "1";
    public static final String INTERNET = "2";
    public static final String CREDIT = "4";
    public static final String PHONE = "5";
    
    /**
     * Request codes for startActivityForResult. set_password uses SetPassword, pay_way_change uses
     * PayWayChange, and pay_way_select uses PayWaySelect.
     */
    public static final int SetPassword = 100;
    public static final int PayWayChange = 101;
    public static final int PayWaySelect = 102;
    
    private Button game_login;			//로그인 버튼
    private Button longin_uplus_btn;
    private Button longin_nor_btn;
    private Button game_logout;			//로그아웃 버튼
    private Button facebook_login;		//페이스북 로그인 버튼
    private Button twitter_login;		//트위터 로그인 버튼
    private Button me2day_login;		//me2day 로그인 버튼
    private Button facebook_offwork;	//페이스북 연동 해제 버튼
    private Button twitter_offwork;		//트위터 연동 해제 버튼
    private Button me2day_offwork;		//me2day 연동 해제 버튼
    private Button pay_way_change;
    private Button pay_way_select;
    private Button set_password;
    private Button change_password;
    private Button init_password;
    private Button save;
    private Button init;
    private ImageView radio_1500;
    private ImageView radio_3000;
    private ImageView radio_400;
    private ImageView radio_700;
    private ImageView radio_n_1500;
    private ImageView radio_n_3000;
    private ImageView radio_n_5000;
    private ImageView radio_n_7000;
    
    private final int T400 = 1;
    private final int T700 = 2;
    private final int T1500 = 3;
    private final int T3000 = 4;
    
    /**
     * Quality codes written under QUALITY_VALUE in the "QUALITY" preferences. The read default of
     * 22 equals T_N3000, and init resets to that value.
     */
    private final int T_N1500 = 11;
    private final int T_N3000 = 22;
    private final int T_N5000 = 33;
    private final int T_N7000 = 44;
    
    /**
     * Quality code currently highlighted. It is -1 until start() loads the stored value, and it
     * can differ from the stored value until save is pressed.
     */
    private int selectRadio = -1;
    private TextView version;
    
    private CheckBox auto_login;
    private CheckBox auto_login2;
    private CheckBox search_save;
    /**
     * Reloaded from preferences at the start of each search toggle handler, so its earlier value
     * is never used to decide the flip.
     */
    private boolean isCheckedSave = true;
    private LinearLayout logoutLayout;
    private LinearLayout loginLayout;
    private TextView userID;
    private TextView search_saveText;
    
    private TextView set_title;
    private TextView set_dec;
    private ImageView set_ble;
    
    private TextView change_title;
    private TextView change_dec01;
    private TextView change_dec02;
    private ImageView change_ble01;
    private ImageView change_ble02;
    
    private LinearLayout set_passwordLayout;
    private LinearLayout change_passwordLayout;
    
    protected DialogView dialogView;
    private LinearLayout set;
    
    private MainMenuData mmd;
    private CateMenuData cateMenuJsonData;
    private ArrayList<CateMenuArrData> mData;
    /**
     * True while the loading dialog is up. It keeps onPageFinished from dismissing a dialog that
     * was never shown, and showSettingList clears it when the menu load ends.
     */
    private boolean bShowLoading = false;
    private LayoutInflater mInflater;
    /**
     * Menu index selected when the list first appears. In non-beta mode, 0 opens the account panel
     * and 5 opens the web panel; other values leave the panels as the layout set them.
     */
    private int startPos;
    /**
     * Created on the thread that builds this object, so runnables posted from the worker thread
     * run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set through setOptionMenu. When it is true, showSettingList loads the page at menu index 5
     * once and then clears the flag.
     */
    private boolean bOptionMenu = false;
    
    private LogoutData logoutData;
    
    /** 결제 내역 응답 데이터 */
    private ApprovalListData approvalListData;
    
    /** 결제 내역 목록 */
    private ArrayList<ApprovalListArrData> approvalList;
    
    /**
     * Brings the payment-history result from its worker thread back to the constructing thread,
     * the same way mHandler does for the menu.
     */
    private Handler mApprovalListHandler = new Handler();
    private MenuListAdapter menuAdapter;
    
    Context mContext;
	Activity mActivity;
	/**
	 * Becomes true after the first save. From then on, setRadio leaves the save button's state
	 * alone when the quality panel is reopened.
	 */
	public boolean mSetRadio = false;
	/**
	 * Overwritten by every getView call, so it only holds the row being bound during that call.
	 */
	private ViewHolder holder; 
	private SnsPref mPref;
	/**
	 * Records which confirm button was pressed, so the dismiss listener, which runs after the
	 * button, hands the same outcome to the JsResult.
	 */
	private boolean mDlgOk = false;
    
    /**
     * mDevice stays null with this constructor. The SNS login and unlink handlers call
     * mDevice.checkNetworkState(), so they need the three-argument form.
     */
    public Setting(Context c, Activity a){
    	mContext = c;
    	mActivity = a;
    	mPref = SnsPref.getInstance(mContext);
    	mSetRadio = false;
    }
    
    public Setting(Context c, Activity a, DeviceInfoCheck Device){
    	mContext = c;
    	mActivity = a;
    	mPref = SnsPref.getInstance(mContext);
    	mSetRadio = false;
    	mDevice = Device;
    }
	
	/**
	 * Must run once, after construction and before any other method. initLayout fills the view
	 * fields that buttonDefine, initSns and setWebView use. A loading dialog is shown before the
	 * worker thread starts, and showSettingList dismisses it.
	 */
	public void start( Context context, LinearLayout layout, int pos, MainMenuData data ) {
		mContext = context;
		set = layout;
		startPos = pos;
		mmd = data;
		
		initLayout();
		buttonDefine();
		initSns();
		bShowLoading = true;
		mActivity.showDialog(DialogView.DIALOG_LOADING);
		// The thread has no name or group of its own. It only parses the menu and then posts
		// showSettingList to mHandler.
		Thread thread = new Thread(null, getSettingMenuList);
		thread.start();
		
		// 저장된 재생 품질 불러오기
		SharedPreferences pref_init = mActivity.getSharedPreferences("QUALITY", 0);
        // With nothing stored yet, the value is 22 (T_N3000). Only that case also dims init,
        // because it is already the default.
        selectRadio = pref_init.getInt("QUALITY_VALUE", 22);
        // Save starts dimmed and unclickable. A radio click enables it only when it picks a code
        // different from selectRadio.
        saveButtonDisable();
        
        // Only the stored choice gets the pressed background here. The other three keep whatever
        // background the layout gave them, while setRadio later sets all four.
        switch (selectRadio) {
		case T_N1500:
			radio_n_1500.setBackgroundResource(R.drawable.radio_btn_press);
			break;
		case T_N3000:
			radio_n_3000.setBackgroundResource(R.drawable.radio_btn_press);
			initButtonDisable();
			break;
		case T_N5000:
			radio_n_5000.setBackgroundResource(R.drawable.radio_btn_press);
			break;
		case T_N7000:
			radio_n_7000.setBackgroundResource(R.drawable.radio_btn_press);
			break;

		default:
			break;
		}
		
		SharedPreferences pref_search = mActivity.getSharedPreferences("SEARCH", 0);
		// The search-save flag defaults to true, so the checkbox drawable is checked unless a
		// false value was saved.
		GameCommon.ISSEARCHSAVE = pref_search.getBoolean("SEARCH_VALUE", true);
		MLog.d(TAG, "Setting GameCommon.ISSEARCHSAVE: " + GameCommon.ISSEARCHSAVE);
		
		if (GameCommon.ISSEARCHSAVE) {
			search_save.setButtonDrawable(R.drawable.check_32x32);
		} else {
			search_save.setButtonDrawable(R.drawable.input);
		}
		
		setWebView();
		
		setApprovalLayout();
		
		SharedPreferences pre = mActivity.getSharedPreferences("CHECK", 0);
		// This read comes after setWebView, so the user agent built there used whatever
		// GameCommon.ISCHECK held before this line.
		GameCommon.ISCHECK = pre.getBoolean("CHECK_VALUE", false);
	}
   
	/**
	 * Appends device and session fields to the existing WebView user agent. After a "||" marker,
	 * the fields are joined by ';' in a fixed order, so adding or moving one shifts every field
	 * after it. Needs webview from initLayout; it assigns webSettings, which setWebView then uses.
	 */
	public void setWebViewUserAgent()
	{
		String token = "";
		
		// The token travels only when auto-login is on. Otherwise it is an empty field, giving two
		// adjacent separators (";;"), so the later fields keep their positions.
		if(GameCommon.ISCHECK){
			token = GameCommon.TOKEN;
		}
		
		String betamode="";
		
		// isrealMode false gives "Y" and true gives "N", so this field holds the negation of real
		// mode.
		if(!GameCommon.isrealMode){
			betamode = "Y";
		} else{
			betamode = "N";
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// The densityDpi integer goes into GameCommon.DPI and into the agent string. The float
		// density is only logged.
		GameCommon.DPI = metrics.densityDpi;

		webSettings = webview.getSettings();
		// 기기/사용자 정보를 user agent 뒤에 ';'로 구분해 붙인다
		StringBuffer strUserAgent = new StringBuffer(webSettings.getUserAgentString());
		
		strUserAgent.append("||"+GameCommon.PHONENUMBER);
		strUserAgent.append(";"+GameCommon.MODELNAME);
		strUserAgent.append(";"+GameCommon.ANDROID_VERSION);
		strUserAgent.append(";"+GameCommon.NETWORKSTATUS);
		strUserAgent.append(";"+GameCommon.DPI);
		strUserAgent.append(";"+GameCommon.DEVICE_IP);
		strUserAgent.append(";"+GameCommon.SESSIONID);
		strUserAgent.append(";"+GameCommon.UNIQUEID);
		strUserAgent.append(";"+token);
		strUserAgent.append(";"+GameCommon.DEVICEUNIQUEID);
		strUserAgent.append(";"+betamode);
		// Mirrors GameCommon.ISCHECK again as "Y" or "N", independently of whether the token field
		// above is filled.
		if(GameCommon.ISCHECK)
			strUserAgent.append(";"+"Y");
		else
			strUserAgent.append(";"+"N");
		strUserAgent.append(";"+GameCommon.LCD_WIDTH);
		strUserAgent.append(";"+GameCommon.LCD_HEIGHT);
		strUserAgent.append(";"+GameCommon.APP_VERSION);
	
		webSettings.setUserAgentString(strUserAgent.toString());
		
		MLog.d(TAG, "Webview Header UNIQUEID: " +  GameCommon.UNIQUEID);
		MLog.d(TAG, "Webview Header DPI: " +  density);
		MLog.d(TAG, "Webview Header DEVICEUNIQUEID: " +  GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: " +  betamode);
	}

	/**
	 * Configures the WebView once. setWebViewUserAgent must run first because it assigns
	 * webSettings. The page clients installed here drive the loading dialog and route links and
	 * JavaScript dialogs.
	 */
	public void setWebView() {
		setWebViewUserAgent();
		
		GameMain gameMain = (GameMain)mActivity;
		boolean bLoginPopup = gameMain.getIntent().getBooleanExtra("login_popup", false);
		
		// JavaScript stays off when the host intent carries login_popup=true. Menu rows 2 to 5
		// turn it back on before loading their page.
		if(!bLoginPopup){
			webSettings.setJavaScriptEnabled(true);
		}
		else{
			webSettings.setJavaScriptEnabled(false);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);

		// Exposes a GCBridgeWebViewNewIcon built with this object to page scripts, under the name
		// "GCBridgeWebViewNewIcon".
		webview.addJavascriptInterface(new GCBridgeWebViewNewIcon(this), "GCBridgeWebViewNewIcon");
		
		webview.setWebViewClient(new WebViewClient()
	       {
	           @Override
	           public void onPageFinished(final WebView view, final String url)
	           {
	               // Dismisses only if a loading dialog is known to be up and the activity is
	               // alive. removeDialog drops the cached dialog so the next showDialog creates a
	               // new one.
	               if( bShowLoading == true && !mActivity.isFinishing())
	               { 
	            	   mActivity.dismissDialog(DialogView.DIALOG_LOADING);
	            	   mActivity.removeDialog(DialogView.DIALOG_LOADING);
	               }
	               bShowLoading = false;
	        	   super.onPageFinished(view, url);
	           }
	           
	           @Override
	           public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
	           {
	        	   // Every page start, including redirects, shows the loading dialog and sets the
	        	   // flag, so the matching onPageFinished can dismiss it.
	        	   bShowLoading = true;
        		   mActivity.showDialog(DialogView.DIALOG_LOADING);
        		   super.onPageStarted(view, url, favicon);
	           }
	           
	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url)
	           {
	               // Returns true in every case, so the WebView never follows a link by itself.
	               // Hosts accepted by isSettingHost load in place; anything else goes to an
	               // ACTION_VIEW intent, and a failure there, such as no handling app, is only
	               // printed.
	               if (isSettingHost(url)) {
	                   view.loadUrl(url);
	               } else {
	                   try {
	                       mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                   } catch (Exception e) {
	                       e.printStackTrace();
	                   }
	               }
	               return true;
	           }
	       });
		
		webview.setWebChromeClient(new WebChromeClient() {
			// Dismisses the loading progress dialog first so the alert is not hidden behind it.
			// While the account panel is visible, no alert is shown and the script is released at
			// once. Otherwise both the button and the dismiss listener confirm, so the page is
			// released however the dialog closes.
			public boolean onJsAlert(WebView view, String url, String message,final JsResult result) 
			{
				GameMain gameMain = (GameMain)mActivity;
    			Dialog dialog = gameMain.dialogView.progressDialog;
            	if(dialog.isShowing())
            		 mActivity.dismissDialog(DialogView.DIALOG_LOADING);
            	
            	if(set_account_layout.getVisibility() != View.VISIBLE){
					AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
					.setTitle("\uc54c\ub9bc")
	    		    .setMessage(message)
	    		    .setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	result.confirm();
	    		            }
	    		        })
	    		        .setCancelable(false).create();
					 
	    			 mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    				
	    				@Override
	    				public void onDismiss(DialogInterface dialog) {
	    					result.confirm();
	    				}
	    			});
	    			 
	    			 mAlertDialog.show();
            	} else {
            		result.confirm();
            	}
	            return true;
	        }
			
			// Returns true so the WebView shows no confirm dialog of its own. The button handlers
			// set mDlgOk, and the dismiss listener, which also fires after a button click, reads
			// and resets it. Example: pressing the positive button sets true, the listener then
			// confirms and sets it back to false.
			public boolean onJsConfirm(WebView view, String url, String message,final JsResult result ) 
			{
				AlertDialog aDlg = new AlertDialog.Builder(mContext)
             	.setTitle("\uc54c\ub9bc")
	    		.setMessage(message)
	    		.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
	            		mDlgOk = true;
	            		result.confirm();
	            	}
	    		})
	    		.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
	            		mDlgOk = false;
	            		result.cancel();
	            	}
	    		}).create();
				
				aDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    			
	    			@Override
	    			public void onDismiss(DialogInterface dialog) {
	    	        	if( mDlgOk ) {
	    	        		mDlgOk = false;
	    	        		result.confirm();
	    	        	} else {
	    	        		mDlgOk = false;
	    	        		result.cancel();
	    	        	}
	    			}
	    		});
				aDlg.show();
		        return true;
		    }
		});
	}
	
	/**
	 * Compares only the host, ignoring case, against GameCommon.GDPSERVER_IP and every loaded menu
	 * URL. A URL with no authority part, such as a "tel:" URI, has a null host and is sent
	 * outside. Before the menu list loads, mData is null and only the server host matches.
	 */
	private boolean isSettingHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) return false;
		if (host.equalsIgnoreCase(Uri.parse(GameCommon.GDPSERVER_IP).getHost())) return true;
		if (mData == null) return false;
		for (CateMenuArrData d : mData) {
			if (d.url != null && host.equalsIgnoreCase(Uri.parse(d.url).getHost())) return true;
		}
		return false;
	}
	
	/**
	 * Runs on the worker thread started in start(). It does the network parse and then hands
	 * control to showSettingList on the constructing thread.
	 */
	public Runnable getSettingMenuList = new Runnable() {
		public void run () {
			setSettingMenuList();
			mHandler.post(showSettingList);
		}
	};
	
	/**
	 * Runs on the handler's thread after the menu parse. A null cateMenuJsonData means the parse
	 * failed and leads to the error dialog; otherwise it builds the adapter, picks the opening
	 * panel, applies beta-mode and usage-info routing, and refreshes the login and auto-login
	 * views.
	 */
	public Runnable showSettingList = new Runnable() {
		public void run() {
			String mode = Build.MODEL;
			if( mActivity.isFinishing() != true ) {
				bShowLoading = false;
				mActivity.dismissDialog(DialogView.DIALOG_LOADING);
			}
			if( cateMenuJsonData != null )
			{
				// The row layout is picked by substring tests on Build.MODEL, in the same order as
				// MenuListAdapter.getView, so list and rows use one layout family. Unmatched
				// models get R.layout.setrow.
				if(mode.equals("YP-GB70") || mode.contains("SHV-E270") || mode.contains("SHV-E500")){
					menuAdapter = new MenuListAdapter(
							mContext,
							R.layout.setrow_player,
							mData);
				}
				else if(mode.contains("LG-F100") || mode.contains("LG-F200")){
					menuAdapter = new MenuListAdapter(
							mContext,
							R.layout.setrow_vu,
							mData);
				}
				else if(mode.contains("IM-A8") || mode.contains("EF5") || mode.contains("LG-F320") || mode.contains("LG-F350") || mode.contains("G2")){
					menuAdapter = new MenuListAdapter(
							mContext,
							R.layout.setrow_vega,
							mData);
				}
				else{
					menuAdapter = new MenuListAdapter(
							mContext,
							R.layout.setrow,
							mData);
				}
				setlist.setAdapter(menuAdapter);
				// Set after setAdapter, so the change notification reaches the attached list and
				// the start row is highlighted.
				menuAdapter.setSelectedPosition(startPos);

				if(!GameCommon.ISBETA){
					if( startPos == 0 )
					{
						set_account_layout.setVisibility(View.VISIBLE);
						set_payment_layout.setVisibility(View.GONE);
						set_webview_layout.setVisibility(View.GONE);
						set_setting_layout.setVisibility(View.GONE);
					}
					else if( startPos == 5 )
					{
						set_account_layout.setVisibility(View.GONE);
						set_payment_layout.setVisibility(View.GONE);
						set_webview_layout.setVisibility(View.VISIBLE);
						set_setting_layout.setVisibility(View.GONE);
					}
				} 

				// Set before checkLogin so that checkLogin skips its own adapter refresh on this
				// first pass.
				GameCommon.isFirstSettingMenuConnect = true;
				
				checkLogin();	
				checkAutoLogin();
				
					GameMain gameMain11 = (GameMain)mActivity;
					
					// In beta mode, unless the host asked for usage info or the option menu, the
					// web panel opens straight to menu index 2. This needs at least three menu
					// items.
					if(GameCommon.ISBETA){
						if( gameMain11.mUseInfo == false && bOptionMenu == false){
							// 베타 모드에서는 세 번째 메뉴의 웹뷰를 바로 보여준다
							set_account_layout.setVisibility(View.GONE);
							set_payment_layout.setVisibility(View.GONE);
							set_webview_layout.setVisibility(View.VISIBLE);
							set_setting_layout.setVisibility(View.GONE);
							menuAdapter.setSelectedPosition(2);
							webview.loadUrl(mData.get(2).url);
						}
					}
					
					// A usage-info request resets the first-connect flag so that a later
					// checkLogin refreshes the adapter. The page at index 5 loads only when
					// mAccountAdmin is false; the option-menu path does the same and then clears
					// bOptionMenu.
					if(gameMain11.mUseInfo){
						GameCommon.isFirstSettingMenuConnect = false;
						if(gameMain11.mAccountAdmin == false)
							useInfoOutput();
					}
					else if(bOptionMenu){
						if(gameMain11.mAccountAdmin == false)
							useInfoOutput();
						bOptionMenu = false;
					}
				// mAccountAdmin is consumed here, so it affects only one menu load.
				gameMain11.mAccountAdmin = false;
				if(GameCommon.ISBETA){
					TextView title  = (TextView)set.findViewById(R.id.versionTitle);
					title.setTextColor(set.getResources().getColor(R.color.white_dim));
					version.setTextColor(set.getResources().getColor(R.color.white_dim));
				}
			} 
			else {
				// Reached when the parse threw or any item came back null. The flag reset lets the
				// next checkLogin refresh the list.
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
				GameCommon.isFirstSettingMenuConnect = false;
			}
		}
	};
	
	/**
	 * Runs on the worker thread. It fetches the menu from mmd's URL and copies mid_cnt items into
	 * a new mData. A single null item sets cateMenuJsonData to null, so showSettingList treats the
	 * whole load as failed; any exception does the same. When mid_cnt is 0, mData is not replaced.
	 */
	public void setSettingMenuList()
	{
		try {
			cateMenuJsonData = new CateMenuData(mmd.getURL(), mContext, true, false);
		
			if( cateMenuJsonData.mid_cnt > 0 )
			{
				mData = new ArrayList<CateMenuArrData>();
				
				for(int i=0; i<cateMenuJsonData.mid_cnt; i++)
				{
					CateMenuArrData cmd = cateMenuJsonData.setCateMenu(i);
					if( cmd != null )
					{
						mData.add(cmd);
					} else {
						cateMenuJsonData = null;
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			cateMenuJsonData = null;
		}
	}
	
	/**
	 * Shows the logged-in or logged-out layout from GameCommon.LoginYN, then refreshes the SNS
	 * rows. The first call after isFirstSettingMenuConnect is cleared also redraws the menu so the
	 * dimming from the login state is updated, then sets the flag again.
	 */
	public void checkLogin() {
		if( GameCommon.LoginYN.equals("Y") ) {
			logoutLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			userID.setText(GameCommon.LoginID);
		} else {
			logoutLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
		
		// Must follow the layout switch above, because each SNS setter dims its button by reading
		// loginLayout's visibility.
		initSns();
		
		if(!GameCommon.isFirstSettingMenuConnect){
			try{
				MLog.d(TAG, "mData : " + mData.size());
				menuAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
			GameCommon.isFirstSettingMenuConnect = true;
		}
	}
	
	/**
	 * Same login-state switch as checkLogin, but it always redraws the menu and also refreshes the
	 * auto-login checkbox on login. menuAdapter must already exist, so this is valid only after
	 * showSettingList succeeded.
	 */
	public void setLoginView() {
		if( GameCommon.LoginYN.equals("Y") ) {
			logoutLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			userID.setText(GameCommon.LoginID);
			checkAutoLogin();
			
		} else {
			logoutLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
		
		initSns();
		menuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only auto_login2's drawable follows GameCommon.ISCHECK here; auto_login is updated only by
	 * its own click handler.
	 */
	public void checkAutoLogin() {
		MLog.d(TAG, "checkAutoLogin GameCommon.ISCHECK :" +  GameCommon.ISCHECK);
		if (!GameCommon.ISCHECK) {
			auto_login2.setButtonDrawable(R.drawable.input);
		} else {
			auto_login2.setButtonDrawable(R.drawable.check_32x32);
		}
	}

	/**
	 * Every lookup goes through the layout handed to start(), so that layout must contain all
	 * these ids. This must run before buttonDefine or any setter that touches these fields.
	 */
	public void initLayout() {
		setlist = (ListView)set.findViewById(R.id.setlist);
		setlist.setSelector(R.color.Pantone_Transparent);
		setlist.setDrawSelectorOnTop(false);
		
	    webview = (WebView)set.findViewById(R.id.setting_webview);
	    set_account_layout = (LinearLayout)set.findViewById(R.id.set_account_layout);
	    set_payment_layout = (LinearLayout)set.findViewById(R.id.set_payment_layout);
	    set_webview_layout = (LinearLayout)set.findViewById(R.id.set_webview_layout);
	    set_setting_layout = (LinearLayout)set.findViewById(R.id.set_setting_layout);
	  
	    game_login = (Button)set.findViewById(R.id.game_login);
	    longin_nor_btn = (Button)set.findViewById(R.id.longin_nor_btn);
	    longin_uplus_btn = (Button)set.findViewById(R.id.longin_uplus_btn);
	    game_logout = (Button)set.findViewById(R.id.game_logout);
	    facebook_login = (Button)set.findViewById(R.id.facebook_login);
	    twitter_login = (Button)set.findViewById(R.id.twitter_login);
	    me2day_login = (Button)set.findViewById(R.id.me2day_login);
	    facebook_offwork = (Button)set.findViewById(R.id.facebook_offwork);
	    twitter_offwork = (Button)set.findViewById(R.id.twitter_offwork);
	    me2day_offwork = (Button)set.findViewById(R.id.me2day_offwork);
	    pay_way_change = (Button)set.findViewById(R.id.pay_way_change);
	    pay_way_select = (Button)set.findViewById(R.id.pay_way_select);
	    set_password = (Button)set.findViewById(R.id.set_password);
	    change_password = (Button)set.findViewById(R.id.change_password);
	    init_password = (Button)set.findViewById(R.id.init_password);
	    save = (Button)set.findViewById(R.id.save);
	    init = (Button)set.findViewById(R.id.init);
	    radio_n_1500 = (ImageView)set.findViewById(R.id.radio_n_1500);
	    radio_n_3000 = (ImageView)set.findViewById(R.id.radio_n_3000);
	    radio_n_5000 = (ImageView)set.findViewById(R.id.radio_n_5000);
	    radio_n_7000 = (ImageView)set.findViewById(R.id.radio_n_7000);
	    auto_login = (CheckBox)set.findViewById(R.id.auto_login);
	    auto_login2 = (CheckBox)set.findViewById(R.id.auto_login2);
	    search_save = (CheckBox)set.findViewById(R.id.search_save);
	    search_saveText = (TextView)set.findViewById(R.id.search_saveText);
	    version = (TextView)set.findViewById(R.id.version);
	    // The version line is built from GameCommon.APP_VERSION followed by a fixed second line.
	    version.setText("Cloud Game Store "+GameCommon.APP_VERSION+"\n2012 LG U+ INC.");
	     
	    set_title = (TextView)set.findViewById(R.id.set_title);
	    set_dec = (TextView)set.findViewById(R.id.set_dec);
	    
	    change_title = (TextView)set.findViewById(R.id.change_title);
	    change_dec01 = (TextView)set.findViewById(R.id.change_dec01);
	    change_dec02 = (TextView)set.findViewById(R.id.change_dec02);
	    
	    set_ble = (ImageView)set.findViewById(R.id.set_ble);
	    change_ble01 = (ImageView)set.findViewById(R.id.change_ble01);
	    change_ble02 = (ImageView)set.findViewById(R.id.change_ble02);
	     
	    set_passwordLayout = (LinearLayout)set.findViewById(R.id.set_passwordLayout);
	    change_passwordLayout = (LinearLayout)set.findViewById(R.id.change_passwordLayout);
	    logoutLayout = (LinearLayout)set.findViewById(R.id.logout_layout);
	    loginLayout = (LinearLayout)set.findViewById(R.id.login_layout);
	    userID = (TextView)set.findViewById(R.id.game_id);
	}
	
	/**
	 * USER_GUBUN "N" hides both password rows. Otherwise PAY_PWD_YN "Y" shows the change row and
	 * anything else shows the set row. Example: ACOUNT_TYPE_YN "N" with PAY_PWD_YN "N" shows the
	 * set row dimmed and unclickable. The locals look up the same ids as the fields.
	 */
	public void setApprovalLayout() {
		LinearLayout set_passwordLayout = (LinearLayout)set.findViewById(R.id.set_passwordLayout);
	    LinearLayout change_passwordLayout = (LinearLayout)set.findViewById(R.id.change_passwordLayout);
	    
	    if(GameCommon.USER_GUBUN.equals("N")){
	    	set_passwordLayout.setVisibility(View.GONE);
	    	change_passwordLayout.setVisibility(View.GONE);
	    }
	    else{
	    	if(GameCommon.PAY_PWD_YN.equals("Y")){
	    		set_passwordLayout.setVisibility(View.GONE);
	    		change_passwordLayout.setVisibility(View.VISIBLE);
	    	}else{
	    		set_passwordLayout.setVisibility(View.VISIBLE);
	    		change_passwordLayout.setVisibility(View.GONE);	
	    	}
	    	
	    	if( GameCommon.ACOUNT_TYPE_YN.equals("N") && GameCommon.PAY_PWD_YN.equals("N") ) {
	    		setPWSettingDim();
			}
	    }
	}
    
    public void setPayChangeActive(String arg) {
    	setPayChangeData(arg);
    }
    
    /**
     * Types "1" and "2" show a label followed by arg. Types "4" and "5" show fixed text and ignore
     * arg. Any other type clears the text, because temp stays empty.
     */
    public void setPayChangeData(String arg) {
    	 TextView pay_way = (TextView)set.findViewById(R.id.pay_way);	   	
	    		String temp="";
	    		
	    		if( GameCommon.ACOUNT_TYPE.equals("1") ) {
	    			temp += "U+\ubaa8\ubc14\uc77c \uacb0\uc81c     "+arg;
	    		} else if( GameCommon.ACOUNT_TYPE.equals("2")) {
	    			temp += "U+\uc778\ud130\ub137 \uacb0\uc81c     "+arg;
	    		}else if( GameCommon.ACOUNT_TYPE.equals("4")) {
	    			temp = "\uc2e0\uc6a9\uce74\ub4dc \uacb0\uc81c \uc11c\ube44\uc2a4";
	    		}
	    		else if( GameCommon.ACOUNT_TYPE.equals("5")) {
	    			temp = "\ud734\ub300\ud3f0 \uacb0\uc81c \uc11c\ube44\uc2a4";
	    		}
	    		pay_way.setText(temp);
	}
    
    /** 버튼 리스너 등록 */
	public void buttonDefine() {
	    setlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows 1 (payment) and 6 (quality) need a login; a logged-out click only shows a
				// toast and changes nothing. The adapter dims the same rows.
				if(!GameCommon.LoginYN.equals("Y") && (position==1 || position==6))
				{
					MToast.show(mActivity, "\ub85c\uadf8\uc778\uc774 \ud544\uc694\ud55c \uba54\ub274\uc785\ub2c8\ub2e4.");
				}
				else
				{
					// In beta mode, rows 0, 1, 3 and 4 are ignored completely, without a selection
					// change or toast, matching the dimming in getView.
					if(GameCommon.ISBETA &&(position==0 || position==1 || position==3 || position==4)){
						// 베타 모드에서는 선택할 수 없는 메뉴
					}
					else{
						
						menuAdapter.setSelectedPosition(position);
						switch( position )
						{
						case 0:
							set_account_layout.setVisibility(View.VISIBLE);
							set_payment_layout.setVisibility(View.GONE);
							set_webview_layout.setVisibility(View.GONE);
							set_setting_layout.setVisibility(View.GONE);
							break;
						case 1:
							set_account_layout.setVisibility(View.GONE);
							set_payment_layout.setVisibility(View.VISIBLE);
							set_webview_layout.setVisibility(View.GONE);
							set_setting_layout.setVisibility(View.GONE);
							// The password rows are refreshed from current flags before the
							// history fetch. setData refreshes them again once the server reply
							// arrives.
							setApprovalLayout();
							showPayList();
							break;
						case 2:
						case 3:
						case 4:
						case 5:
							// Turns JavaScript back on, since setWebView leaves it off when the
							// host was opened with login_popup.
							if( webSettings.getJavaScriptEnabled() != true )
								webSettings.setJavaScriptEnabled(true);
							
							set_account_layout.setVisibility(View.GONE);
							set_payment_layout.setVisibility(View.GONE);
							set_webview_layout.setVisibility(View.VISIBLE);
							set_setting_layout.setVisibility(View.GONE);
							
							// The row index is used directly as the mData index, so these rows
							// need mData to hold at least position+1 items.
							webview.loadUrl(mData.get(position).url);
		
							break;
						case 6:
							set_account_layout.setVisibility(View.GONE);
							set_payment_layout.setVisibility(View.GONE);
							set_webview_layout.setVisibility(View.GONE);
							

							// Reloads the stored quality before showing the panel, so an unsaved
							// radio choice from an earlier visit is dropped.
							setRadio();
							set_setting_layout.setVisibility(View.VISIBLE);
							break;
							default:
								break;
						}
					}
				}
			}
		});

		pay_way_change.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				
				// While GameCommon.ISCHECK_CTN is true, the payment method cannot be changed; only
				// a toast is shown.
				if(GameCommon.ISCHECK_CTN){
					MToast.show(mActivity, "\ud734\ub300\ud3f0\ubc88\ud638\ub85c \ub85c\uadf8\uc778\ub41c \uc0c1\ud0dc\uc5d0\uc11c\ub294 \uacb0\uc81c\ubc29\ubc95\uc744 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
				}else{
					Intent intent = new Intent(mContext, PayWayActivity.class);
					mActivity.startActivityForResult(intent, PayWayChange);
					mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		
		pay_way_select.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PayWayActivity.class);
				mActivity.startActivityForResult(intent, PayWaySelect);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		set_password.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SetPasswordActivity.class);
				mActivity.startActivityForResult(intent, SetPassword);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} 
		});
		
		change_password.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ChangePasswordActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		init_password.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, InitPasswordActivity.class);
				mActivity.startActivityForResult(intent, 0);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		game_login.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				// The current menu index is saved into GameCommon before the login screen opens,
				// and the auto-login state is passed as the AUTOLOGIN extra.
				GameCommon.settingMenuPositoin = menuAdapter.getSelectedPostition();
				intent.putExtra("AUTOLOGIN",GameCommon.ISCHECK);
				mActivity.startActivityForResult(intent, 0);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		longin_nor_btn.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity,WebViewSignUp.class);
				intent.putExtra("URL",  GameCommon.NORMAL_JOIN_URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});				
		
		longin_uplus_btn.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity,WebViewSignUp.class);
				intent.putExtra("URL",  GameCommon.UPLUS_JOIN_URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		game_logout.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				mActivity.showDialog(DialogView.DIALOG_LOGOUT);
			}
		});
		
		facebook_login.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				if( mDevice.checkNetworkState() ) {
					// Already linked when a stored email exists, so a second click does nothing.
					// Request code 1 is shared with the unlink handler below.
					if( !mPref.getFacebookEmail().equals("") ) return;
					Intent intent = new Intent(mActivity, FaceBookLogin.class);
					intent.putExtra("facebook_setting", true);
					mActivity.startActivityForResult(intent, 1);
				}
				else mActivity.showDialog(DialogView.DIALOG_NETWORKERR);
			}
		});
		
		twitter_login.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				if( mDevice.checkNetworkState() ) {
					// Unlike the other two login buttons, there is no already-linked check here,
					// so each click starts the flow again. The intent reuses the facebook_setting
					// extra name.
					Intent intent = new Intent(mActivity, TwiOAuth.class);
					intent.putExtra("facebook_setting", true);
					mActivity.startActivityForResult(intent, 2);
				}
				else mActivity.showDialog(DialogView.DIALOG_NETWORKERR);
			}
		});
		
		me2day_login.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				if( mDevice.checkNetworkState() ) {
					// Returns if a login is already stored. Otherwise Me2dayObject runs the login
					// flow itself, with no result request code.
					if( mPref.getMe2dayLogin() ) return;
					Me2dayObject mObj = new Me2dayObject();
					mObj.init(mActivity, true);
					mObj.setLogIn();
				}
				else mActivity.showDialog(DialogView.DIALOG_NETWORKERR);
			}
		});
		
		facebook_offwork.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				if( mDevice.checkNetworkState() ) {
					// Unlinking is only started when an email is stored. The same FaceBookLogin
					// screen is opened with facebook_logout=true.
					if( mPref.getFacebookEmail().equals("") ) return;
					Intent intent = new Intent(mActivity, FaceBookLogin.class);
					intent.putExtra("facebook_setting", true);
					intent.putExtra("facebook_logout", true);
					mActivity.startActivityForResult(intent, 1);
				}
				else mActivity.showDialog(DialogView.DIALOG_NETWORKERR);
			}
		});
		
		twitter_offwork.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				// Unlinking is done locally: the stored email is cleared and the row is redrawn,
				// with no network check or server call.
				mPref.putEmail("");
				setTwitter(false);
			}
		});
		
		me2day_offwork.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				mPref.setMe2dayLogout();
				setMe2day(false);
			}
		});
		
		
		// Persists selectRadio, marks mSetRadio so setRadio stops re-dimming save, then dims save.
		// init stays dim only when T_N3000 was saved, because that already is the reset value.
		// Example: pick the T_N5000 radio, store 33, save dims and init becomes clickable.
		save.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				// 선택한 재생 품질 저장
				SharedPreferences pref_init = mActivity.getSharedPreferences("QUALITY", 0);
				SharedPreferences.Editor editor_init = pref_init.edit();
				editor_init.putInt("QUALITY_VALUE", selectRadio);
				editor_init.commit();
				mSetRadio = true;
				switch (selectRadio) {
				case T_N1500:
					saveButtonDisable();
					initButtonAble();
					MToast.show(mActivity, "\uc7ac\uc0dd\ud488\uc9c8\uc774 1.5M\ub85c \uc124\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
					break;
				case T_N3000:
					saveButtonDisable();
					initButtonDisable();
					MToast.show(mActivity, "\uc7ac\uc0dd\ud488\uc9c8\uc774 3M\ub85c \uc124\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
					break;
				case T_N5000:
					saveButtonDisable();
					initButtonAble();
					MToast.show(mActivity, "\uc7ac\uc0dd\ud488\uc9c8\uc774 5M\ub85c \uc124\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
					break;
				case T_N7000:
					saveButtonDisable();
					initButtonAble();
					MToast.show(mActivity, "\uc7ac\uc0dd\ud488\uc9c8\uc774 7M\ub85c \uc124\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
					break;
				default:
					break;
				}
			} 
		});
		
		// Resets to T_N3000 and persists it at once, without pressing save, then dims both buttons
		// because nothing is left to save or reset.
		init.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				selectRadio = T_N3000;
				radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_n_3000.setBackgroundResource(R.drawable.radio_btn_press);
				radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
				
				// 기본 재생 품질(3M) 저장
				SharedPreferences pref_init = mActivity.getSharedPreferences("QUALITY", 0);
				SharedPreferences.Editor editor_init = pref_init.edit();
				editor_init.putInt("QUALITY_VALUE", selectRadio);
				editor_init.commit();
				MToast.show(mActivity, "\uc7ac\uc0dd\ud488\uc9c8\uc774 3M\ub85c \uc124\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
				saveButtonDisable();
				initButtonDisable();
			}
		});
		
		// A click on the already selected radio does nothing. A new choice moves the pressed
		// background and enables save; nothing is stored until save is pressed.
		radio_n_1500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectRadio != T_N1500) {
					selectRadio = T_N1500;
					radio_n_1500.setBackgroundResource(R.drawable.radio_btn_press);
					radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
					saveButtonAble();
				}

			}
		});

		radio_n_3000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectRadio != T_N3000) {
					selectRadio = T_N3000;
					radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_3000.setBackgroundResource(R.drawable.radio_btn_press);
					radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
					saveButtonAble();
				}
			}
		});
		
		radio_n_5000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectRadio != T_N5000) {
					selectRadio = T_N5000;
					radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_5000.setBackgroundResource(R.drawable.radio_btn_press);
					radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
					saveButtonAble();
				}
			}
		});
		
		radio_n_7000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectRadio != T_N7000) {
					selectRadio = T_N7000;
					radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
					radio_n_7000.setBackgroundResource(R.drawable.radio_btn_press);
					saveButtonAble();
				}
			}
		});
		
		// Flips the shared GameCommon.ISCHECK and persists it under CHECK_VALUE. auto_login2
		// changes the same flag, so each checkbox's drawable can be out of step with it until it
		// is redrawn.
		auto_login.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				MLog.d(TAG, "11 GameCommon.ISCHECK: " + GameCommon.ISCHECK + ", GameCommon.ISCHECK_CTN: " +GameCommon.ISCHECK_CTN);
				if (GameCommon.ISCHECK == false) {
					GameCommon.ISCHECK = true;
						
					SharedPreferences pref = mActivity.getSharedPreferences("CHECK", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("CHECK_VALUE", GameCommon.ISCHECK);
                    editor.commit();
                    
					auto_login.setButtonDrawable(R.drawable.check_32x32);
				} else {
					GameCommon.ISCHECK = false;
					
					SharedPreferences pref = mActivity.getSharedPreferences("CHECK", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("CHECK_VALUE", GameCommon.ISCHECK);
                    editor.commit();
			                   
					auto_login.setButtonDrawable(R.drawable.input);
				}
			}
		});
		
		// Does the same flip as auto_login, and also writes the opposite value to "setting" in the
		// "no_auto" preferences. Example: turning auto-login off stores CHECK_VALUE=false and
		// setting=true.
		auto_login2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				MLog.d(TAG, "22 GameCommon.ISCHECK: " + GameCommon.ISCHECK + ", GameCommon.ISCHECK_CTN: " +GameCommon.ISCHECK_CTN);
				
				if (GameCommon.ISCHECK == false) {
					GameCommon.ISCHECK = true;
					
					SharedPreferences pref = mActivity.getSharedPreferences("CHECK", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("CHECK_VALUE", GameCommon.ISCHECK);
                    editor.commit();
                    
					auto_login2.setButtonDrawable(R.drawable.check_32x32);

					SharedPreferences pref_auto = mActivity.getSharedPreferences("no_auto", 0);
					SharedPreferences.Editor editor1 = pref_auto.edit();
					editor1.putBoolean("setting", false);
					editor1.commit();
				} else {
					GameCommon.ISCHECK = false;
					
					SharedPreferences pref = mActivity.getSharedPreferences("CHECK", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("CHECK_VALUE", GameCommon.ISCHECK);
                    editor.commit();
			                   
					auto_login2.setButtonDrawable(R.drawable.input);

					SharedPreferences pref_auto = mActivity.getSharedPreferences("no_auto", 0);
					SharedPreferences.Editor editor1 = pref_auto.edit();
					editor1.putBoolean("setting", true);
					editor1.commit();
				}
			}
		});	
		
		// The current state is read back from preferences rather than taken from isCheckedSave, so
		// this box and its text label always flip the same stored value. GameCommon.ISSEARCHSAVE
		// is updated before the commit.
		search_save.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				SharedPreferences pref = mActivity.getSharedPreferences("SEARCH", 0); 
				isCheckedSave  = pref.getBoolean("SEARCH_VALUE", true);
				SharedPreferences.Editor editor = pref.edit();
				if (isCheckedSave) {
					isCheckedSave = false;
					editor.putBoolean("SEARCH_VALUE", isCheckedSave);
					search_save.setButtonDrawable(R.drawable.input);
				} else {
					isCheckedSave = true;
					editor.putBoolean("SEARCH_VALUE", isCheckedSave);
					search_save.setButtonDrawable(R.drawable.check_32x32);
				}
				GameCommon.ISSEARCHSAVE = isCheckedSave;
				editor.commit();
			}
		});
		
		// Clicking the label does the same as clicking the box: it flips the stored value and
		// redraws search_save.
		search_saveText.setOnClickListener(new View.OnClickListener(){
			public void onClick(android.view.View v) {
				SharedPreferences pref = mActivity.getSharedPreferences("SEARCH", 0); 
				isCheckedSave  = pref.getBoolean("SEARCH_VALUE", true);
				SharedPreferences.Editor editor = pref.edit();
				if (isCheckedSave) {
					isCheckedSave = false;
					editor.putBoolean("SEARCH_VALUE", isCheckedSave);
					search_save.setButtonDrawable(R.drawable.input);
				} else {
					isCheckedSave = true;
					editor.putBoolean("SEARCH_VALUE", isCheckedSave);
					search_save.setButtonDrawable(R.drawable.check_32x32);
				}
				GameCommon.ISSEARCHSAVE = isCheckedSave;
				editor.commit();
			}
		});
	}
	
	/**
	 * Reloads the stored quality into selectRadio and sets all four radio backgrounds. Save is
	 * dimmed only while nothing has been saved this session (mSetRadio false). An unknown stored
	 * code leaves the backgrounds untouched.
	 */
	public void setRadio() {
		// 저장된 재생 품질 불러오기
		SharedPreferences pref_init = mActivity.getSharedPreferences("QUALITY", 0);
        selectRadio = pref_init.getInt("QUALITY_VALUE", 22);
        if( mSetRadio == false ) saveButtonDisable();
        switch (selectRadio) {
		case T_N1500:
			radio_n_1500.setBackgroundResource(R.drawable.radio_btn_press);
			radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
			break;
		case T_N3000:
			radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_3000.setBackgroundResource(R.drawable.radio_btn_press);
			radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
			break;
		case T_N5000:
			radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_5000.setBackgroundResource(R.drawable.radio_btn_press);
			radio_n_7000.setBackgroundResource(R.drawable.radio_btn_normal);
			break;
		case T_N7000:
			radio_n_1500.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_3000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_5000.setBackgroundResource(R.drawable.radio_btn_normal);
			radio_n_7000.setBackgroundResource(R.drawable.radio_btn_press);
			break;

		default:
			break;
		}
	}
	
	/**
	 * These four helpers switch only the background drawable and clickability, so a dimmed button
	 * still counts as enabled to the view system.
	 */
	public void saveButtonAble() {
		save.setBackgroundResource(R.drawable.w_btn_selector);	    
			save.setClickable(true);  
	}
	
	public void saveButtonDisable() {
		save.setBackgroundResource(R.drawable.w_btn_dim);
		save.setClickable(false);  
	}
	
	public void initButtonAble() {
		init.setBackgroundResource(R.drawable.w_btn_selector);	    
		init.setClickable(true);  
	}
	
	public void initButtonDisable() {
		init.setBackgroundResource(R.drawable.w_btn_dim);
		init.setClickable(false);  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/** 결제 내역을 별도 스레드에서 조회한다 */
	public void showPayList() {
	
		// The dialog must be up before the thread starts, because approvalListRunnable dismisses
		// it on every path.
		this.mActivity.showDialog(DialogView.DIALOG_LOADING);			
		Thread thread = new Thread(getApprovalListData);
		thread.start();
	}
	
	 /** 결제 내역 api 호출 */
    private void setApprovalListData() {
    	try
    	{
    		// The path is appended directly, so GameCommon.GDPSERVER_IP must already end with a
    		// separator.
    		String url = GameCommon.GDPSERVER_IP+"CGMobile/approvallist.priralio";
    		approvalListData = new ApprovalListData(url, mContext, true, true);
    	}
    	catch( Exception e ) {
    		MLog.d(TAG, "setApprovalListData() error : "+e);
    		// A failed fetch or parse leaves approvalListData null, and approvalListRunnable then
    		// shows the parsing-error dialog.
    		approvalListData = null;
    	}
    }
    
    /**
     * Runs on the worker thread from showPayList. It fetches, then posts the result handling to
     * mApprovalListHandler.
     */
    private Runnable getApprovalListData = new Runnable() {
    	public void run () {
	    	setApprovalListData();
	        mApprovalListHandler.post(approvalListRunnable);
    	}
    };
    
    /**
     * Runs on the handler's thread. It copies listCnt items into a new approvalList; the first
     * null item aborts with only the loading dialog dismissed, leaving the table as it was. On
     * success, setData rebuilds the panel before the dialog is closed.
     */
    private Runnable approvalListRunnable = new Runnable() {
		@Override
		public void run() {
			if( approvalListData != null ) {
		        int count = approvalListData.listCnt;
		        approvalList = new ArrayList<ApprovalListArrData>();
		        
				for(int i=0; i<count; i++)
				{
					ApprovalListArrData data = approvalListData.setApprovalListData(i);
					if( data == null ) {
						MLog.e(TAG, "ApprovalListArrData is null");
		            	if(!mActivity.isFinishing()) {
		            		mActivity.dismissDialog(DialogView.DIALOG_LOADING);
		            	}
						return;
					}
					approvalList.add(data);
				}
		        
				setData();
				if(!mActivity.isFinishing())
				{
					GameMain gameMain = (GameMain)mActivity;
    				Dialog dialog = gameMain.dialogView.progressDialog;
    				if( dialog.isShowing() ) mActivity.dismissDialog(DialogView.DIALOG_LOADING);
				}
			} else {
				MLog.e(TAG, "approvalListData is null");
				if(!mActivity.isFinishing())
				{
					mActivity.dismissDialog(DialogView.DIALOG_LOADING);
					mActivity.showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
				}
			}
		}
	};
	
	/**
	 * Copies the server's choice and password flags into GameCommon before setApprovalLayout reads
	 * them. The payment label is refreshed, and GameCommon.ACOUNT_TYPE updated, only when a method
	 * is chosen. Then the table is cleared and rebuilt: a header row first, then one row per
	 * approvalList entry.
	 */
	public void setData() {
	    GameCommon.ACOUNT_TYPE_YN = approvalListData.approvalChoiceYn;
	    GameCommon.PAY_PWD_YN = approvalListData.approvalPasswordYn;
	    
	    setApprovalLayout();
	    
		// 결제 수단 표시
	    if( GameCommon.ACOUNT_TYPE_YN.equals("Y") ) {
	    	TextView pay_way = (TextView)set.findViewById(R.id.pay_way);
	    	String temp="";
	    	if( approvalListData.accountType.equals("1") ) {
	    		temp += "U+\ubaa8\ubc14\uc77c \uacb0\uc81c     ";
	    		// The account description is appended only when present and non-empty; otherwise
	    		// the label ends in its trailing spaces.
	    		if( approvalListData.accountDesc != null && !approvalListData.accountDesc.equals("")) {
	    			temp += approvalListData.accountDesc;
	    		}
			} else if( approvalListData.accountType.equals("2")) {
				temp += "U+\uc778\ud130\ub137 \uacb0\uc81c     ";
				if( approvalListData.accountDesc != null && !approvalListData.accountDesc.equals("")) {
	    			temp += approvalListData.accountDesc;
	    		}
			}else if( approvalListData.accountType.equals("4") ) {
				temp = "\uc2e0\uc6a9\uce74\ub4dc \uacb0\uc81c \uc11c\ube44\uc2a4";
			}
			else if( approvalListData.accountType.equals("5") ) {
				temp = "\ud734\ub300\ud3f0 \uacb0\uc81c \uc11c\ube44\uc2a4";
			}
			pay_way.setText(temp);
			GameCommon.ACOUNT_TYPE = approvalListData.accountType;
		} 
	    
	    // 결제 내역 표: 제목 행 다음에 내역 행들을 붙인다
	    TableLayout tl = (TableLayout)set.findViewById(R.id.paylist);
	    // Clearing first keeps repeated visits to the payment row from stacking duplicate headers
	    // and rows.
	    tl.removeAllViews();
		
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow tr = new TableRow(mContext);
		String mode = Build.MODEL;
		View row = null;
		
		// The header layout is chosen by the same kind of Build.MODEL substring tests as the rows,
		// with R.layout.paylist_title as the fallback.
		if(mode.equals("YP-GB70") || mode.contains("SHV-E270") || mode.contains("SHV-E500") ){
			row = vi.inflate(R.layout.paylist_title_player, null);
		}
		else if(mode.contains("LG-F100")){
			row = vi.inflate(R.layout.paylist_title_vu, null);
		}
		else if(mode.contains("LG-F200")){
			row = vi.inflate(R.layout.paylist_title_vu2, null);
		}
		else if(mode.contains("IM-A8") || mode.contains("EF5") || mode.contains("LG-F320") || mode.contains("G2")){
			row = vi.inflate(R.layout.paylist_title_vega, null);
		}
		else if(mode.contains("LG-V507")){
			row = vi.inflate(R.layout.paylist_title_v507, null);
		}
		else if(mode.contains("LG-F400") || mode.contains("LG-F430") || mode.contains("LG-F460")){
			row = vi.inflate(R.layout.paylist_title_g3, null);
		}
		else{
			row = vi.inflate(R.layout.paylist_title, null);
		}
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tr.addView(row);
		tl.addView(tr);
		
			int l = approvalList.size();
			LinearLayout pay_history_layout = (LinearLayout)set.findViewById(R.id.pay_history_layout);
			LinearLayout pay_nohistory_layout = (LinearLayout)set.findViewById(R.id.pay_nohistory_layout);
			// An empty list shows the no-history layout instead of the table; the header row has
			// already been added either way.
			if(l <= 0)	{
				pay_history_layout.setVisibility(View.GONE);
				pay_nohistory_layout.setVisibility(View.VISIBLE);
			}
			else{
				pay_history_layout.setVisibility(View.VISIBLE);
				pay_nohistory_layout.setVisibility(View.GONE);
				for(int i=0; i<l; i++)
				{
					tl.addView(getPayListItem(i));
				}
			}
	}
	
	/**
	 * Builds one table row for approvalList[index], using a row layout picked from Build.MODEL.
	 * Codes from the server become labels; an unknown kind or unit code leaves that cell as the
	 * layout set it. A non-numeric, non-empty pay choice makes Integer.parseInt throw out of this
	 * method.
	 */
	public TableRow getPayListItem(int index)
	{
		 
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow tr = new TableRow(mContext);
		String mode = Build.MODEL;
		View row = null;
		
		if(mode.equals("YP-GB70") || mode.contains("SHV-E270") || mode.contains("SHV-E500")){
			row = vi.inflate(R.layout.paylist_row_player, null);
		}
		else if(mode.contains("LG-F100")){
			row = vi.inflate(R.layout.paylist_row_vu, null);
		}
		else if(mode.contains("LG-F200")){
			row = vi.inflate(R.layout.paylist_row_vu2, null);
		}
		else if(mode.contains("IM-A8") || mode.contains("EF5") || mode.contains("LG-F320") || mode.contains("G2")){
			row = vi.inflate(R.layout.paylist_row_vega, null);
		}
		else if(mode.equals("YP-GP1")){
			row = vi.inflate(R.layout.paylist_row_player2, null);
		}
		else if(mode.contains("LG-V507")){
			row = vi.inflate(R.layout.paylist_row_v507, null);
		}
		else if(mode.contains("LG-F400") || mode.contains("LG-F430") || mode.contains("LG-F460")){
			row = vi.inflate(R.layout.paylist_row_g3, null);
		}
		else{
			row = vi.inflate(R.layout.paylist_row, null);
		}
		
		TextView date = (TextView)row.findViewById(R.id.date);
		TextView paygame = (TextView)row.findViewById(R.id.paygame);
		TextView pass = (TextView)row.findViewById(R.id.pass);
		TextView cost = (TextView)row.findViewById(R.id.cost);
		TextView payway = (TextView)row.findViewById(R.id.payway);
		TextView paydevice = (TextView)row.findViewById(R.id.paydevice);
		
		ApprovalListArrData data = approvalList.get(index);

		date.setText(data.getApprovalDate());
		paygame.setText(data.getProdName());
		if(!data.getPayChoice().equals(""))
		{
			// A pay choice of 999 or more gets a fixed label in place of a day count.
			if(Integer.parseInt(data.getPayChoice()) >= 999){
				pass.setText("\ubb34\uc81c\ud55c");
			}else{
				// Parsing and re-printing drops leading zeros, so "030" shows as "30" followed by
				// the day suffix.
				String day = Integer.parseInt(data.getPayChoice())+"";
				pass.setText(day+"\uc77c");
			}
		}else{
			pass.setText("");
		}
		cost.setText(data.getPrice());
		String kind = data.getApprovalKind();
		if(kind.equals("1"))
		{
			payway.setText("U+ \ubaa8\ubc14\uc77c");
		}
		else if(kind.equals("2"))
		{
			payway.setText("U+ \uc778\ud130\ub137");
		}
		else if(kind.equals("3"))
		{
			payway.setText("\uacbd\ud488\uc774\ubca4\ud2b8");
		}
		else if(kind.equals("4"))
		{
			payway.setText("\uc2e0\uc6a9\uce74\ub4dc");
		}
		else if(kind.equals("5"))
		{
			payway.setText("\ud734\ub300\ud3f0");
		}
		else if(kind.equals("6"))
		{
			payway.setText("\ubb38\ud654\uc0c1\ud488\uad8c");
		}
		else if(kind.equals("7"))
		{
			payway.setText("\uac8c\uc784\ubb38\ud654\uc0c1\ud488\uad8c");
		}
		
		String unit = data.getApprovalUnit();
		if(unit.equals("1"))
		{
			paydevice.setText("\ud3f0");
		}
		else if(unit.equals("2"))
		{
			paydevice.setText("\ud328\ub4dc");
		}
		else if(unit.equals("3"))
		{
			paydevice.setText("\uc6f9");
		}
		
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tr.addView(row);
		return tr;
	}
	
	public void setOptionMenu(boolean bOption){
		// Read and cleared by showSettingList on the next menu load; it has no effect on a list
		// that is already shown.
		bOptionMenu = bOption;
	}
	
	/**
	 * Redraws all three SNS rows without starting any auto-post service.
	 */
	public void initSns() {
		setFaceBook(false);
		setTwitter(false);
		setMe2day(false);
	}
	
	/**
	 * An empty stored email means not linked. The login button is then shown, but dimmed and
	 * unclickable while logged out (loginLayout GONE). When linked, the id text shows the part
	 * before the first '@'. With bAutoPost, it starts the "cloudgame.SnsAutoPost" service, limited
	 * to this app's package.
	 */
	public void setFaceBook(boolean bAutoPost) {
		Button btnFacebook = (Button)mActivity.findViewById(R.id.facebook_login);
		LinearLayout layoutFacebook = (LinearLayout)mActivity.findViewById(R.id.facebook_nologin);
		// 페이스북 미연동
		if( mPref.getFacebookEmail().equals("") )
		{
			btnFacebook.setVisibility(View.VISIBLE);
			layoutFacebook.setVisibility(View.GONE);
			if( loginLayout.getVisibility() == View.GONE ) {
				btnFacebook.setBackgroundResource(R.drawable.w_btn_dim);
				btnFacebook.setTextColor(set.getResources().getColor(R.color.dec_dim));
				btnFacebook.setClickable(false);
			} else {
				btnFacebook.setBackgroundResource(R.drawable.w_btn_selector);
				btnFacebook.setTextColor(set.getResources().getColor(R.color.btn_selector));
				btnFacebook.setClickable(true);
			}
		}
		else // 페이스북 연동됨
		{
			btnFacebook.setVisibility(View.GONE);
			layoutFacebook.setVisibility(View.VISIBLE);
			// split always returns at least one element, so an email with no '@' is shown whole.
			String tmpStr[] = mPref.getFacebookEmail().split("@");
			TextView tv = (TextView)mActivity.findViewById(R.id.facebook_id);
			tv.setText(tmpStr[0]);
			if( bAutoPost ) {
				Intent intent = new Intent("cloudgame.SnsAutoPost");
				intent.putExtra("bFacebook", true);
				intent.putExtra("bLogin", true);
				intent.setPackage(mActivity.getPackageName());
				mActivity.startService(intent);
			}
		}
	}
	
	/**
	 * Follows the same pattern as setFaceBook, but the linked state comes from twitterLogin() and
	 * the id shows the whole stored email. The auto-post intent also carries both stored tokens.
	 */
	public void setTwitter(boolean bAutoPost) {
		Button btnTwitter = (Button)mActivity.findViewById(R.id.twitter_login);
		LinearLayout layoutTwitter = (LinearLayout)mActivity.findViewById(R.id.twitter_nologin);
		if( !mPref.twitterLogin() )
		{
			btnTwitter.setVisibility(View.VISIBLE);
			layoutTwitter.setVisibility(View.GONE);
			if( loginLayout.getVisibility() == View.GONE ) {
				btnTwitter.setBackgroundResource(R.drawable.w_btn_dim);
				btnTwitter.setTextColor(set.getResources().getColor(R.color.dec_dim));
				btnTwitter.setClickable(false);
			} else {
				btnTwitter.setBackgroundResource(R.drawable.w_btn_selector);
				btnTwitter.setTextColor(set.getResources().getColor(R.color.btn_selector));
				btnTwitter.setClickable(true);
			}
		}
		else
		{
			btnTwitter.setVisibility(View.GONE);
			layoutTwitter.setVisibility(View.VISIBLE);
			TextView tv = (TextView)mActivity.findViewById(R.id.twitter_id);
			tv.setText(mPref.getEmail());
			
			if( bAutoPost ) {
				Intent intent = new Intent("cloudgame.SnsAutoPost");
				intent.putExtra("bFacebook", false);
				intent.putExtra("bLogin", true);
				intent.putExtra("twiToken", mPref.getTwiToken());
				intent.putExtra("twiSecretToken", mPref.getTwiSecretToken());
				intent.setPackage(mActivity.getPackageName());
				mActivity.startService(intent);
			}
		}
	}
	
	/**
	 * Follows the same pattern again, using the stored me2day login flag and id. Auto-post starts
	 * a separate "cloudgame.Me2dayAutoPost" service and passes the full auth token.
	 */
	public void setMe2day(boolean bAutoPost) {
		Button btnMe2day = (Button)mActivity.findViewById(R.id.me2day_login);
		LinearLayout layoutMe2day = (LinearLayout)mActivity.findViewById(R.id.me2day_nologin);
		if(!mPref.getMe2dayLogin())
		{
			btnMe2day.setVisibility(View.VISIBLE);
			layoutMe2day.setVisibility(View.GONE);
			if( loginLayout.getVisibility() == View.GONE ) {
				btnMe2day.setBackgroundResource(R.drawable.w_btn_dim);
				btnMe2day.setTextColor(set.getResources().getColor(R.color.dec_dim));
				btnMe2day.setClickable(false);
			} else {
				btnMe2day.setBackgroundResource(R.drawable.w_btn_selector);
				btnMe2day.setTextColor(set.getResources().getColor(R.color.btn_selector));
				btnMe2day.setClickable(true);
			}
		}
		else
		{
			btnMe2day.setVisibility(View.GONE);
			layoutMe2day.setVisibility(View.VISIBLE);
			TextView tv = (TextView)mActivity.findViewById(R.id.me2day_id);
			tv.setText(mPref.getMe2dayId());
			
			if( bAutoPost ) {
				Intent intent = new Intent("cloudgame.Me2dayAutoPost");
				String fullAuthToken = mPref.getMe2dayToken();
				intent.putExtra("fullAuthToken", fullAuthToken);
				intent.putExtra("bLogin", true);
				intent.setPackage(mActivity.getPackageName());
				mActivity.startService(intent);
			}
		}
	}

	/**
	 * The four password-row helpers come in pairs: the Dim forms grey out text and icons and make
	 * buttons unclickable, and the Active forms restore them. Each also shows its row and hides
	 * the other. They use fields from initLayout.
	 */
	public void setPWSettingDim()
	{
		set_passwordLayout.setVisibility(View.VISIBLE);
    	change_passwordLayout.setVisibility(View.GONE);
    	set_title.setTextColor(set.getResources().getColor(R.color.title_dim));
    	set_dec.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	set_password.setBackgroundResource(R.drawable.w_btn_dim);
    	set_password.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	set_password.setClickable(false);
    	set_ble.setBackgroundResource(R.drawable.ic_ble_dim);
	}
	
	public void setPWChangeDim()
	{
		set_passwordLayout.setVisibility(View.GONE);
    	change_passwordLayout.setVisibility(View.VISIBLE);
    	change_title.setTextColor(set.getResources().getColor(R.color.title_dim));
    	change_dec01.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	change_dec02.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	change_password.setBackgroundResource(R.drawable.w_btn_dim);
    	change_password.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	change_password.setClickable(false);
    	init_password.setBackgroundResource(R.drawable.w_btn_dim);
    	init_password.setTextColor(set.getResources().getColor(R.color.dec_dim));
    	init_password.setClickable(false);
    	change_ble01.setBackgroundResource(R.drawable.ic_ble_dim);
    	change_ble02.setBackgroundResource(R.drawable.ic_ble_dim);
	}
	
	
	public void setPWSettingActive()
	{
		set_passwordLayout.setVisibility(View.VISIBLE);
    	change_passwordLayout.setVisibility(View.GONE);
    	set_title.setTextColor(set.getResources().getColor(R.color.title_nor));
    	set_dec.setTextColor(set.getResources().getColor(R.color.dec_nor));
    	set_password.setBackgroundResource(R.drawable.w_btn_selector);
    	set_password.setTextColor(set.getResources().getColor(R.color.btn_selector));
    	set_password.setClickable(true);
    	set_ble.setBackgroundResource(R.drawable.ic_ble);
	}
	
	public void setPWChangeActive()
	{
		set_passwordLayout.setVisibility(View.GONE);
    	change_passwordLayout.setVisibility(View.VISIBLE);
    	change_title.setTextColor(set.getResources().getColor(R.color.title_nor));
    	change_dec01.setTextColor(set.getResources().getColor(R.color.dec_nor));
    	change_dec02.setTextColor(set.getResources().getColor(R.color.dec_nor));
    	change_password.setBackgroundResource(R.drawable.w_btn_selector);
    	change_password.setTextColor(set.getResources().getColor(R.color.btn_selector));
    	change_password.setClickable(true);
    	init_password.setBackgroundResource(R.drawable.w_btn_selector);
    	init_password.setTextColor(set.getResources().getColor(R.color.btn_selector));
    	init_password.setClickable(true);
    	change_ble01.setBackgroundResource(R.drawable.ic_ble);
    	change_ble02.setBackgroundResource(R.drawable.ic_ble);
	}
	
	/**
	 * Loads menu index 5, so mData needs at least six items. Only beta mode switches to the web
	 * panel here; otherwise the caller must already show it.
	 */
	public void useInfoOutput()
	{
		if(GameCommon.ISBETA){
			set_account_layout.setVisibility(View.GONE);
			set_payment_layout.setVisibility(View.GONE);
			set_webview_layout.setVisibility(View.VISIBLE);
			set_setting_layout.setVisibility(View.GONE); 
		}
		
		webview.loadUrl(mData.get(5).url);
	}
	
	/**
	 * Selects row 0 and shows only the account panel; menuAdapter must already exist.
	 */
	public void setAccountVisible() {
		menuAdapter.setSelectedPosition(0);
		set_account_layout.setVisibility(View.VISIBLE);
		set_payment_layout.setVisibility(View.GONE);
		set_webview_layout.setVisibility(View.GONE);
		set_setting_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Clears back history, then reloads the selected row's URL if that index is inside mData.
	 * Example: seven items with row 6 selected loads mData[6]; with row 8 selected nothing loads.
	 * Any exception is only printed.
	 */
	public void reloadUrl() {
		webview.clearHistory();
		try{
			int cnt = mData.size();
			if( cnt > 0 )
			{
				if(cnt-1 >= menuAdapter.getSelectedPostition())
				{
					webview.loadUrl(mData.get(menuAdapter.getSelectedPostition()).url);
					MLog.e("TEST", "LoadURL Setting List menuAdapter.getSelectedPostition() : "+menuAdapter.getSelectedPostition());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public MenuListAdapter getMenuAdapter() {
		return menuAdapter;
	}
	
	public LinearLayout getPaymentLayout() {
		return set_payment_layout;
	}
	
	public WebSettings getWebSetting() {
		return webSettings;
	}
	
	public LinearLayout getAccountLayout() {
		return set_account_layout;
	}
	
	/**
	 * Keeps the selected row index, starting at -1, and draws titles, highlight, dimming and the
	 * notice icon. The constructor also sets the outer mInflater, which getView uses.
	 */
	public class MenuListAdapter extends ArrayAdapter<CateMenuArrData>
	{
		private ArrayList<CateMenuArrData> items;
		private int mSelectedPos = -1;
	

		public MenuListAdapter(Context context, int textViewResourceId, ArrayList<CateMenuArrData> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
			mInflater = LayoutInflater.from(context);

		}
		
		/**
		 * Notifies the list only when the index really changes, so repeating the same selection
		 * does not redraw.
		 */
		public void setSelectedPosition(int pos){
			if (mSelectedPos != pos) {
				mSelectedPos = pos;
				notifyDataSetChanged();
			}
		}
		 
	    public int getSelectedPostition(){
	        return mSelectedPos;
	    }

	    /**
	     * A row is inflated only when no recycled view exists; the holder saved in the tag avoids
	     * repeated lookups. The selected row gets a fixed text color and a transparent background
	     * (color 0), the others white text on bg_menu. Dimming then overrides the text color for
	     * the same rows the click handler refuses.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if(v == null)
			{
				String mode = Build.MODEL;
				if(mode.equals("YP-GB70") || mode.contains("SHV-E270") || mode.contains("SHV-E500")){
					v = mInflater.inflate(R.layout.setrow_player, null);
				}
				else if(mode.contains("LG-F100") || mode.contains("LG-F200")){
					v = mInflater.inflate(R.layout.setrow_vu, null);
				}
				else if(mode.contains("IM-A8") || mode.contains("EF5") || mode.contains("LG-F320") || mode.contains("G2")){
					v = mInflater.inflate(R.layout.setrow_vega, null);
				}
				else{
					v = mInflater.inflate(R.layout.setrow, null);
				}
				
				holder = new ViewHolder();
				
				holder.title = (TextView)v.findViewById(R.id.settitle);
				holder.icon = (TextView)v.findViewById(R.id.new_notice);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)v.getTag();
			}
			
			CateMenuArrData md = items.get(position);
			holder.title.setText(md.getTitle());
						
			if(mSelectedPos  ==  position) {
				holder.title.setTextColor(0xffee6501); // 선택된 메뉴 글자색
				v.setBackgroundColor(0);
			} else {
				holder.title.setTextColor(Color.WHITE);
				v.setBackgroundResource(R.drawable.bg_menu);
			}
			
			if(GameCommon.ISBETA){
				if(GameCommon.LoginYN.equals("N")){
					// In beta mode rows 0, 1, 3 and 4 are always dimmed, and row 6 also while
					// logged out. In non-beta mode only rows 1 and 6 are dimmed, and only while
					// logged out.
					if(position ==0 || position ==1 || position ==3 || position ==4 || position ==6){
						holder.title.setTextColor(set.getResources().getColor(R.color.white_dim));
					}
				}
				else{
					if(position ==0 || position ==1 || position ==3 || position ==4){
						holder.title.setTextColor(set.getResources().getColor(R.color.white_dim));
					}
				}
				
			}
			else{
				if(GameCommon.LoginYN.equals("N")){
					if(position ==1 || position ==6){
						holder.title.setTextColor(set.getResources().getColor(R.color.white_dim));
					}
				}
			}
			
			// Only row 4 can show the notice icon, and only when GameCommon.NOTICE_YN is "Y";
			// every other row hides it, including recycled views.
			if( position == 4 && GameCommon.NOTICE_YN.equals("Y") ) 
				holder.icon.setVisibility(View.VISIBLE);
			else
				holder.icon.setVisibility(View.GONE);
			
			return v;
		}
	}

	/**
	 * Stored in each row's tag by getView so title and icon are looked up once per inflated row.
	 */
	static class ViewHolder
	{
		LinearLayout layout;
		TextView title;
		TextView icon;
	}
}
