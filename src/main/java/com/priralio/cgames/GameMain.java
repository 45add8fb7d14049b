/*
 * Runs the home screen of the game client: it picks a layout by device model, fetches
 * first-connect data on a background thread and posts the result to the UI thread, where
 * realShowView builds the main menu, four linked thumbnail wheels with a vertical seek bar, and an
 * event grid. Menu and category choices load pages into one WebView whose user agent carries
 * session fields, and its URL handler sends detail and game-start links to other activities.
 * Navigation is tracked with currentPage, previousPage, prePreviousPage and arHistoryList, which
 * the back key unwinds step by step. Session state lives in GameCommon statics and
 * SharedPreferences, rewritten by setList on start and by setLoginList after a login.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.priralio.cgames.adapter.CateListAdapter;
import com.priralio.cgames.adapter.EventImageAdapter;
import com.priralio.cgames.adapter.ImageThumbAdapter;
import com.priralio.cgames.adapter.MenuListAdapter;
import com.priralio.cgames.arraydata.CateMenuArrData;
import com.priralio.cgames.arraydata.MainMenuData;
import com.priralio.cgames.arraydata.TopGameData;
import com.priralio.cgames.common.BitmapImageCreate;
import com.priralio.cgames.common.BottomMenu;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgeSessionTimeOut;
import com.priralio.cgames.gcbridge.GCBridgeWebPage;
import com.priralio.cgames.json.CateMenuData;
import com.priralio.cgames.json.GameMainData;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.facebook.SessionStore;
import com.priralio.cgames.sns.facebook.Util;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.ImageLoader;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;
import com.priralio.cgames.util.SimpleGestureFilter;
import com.priralio.cgames.util.SimpleGestureListener;
import com.priralio.cgames.util.VerticalSeekBar;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Views and listeners are bound in onCreate only when the device info and network checks pass, so
 * later handlers rely on that path having run; swipes arrive through onSwipe from the
 * SimpleGestureFilter fed by dispatchTouchEvent.
 */
@SuppressWarnings({  "deprecation", "unused" })
public class GameMain extends AbstractActivity implements CloudGameInterface, SimpleGestureListener {
	private static final  String TAG="GameMain";
	public static final int FACEBOOK = 1;
	public static final int TWITTER = 2;
	public static final int ME2DAY = 3;
	public static boolean normalNotiPopup = false;
	// Age class taken from the last game-start URL; compared with GameCommon.USER_AGE before a
	// game starts, both in the URL handler and again when a LOGIN_FREEVIEW login returns.
	public static int gameAge = 0;
	// Static hand-off read in onResume: when it is non-null, goMyGame opens the my-game page with
	// this URL and sets it back to null, so each value is used once.
	public static String mGameUrl = null;
	Activity mActivity;
	Context mContext;

	private FrameLayout mainMenuLayout, cateMenuLayout, middleLayout;
	private LinearLayout loginBtnLayout, accountBtnLayout, myGameBtnLayout;
	private LinearLayout homeLayout, searchLayout;
	private LinearLayout eventLayout;
	private LinearLayout set_layout;
	private ListView menulist, catelist;
	private Animation pushLeftIn, pushLeftOut, pushRightIn, pushRightOut;
	private ScrollView scrollview;
	private VerticalSeekBar seekbar, seekbar_dim;
	private GridView gridview;
	private ImageView home, search, seekbar_bgimage;
	private WheelView thumb1, thumb2, thumb3, thumb4;
	private LinearLayout seekbarLayout;
	private LinearLayout loginLayout, nologinLayout;
	private TextView userID, userGameCount;
	private ImageView recoImage;
	private FrameLayout.LayoutParams frameParams;
	private LinearLayout.LayoutParams params;
	private DisplayMetrics displaymetrics;
	private View mainVerticalLine, cateVerticalLine;
	// True while the category list is in its narrow icon-only form; every change of it is paired
	// with a new CateListAdapter and usually with setCateListWidth so the row layout and the list
	// width agree.
	private boolean isTextGone = false;
	// Index of the chosen category, or -1 when no category page is open; when a category is open,
	// currentPage holds the same choice as selectedPos + 20.
	private int selectedPos = -1;
	// Track which panels are shown: the main menu list, the category list and the WebView; the
	// click, swipe and back handlers read these flags to decide whether to open or close a panel.
	private boolean isMenuView, isCateView, isWebView;
	private boolean isSettingView = false;

	private ArrayList<MainMenuData> mainmenu_mData;
	private ArrayList<CateMenuArrData> catemenu_mData;
	private ArrayList<TopGameData> topgame_mData;
	private ArrayList<TopGameData> eventgame_mData;
	public int topgame_cnt;
	public int eventgame_cnt;
	public String[] imgURL;

	private GameMainData gameMainJsonData;
	private CateMenuData cateMenuJsonData;
	private String cateMenuURL;
	private DeviceInfoCheck mDevice;
	private GCBridgeWebPage webPage;
	private Toast mToast;
	private String gameurl;

	public File cacheDir;
	public BitmapImageCreate bic_icon;
	public BitmapImageCreate bic_event;
	public BitmapImageCreate bic_topgame1;
	public BitmapImageCreate bic_topgame2;
	public BitmapImageCreate bic_topgame3;
	public BitmapImageCreate bic_topgame4;
	public ImageLoader imageLoader_icon;
	public ImageLoader imageLoader_eventgame;
	public ImageLoader imageLoader_topgame1;
	public ImageLoader imageLoader_topgame2;
	public ImageLoader imageLoader_topgame3;
	public ImageLoader imageLoader_topgame4;

	private SimpleGestureFilter filter;
	private Handler mHandler = new Handler();
	private Handler backHandler;
	private boolean backFlag = false;
	// Id of the wheel where the current touch began, or 0 between gestures; reset on ACTION_UP so
	// the next ACTION_DOWN can claim it.
	private int mTouchStartView = 0;
	// Id of the last wheel that started a gesture; unlike mTouchStartView it is not reset, so
	// clickedListener can tell which wheel the user actually tapped.
	private int tempViewID = 0;

	// Full range of the vertical seek bar; top position is MAX_SEEK, so progress 100 means the
	// first row of thumbnails and 0 the last.
	private int MAX_SEEK = 100;
	// Number of four-thumbnail rows in the wheels, set by realShowView from topgame_cnt: 1, 2 or
	// 3, or 0 when the count is zero or above 12.
	private int wheelLineCnt = 0;
	private int seek_pos = 0;
	private ImageThumbAdapter adapter_pos1, adapter_pos2, adapter_pos3, adapter_pos4;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private MenuListAdapter menuAdapter;
	private CateListAdapter cateAdapter;
	// Row count of the event grid, computed in setEventLayoutHeight as the event count divided by
	// three, rounded up.
	private int eventLine = 0;
	private WebView webview;
	WebSettings webSettings;
	// Page code: -1 before any choice, 0 to 6 for main menu positions, 20 and up for a category
	// index plus 20; previousPage and prePreviousPage keep the two codes before it for the history
	// pushes.
	private int currentPage = -1;
	private int previousPage = 0;
	private int prePreviousPage = 0;
	// Last scroll offsets of the home ScrollView, captured on every touch so setScroll can put the
	// view back after a layout change.
	private int scrollX, scrollY;
	// Y position of the last touch on the category list; setScroll uses it as the top offset of
	// the selected row so the row stays under the finger after the list is rebuilt.
	private float scrollCateY = 40;
	// False from ACTION_DOWN until the first ACTION_MOVE, so an ACTION_UP while still false means
	// a tap rather than a scroll.
	private boolean isScrollMove=true;
	private Setting mSetting = null;
	
	// Dialog id for the WebView loading spinner; shown before each page load and dismissed by the
	// WebChromeClient once progress reaches 100.
	private static final int DIALOG_REVIEW_PROGRESS = 10;
    public static final int MAX_PROGRESS = 100;
    protected int mProgress = 0;
    private ProgressDialog mProgressDialog;
    
	// True once a category list has been fetched; startMainMenu then reuses catemenu_mData instead
	// of starting another fetch.
	private boolean isCateMenuLoading = false;

	public File cacheDir_JsonData=null;

	// State of the hidden-menu key sequence in onKeyDown: cnt counts presses, up and down record
	// whether each phase was entered in order, and oldTime is the time of the last press.
	private int cnt = 0;
    private boolean up =false;
    private boolean down = false;
    private long oldTime = 0 ;
    
    public boolean mUseInfo = false;
    public boolean mAccountAdmin = false;
    private String mUrl = "";
    private boolean mHomeIntro = false;
    // Set when a payment result comes back in onActivityResult, so the next onResume skips the
    // login refetch once; onResume clears it afterwards.
    private boolean mPayWay = false;
    private boolean reLogin = false;
    private String nameCheck;
    private String userName;
	private String userNum;
	private String firstYn;
	private String pid, probName, mid, wishYN, seq;
	private boolean bCheckName = false;
	
	private boolean isSeekTouch;
	
	private boolean isIntroView;
	// Stored answer of the intro dialog's checkbox: true means the intro keeps showing on later
	// launches; written to the INTRO preferences only when the dialog is closed.
	private boolean isUncheckedView;
	private IntroDialog dlg = null;
	
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An "exit" extra means this launch only exists to end the app, so close() runs and no
		// layout is built.
		boolean exit = getIntent().getBooleanExtra("exit", false);
		if (exit) {
			close();
		} else {

			// The font scale is forced before setContentView so the inflated layout uses the fixed
			// scale regardless of the system font setting.
			setFontSize();
			
        	System.out.println("Build.MODEL ["+ Build.MODEL+"]");
			// Chooses a layout tuned for specific model strings; the first matching branch wins
			// and any other model falls through to the default gamemain layout.
			if (Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")) {
				setContentView(R.layout.gamemain_player);
			} 
			else if (Build.MODEL.contains("LG-F100")) {
				setContentView(R.layout.gamemain_vu);
			}
			else if (Build.MODEL.contains("LG-F200")) {
				setContentView(R.layout.gamemain_vu2);
			} else if(Build.MODEL.contains("IM-A830") || Build.MODEL.contains("IM-A850") || Build.MODEL.contains("IM-A860") || Build.MODEL.contains("IM-A870")
					|| Build.MODEL.contains("EF5") || Build.MODEL.contains("LG-F320") || Build.MODEL.contains("G2")
					|| Build.MODEL.contains("LG-F340") || Build.MODEL.contains("LG-F350")) {
				setContentView(R.layout.gamemain_vega);
			}
			else if (Build.MODEL.equals("YP-GP1")) {
				setContentView(R.layout.gamemain_player2);
			} 
			else if (Build.MODEL.matches("SHV-E300.*")) {
				setContentView(R.layout.gamemain_fh);
			} 
			else if (Build.MODEL.contains("SHV-E310")) {
				setContentView(R.layout.gamemain_mega);
			} 
			else if (Build.MODEL.contains("LG-V507")) {
				setContentView(R.layout.gamemain_v507);
			} 
			else if (Build.MODEL.contains("IM-A900")) {
				setContentView(R.layout.gamemain_a900);
			} 
			else if (Build.MODEL.contains("LG-F400") || Build.MODEL.contains("LG-F430") || Build.MODEL.contains("LG-F460")) {
				setContentView(R.layout.gamemain_g3);
			}
			else {
				setContentView(R.layout.gamemain);
			}

			// Both fields point at this activity; anonymous listeners below use them instead of
			// GameMain.this.
			mContext = this;
			mActivity = this;

			initActivity();

			// use_info opens straight into the settings screen through useInfo, home_intro keeps
			// the login state in initParameter, and login_popup picks the argument passed to
			// useInfo further down.
			mUseInfo = getIntent().getBooleanExtra("use_info", false);
			mHomeIntro = getIntent().getBooleanExtra("home_intro", false);
			boolean loginPopup = getIntent().getBooleanExtra("login_popup", false);
			MLog.d(TAG, "mUseInfo: " + mUseInfo);
			MLog.d(TAG, "mHomeIntro: " + mHomeIntro);
			// In use-info mode the GameCommon session state from the earlier screen is kept, so it
			// is not reset here.
			if (!mUseInfo) {
				//GDP 데이터 초기화
				initParameter();
			}
			//게임부르기 기능
			setGameMain(this);
			BottomMenu.initInstance(this);

			//firstConnectList 데이터 저장할 캐시 파일 폴더
			GameCommon.cachePATH=getCacheDir() + "/firstConnectList";
			// The JSON cache folder must be assigned before setLoginCache, which clears it; the
			// mkdir below then recreates the empty folder.
			cacheDir_JsonData=new File(GameCommon.cachePATH);

			//search keyword auto 저장 여부
			SharedPreferences search_pref = getSharedPreferences("SEARCH", MODE_PRIVATE);
			GameCommon.ISSEARCHSAVE = search_pref.getBoolean("SEARCH_VALUE", true);
			
			//이미지 저장할 캐시 디렉토리 생성
			cacheDir = new File(getCacheDir() + "/main");
			// Image cache folder shared by every BitmapImageCreate built below; it is created once
			// and kept across launches.
			if(!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			
			// Clears the first-connect JSON cache on every start, so the first fetch always goes
			// to the server.
			setLoginCache();
			
			if(!cacheDir_JsonData.exists()) {
				cacheDir_JsonData.mkdir();
			}
			
			// Icon images use the default BitmapImageCreate size, while the wheel and grid
			// instances below get sizes computed per model.
			bic_icon = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE);

			mDevice = new DeviceInfoCheck(mContext, mActivity);
			if (mUseInfo) {
				mDevice.setUseInfo(true);
			}
			// When device info cannot be read, nothing below is bound: no views, listeners or data
			// fetch, and only the use-info, intro and GCM steps at the end still run.
			if (!mDevice.getDeviceInfo()) {
				MLog.e(TAG, "단말 정보 확인 체크 문제 발생!!!");
			} else {
				// Without a network only the network error dialog is shown; the layout stays
				// unbound because every handler below needs server data.
				if (mDevice.checkNetworkState()) {
					mDevice.setConnectGDPServerIP(); //서버 연결
					// Base address of the first-connect request used by both setList and
					// setLoginList.
					mUrl = GameCommon.GDPSERVER_IP + "CGMobile/default.priralio";
					
					// View lookups must finish before any listener below is attached or any size
					// is applied.
					initLayout();
					
					// checkImageSize converts the dp sizes first; getWheelViewSize and
					// getEventGridViewSize then adjust those pixels per model, and the results
					// size the bitmap creators.
					checkImageSize();
					getWheelViewSize();
					bic_topgame1 = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE, 1, real_wheel_width, real_wheel_height);
					bic_topgame2 = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE, 1, real_wheel_width, real_wheel_height);
					bic_topgame3 = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE, 1, real_wheel_width, real_wheel_height);
					bic_topgame4 = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE, 1, real_wheel_width, real_wheel_height);
					
					getEventGridViewSize();
					bic_event = new BitmapImageCreate(cacheDir.getAbsolutePath(), BitmapImageCreate.SAVE_STATE_SAVE, 2, real_grid_width, real_grid_height);
					
					// Gesture filter fed by dispatchTouchEvent; it calls onSwipe on this activity.
					filter = new SimpleGestureFilter(mActivity, this);
					filter.setMode(0);
					
					// Clears backFlag when message 0 arrives, which onBackPressed sends 2000 ms
					// after the first back press, ending the double-press exit window.
					backHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if(msg.what == 0) {
								backFlag = false;
							}
						}
					};
					
					// Login result comes back with request code 0, which onActivityResult handles
					// in no case, so the screen is refreshed by onResume instead.
					loginBtnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							mActivity.startActivityForResult(intent, 0);
							mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});

					accountBtnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!GameCommon.ISBETA) {		//정식제에서만 동작
								// Page 6 is the settings page; the history push below runs only
								// when the user is not already on it, so repeated taps do not
								// stack duplicate entries.
								isSettingView = true;
								selectedPos = -1;
								if(currentPage != 6) {
									isSettingView = true;
									menuAdapter.setSelectedPosition(6);
									prePreviousPage = previousPage;
									previousPage = currentPage;
									currentPage = 6;
									if(previousPage == -1) {
										previousPage = 0;
									}
									// A previous page of 2 is the category root, which has no page
									// of its own, so the page before it is pushed instead; the
									// same rule is used by every menu-driven history push.
									if(previousPage != 2) {
										arHistoryList.add(previousPage);
									} else if(previousPage == 2) {
										arHistoryList.add(prePreviousPage);
									}						
								}
								
								// The first visit builds Setting and starts it with main menu item
								// 6; later visits reuse mSetting and only switch it to the account
								// part, refreshing the login view when that part is shown.
								if(!GameCommon.isFirstSettingMenuConnect) {
									mAccountAdmin = true;
									Setting set = new Setting(mContext, mActivity, mDevice);
									mSetting = set;
									mSetting.start(mContext, set_layout, 0, mainmenu_mData.get(6));
								} else {
									mSetting.setAccountVisible();
									if(mSetting.getAccountLayout().getVisibility() == View.VISIBLE) {
										mSetting.setLoginView();
									}
								}
								
								// Swaps the home content for the settings layout and closes the
								// WebView and both menus so only settings stay visible.
								homeLayout.setVisibility(View.GONE);
								set_layout.setVisibility(View.VISIBLE);
								
								setWebViewGone();
								menuGone();
								cateGone();
							}
						}
					});
					
					// Requires a login: logged in users get the my-game page with the usual
					// history push, others go to LoginActivity with LOGINFROMMYGAME, and
					// onActivityResult opens the page after a successful login.
					myGameBtnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedPos = -1;
							menuGone();
							cateGone();
							if(GameCommon.LoginYN.equals("Y")) {
								if(currentPage != 5) {
									menuAdapter.setSelectedPosition(5);
									prePreviousPage = previousPage;
									previousPage = currentPage;
									currentPage = 5;
									if(previousPage == -1) {
										previousPage = 0;
									}
									if(previousPage != 2) {
										arHistoryList.add(previousPage);
									} else if(previousPage == 2) {
										arHistoryList.add(prePreviousPage);
									}
								}
								
								if(arHistoryList.size() > 0) {
									MLog.d(TAG, "=======================================");
						        	for(int i=0;i<arHistoryList.size(); i++) {
						        		MLog.d(TAG, " 상단 MYGAME 현재 히스토리 = " + String.valueOf(arHistoryList.get(i)));
						        	}
						        	MLog.d(TAG, "=======================================");
						        }
								
								startMainMenu(mainmenu_mData.get(5));
							} else {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mActivity.startActivityForResult(intent, LOGINFROMMYGAME);
								mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
					
					// The home icon toggles the side menu; opening it also widens an icon-only
					// category list back to full text, and reopens it when the current page is the
					// category page or a category.
					home.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isMenuView) {
								isMenuView = true;
								menulist.setAnimation(pushRightIn);
								menulist.setVisibility(View.VISIBLE);
								mainMenuLayout.setVisibility(View.VISIBLE);
								mainVerticalLine.setVisibility(View.VISIBLE);
								setMarginGone();
								pushRightIn.startNow();
								
								// Full-text rows need the caterow layout and the wide width, so a
								// new adapter is set and the selection restored.
								if(isTextGone) {
									isTextGone = false;
									cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
									setCateListWidth(isTextGone);
									catelist.setAdapter(cateAdapter);
									cateAdapter.setSelectedPosition(selectedPos);
								}
								if(currentPage == 2 || currentPage >= 20) {
									cateMenuVisible();
								}
							} else {
								isMenuView = false;
								
								// Closing the menu keeps the category column as icons when a
								// category is chosen; otherwise the category list is closed as
								// well and the middle margins are restored.
								if(selectedPos != -1) {
									cateOnlyIconVisible();
								} else {
									if(isCateView) {
										catelist.setVisibility(View.GONE);
										cateMenuLayout.setVisibility(View.GONE);
										isCateView = false;
									}
								}

								if(selectedPos == -1) {
									setMarginVisible();
								}
								menulist.setVisibility(View.GONE);
								mainMenuLayout.setVisibility(View.GONE);
								mainVerticalLine.setVisibility(View.GONE);
								menulist.setAnimation(pushRightOut);
								pushRightOut.startNow();
							}

							// Layout changes reset the ScrollView position, so it is restored
							// after every toggle.
							setScroll();
						}
					});

					searchLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// SEARCHURL comes from the first-connect data; the word_save_yn flag
							// passes the saved search preference read at start.
							if(GameCommon.SEARCHURL != null) {
								String searchURL = "";
								if(GameCommon.ISSEARCHSAVE) {
									searchURL = GameCommon.SEARCHURL + "?word_save_yn=Y";
								} else {
									searchURL = GameCommon.SEARCHURL + "?word_save_yn=N";
								}
								MLog.d(TAG, "검색 접속 url : " + searchURL);
								Intent intent = new Intent(mContext, WebViewSearch.class);
								intent.putExtra("URL", searchURL);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else {
								MToast.show(mActivity, "검색 페이지가 세팅되지 않았습니다.");
							}
						}
					});
					
					menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Clicking the current page does nothing, and in beta builds positions
							// 3 and 4 are ignored entirely.
							if(currentPage != position && (!GameCommon.ISBETA || (position != 3 && position != 4))) {
								// Page state and history change only when the target is not
								// my-game or the user is logged in; a my-game click while logged
								// out leaves the state alone and goes to login below.
								if(position != 5 || GameCommon.LoginYN.equals("Y")) {
									menuAdapter.setSelectedPosition(position);
									prePreviousPage = previousPage;
									previousPage = currentPage;
									currentPage = position;
									if(previousPage == -1) {
										previousPage = 0;
									}
									
									// Home resets the history; other moves push the previous page,
									// and moves into or out of the category root push
									// prePreviousPage or nothing, so Back never lands on the root
									// itself.
									if(position == 0) {
										arHistoryList.clear();
									} else {
										if(previousPage != 2 && currentPage != 2) {
											arHistoryList.add(previousPage);
										} else if(previousPage == 2) {
											arHistoryList.add(prePreviousPage);
										}
									}
										
									selectedPos = -1;
								}
							
								// In use-info mode the activity has no home data loaded, so it
								// restarts itself with CLEAR_TOP and flags that skip the intro and
								// keep the login state.
								if(position == 0) {
									if(mUseInfo) {
										finish();
										Intent intent = new Intent(GameMain.this, GameMain.class);
										intent.putExtra("isIntroView", true);
										intent.putExtra("home_intro", true);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
										homeLayout.setVisibility(View.VISIBLE);
										set_layout.setVisibility(View.GONE);
										setWebViewGone();
									}
								} else if(position == 5) {		//my game 설정
									if(GameCommon.LoginYN.equals("Y")) {
										startMainMenu(mainmenu_mData.get(position));
									} else {
										Intent intent = new Intent(mContext, LoginActivity.class);
										mActivity.startActivityForResult(intent, LOGINFROMMYGAME);
										mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									}
								} else if(position == 6) {		//환경 설정
									isSettingView = true;
									
									// Setting is built on the first visit only; on later visits
									// setRadio and initSns refresh the existing one and the open
									// sub-page is reloaded.
									if(!GameCommon.isFirstSettingMenuConnect) {
										Setting set = new Setting(mContext, mActivity, mDevice);
										mSetting = set;
										mSetting.start(mContext, set_layout, 0, mainmenu_mData.get(position));
									}
									
									homeLayout.setVisibility(View.GONE);
									if(mSetting != null) {
										mSetting.setRadio();
										mSetting.initSns();
									}
									set_layout.setVisibility(View.VISIBLE);
									setWebViewGone();
									
									if(mSetting != null) {
										if(mSetting.getPaymentLayout().getVisibility() == View.VISIBLE) {
											mSetting.showPayList();
										} else if(mSetting.getAccountLayout().getVisibility() == View.VISIBLE) {
											mSetting.setLoginView();
										}
									}
								} else {
									startMainMenu(mainmenu_mData.get(position));
								}

								if(position != 2) {		//카테고리 레이아웃이 아닐 경우
									// Closes the side menu after a selection, except for a
									// logged-out my-game click, which leaves the menu as it is
									// while LoginActivity opens.
									if((position != 5 || !GameCommon.LoginYN.equals("N")) && isMenuView) {
										isMenuView = false;
										menulist.setVisibility(View.GONE);
										mainMenuLayout.setVisibility(View.GONE);
										mainVerticalLine.setVisibility(View.GONE);

										setMarginVisible();

										menulist.setAnimation(pushRightOut);
										pushRightOut.startNow();
										if(isCateView) {
											catelist.setVisibility(View.GONE);
											cateMenuLayout.setVisibility(View.GONE);
											isCateView = false;
										}
									} 
									setScroll();
								}
								if(arHistoryList.size() > 0) {
									MLog.d(TAG, "=======================================");
						        	for(int i=0;i<arHistoryList.size(); i++) {
						        		MLog.d(TAG, "현재 히스토리 = " + String.valueOf(arHistoryList.get(i)));
						        	}
						        	MLog.d(TAG, "=======================================");
								}
							}
						}
					});

					catelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Switching to another category pushes the old category code, or
							// previousPage when coming from a menu page; re-clicking the same
							// category pushes nothing.
							if(selectedPos != position){
								if(selectedPos != -1){
									arHistoryList.add(selectedPos + 20);
								} else {
									arHistoryList.add(previousPage);
								}
							}
							// Codes are offset by 20 so categories never collide with main menu
							// positions 0 to 6; for example the third category becomes page 22.
							previousPage = selectedPos + 20;
							currentPage = position + 20;
							selectedPos = position;
							
							// The first category choice collapses the side menu and turns the
							// category list into the narrow icon column; later choices only move
							// the highlight.
							if(!isTextGone) {
								isMenuView = false;
								menulist.setVisibility(View.GONE);
								mainMenuLayout.setVisibility(View.GONE);
								menulist.setAnimation(pushRightOut);
								pushRightOut.startNow();
								
								isTextGone = true;
								setCateListWidth(isTextGone);
								cateAdapter = new CateListAdapter(mContext, R.layout.cateicon_row, catemenu_mData, isTextGone, GameMain.this);
								catelist.setAdapter(cateAdapter);
								cateAdapter.setSelectedPosition(position);
								setScroll();
							} else {
								cateAdapter.setSelectedPosition(position);
							}
							// A category click from the settings screen returns to the home layout
							// before the page is shown.
							if(isSettingView) {
								isSettingView = false;
								set_layout.setVisibility(View.GONE);
								homeLayout.setVisibility(View.VISIBLE);
							}
							// Loads the category page, then shifts the middle area so the icon
							// column has room and shows only the main vertical line.
							setWebViewVisible(catemenu_mData.get(position).getURL());
							setLeftMarginGone();
							mainVerticalLine.setVisibility(View.VISIBLE);
							cateVerticalLine.setVisibility(View.GONE);
							for(int i=0;i<arHistoryList.size(); i++) {
				        		MLog.d("KGC", "카테 클릭후 히스토리 : " + String.valueOf(arHistoryList.get(i)));
				        	}
						}
					});

					catelist.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Records where the finger is so setScroll can keep the touched row at
							// that height; returning false lets the list handle the touch.
							scrollCateY = event.getY();
							return false;
						}
					});
					
					//메인 게임 grid view
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							// Event items open the detail activity with type EVENT and their
							// position, so request 99 can update this list's URL when the detail
							// page returns.
							String eventGameURL = eventgame_mData.get(position).getDetailURL();

							MLog.d(TAG, "event game url: " + eventGameURL);
							gotoWebViewDetail(eventGameURL, position, "EVENT");
						}
					});
					
					// The bar starts at the top, matching the first row of thumbnails.
					seekbar.setMax(MAX_SEEK);
					seekbar.setProgress(MAX_SEEK);
					
					// Stops the ScrollView from taking the drag while the finger is on the bar and
					// gives it back on ACTION_UP.
					seekbar.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP) {
								scrollview.requestDisallowInterceptTouchEvent(false);
							} else {
								scrollview.requestDisallowInterceptTouchEvent(true);
							}
							return false;
						}
					});
					
					seekbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(VerticalSeekBar seekBar) {
							MLog.e(TAG, "onStopTrackingTouch!!");
							seek_pos = seekBar.getProgress();
							
							// Snaps the released bar to the nearest row. The bar is only visible
							// when wheelLineCnt is 2 or 3, so div is 50 or 33; with 3 rows a
							// release at 40 gives pos 1 and progress 50, and a release at 20 gives
							// pos 2 and progress 0.
							int div = MAX_SEEK / wheelLineCnt;
							int pos = 0;
							switch (wheelLineCnt) {
							case 2:
								if(seek_pos <= div) {
									pos = 1;
									seekbar.setProgress(0);
								} else {
									pos = 0;
									seekbar.setProgress(MAX_SEEK);
								}
								break;
							case 3:
								if(seek_pos <= div) {
									pos = 2;
									seekbar.setProgress(0);
								} else if(seek_pos > div && seek_pos <= (div*2)) {
									pos = 1;
									seekbar.setProgress(50);
								} else if(seek_pos >= (div*2) && seek_pos <= MAX_SEEK) {
									pos = 0;
									seekbar.setProgress(MAX_SEEK);
								}
								break;
							default:
								break;
							}
							
							// All four wheels move to the same row so the grid of thumbnails stays
							// aligned.
							thumb1.setCurrentItem(pos, true, true);
							thumb2.setCurrentItem(pos, true, true);
							thumb3.setCurrentItem(pos, true, true);
							thumb4.setCurrentItem(pos, true, true);
						}
						
						@Override
						public void onStartTrackingTouch(VerticalSeekBar seekBar) {
							MLog.e(TAG, "onStartTrackingTouch!!");
						}
						
						@Override
						public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
							// Records whether the last progress change came from the user or from
							// code such as changedListener.
							if (fromUser) {
								isSeekTouch = true;
							} else {
								isSeekTouch = false;
							}
							if(wheelLineCnt == 1) {
							}
						}
					});
					
					// The dimmed bar shown for one row or no rows sits at the top and swallows
					// every touch so it never moves.
					seekbar_dim.setProgress(MAX_SEEK);
					seekbar_dim.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					
					// Saves the scroll position on each event and closes the open menus on a plain
					// tap; returning false leaves scrolling to the ScrollView.
					scrollview.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							scrollX = scrollview.getScrollX();
							scrollY = scrollview.getScrollY();
							if(event.getAction() == event.ACTION_DOWN){
								isScrollMove=false;
							}else if(event.getAction() == event.ACTION_MOVE){
								isScrollMove=true;
							}else if(event.getAction() == event.ACTION_UP){
								if(!isScrollMove && isMenuView){
									menuGone();
									if(isCateView){
										cateGone();
									}
								}
								isScrollMove=true;
							}
							return false;
						}
					});
					
					// Restores the auto-login flag, token and login id saved in earlier sessions
					// before the first fetch runs.
					SharedPreferences check_pref = getSharedPreferences("CHECK", MODE_PRIVATE);
					GameCommon.ISCHECK = check_pref.getBoolean("CHECK_VALUE", false);
					GameCommon.TOKEN = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN_VALUE", "");
					GameCommon.LoginID = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID_VALUE", "");
					
					SharedPreferences uid_pref = getSharedPreferences("UID", MODE_PRIVATE);
					
					// The saved unique id is reused only with auto-login, use-info or home-intro;
					// otherwise it is wiped from preferences and memory so the fetch starts a new
					// session.
					if (GameCommon.ISCHECK || mUseInfo || mHomeIntro) {
						GameCommon.UNIQUEID = uid_pref.getString("UID_VALUE", "");
					} else {
						SharedPreferences.Editor editor = uid_pref.edit();
						editor.putString("UID_VALUE", "");
						editor.commit();
						GameCommon.UNIQUEID = "";
					}
					
					
					MLog.d(TAG, "GameCommon.ISCHECK: " + GameCommon.ISCHECK);
					MLog.d(TAG, "GameCommon.ISCHECK_CTN: " + GameCommon.ISCHECK_CTN);
					MLog.d(TAG, "GameCommon.UNIQUEID: " + GameCommon.UNIQUEID);
					
					if (!GameCommon.ISCHECK && !mUseInfo) {	// 자동 로그인을 안할 경우에 위정키, 토큰값 확인후 초기화 
						setSnsInit();
					}
					
					// Network work runs off the UI thread; getFirstConnectData posts showList back
					// to mHandler when done.
					Thread thread = new Thread(null, getFirstConnectData);
					thread.start();
					
					// In beta builds the account button keeps its pressed-look background, and its
					// click handler above does nothing.
					if(GameCommon.ISBETA) {
						accountBtnLayout.setBackgroundResource(R.drawable.login_bg_nor_left);
					}

				}else{
					showDialog(DialogView.DIALOG_NETWORKERR);
				}
			}
			
			// Use-info mode opens the settings screen directly; a login_popup launch passes false
			// as bMenu, otherwise true.
			if (mUseInfo) {
				if (loginPopup) {
					useInfo(false,false);
				} else {
					useInfo(false,true);
				}
			}
			
			// The intro dialog check comes after the layout is built so the dialog shows over the
			// finished screen.
			introView();
			
			checkGCM(); // gcm 체크 .. 초기화 관련..
		}
	}
	
	// Checks GCM support and manifest setup, logs the current registration id and starts a
	// registration only when that id is empty; any exception is printed and ignored so onCreate
	// still finishes.
	private void checkGCM() {
		try {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
			String regid = GCMRegistrar.getRegistrationId(this);
			MLog.d(TAG, "regid: " + regid);
			
			if ("".equals(regid)) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// Shows the intro dialog unless the launch came with isIntroView, runs in use-info mode, or
	// the user turned it off earlier; INTRO_VALUE defaults to true, so a first launch shows it.
	private void introView() {
		isIntroView = getIntent().getBooleanExtra("isIntroView", false);
		SharedPreferences intro_check = getSharedPreferences("INTRO", MODE_PRIVATE);
		isUncheckedView = intro_check.getBoolean("INTRO_VALUE", true);
		if (!isIntroView && !mUseInfo) {
			if (isUncheckedView) {
				setIntroDlg();
			}
		}
	}
	
	// Persists the checkbox choice; called only from the close button, so dismissing the dialog
	// another way keeps the old value.
	private void setIntroValue() {
		SharedPreferences pref_init = getSharedPreferences("INTRO", MODE_PRIVATE);
		SharedPreferences.Editor editor_init = pref_init.edit();
		editor_init.putBoolean("INTRO_VALUE", isUncheckedView);
		editor_init.commit();
	}
	
	// Both the checkbox and the row around it flip isUncheckedView and swap the check image; the
	// flag is saved when the close button is pressed.
	private void setIntroDlg() {
		dlg = new IntroDialog(mContext, isUncheckedView);
		dlg.show();
		dlg.getCloseBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setIntroValue();
				dlg.dismiss();
			}
		});
		
		dlg.getNeverView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isUncheckedView) {
					isUncheckedView = false;
					dlg.getNeverView().setButtonDrawable(R.drawable.check_32x32);
				} else {
					isUncheckedView = true;
					dlg.getNeverView().setButtonDrawable(R.drawable.input);
				}
			}
		});
		
		dlg.getNeverViewLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isUncheckedView) {
					isUncheckedView = false;
					dlg.getNeverView().setButtonDrawable(R.drawable.check_32x32);
				} else {
					isUncheckedView = true;
					dlg.getNeverView().setButtonDrawable(R.drawable.input);
				}
			}
		});
		
	}
	
	// Runs on each start: clears the first-connect JSON cache folder, resets the clear and state
	// flags in clear_cache, and turns off the no_auto setting when it was on.
	private void setLoginCache() {
		MLog.e(TAG, "setLoginCache()!!!!!!");
		
		SharedPreferences pref_temp = getSharedPreferences("clear_cache", MODE_PRIVATE);
		pref_temp.getBoolean("clear", false);
		pref_temp.getBoolean("state", false);
		
		boolean no_auto2 = false;
		SharedPreferences no_auto = getSharedPreferences("no_auto", MODE_PRIVATE);
		no_auto2 = no_auto.getBoolean("setting", false);
		
		// cacheDir_JsonData must already be assigned here; onCreate sets it just before this call.
		clearFirstConnectListCache(cacheDir_JsonData);
		
		SharedPreferences pref = getSharedPreferences("clear_cache", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("clear", false);
		editor.putBoolean("state", false);
		editor.commit();
		
		if(no_auto2) {
			editor = getSharedPreferences("no_auto", MODE_PRIVATE).edit();
			editor.putBoolean("setting", false);
			editor.commit();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stops a page load still running when the activity leaves the screen.
		if(webview != null) webview.stopLoading();
	}
	
	/*
	 * 이미지 로딩 Thread 중단 및 웹뷰 캐시 정리
	 */
	@Override
	protected void onDestroy() {
		// Each loader is null-checked because onCreate skips their creation on the network-error
		// path.
		if(imageLoader_topgame1 != null){
			imageLoader_topgame1.stopThread();
		}
		if(imageLoader_topgame2 != null){
			imageLoader_topgame2.stopThread();
		}
		if(imageLoader_topgame3 != null){
			imageLoader_topgame3.stopThread();
		}
		if(imageLoader_topgame4 != null){
			imageLoader_topgame4.stopThread();
		}
		if(imageLoader_eventgame != null){
			imageLoader_eventgame.stopThread();
		}
		if(imageLoader_icon != null){
			imageLoader_icon.stopThread();
		}
		// Clears cached pages, back history and form data so the next start does not show pages of
		// an earlier session.
		if(webview != null) {
			webview.clearCache(true);
			webview.clearHistory();
			webview.clearFormData();
		}
		MLog.d(TAG, "onDestroy GameCommon.LoginYN: " + GameCommon.LoginYN);
		MLog.d(TAG, "onDestroy GameCommon.ISCHECK: " + GameCommon.ISCHECK);
		MLog.d(TAG, "onDestroy GameCommon.ISCHECK_CTN: " + GameCommon.ISCHECK_CTN);
		if(GameCommon.LoginYN.equals("Y")) {
			if(GameCommon.ISCHECK) {
				if(GameCommon.ISCHECK_CTN) {
				}
			}
		}
		
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (dlg != null) {
			if (dlg.isShowing()) {
				dlg.dismiss();
			}
			dlg = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// The spinner is removed as well as dismissed so onCreateDialog builds a new one on the
		// next load.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissDialog(DIALOG_REVIEW_PROGRESS);
    		removeDialog(DIALOG_REVIEW_PROGRESS);
		}
		
		// While the account page inside Setting is shown, JavaScript on its WebView is switched
		// off when the activity pauses.
		if(isSettingView && mSetting != null) {
			WebSettings webSettings = mSetting.getWebSetting();
			LinearLayout layout = mSetting.getAccountLayout();
			if(webSettings != null && layout.getVisibility() == View.VISIBLE) {
				webSettings.setJavaScriptEnabled(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		MLog.e(TAG, "onResume!!!");
		// Refetches login data once after a login: only when logged in, not returning from a
		// payment step and the after-login flag is still false.
		if(GameCommon.LoginYN.equals("Y") && !mPayWay && !GameCommon.isFirstConnectMainAfterLogin) {
			MLog.e(TAG, "로그인 성공 후 재접속_GameMain");
			// A login_popup launch leaves the flag false, so later resumes keep refetching.
			boolean loginPopup = getIntent().getBooleanExtra("login_popup", false);
			if (!loginPopup) {
				GameCommon.isFirstConnectMainAfterLogin = true;
			}
			
			// When the SCINTRO flag is set and the id is the phone number (ISCHECK_CTN), the
			// unique and session ids are cleared before the refetch and the flag is reset.
			boolean isSCINTRO = mActivity.getSharedPreferences("SCINTRO", MODE_PRIVATE).getBoolean("SCINTRO_VALUE", false);
			MLog.e(TAG, "isSCINTRO: " + isSCINTRO);
			if (isSCINTRO) {
				if(GameCommon.ISCHECK_CTN) {
					GameCommon.UNIQUEID = "";
					GameCommon.SESSIONID = "";
					SharedPreferences scpre = mActivity.getSharedPreferences("SCINTRO", MODE_PRIVATE);
					SharedPreferences.Editor editor = scpre.edit();
					editor.putBoolean("SCINTRO_VALUE", false);
					editor.commit();
				}
			}
			
			// Forces Setting to be rebuilt on the next settings visit so it reflects the new
			// login.
			GameCommon.isFirstSettingMenuConnect = false;
			Thread thread = new Thread(null, getLoginData);
			thread.start();
		} 
		// The payment skip applies to one resume only.
		mPayWay = false;
		if(mSetting != null) {
			mSetting.setRadio();
		}
		// goMyGame needs mainmenu_mData and menuAdapter, which exist only after the first data has
		// been shown.
		if(mGameUrl != null) {
			goMyGame();
		}
		super.onResume();
	}
	
	// Background step of the login refresh: fetch on this thread, then post showLoginList to the
	// UI thread.
	private Runnable getLoginData = new Runnable() {
		@Override
		public void run() {
			setLoginList();
			mHandler.post(showLoginList);
		}
	};
	
	// Runs off the UI thread: fetches the first-connect data, copies it into GameCommon and saves
	// the token and unique id to preferences; any exception leaves gameMainJsonData null, which
	// showLoginList reports as a parsing error.
	public void setLoginList() {
		MLog.e(TAG, "setLoginList!!!");
		try {
			// Unlike setList, the last constructor argument is false.
			gameMainJsonData = new GameMainData(mUrl, mContext, true, false);
			
			GameCommon.SEARCHURL = gameMainJsonData.searchURL;
			
			String temp = gameMainJsonData.userGuideURL;
			GameCommon.USERGUIDEURL = temp;
			
			GameCommon.NOTICE_YN = gameMainJsonData.notice_yn;
			
			GameCommon.LOGIN_URL = gameMainJsonData.loginURL;
			GameCommon.LOGOUT_URL = gameMainJsonData.logoutURL;
			GameCommon.IDFIND_URL = gameMainJsonData.idfindURL;
			GameCommon.NORMAL_JOIN_URL = gameMainJsonData.norJoinURL;
			GameCommon.UPLUS_JOIN_URL = gameMainJsonData.uplusJoinURL;
			
			GameCommon.LoginYN = gameMainJsonData.loginResult;
			
			GameCommon.SESSIONID = gameMainJsonData.sessionID;
			
			GameCommon.UNIQUEID = gameMainJsonData.uniqueID;
			
			// Token and unique id are persisted so the next launch can restore them in onCreate.
			GameCommon.TOKEN = gameMainJsonData.token;
			SharedPreferences token = getSharedPreferences("TOKEN", MODE_PRIVATE);
			SharedPreferences.Editor editor = token.edit();
			editor.putString("TOKEN_VALUE", GameCommon.TOKEN);
			editor.commit();
			SharedPreferences uniqueid = getSharedPreferences("UID", MODE_PRIVATE);
			editor = uniqueid.edit();
			editor.putString("UID_VALUE", GameCommon.UNIQUEID);
			editor.commit();
			
			nameCheck = gameMainJsonData.namecheck_YN;
			
			userName = gameMainJsonData.userName;
			userNum = gameMainJsonData.userNum;
			
			GameCommon.USERGAMECOUNT = gameMainJsonData.usergame_cnt;
			
			GameCommon.USER_GUBUN = gameMainJsonData.userGubun;
			
			GameCommon.USER_AGE = gameMainJsonData.userAge;
			
			GameCommon.ACOUNT_TYPE_YN = gameMainJsonData.accountType_YN;
			GameCommon.ACOUNT_TYPE = gameMainJsonData.accountType;
			GameCommon.PAY_PWD_YN = gameMainJsonData.payPWD_YN;
			MLog.d(TAG, "setLoginList GameCommon.USERGAMECOUNT: " + GameCommon.USERGAMECOUNT);
		} catch (Exception e) {
			e.printStackTrace();
			gameMainJsonData = null;
		}		
	}

	private Runnable showLoginList = new Runnable() {
		@Override
		public void run() {
			if (gameMainJsonData != null) {
				// initWheel adds the three wheel listeners again inside realShowView, so they are
				// removed first; without this each refresh would fire every listener one more
				// time.
				removeWheelListener(thumb1);
				removeWheelListener(thumb2);
				removeWheelListener(thumb3);
				removeWheelListener(thumb4);
				realShowView();
			}
			// realShowView empties gameMainJsonData when an entry of its lists fails to parse
			if (gameMainJsonData != null) {
				// The user agent carries session and unique ids, so it is rebuilt with the new
				// values, and the history is cleared before the current page reloads.
				setWebViewUserAgent();
				webview.clearHistory();
				if(mDevice.checkNetworkState()) {
					if(webview.getVisibility() == View.VISIBLE) {
						// Reloads whatever page was open: a category page when the code is 20 or
						// more, otherwise the main menu page at currentPage.
						if(currentPage >= 20) {
							selectedPos = currentPage - 20;
							String url = setWebViewUrl(catemenu_mData.get(selectedPos).getURL());
							webview.loadUrl(url);
							MLog.e("TEST", "LoadURL Cate List position : " + selectedPos);
						} else {
							String url = setWebViewUrl(mainmenu_mData.get(currentPage).getURL());
							webview.loadUrl(url);
							MLog.e("TEST", "LoadURL Menu List position : " + currentPage);
						}
						
					}
				}
				
				// When settings are open, Setting rechecks the login and auto-login state and
				// reloads its page if the network is up.
				if(set_layout.getVisibility() == View.VISIBLE) {
					mSetting.checkLogin();
					mSetting.checkAutoLogin();
					if(mDevice.checkNetworkState()) {
						mSetting.reloadUrl();
					}
				}
				
				MLog.d(TAG, "firstYn: " + firstYn);
				// firstYn and bCheckName come from the CheckName result (request 23); both must be
				// set for FirstSetting to open.
				if(firstYn != null) {
					if(bCheckName && firstYn.equals("Y")) {
						Intent intent = new Intent(mContext, FirstSetting.class);
						startActivity(intent);
					}
				}
			} else {
				if(!isFinishing())
					showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};
	
	// Rebuilds the WebView user agent from the default string plus "||" and semicolon-separated
	// fields; the token is sent only with auto-login. Fields are positional, so adding or
	// reordering one shifts every later field.
	private void setWebViewUserAgent() {
		String token, betamode;
		
		if(GameCommon.ISCHECK) {
			token = GameCommon.TOKEN;
		} else {
			token = "";
		}
		
		if(!GameCommon.isrealMode){
			betamode = "Y";
		} else {
			betamode = "N";
		}
		
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		GameCommon.DPI = display.densityDpi;
		
		webSettings = webview.getSettings();
		// Resetting to null first makes getUserAgentString return the default again, so repeated
		// calls do not append a second copy of the fields.
		webSettings.setUserAgentString(null);
		StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
		userAgent.append("||" + GameCommon.PHONENUMBER);
		userAgent.append(";" + GameCommon.MODELNAME);
		userAgent.append(";" + GameCommon.ANDROID_VERSION);
		userAgent.append(";" + GameCommon.NETWORKSTATUS);
		userAgent.append(";" + GameCommon.DPI);
		userAgent.append(";" + GameCommon.DEVICE_IP);
		userAgent.append(";" + GameCommon.SESSIONID);
		userAgent.append(";" + GameCommon.UNIQUEID);
		userAgent.append(";" + token);
		userAgent.append(";" + GameCommon.DEVICEUNIQUEID);
		userAgent.append(";" + betamode);
		// Adds the auto-login flag after the beta flag, then the screen width, height and app
		// version.
		if(GameCommon.ISCHECK) {
			userAgent.append(";Y");
		} else {
			userAgent.append(";N");
		}
		userAgent.append(";" + GameCommon.LCD_WIDTH);
		userAgent.append(";" + GameCommon.LCD_HEIGHT);
		userAgent.append(";" + GameCommon.APP_VERSION);
		webSettings.setUserAgentString(userAgent.toString());
		
		MLog.d(TAG, "GameMain Webview Header UNIQUEID: " + GameCommon.UNIQUEID);
		MLog.d(TAG, "GameMain Webview Header DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
		MLog.d(TAG, "GameMain Webview Header betamode: " + betamode);
	}
	
	// Must run before any page load: it builds webSettings and webPage, which setWebViewUrl reads,
	// and installs the URL router, error handler and progress dialog handling.
	private void webviewSetting() {
		setWebViewUserAgent();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setPluginsEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Exposes two JavaScript bridges; pages write tab and view state into webPage, which
		// setWebViewUrl reads back when a menu page is reloaded.
		webview.addJavascriptInterface(new GCBridgeSessionTimeOut(this), "GCBridgeSessionTimeOut");
		webPage = new GCBridgeWebPage();
		webview.addJavascriptInterface(webPage, "GCBridgeWebPage");
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself; each branch
				// either starts an activity or calls loadUrl explicitly.
				String originalURL = url;
				if(mDevice.checkNetworkState()) {
					try {
						gameurl = URLDecoder.decode(originalURL, "UTF-8");
						MLog.d(TAG, "GameMain url: " + gameurl);
						
						// Detail and package links open WebViewDetail with the fields parsed from
						// the decoded URL; a parse failure throws and is caught below, so nothing
						// opens.
						if(gameurl.indexOf("detail.priralio") != -1 || gameurl.indexOf("package.priralio") != -1) {
							pid = getPID(gameurl);
							probName = getProbName(gameurl);
							mid = getMID(gameurl);
							wishYN = getWishYN(gameurl);
							seq = getSEQ(gameurl);
							GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameurl));
							MLog.d(TAG, "GameMain detail pid: " + pid);
							MLog.d(TAG, "GameMain probName: " + probName);
							MLog.d(TAG, "GameMain mid: " + mid);
							MLog.d(TAG, "GameMain wishYN: " + wishYN);
							MLog.d(TAG, "GameMain seq: " + seq);
							MLog.d(TAG, "GameMain GameCommon.GAME_AGE: " + GameCommon.GAME_AGE);
							MLog.d(TAG, "GameMain GameCommon.USER_AGE: " + GameCommon.USER_AGE);
							
							Intent intent = new Intent(mContext, WebViewDetail.class);
							intent.putExtra("URL", gameurl);
							intent.putExtra("PID", pid);
							intent.putExtra("PROBNAME", probName);
							intent.putExtra("MID", mid);
							intent.putExtra("WISHYN", wishYN);
							intent.putExtra("SEQ", seq);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if(gameurl.indexOf("start.priralio") != -1) {
							GameCommon.GAMEURL = gameurl;
							// The age class is read from the raw URL between "&GRB_CLASS_CD=" and
							// "&PROD_NAME="; for "...&GRB_CLASS_CD=12&PROD_NAME=x" gameAge is 12,
							// and a missing marker throws into the catch.
							gameAge = Integer.parseInt(url.split("&GRB_CLASS_CD=")[1].split("&PROD_NAME=")[0]);
							if(mDevice.getRoaming()) {
								showDialog(DialogView.DIALOG_GAMEROAM);
							} else if(currentPage == 4) {
								if(GameCommon.LoginYN.equals("Y")) {
									if(GameCommon.USER_AGE < gameAge) {
										showDialog(DialogView.DIALOG_FREEVIEW);
									} else if(gameurl.contains(GameCommon.WINNING_ELEVEN_PID)) {
										if(!CheckWinnigPlayModel()) {
											showDialog(DialogView.DIALOG_FREEVIEW_IMPOSSI);
										} else if(GameCommon.NETWORKSTATUS == 2) {
											Intent intent = new Intent(mContext, WebViewGame.class);
											intent.putExtra("GAMEURL", url);
											startActivity(intent);
											overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										} else if(GameCommon.NETWORKSTATUS == 1) {
											setGameplayDlg();
										} else if(GameCommon.NETWORKSTATUS == 3) {
											showDialog(DialogView.DIALOG_3G);
										}
									} else if(GameCommon.NETWORKSTATUS == 2) {
										Intent intent = new Intent(mContext, WebViewGame.class);
										intent.putExtra("GAMEURL", url);
										startActivity(intent);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									} else if(GameCommon.NETWORKSTATUS == 1) {
										setGameplayDlg();
									} else if(GameCommon.NETWORKSTATUS == 3) {
										showDialog(DialogView.DIALOG_3G);
									}
								} else {
									Intent intent = new Intent(mContext, LoginActivity.class);
									mActivity.startActivityForResult(intent, LOGIN_FREEVIEW);
									mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							} else if(GameCommon.USER_AGE < gameAge) {
								showDialog(DialogView.DIALOG_FREEVIEW);
							} else if(GameCommon.NETWORKSTATUS == 2) {
								MLog.d(TAG, "WebViewGame.class###############");
								Intent intent = new Intent(mContext, WebViewGame.class);
								intent.putExtra("GAMEURL", url);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else if(GameCommon.NETWORKSTATUS == 1) {
								setGameplayDlg();
							} else if(GameCommon.NETWORKSTATUS == 3) {
								showDialog(DialogView.DIALOG_3G);
							}
						} else if(isPortalUrl(url)) {
							showDialog(DIALOG_REVIEW_PROGRESS);
							view.loadUrl(url);
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					} catch (Exception e) {
						e.printStackTrace();
						MLog.d(TAG, "url: " + url);
					}
				} else if(isPortalUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error sets netErrCode to -102 before the parsing error dialog shows.
				GameCommon.netErrCode = -102;
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Page alerts appear as a native dialog; the JsResult is confirmed from the button
				// and again from the dismiss listener, and the page stays blocked until then.
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("알림")
					.setMessage(message)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setCancelable(false)
					.create();
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.confirm();
					}
				});
				alertDialog.show();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress = newProgress;
				if(!isFinishing()) {
					// The spinner tracks page progress; at 100 it is dismissed and removed so the
					// next showDialog builds a fresh one.
					mProgressDialog.setProgress(mProgress);
					if(mProgress >= 100) {
						try {
							if(mProgressDialog.isShowing()) {
								dismissDialog(DIALOG_REVIEW_PROGRESS);
								removeDialog(DIALOG_REVIEW_PROGRESS);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	// Items with sub menus show the category list, fetching it on a background thread the first
	// time; other items show the home layout and load their URL in the WebView.
	private void startMainMenu(MainMenuData mmd) {
		if(mmd.getSubYN().equals("Y")) {
			if(!isCateMenuLoading) {
				showDialog(DialogView.DIALOG_LOADING);
				cateMenuURL = mmd.getURL();
				MLog.d(TAG, "cateMenuURL: " + cateMenuURL);
				Thread thread = new Thread(null, getCateMenuList);
				thread.start();
			} else {
				isTextGone = false;
				cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
				catelist.setAdapter(cateAdapter);
				cateAdapter.setSelectedPosition(selectedPos);
				catelist.setVisibility(View.VISIBLE);
				cateMenuLayout.setVisibility(View.VISIBLE);
				isCateMenuLoading = true;
				isCateView = true;
				setScroll();
			}
		} else {
			isSettingView = false;
			homeLayout.setVisibility(View.VISIBLE);
			set_layout.setVisibility(View.GONE);
			setWebViewVisible(mmd.getURL());
		}
	}
	
	// Background step of the category fetch; showCateMenuList then runs on the UI thread.
	private Runnable getCateMenuList = new Runnable() {
		@Override
		public void run() {
			setCateMenuList();
			mHandler.post(showCateMenuList);
		}
	};
	
	// Runs off the UI thread; a null entry or any exception leaves cateMenuJsonData null, which
	// showCateMenuList reports as an error. The list is built fresh only when mid_cnt is above
	// zero.
	public void setCateMenuList() {
		try {
			cateMenuJsonData = new CateMenuData(cateMenuURL, mContext, true, false);
			if(cateMenuJsonData.mid_cnt > 0) {
				catemenu_mData = new ArrayList<CateMenuArrData>();
				for(int i = 0; i < cateMenuJsonData.mid_cnt; i++) {
					CateMenuArrData cmd = cateMenuJsonData.setCateMenu(i);
					if (cmd != null) {
						catemenu_mData.add(cmd);
					}else{
						cateMenuJsonData = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cateMenuJsonData = null;
		}
	}
	
	private Runnable showCateMenuList = new Runnable() {
		@Override
		public void run() {
			// Closes the loading dialog opened by startMainMenu or realShowView unless the
			// activity is closing.
			if(!isFinishing())
				dismissDialog(DialogView.DIALOG_LOADING);
			if (cateMenuJsonData != null) {
				isTextGone = false;
				cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
				catelist.setAdapter(cateAdapter);
				cateAdapter.setSelectedPosition(selectedPos);
				
				// When a category page is open, the list returns to the icon column instead of the
				// full list.
				if(selectedPos > -1) {
					if(currentPage >= 20) {
						cateOnlyIconVisible();
					}
				}

				catelist.setVisibility(View.VISIBLE);
				cateMenuLayout.setVisibility(View.VISIBLE);
				isCateMenuLoading = true;
				isCateView = true;
				setScroll();
			} else {
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
				// A failed fetch leaves isCateMenuLoading false so the next click tries again.
				isCateMenuLoading = false;
			}
		}
	};
	
	// Background step of the first fetch started in onCreate; showList runs on the UI thread
	// afterwards.
	private Runnable getFirstConnectData = new Runnable() {
		@Override
		public void run() {
			setList();
			mHandler.post(showList);
		}
	};
	
	// Same copy into GameCommon as setLoginList, plus FIRST_CONN_YN; when the id is the phone
	// number, LoginID is set to it before the request.
	public void setList() {
		MLog.e(TAG, "setList!!!");
		try {
			MLog.d(TAG, "setList GameCommon.ISCHECK: " + GameCommon.ISCHECK +", GameCommon.ISCHECK_CTN: " + GameCommon.ISCHECK_CTN);
			
			if(GameCommon.ISCHECK) {
				if(GameCommon.ISCHECK_CTN) {
					GameCommon.LoginID = GameCommon.PHONENUMBER;
				}
			} else { //자동로그인 아닐경우
				if(GameCommon.ISCHECK_CTN) {
					GameCommon.LoginID = GameCommon.PHONENUMBER;
				}
			}
			
			MLog.d(TAG, "setList GameCommon.LoginID: " + GameCommon.LoginID);
			
			MLog.d(TAG, "setList GameCommon.DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);

			// The last constructor argument is true here and false in setLoginList.
			gameMainJsonData = new GameMainData(mUrl, mContext, true, true);
			
			GameCommon.SEARCHURL = gameMainJsonData.searchURL;
			
			String temp = gameMainJsonData.userGuideURL;
			GameCommon.USERGUIDEURL = temp;
			
			GameCommon.NOTICE_YN = gameMainJsonData.notice_yn;
			
			GameCommon.LOGIN_URL = gameMainJsonData.loginURL;
			GameCommon.LOGOUT_URL = gameMainJsonData.logoutURL;
			GameCommon.IDFIND_URL = gameMainJsonData.idfindURL;
			GameCommon.NORMAL_JOIN_URL = gameMainJsonData.norJoinURL;
			GameCommon.UPLUS_JOIN_URL = gameMainJsonData.uplusJoinURL;
			
			GameCommon.LoginYN = gameMainJsonData.loginResult;
			
			GameCommon.SESSIONID = gameMainJsonData.sessionID;
			
			GameCommon.UNIQUEID = gameMainJsonData.uniqueID;
			
			GameCommon.TOKEN = gameMainJsonData.token;
			
			GameCommon.FIRST_CONN_YN = gameMainJsonData.first_conn_yn;
			MLog.d(TAG, "GameCommon.FIRST_CONN_YN: " + GameCommon.FIRST_CONN_YN);
			
			// Token and unique id are saved so the UID check in onCreate can restore them next
			// time.
			SharedPreferences token = getSharedPreferences("TOKEN", MODE_PRIVATE);
			SharedPreferences.Editor editor = token.edit();
			editor.putString("TOKEN_VALUE", GameCommon.TOKEN);
			editor.commit();
			SharedPreferences uniqueid = getSharedPreferences("UID", MODE_PRIVATE);
			editor = uniqueid.edit();
			editor.putString("UID_VALUE", GameCommon.UNIQUEID);
			editor.commit();
								
			nameCheck = gameMainJsonData.namecheck_YN;
			
			userName = gameMainJsonData.userName;
			userNum = gameMainJsonData.userNum;
			
			GameCommon.USERGAMECOUNT = gameMainJsonData.usergame_cnt;
			GameCommon.USER_GUBUN = gameMainJsonData.userGubun;
			GameCommon.USER_AGE = gameMainJsonData.userAge;
			GameCommon.ACOUNT_TYPE_YN = gameMainJsonData.accountType_YN;
			GameCommon.ACOUNT_TYPE = gameMainJsonData.accountType;
			GameCommon.PAY_PWD_YN = gameMainJsonData.payPWD_YN;

		} catch (Exception e) {
			e.printStackTrace();
			gameMainJsonData = null;
		}
	}
	
	// UI step of the first fetch; webviewSetting runs first because it creates webSettings and
	// webPage, which later steps and setWebViewUrl rely on.
	private Runnable showList = new Runnable() {
		@Override
		public void run() {
	        // webView 설정을 사용할 수 있게끔 해주는 구문
			webviewSetting();
			if (gameMainJsonData != null)
				realShowView();
			// realShowView empties gameMainJsonData when an entry of its lists fails to parse
			if (gameMainJsonData != null) {
				setWebViewUserAgent();
				
				boolean isIntroView = getIntent().getBooleanExtra("isIntroView", false);
				// The normal notice dialog shows only when a notice text exists, settings have not
				// been opened, and the launch is neither use-info nor intro.
				if (!GameCommon.NORMAL_NOTI.equals("") && mSetting == null) {
					if (!mUseInfo && !isIntroView) {
						showDialog(DialogView.DIALOG_NORMAL_NOTI);
					}
				} 
				
				// Shown once per process, and only when NETWORKSTATUS is 1 or 3 and the user has
				// not ticked main_notice_check.
				if(!GameCommon.isFirstRun) {
					if((GameCommon.NETWORKSTATUS == 1 || GameCommon.NETWORKSTATUS == 3)) {
						if(!isFinishing()) {
							SharedPreferences main_check = getSharedPreferences("main_notice_check", MODE_PRIVATE);
							boolean _isCheck_main = main_check.getBoolean("main_notice_check_value", false);
							MLog.e(TAG, "_isCheck_main ---> " + String.valueOf(_isCheck_main));
							if(!_isCheck_main) showDialog(DialogView.DIALOG_3G4G);
						}
						GameCommon.isFirstRun = true;
					}
				}

				MLog.e(TAG, "nameCheck: " + nameCheck);
				// When the server asks for a name check, CheckName opens once per process with
				// request code 23.
				if(GameCommon.LoginYN.equals("Y") && nameCheck.equals("Y") && !mUseInfo) {
					if(!GameCommon.isShowCheckName) {
						GameCommon.isShowCheckName = true;
						startActivityForResult(new Intent(mContext, CheckName.class).putExtra("user_name", userName).putExtra("first", GameCommon.FIRST_CONN_YN), 23);
					}
				}
			} else {
				if(!isFinishing())
					showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};

	// Asks each wheel adapter to redraw, for example after a thumbnail image finishes loading.
	public void setNotify() {
		adapter_pos1.notifyDataChangedEvent();
		adapter_pos2.notifyDataChangedEvent();
		adapter_pos3.notifyDataChangedEvent();
		adapter_pos4.notifyDataChangedEvent();
	}

	// Builds the home screen from gameMainJsonData: login panel, main menu, wheel rows and event
	// grid. Any exception, including a list entry that fails to parse, stops the build and is only
	// printed.
	@SuppressWarnings({ "unchecked" })
	private void realShowView(){
		MLog.e(TAG, "realShowView call!!!!!");
		try {
			// Both lists are cleared first so a failed rebuild does not leave data from the
			// previous fetch.
			topgame_mData = null;
			eventgame_mData = null;
			
			MLog.d(TAG, "realShowView GameCommon.LoginYN : " + GameCommon.LoginYN);
			if(GameCommon.LoginYN.equals("Y")) {
				loginLayout.setVisibility(View.VISIBLE);
				nologinLayout.setVisibility(View.GONE);
				userGameCount.setText(""+GameCommon.USERGAMECOUNT);
				
				// With an id that is the phone number and no auto-login, the phone number is shown
				// as the user id.
				if(!GameCommon.ISCHECK){
					if(GameCommon.ISCHECK_CTN){
							GameCommon.LoginID = GameCommon.PHONENUMBER;
					}
				}
				userID.setText(GameCommon.LoginID);

				// top_game_flag picks the title image above the wheels; values other than 1 and 2
				// leave the current image.
				if(gameMainJsonData.top_game_flag == 1) {
					recoImage.setImageResource(R.drawable.bg_title);
				} else if(gameMainJsonData.top_game_flag == 2) {
					recoImage.setImageResource(R.drawable.bg_title_2);
				}
				
			} else {
				loginLayout.setVisibility(View.GONE);
				nologinLayout.setVisibility(View.VISIBLE);
				recoImage.setImageResource(R.drawable.bg_title);
				// Any loginCode other than "10000" or empty shows loginMSG when the launch came
				// with CTNLOGIN, and switches off the saved auto-login flag.
				if (!gameMainJsonData.loginCode.equals("10000") && !gameMainJsonData.loginCode.equals("")) {
					boolean ctnlogin = getIntent().getBooleanExtra("CTNLOGIN", false);
					if (ctnlogin) {
						MToast.show(mActivity, gameMainJsonData.loginMSG);
					}
					if (GameCommon.ISCHECK) {
						GameCommon.ISCHECK = false;
						SharedPreferences check_pre = mActivity.getSharedPreferences("CHECK", MODE_PRIVATE);
						SharedPreferences.Editor editor = check_pre.edit();
						editor.putBoolean("CHECK_VALUE", false);
						editor.commit();
					}
				}
			}
			
			// mainmenu_mData is rebuilt only when mid_cnt is above zero; otherwise the previous
			// list stays.
			if(gameMainJsonData.mid_cnt > 0) {
				mainmenu_mData = new ArrayList<MainMenuData>();
				for(int i = 0; i < gameMainJsonData.mid_cnt; i++) {
					MainMenuData mmd = gameMainJsonData.setMainMenu(i);
					if (mmd != null) {
						mainmenu_mData.add(mmd);
					}else{
						gameMainJsonData = null;
						GameCommon.netErrCode = -101;
					}
				}
			}
			
			topgame_cnt = gameMainJsonData.topgame_cnt;
			MLog.d(TAG, "topgame_cnt: " + topgame_cnt);
			// Each row holds four games, one per wheel: 1–4 games make one row and dim the bar,
			// 5–8 make two and 9–12 make three with the live bar; for example 7 games give 2 rows.
			if(topgame_cnt > 0 && topgame_cnt <= 4) {
				wheelLineCnt = 1;
				seekbar.setVisibility(View.GONE);
				seekbar_dim.setVisibility(View.VISIBLE);
				
				thumb1.setCurrentItem(0, true, true);
				thumb2.setCurrentItem(0, true, true);
				thumb3.setCurrentItem(0, true, true);
				thumb4.setCurrentItem(0, true, true);
				
			} else if(topgame_cnt >= 5 && topgame_cnt <= 8) {
				wheelLineCnt = 2;
				seekbar.setVisibility(View.VISIBLE);
				seekbar_dim.setVisibility(View.GONE);
				
				thumb1.setCurrentItem(0, true, true);
				thumb2.setCurrentItem(0, true, true);
				thumb3.setCurrentItem(0, true, true);
				thumb4.setCurrentItem(0, true, true);
			} else if(topgame_cnt >= 9 && topgame_cnt <= 12) {
				wheelLineCnt = 3;
				seekbar.setVisibility(View.VISIBLE);
				seekbar_dim.setVisibility(View.GONE);

				thumb1.setCurrentItem(0, true, true);
				thumb2.setCurrentItem(0, true, true);
				thumb3.setCurrentItem(0, true, true);
				thumb4.setCurrentItem(0, true, true);
			} else {
				wheelLineCnt = 0;
				seekbar.setVisibility(View.GONE);
				seekbar_dim.setVisibility(View.VISIBLE);
			}
			// Every wheel is told the row count so it offers that many items.
			thumb1.setLine(wheelLineCnt);
			thumb2.setLine(wheelLineCnt);
			thumb3.setLine(wheelLineCnt);
			thumb4.setLine(wheelLineCnt);
			
			// imgURL is sized to topgame_cnt.
			imgURL = new String[topgame_cnt];
			if (topgame_cnt > 0) {
				topgame_mData = new ArrayList<TopGameData>();
				for (int i = 0; i < topgame_cnt; i++) {
					TopGameData tgd = gameMainJsonData.setTopGameData(i);
					if(tgd != null) {
						topgame_mData.add(tgd);
					} else {
						gameMainJsonData = null;
						GameCommon.netErrCode = -101;
					}
				}
			}
			
			eventgame_cnt = gameMainJsonData.eventgame_cnt;
			MLog.d(TAG, "eventgame_cnt: " + eventgame_cnt);
			if(eventgame_cnt > 0) {
				eventgame_mData = new ArrayList<TopGameData>();
				for(int i = 0; i < eventgame_cnt; i++){
					TopGameData tgd = gameMainJsonData.setEventGameData(i);
					if(tgd != null){
						eventgame_mData.add(tgd);
					}else{
						gameMainJsonData = null;
						GameCommon.netErrCode = -101;
					}
				}
			}
			
			// Home and settings layouts are sized to the full screen width, so the side menus
			// slide over them.
			setHomeLayoutWidth();
			
			menuAdapter = new MenuListAdapter(mContext, R.layout.menurow, mainmenu_mData);
			menulist.setAdapter(menuAdapter);
			// When the user was on the category page or a category, the category list is fetched
			// again so that view can be restored; otherwise the menu highlight follows
			// currentPage.
			if(currentPage == 2 || currentPage >= 20) {
				menuAdapter.setSelectedPosition(2);
				showDialog(DialogView.DIALOG_LOADING);
				cateMenuURL = mainmenu_mData.get(2).getURL();
				MLog.d(TAG, "cateMenuURL: " + cateMenuURL);
				Thread thread = new Thread(null, getCateMenuList);
				thread.start();
			} else {
				menuAdapter.setSelectedPosition(currentPage);
				isCateMenuLoading = false;
			}
			
			// Bar background matches the row count; one row also gets a half-transparent dimmed
			// image.
			switch(wheelLineCnt){
				case 1:
					seekbar_bgimage.setAlpha(127);
					seekbar_bgimage.setBackgroundResource(R.drawable.scroll_bg_dim);
					break;
				case 2:
					seekbar_bgimage.setBackgroundResource(R.drawable.scroll_bg_2);
					break;
				case 3:
					seekbar_bgimage.setBackgroundResource(R.drawable.scroll_bg_3);
					break;
			}

			// Each wheel gets column 0 to 3 of the same game list, so game i appears in wheel i %
			// 4 at row i / 4.
			initWheel(thumb1, 0);
			initWheel(thumb2, 1);
			initWheel(thumb3, 2);
			initWheel(thumb4, 3);
			
			// The grid height must be set before its adapter fills it.
			setEventLayoutHeight();
			gridview.setAdapter(new EventImageAdapter(mContext, eventgame_mData, GameMain.this));
					
			setScroll();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	// Resets the GameCommon state shared by the screens to start values: network, error and view
	// status, and the after-login flags; the login and user fields are reset too unless the launch
	// is a home intro.
	public void initParameter() {
		MLog.d(TAG, "initParameter!!!!");
		GameCommon.VIEWSTATUS = 0;
		//[START] GDP 초기 세팅
		GameCommon.NETWORKSTATUS = 0;
		GameCommon.netErrCode = 0;
		
		GameCommon.isFirstSettingMenuConnect = false;
		GameCommon.settingMenuPositoin = 0;
		
		GameCommon.isFirstConnectMainAfterLogin = false;
		GameCommon.isFirstConnectDetailAfterLogin = false;
		GameCommon.isFirstConnectSearchAfterLogin = false;
		GameCommon.isFirstConnectAnySiteAfterLogin = false;
		//[END] GDP 초기 세팅
		
		//Home Intro에서는 로긴을 제외한 나머지만 초기화
		if (!mHomeIntro) {
			GameCommon.NOTI_TYPE = 0;
			GameCommon.NORMAL_NOTI = "";
			GameCommon.NOTICE_YN = "N";
			GameCommon.LoginYN = "N";
			GameCommon.SESSIONID = "";
			GameCommon.UNIQUEID = "";
			GameCommon.USERGAMECOUNT = 0;
			GameCommon.USER_GUBUN = "";
			
			GameCommon.USER_AGE = 0;
			GameCommon.GAME_AGE = 0;
			GameCommon.ACOUNT_TYPE_YN = "";
			GameCommon.ACOUNT_TYPE = "";
			GameCommon.PAY_PWD_YN = "";
			GameCommon.FIRST_CONN_YN = "";
		}
	}
	
	// Loads the slide animations and looks up every view; the wheels and the vertical bar are
	// linked both ways so each can move the other.
	public void initLayout(){
		pushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		pushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		pushRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		pushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		
		loginBtnLayout = (LinearLayout)findViewById(R.id.loginBtnLayout);
		accountBtnLayout = (LinearLayout)findViewById(R.id.accountBtnLayout);
		myGameBtnLayout = (LinearLayout)findViewById(R.id.myGameBtnLayout);
		mainMenuLayout = (FrameLayout)findViewById(R.id.mainMenuLayout);
		cateMenuLayout = (FrameLayout)findViewById(R.id.cateMenuLayout);
		homeLayout = (LinearLayout)findViewById(R.id.homeLayout);
		eventLayout = (LinearLayout)findViewById(R.id.eventLayout);
		scrollview = (ScrollView)findViewById(R.id.scrollLayout);
		seekbarLayout = (LinearLayout)findViewById(R.id.seekbarLayout);
		loginLayout = (LinearLayout)findViewById(R.id.loginLayout);
		nologinLayout = (LinearLayout)findViewById(R.id.nologinLayout);
		recoImage = (ImageView)findViewById(R.id.recoImage);
		set_layout = (LinearLayout)findViewById(R.id.set_layout);
		menulist = (ListView)findViewById(R.id.menulist);
		menulist.setSelector(R.color.Pantone_Transparent);
		menulist.setDrawSelectorOnTop(false);
		catelist = (ListView)findViewById(R.id.catelist);
		catelist.setSelector(R.color.Pantone_Transparent);
		catelist.setDrawSelectorOnTop(false);
		webview = (WebView)findViewById(R.id.webview);
		thumb1 = (WheelView)findViewById(R.id.thumb1);
		thumb2 = (WheelView)findViewById(R.id.thumb2);
		thumb3 = (WheelView)findViewById(R.id.thumb3);
		thumb4 = (WheelView)findViewById(R.id.thumb4);
		seekbar = (VerticalSeekBar)findViewById(R.id.vertical_seekbar);
		seekbar_dim = (VerticalSeekBar)findViewById(R.id.vertical_seekbar_dim);
		thumb1.setSeekBar(seekbar);
		thumb2.setSeekBar(seekbar);
		thumb3.setSeekBar(seekbar);
		thumb4.setSeekBar(seekbar);
		seekbar.setWheelView(thumb1, thumb2, thumb3, thumb4);
		gridview = (GridView)findViewById(R.id.gridview);
		userGameCount = (TextView)findViewById(R.id.usergamecount);
		userID = (TextView)findViewById(R.id.userid);
		home = (ImageView)findViewById(R.id.home);
		searchLayout =(LinearLayout)findViewById(R.id.searchLayout);
		seekbar_bgimage = (ImageView)findViewById(R.id.seekbar_bgimage);
		
		mainVerticalLine = findViewById(R.id.mainVerticalLine);
		cateVerticalLine = findViewById(R.id.cateVerticalLine);

		middleLayout = (FrameLayout)findViewById(R.id.middleLayout);
	}

	// Fixes the home and settings layouts to the device width and full parent height.
	public void setHomeLayoutWidth(){
		MLog.d(TAG, "deviceWidth: " + GameCommon.LCD_WIDTH);
		MLog.d(TAG, "deviceHeight: " + GameCommon.LCD_HEIGHT);
		
		params = new LinearLayout.LayoutParams(GameCommon.LCD_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
		
		homeLayout.setLayoutParams(params);
		set_layout.setLayoutParams(params);
	}
	
	// Sets the event area height so the grid at least fills the screen below the wheels.
	public void setEventLayoutHeight() {
		int i = eventgame_cnt / 3;
		int eventHight = 0;
		// Rows are the event count divided by three, rounded up; for example 7 events give 2 + 1 =
		// 3 rows.
		if(eventgame_cnt % 3 > 0) {
			i += 1;
		}
		eventLine = i;
		
		//간격 맞추기
		int bottom_space = 0;
		
		// When the rows fit above the screen bottom, the height becomes LCD_HEIGHT minus
		// grid_topmargin; for example at 1280 px with a 526 px top margin and three 123 px rows,
		// 895 fits, so the height is 385 + 369 = 754. Otherwise it is the row total alone.
		if(GameCommon.LCD_HEIGHT > grid_topmargin + ((grid_height+grid_spacing) * eventLine)){
			bottom_space = GameCommon.LCD_HEIGHT - (grid_topmargin + ((grid_height+grid_spacing) * eventLine));
			eventHight = bottom_space + ((grid_height+grid_spacing) * eventLine);
		}
		else{
			eventHight = (grid_height+grid_spacing) * eventLine;
		}

		// Two model branches add or subtract a fixed pixel amount; the width always leaves out
		// grid_margin.
		if(Build.MODEL.contains("LG-V507")) {
			params = new LinearLayout.LayoutParams(GameCommon.LCD_WIDTH - grid_margin, eventHight +170);
		} else if(Build.MODEL.contains("SM-P")) {
			params = new LinearLayout.LayoutParams(GameCommon.LCD_WIDTH - grid_margin, eventHight-70);
		} else {
			params = new LinearLayout.LayoutParams(GameCommon.LCD_WIDTH - grid_margin, eventHight);
		}
		
		eventLayout.setLayoutParams(params);
	}
	
	// Sets the category list width for its full-text (before) or icon-only (after) form, with
	// per-model changes: an added pixel amount, a doubling, or a 1.6 factor rounded down; the
	// column frame gets the same width.
	public void setCateListWidth(boolean isTextGone) {
		if(Build.MODEL.contains("SM-T")) {
			if(isTextGone) {
				frameParams = new FrameLayout.LayoutParams(catelist_width_after + 30, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_after + 30, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				frameParams = new FrameLayout.LayoutParams(catelist_width_before + 55, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_before + 55, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		} else if(Build.MODEL.contains("SM-P")) {
			if(isTextGone) {
				frameParams = new FrameLayout.LayoutParams(catelist_width_after*2, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_after*2, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				frameParams = new FrameLayout.LayoutParams(catelist_width_before*2, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_before*2, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		} else if(Build.MODEL.contains("LG-V507")) {
			if(isTextGone) {
				frameParams = new FrameLayout.LayoutParams((int) Math.floor(catelist_width_after*1.6), FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams((int) Math.floor(catelist_width_after*1.6), LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				frameParams = new FrameLayout.LayoutParams((int) Math.floor(catelist_width_before * 1.6), FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams((int) Math.floor(catelist_width_before * 1.6), LinearLayout.LayoutParams.MATCH_PARENT);
			}
		} else {
			if(isTextGone) {
				frameParams = new FrameLayout.LayoutParams(catelist_width_after, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_after, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				frameParams = new FrameLayout.LayoutParams(catelist_width_before, FrameLayout.LayoutParams.MATCH_PARENT);
				params = new LinearLayout.LayoutParams(catelist_width_before, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		}
		catelist.setLayoutParams(frameParams);
		cateMenuLayout.setLayoutParams(params);
	}
	
	// Pixel sizes computed in checkImageSize from fixed dp values at the current screen density;
	// the per-model real_ sizes below start from them.
	public int wheel_width;
	public int wheel_height;
	public int cate_item_height;
	public int grid_width;
	public int grid_height;
	public int grid_spacing;
	public int grid_topmargin;
	public int grid_margin;
	private int catelist_width_before;
	private int catelist_width_after;
	private int home_middel_margin;
	
	// Converts fixed dp sizes to pixels for this screen; at density 2.0, 115 dp becomes 230 px and
	// 51.5 dp becomes 103 px, with the cast dropping any fraction.
	private void checkImageSize() {
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		float fpixels = 0;
		fpixels = 115.0f;
		wheel_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 170.5f;
		wheel_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 40f;
		cate_item_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 151f;
		grid_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 51.5f;
		grid_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 10f;
		grid_spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 263f;
		grid_topmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		
		fpixels = 121;
		catelist_width_before = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		fpixels = 45;
		catelist_width_after = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
		
		fpixels = 11.5f;
		home_middel_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, getResources().getDisplayMetrics());
	}
	
	public int real_wheel_width;
	public int real_wheel_height;
	public int real_grid_width;
	public int real_grid_height;
	// Wheel item size per model: fixed pixel additions or subtractions, doubled sizes, or factors
	// of 1.5 and 1.6 with the fraction cut off; other models keep the dp-derived size.
	private void getWheelViewSize() {
		if(Build.MODEL.contains("SHV-E310")) {
			real_wheel_width = wheel_width + 65;
			real_wheel_height = wheel_height + 80;
		} else if(Build.MODEL.contains("SM-T")) {
			real_wheel_width = wheel_width + 65;
			real_wheel_height = wheel_height + 105;
		} else if(Build.MODEL.contains("SM-P")) {
			real_wheel_width = (wheel_width*2)+50;
			real_wheel_height = (wheel_height*2);
		} else if(Build.MODEL.contains("LG-V507")) {
			real_wheel_width = (int) (wheel_width*1.5);
			real_wheel_height = (int) (wheel_height*1.6);
		} else if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")) {
			real_wheel_width = wheel_width - 25;
			real_wheel_height = wheel_height - 25;
		} else {
			real_wheel_width = wheel_width;
			real_wheel_height = wheel_height;
		}
	}
	
	// Event thumbnail size per model, with the same kinds of adjustment as the wheels; the default
	// keeps grid_width and grid_height.
	private void getEventGridViewSize() {
		if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")) {
			real_grid_width = grid_width - 30;
			real_grid_height = grid_height;
		} else if(Build.MODEL.contains("SHV-E310")) {
			real_grid_width = grid_width + 30;
			real_grid_height = grid_height;
		} else if(Build.MODEL.contains("SM-T")) {
			real_grid_width = grid_width + 90;
			real_grid_height = grid_height + 50;
		} else if(Build.MODEL.contains("SM-P")) {
			real_grid_width = (grid_width*2);
			real_grid_height = (grid_height*2);
		}else if(Build.MODEL.contains("V507")) {
			real_grid_width = (int) (grid_width*1.5);
			real_grid_height = (int) (grid_height*1.55);
		} else {
			real_grid_width = grid_width;
			real_grid_height = grid_height;
		}
	}
	
	// Takes off the three shared listeners so initWheel can add them again without duplicates.
	private void removeWheelListener(WheelView wheel){
		wheel.removeChangingListener(changedListener);
		wheel.removeClickingListener(clickedListener);
		wheel.removeScrollingListener(scrolledListener);
	}
	
	// Gives the wheel an adapter for its column pos of topgame_mData, keeps that adapter in the
	// matching field for setNotify, and registers the shared listeners.
	private void initWheel(WheelView wheel, int pos){
		if(pos == 0) {
			adapter_pos1 = new ImageThumbAdapter(this, topgame_mData, pos, this);
			wheel.setViewAdapter(adapter_pos1);
		} else if(pos == 1) {
			adapter_pos2 = new ImageThumbAdapter(this, topgame_mData, pos, this);
			wheel.setViewAdapter(adapter_pos2);
		} else if(pos == 2) {
			adapter_pos3 = new ImageThumbAdapter(this, topgame_mData, pos, this);
			wheel.setViewAdapter(adapter_pos3);
		} else if(pos == 3) {
			adapter_pos4 = new ImageThumbAdapter(this, topgame_mData, pos, this);
			wheel.setViewAdapter(adapter_pos4);
		}
		
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.addClickingListener(clickedListener);
		
		// 터치가 시작된 휠의 이벤트를 나머지 휠에도 전달해 함께 움직이도록 한다
		wheel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int id = view.getId();
				
				int action = event.getAction();
				// The first wheel touched in a gesture becomes the leader; touches that reach the
				// other wheels during that gesture do not replace it.
				if(action == MotionEvent.ACTION_DOWN){
					if(mTouchStartView == 0){
						mTouchStartView = id;
						tempViewID = mTouchStartView;
					}
				}
				
				// Only events on the leader are forwarded; the forwarded copies reach the other
				// wheels' listeners with a different id, so they are not sent on again.
				if(mTouchStartView == R.id.thumb1){
					if(mTouchStartView == id){
						thumb2.dispatchTouchEvent(event);
						thumb3.dispatchTouchEvent(event);
						thumb4.dispatchTouchEvent(event);
					}
				
				}else if(mTouchStartView == R.id.thumb2){
					if(mTouchStartView == id){
						thumb1.dispatchTouchEvent(event);
						thumb3.dispatchTouchEvent(event);
						thumb4.dispatchTouchEvent(event);
					}
				
				}else if(mTouchStartView == R.id.thumb3){
					if(mTouchStartView == id){
						thumb1.dispatchTouchEvent(event);
						thumb2.dispatchTouchEvent(event);
						thumb4.dispatchTouchEvent(event);
					}
				
				}else if(mTouchStartView == R.id.thumb4){
					if(mTouchStartView == id){
						thumb1.dispatchTouchEvent(event);
						thumb2.dispatchTouchEvent(event);
						thumb3.dispatchTouchEvent(event);
					}
				}
				
				// MotionEvent Event Forced-Stop Code			
				if (action == MotionEvent.ACTION_UP) {
					// Ends the gesture so the next ACTION_DOWN picks a new leader, and gives
					// scrolling back to the ScrollView, which is blocked while a wheel is dragged.
					mTouchStartView = 0;
					scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
	    });
	}
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};
	
	// Moves the bar to match the wheel row, the reverse of the snap in onStopTrackingTouch: with
	// two rows, row 0 is 100 and row 1 is 0; with three rows, row 1 is 50.
	OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        	int curPos = wheel.getCurrentItem();
        	
        	switch (wheelLineCnt) {
			case 2:
				seekbar.setProgress(curPos == 0 ? MAX_SEEK : 0);
				break;
			case 3:
				if(curPos == 0) {
					seekbar.setProgress(MAX_SEEK);
				} else if(curPos == 1) {
					seekbar.setProgress(MAX_SEEK/2);
				} else if(curPos == 2) {
					seekbar.setProgress(0);
				} 
				break;
			default:
				break;
			}
        }
	};
	
	// Only the wheel the user touched opens a game; the other wheels get forwarded events and may
	// report clicks too, but their ids do not match tempViewID.
	OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
        	if(tempViewID == thumb1.getId() && tempViewID == wheel.getId()) {
        		// Game index is row times four plus the wheel column; for example row 2 of the
        		// third wheel is 2*4+2 = 10, opened only when topgame_cnt is above 10.
        		int index = itemIndex*4;
        		if(topgame_cnt > index){
	        		String originalURL = topgame_mData.get(index).getDetailURL();
	        		if(originalURL != null){
	           			gotoWebViewDetail(originalURL, index, "RECOMMEND");
	        		}
        		}
			} else if (tempViewID == thumb2.getId() && tempViewID == wheel.getId()) {
				int index = itemIndex*4+1;
				if(topgame_cnt > index){
	        		String originalURL = topgame_mData.get(index).getDetailURL();
	        		if(originalURL != null){
	        			gotoWebViewDetail(originalURL, index, "RECOMMEND");
	        		}
				}
			} else if (tempViewID == thumb3.getId() && tempViewID == wheel.getId()) {
				int index = itemIndex*4+2;
				if(topgame_cnt > index){
	        		String originalURL = topgame_mData.get(index).getDetailURL();
	        		if(originalURL != null){
	        			gotoWebViewDetail(originalURL, index, "RECOMMEND");
	        		}
				}
			} else if (tempViewID == thumb4.getId() && tempViewID == wheel.getId()) {
				int index = itemIndex*4+3;
				if(topgame_cnt > index){
	        		String originalURL = topgame_mData.get(index).getDetailURL();
	        		if(originalURL != null){
	        			gotoWebViewDetail(originalURL, index, "RECOMMEND");
	        		}
				}
			}
        }
    };
	
	// Opens WebViewDetail for a recommended or event game with request code 99, passing index and
	// dataType so the result can update the same list entry; a URL that fails to parse is logged
	// and nothing opens.
	public void gotoWebViewDetail(String originalURL, int index, String dataType) {
		try {
			// Fields are read from the decoded URL, but the intent below carries the original
			// encoded URL.
			gameurl = URLDecoder.decode(originalURL, "UTF-8");
			
			pid = getPID(gameurl);
			probName = getProbName(gameurl);
			mid = getMID(gameurl);
			wishYN = getWishYN(gameurl);
			seq = getSEQ(gameurl);
    		// The age parse runs before the URL type check, so any URL lacking an age value throws
    		// into the catch even when it is not a detail link.
    		GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameurl));
    		
    		if(gameurl.indexOf("detail.priralio") != -1 || gameurl.indexOf("package.priralio") != -1) {
        		MLog.d(TAG, "gotoWebViewDetail detail url: " + gameurl);
    			MLog.d(TAG, "gotoWebViewDetail pid: " + pid);
    			MLog.d(TAG, "gotoWebViewDetail probName: " + probName);
    			MLog.d(TAG, "gotoWebViewDetail mid: " + mid);
    			MLog.d(TAG, "gotoWebViewDetail wishYN: " + wishYN);
    			MLog.d(TAG, "gotoWebViewDetail seq: " + seq);
    			MLog.d(TAG, "gotoWebViewDetail GameCommon.GAME_AGE: " + GameCommon.GAME_AGE);
				MLog.d(TAG, "gotoWebViewDetail GameCommon.USER_AGE: " + GameCommon.USER_AGE);

				Intent intent = new Intent(mContext, WebViewDetail.class);
				intent.putExtra("URL", originalURL);

				intent.putExtra("PID", pid);
				intent.putExtra("PROBNAME", probName);
				intent.putExtra("MID", mid);
				intent.putExtra("WISHYN", wishYN);
				intent.putExtra("SEQ", seq);
				intent.putExtra("INDEX", index);
				intent.putExtra("DATATYPE", dataType);
				
				startActivityForResult(intent, 99);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		}
		} catch (Exception e) {
			e.printStackTrace();
			MLog.d(TAG, "url: " + originalURL);
		}
	}
	
	public static class ViewHolder {
		public FrameLayout selectlayout;
		public ImageView icon;
		public TextView title;
		public LinearLayout layout;
	}

	// Posted so it runs after the pending layout pass: it returns the ScrollView to the saved
	// offsets and puts the selected category row at the last touch height.
	public void setScroll() {
		scrollview.post(new Runnable() {
		    public void run() {
		    	scrollview.smoothScrollTo(scrollX, scrollY);
		    	// The last row is raised by one item height so it stays fully on screen.
		    	if(selectedPos == catelist.getCount() - 1){
		    		catelist.setSelectionFromTop(selectedPos, (int)scrollCateY-cate_item_height);
		    	}
		    	else {
		    		catelist.setSelectionFromTop(selectedPos, (int)scrollCateY);
		    	}
		    } 
		});
	}
	
	// Shows the spinner, loads the page with the saved tab state added by setWebViewUrl and slides
	// the WebView in only when it was hidden before.
	public void setWebViewVisible(String url) {
		showDialog(DIALOG_REVIEW_PROGRESS);
		webview.setVisibility(View.VISIBLE);
		
		String tempUrl = setWebViewUrl(url);
		
		webview.loadUrl(tempUrl);
		if(!isWebView) {
			webview.setAnimation(pushLeftIn);
			pushLeftIn.startNow();
		}
		setScroll();
		isWebView = true;
	}
	
	// Hides the WebView with the slide-out animation; the page itself stays loaded.
	public void setWebViewGone() {
		isWebView = false;
		webview.setVisibility(View.GONE);
		webview.setAnimation(pushLeftOut);
		pushLeftOut.startNow();
		setScroll();
	}

	// Gives the middle area equal side margins, the state with no side menu open.
	public void setMarginVisible() {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(middleLayout.getLayoutParams());
		margin.setMargins(home_middel_margin, 0, home_middel_margin, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		middleLayout.setLayoutParams(layoutParams);
	}
	
	// Adds a right margin of the icon column width plus the normal margin; at density 2.0 this is
	// 90 + 23 = 113 px.
	public void setMarginGone() {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(middleLayout.getLayoutParams());
		margin.setMargins(0, 0, catelist_width_after + home_middel_margin, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		
		middleLayout.setLayoutParams(layoutParams);
	}
	
	public void setLeftMarginGone() {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(middleLayout.getLayoutParams());
		margin.setMargins(0, 0, catelist_width_after + home_middel_margin, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		
		middleLayout.setLayoutParams(layoutParams);
	}
	
	// Shows the home layout with only the narrow category icon column: hides settings and the main
	// menu, rebuilds the list in icon form if needed and keeps the selection.
	public void cateOnlyIconVisible() {
		isSettingView = false;
		homeLayout.setVisibility(View.VISIBLE);
		set_layout.setVisibility(View.GONE);
		isMenuView = false;
		menulist.setVisibility(View.GONE);
		mainMenuLayout.setVisibility(View.GONE);
		mainVerticalLine.setVisibility(View.VISIBLE);
		setLeftMarginGone();
		menulist.setAnimation(pushRightOut);
		pushRightOut.startNow();
		// The adapter is rebuilt with the caterow layout and isTextGone true.
		if(!isTextGone) {
			isTextGone = true;
			setCateListWidth(isTextGone);
			cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
			catelist.setAdapter(cateAdapter);
		}
		cateAdapter.setSelectedPosition(selectedPos);
		
		
		cateMenuVisible();
		cateVerticalLine.setVisibility(View.GONE);
	}

	// Always restores the middle margins; the menu list itself is hidden and slid out only when it
	// is open.
	public void menuGone() {
		setMarginVisible();
		if(isMenuView) {
			isMenuView = false;
			menulist.setVisibility(View.GONE);
			mainMenuLayout.setVisibility(View.GONE);
			mainVerticalLine.setVisibility(View.GONE);
			menulist.setAnimation(pushRightOut);
			pushRightOut.startNow();
			setScroll();
		}
	}

	// When the category list is open, it is hidden and reset to the full-text form so the next
	// open starts wide.
	public void cateGone() {
		if(isCateView){
			catelist.setVisibility(View.GONE);
			cateMenuLayout.setVisibility(View.GONE);
			isCateView = false;
			isTextGone = false;
			setCateListWidth(isTextGone);
			cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
			catelist.setAdapter(cateAdapter);
			cateAdapter.setSelectedPosition(selectedPos);
			
			setScroll();
			cateVerticalLine.setVisibility(View.GONE);
		}
	}
	
	// Shows the category list with its divider line and marks it open.
	public void cateMenuVisible() {
		catelist.setVisibility(View.VISIBLE);
		cateMenuLayout.setVisibility(View.VISIBLE);
		cateVerticalLine.setVisibility(View.VISIBLE);
		isCateView = true;
		setScroll();
	}
	
	// Pops the last history entry and loads it: codes 20 and up reopen that category in the icon
	// column with menu item 2 highlighted, lower codes close both menus and load that main menu
	// page.
	public void webViewGoBack() {
		currentPage = arHistoryList.get(arHistoryList.size()-1);
		
		if(currentPage >= 20) {
			selectedPos = currentPage - 20;
			cateOnlyIconVisible();
			String url = setWebViewUrl(catemenu_mData.get(selectedPos).getURL());
			webview.loadUrl(url);
			menuAdapter.setSelectedPosition(2);
		} else {
			menuGone();
			cateGone();
			menuAdapter.setSelectedPosition(currentPage);
			String url = setWebViewUrl(mainmenu_mData.get(currentPage).getURL());
			webview.loadUrl(url);
		}
		arHistoryList.remove(arHistoryList.size()-1);
	}
	
	// Reads the last history entry without removing it: home resets everything and clears the
	// history, settings reopens Setting and pops the entry, and any other code is handled by
	// webViewGoBack.
	public void goBackVisible() {
		previousPage = arHistoryList.get(arHistoryList.size()-1);
		selectedPos = -1;
		if(previousPage == 0) {
			MLog.d(TAG, "1-1-1. 이전 페이지가 Home 일 경우 webView를 goBack하지 않는다.");
			menuGone();
			cateGone();
			isSettingView = false;
			set_layout.setVisibility(View.GONE);
			homeLayout.setVisibility(View.VISIBLE);
			setWebViewGone();
			mainVerticalLine.setVisibility(View.GONE);
			menuAdapter.setSelectedPosition(0);
			currentPage = 0;
			previousPage = 0;
			arHistoryList.clear();
			setScroll();
		} else if(previousPage == 6) {
			MLog.d(TAG, "1-1-2. 이전 페이지가 Setting 일 경우 webView를 goBack한다.");
			menuGone();
			cateGone();
			currentPage = 6;
			menuAdapter.setSelectedPosition(6);
			homeLayout.setVisibility(View.GONE);
			if(mSetting != null) {
				mSetting.setRadio();
				mSetting.initSns();
			}
			set_layout.setVisibility(View.VISIBLE);
			setWebViewGone();
			arHistoryList.remove(arHistoryList.size()-1);
			
			if(mSetting != null && mSetting.getPaymentLayout().getVisibility() == View.VISIBLE ) {
				mSetting.showPayList();
			}
		} else {
			webViewGoBack();
			homeLayout.setVisibility(View.VISIBLE);
			set_layout.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the option menu, then folds the category list, then the side menu,
		// then walks the history; with empty history a first press starts a 2000 ms window and a
		// second press inside it exits.
		if(mMenu.isShowing()) {
			mMenu.hide();
		} else {
			if(backFlag) {
				// A second press also clears isShowCheckName, so the name check can show again on
				// the next launch in the same process.
				GameCommon.isShowCheckName = false;
			}
			if(!backFlag && !mUseInfo) {
				if(isCateView) {
					// An icon-only column means a category page is open, so Back goes through the
					// history; a full list folds to icons, or closes when nothing is chosen.
					if(isTextGone) {
						goBackVisible();
					} else {
						if(selectedPos == -1) {
							menuGone();
							cateGone();
						} else {
							cateOnlyIconVisible();
						}
					}
				} else if(isMenuView) {
					menuGone();
				} else if(!isMenuView && !isCateView) {
					if(arHistoryList.size() > 0) {
						goBackVisible();
					} else {
						// Arms the exit: backFlag is set and backHandler clears it after 2000 ms.
						mToast = MToast.show(mActivity, "이전 버튼을 다시 누르면 종료됩니다.", true);
						backFlag = true;
						backHandler.sendEmptyMessageDelayed(0, 2000);
					}
				}
			} else {
				// Use-info mode has its own back handling without the exit prompt.
				if (mUseInfo) {
					useInfoBackPress();
				}else{
					mToast.cancel();
					super.onBackPressed();
					close();
				}
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture filter sees every touch first; the event is still passed on as usual.
		filter.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onSwipe(int direction) {
		switch (direction) {
		// Direction 3 closes the side menu, leaving the icon column when a category is chosen;
		// direction 4 opens it and widens the category list like the home icon.
		case 3:
			if(isMenuView) {
				isMenuView = false;
				if(selectedPos != -1) {
					cateOnlyIconVisible();
				} else {
					if(isCateView) {
						isCateView = false;
						catelist.setVisibility(View.GONE);
						cateMenuLayout.setVisibility(View.GONE);
					}
				}
				
				if(selectedPos == -1) {
					setMarginVisible();
				}
				menulist.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.GONE);
				mainVerticalLine.setVisibility(View.GONE);
				menulist.setAnimation(pushRightOut);
				pushRightOut.startNow();
			} 
			setScroll();
			break;
		case 4:
			if(!isMenuView) {
				isMenuView = true;
				menulist.setAnimation(pushRightIn);
				menulist.setVisibility(View.VISIBLE);
				mainMenuLayout.setVisibility(View.VISIBLE);
				pushRightIn.startNow();
				setMarginGone();
				
				if(isTextGone) {
					isTextGone = false;
					cateAdapter = new CateListAdapter(mContext, R.layout.caterow, catemenu_mData, isTextGone, GameMain.this);
					setCateListWidth(isTextGone);
					catelist.setAdapter(cateAdapter);
					cateAdapter.setSelectedPosition(selectedPos);
				}
				if(currentPage == 2 || currentPage >= 20) {
					cateMenuVisible();
				}
			}
			setScroll();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// When dialog id 18 is prepared, the DIALOG_ADULTAGE dialog is removed so it is built
		// again next time.
		if(id==18){
        	removeDialog(DialogView.DIALOG_ADULTAGE);
        }
		
		super.onPrepareDialog(id, dialog, args);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogToShow = null;
    			
    	switch(id) {
			case DIALOG_REVIEW_PROGRESS:
				// The spinner is shown here and its layout set after show, so the custom dialog
				// layout replaces the default one built on first show.
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.show();
				mProgressDialog.setContentView(R.layout.dialog);
				mProgressDialog.setMax(MAX_PROGRESS);
				
	    		// Returning false lets every key, Back included, reach the default handling.
	    		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return false;
					}
				});
	    		dialogToShow = mProgressDialog;
				break;
    		default:
    			// Other ids come from dialogView, with the activity default when it has none.
    			dialogToShow = dialogView.getDialog(id);
    			if (dialogToShow == null) {
    				dialogToShow = super.onCreateDialog(id);
    			}
    	}
    	return dialogToShow;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are handled only for RESULT_OK; a cancelled screen changes nothing.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes 1 to 3 match the FACEBOOK, TWITTER and ME2DAY constants and mark that
			// account as linked in Setting.
			case 1:
				if(mSetting != null) {
					mSetting.setFaceBook(true);
				}
				break;
			case 2:
				if(mSetting != null) {
					mSetting.setTwitter(true);
				}
				break;
			case 3:
				if(mSetting != null) {
					mSetting.setMe2day(true);
				}
				break;
			// After a login started from my-game, the page move is done as the menu click would
			// have done it, including the history push.
			case LOGINFROMMYGAME:
				menuAdapter.setSelectedPosition(5);
				prePreviousPage = previousPage;
				previousPage = currentPage;
				currentPage = 5;
				if(previousPage == -1) {
					previousPage = 0;
				}
				if(previousPage != 2) {
					arHistoryList.add(previousPage);
				} else if(previousPage == 2) {
					arHistoryList.add(prePreviousPage);
				}

				selectedPos = -1;
				menuGone();
				cateGone();
				
				startMainMenu(mainmenu_mData.get(5));
				
				if(arHistoryList.size() > 0) {
					MLog.d(TAG, "=======================================");
		        	for(int i=0;i<arHistoryList.size(); i++) {
		        		MLog.d(TAG, " onActivityResult 현재 히스토리 = " + String.valueOf(arHistoryList.get(i)));
		        	}
		        	MLog.d(TAG, "=======================================");
		        }
				break;
			// After a login started from game info, the detail page opens with the fields saved
			// from the last parsed URL.
			case LOGINFROMGAMEINFO:
				if(GameCommon.LoginYN.equals("Y")) {
					Intent intent = new Intent(mContext, WebViewDetail.class);
					intent.putExtra("URL", gameurl);
					intent.putExtra("PID", pid);
					intent.putExtra("PROBNAME", probName);
					intent.putExtra("MID", mid);
					intent.putExtra("WISHYN", wishYN);
					intent.putExtra("SEQ", seq);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			// After a login for a page 4 game, the age and network checks are repeated with the
			// URL stored in GameCommon.GAMEURL.
			case LOGIN_FREEVIEW:
				if(GameCommon.LoginYN.equals("Y")) {
					MLog.d(TAG, "###############GameCommon.USER_AGE : " + GameCommon.USER_AGE);
					MLog.d(TAG, "###############gameAge : " + gameAge);
					if (GameCommon.USER_AGE < gameAge) {
						showDialog(DialogView.DIALOG_FREEVIEW);
					} else {
						if (GameCommon.NETWORKSTATUS == 2) {
							Intent intent = new Intent(mContext, WebViewGame.class);
							intent.putExtra("GAMEURL", GameCommon.GAMEURL);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if (GameCommon.NETWORKSTATUS == 1) {
							setGameplayDlg();
						} else if (GameCommon.NETWORKSTATUS == 3) {
							showDialog(DialogView.DIALOG_3G);
						}
					}
				}
				break;
			case 100:	//게임PIN 변경
				GameCommon.PAY_PWD_YN = "Y";
				mSetting.setPWChangeActive();
				break;
			case 101:	//결제 계좌 변경 -게임 PIN확인 후
				String payInfo = null;
				// Bank info is read only for account types "1" and "2"; otherwise null is passed
				// on.
				if(GameCommon.ACOUNT_TYPE.equals("1") || GameCommon.ACOUNT_TYPE.equals("2")) {
					payInfo = data.getStringExtra("bank_info");
				}
				mPayWay = true;
				mSetting.setPayChangeData(payInfo);
				break;
			case 102:	//결제 계좌 변경 -게임 PIN확인 후
				String noteInfo = null;
				if(GameCommon.ACOUNT_TYPE.equals("1") || GameCommon.ACOUNT_TYPE.equals("2")) {
					noteInfo = data.getStringExtra("bank_info");
				}
				mPayWay = true;
				mSetting.setPWSettingActive();
				mSetting.setPayChangeActive(noteInfo);
				break;
				
			case 99:	//디테일 페이지 post data 수정
				int index = data.getIntExtra("INDEX", -1);
				String dataType = data.getStringExtra("DATATYPE");
				String newSeq = data.getStringExtra("NEWSEQ");
				String wishYn = data.getStringExtra("WISHYN");
				// Writes the new SEQ and WISHYN back into the entry that opened the detail page,
				// then into every entry of the other list with the same PID, so later clicks send
				// current values.
				if(dataType.equals("RECOMMEND")){
					
					String url = topgame_mData.get(index).getDetailURL();
					String newUrl = setSEQ(url, newSeq);
					newUrl = setWishYN(newUrl, wishYn);
					topgame_mData.get(index).setDetailURL(newUrl);
					
					String recoPID = getPID(newUrl);
					
					// The event list may be null when there are no events.
					if(eventgame_mData != null){
						for(int pos = 0; pos < eventgame_mData.size(); pos++){
							String eventUrl = eventgame_mData.get(pos).getDetailURL();
							String eventPID = getPID(eventUrl);
							if(recoPID.equals(eventPID)){
								newUrl = setSEQ(eventUrl, newSeq);
								newUrl = setWishYN(newUrl, wishYn);
								eventgame_mData.get(pos).setDetailURL(newUrl);
							}
						}
					}
				}else if(dataType.equals("EVENT")){
					String url = eventgame_mData.get(index).getDetailURL();
					String newUrl = setSEQ(url, newSeq);
					newUrl = setWishYN(newUrl, wishYn);
					eventgame_mData.get(index).setDetailURL(newUrl);
					
					String eventPID = getPID(newUrl);
					
					if(topgame_mData !=null){
						for(int pos = 0; pos < topgame_mData.size(); pos++){
							String recoUrl = topgame_mData.get(pos).getDetailURL();
							String recoPID = getPID(recoUrl);
							if(recoPID.equals(eventPID)){
								newUrl = setSEQ(recoUrl, newSeq);
								newUrl = setWishYN(newUrl, wishYn);
								topgame_mData.get(pos).setDetailURL(newUrl);
							}
						}
					}
				}
				break;
			case 23:	// 본인확인 체크로 성공했을때
				reLogin = data.getBooleanExtra("reLogin", false);
				firstYn = data.getStringExtra("first");
				bCheckName = data.getBooleanExtra("check_name", false);
				MLog.d(TAG, "onActivityResult CHECK_NAME reLogin: " + reLogin);
				MLog.d(TAG, "onActivityResult CHECK_NAME reLogin: " + firstYn);
				MLog.d(TAG, "onActivityResult CHECK_NAME reLogin: " + bCheckName);
				if (reLogin) {
					Thread thread = new Thread(null, getLoginData);
					thread.start();
				}
				break;
			default:
				break;
			}
		}
	}
	
	// 설정 화면에서 볼륨키 업 3회, 다운 3회, 업 1회 순서로 누르면 히든 메뉴 진입
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(isSettingView){
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				MLog.d("onKeyDown", "KEYCODE_VOLUME_UP");
				long temp = SystemClock.elapsedRealtime();
				// A gap of more than 2000 ms since the last volume press restarts the sequence.
				if (temp - oldTime > 2000) {
					cnt = 0;
					up = false;
					down = false;
				}
				oldTime = temp;
				
				// Presses 1 to 3 and 7 must be volume up; the seventh opens HiddenMenu only when
				// the down phase was reached, and an up press at any other count clears up.
				if ((++cnt) == 1 || cnt == 2 || cnt == 3 || cnt == 7) {
					if (cnt == 7 && down) {
						Intent intent = new Intent(this, HiddenMenu.class);
						startActivity(intent);
					} else {
						up = true;
					}
				} else {
					up = false;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				MLog.d("onKeyDown", "KEYCODE_VOLUME_DOWN");
				long temp = SystemClock.elapsedRealtime();
				if (temp - oldTime > 2000) {
					cnt = 0;
					up = false;
					down = false;
				}
				oldTime = temp;
				
				// Presses 4 to 6 must be volume down and count only after the up phase; a down
				// press at any other count clears down.
				if ((++cnt) == 4|| cnt == 5 || cnt == 6) {
					if (up) {
						down = true;
					}
				} else {
					down = false;
				}
			}
			else {
				// Only the two volume keys are consumed on the settings screen; every other key
				// goes to the default handling.
				handled = super.onKeyDown(keyCode, event);
			}
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public boolean getSettingView(){
		return isSettingView;
	}
	
	public ArrayList<MainMenuData> getMainMenu_mData() {
		return mainmenu_mData;
	}	

	// Opens the settings screen with menu data from BottomMenu; nothing happens when that data is
	// null. bMenu picks 5 or 0 as the start argument of Setting.
	public void useInfo(boolean bOption, boolean bMenu) {
		BottomMenu menu = BottomMenu.getInstance();
		mainmenu_mData = menu.getMainMenuData();
		if (mainmenu_mData != null) {
			isSettingView = true;
			Setting set = new Setting(mContext, mActivity, mDevice);
			mSetting = set;
			currentPage = 6;
			set.setOptionMenu(bOption);
			if(bMenu) {
				set.start(mContext, set_layout, 5, mainmenu_mData.get(6));
			}else{
				set.start(mContext, set_layout, 0, mainmenu_mData.get(6));
			}

			homeLayout.setVisibility(View.GONE);
			if(mSetting != null) {
				mSetting.setRadio();
				mSetting.initSns();
			}
			set_layout.setVisibility(View.VISIBLE);
			setWebViewGone();
			
			// Closes the side menu and category list if they are open so settings stay uncovered.
			if(isMenuView) {
				isMenuView = false;
				if(isCateView) {
					catelist.setVisibility(View.GONE);
					cateMenuLayout.setVisibility(View.GONE);
					isCateView = false;
				}
				menulist.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.GONE);
				mainVerticalLine.setVisibility(View.GONE);
				setMarginVisible();
				menulist.setAnimation(pushRightOut);
				pushRightOut.startNow();
			}
		}
		
	}
	
	// Back handling for use-info mode: the same folding steps as onBackPressed, but an empty
	// history leaves through the default back action with no exit prompt.
	public void useInfoBackPress() {
		if(isCateView) {
			if(isTextGone) {
				goBackVisible();
			} else {
				if(selectedPos == -1) {
					menuGone();
					cateGone();
				} else {
					cateOnlyIconVisible();
				}
			}
		} else if(isMenuView) {
			menuGone();
		} else if(!isMenuView && !isCateView) {
			if(arHistoryList.size() > 0) {
				goBackVisible();
			} else {
				super.onBackPressed();
			}
		}
	}
	
	// Clears the saved sign-in of all three SNS accounts; onCreate calls it when neither
	// auto-login nor use-info applies.
	public void setSnsInit() {
		facebookInit();
		twitterInit();
		me2dayInit();
	}
	
	public void facebookInit() {
		SessionStore.clear(mActivity);
		String strPacage = mActivity.getPackageName();
		// Besides the session store, the session preferences file itself is deleted from the app's
		// data folder, then the stored email, token and cookies are cleared.
		String path = "/data/data/"+strPacage+"/shared_prefs/facebook-session.xml";
		File file = new File(path);
		file.delete(); 
		
		SnsPref pref = SnsPref.getInstance(mActivity);
		pref.putFacebookEmail("");
		pref.putFacebookToken("");
		pref.putFaceBookFirst(false);
		Util.clearCookies(mActivity.getApplicationContext());
	}
	
	public void twitterInit() {
		SnsPref pref = SnsPref.getInstance(mActivity);
		pref.putEmail("");
	}
	
	public void me2dayInit() {
		SnsPref pref = SnsPref.getInstance(mActivity);
		pref.setMe2dayLogout();
	}

	// Adds the tab and view state saved by page scripts in webPage to a menu URL; gubun "0" picks
	// the thumbnail page and "1" the list page. For example "gamelist/submenu.priralio?a=1" with
	// gubun "0" and tabid "3" becomes "gamelist/submenuthumbnail.priralio?a=1&tabid=3".
	public String setWebViewUrl(String urlTemp) {
		String url = urlTemp;
		
		// The appended values start with "&", so the menu URLs are expected to already carry a
		// query string.
		if(url.indexOf("recommend/recommend.priralio") != -1) {
			if(!webPage.recommendGame.tabid.equals("")) {
				url += "&tabid="+webPage.recommendGame.tabid;
			}
		} else if(url.indexOf("gamelist/submenuthumbnail.priralio") != -1 || url.indexOf("gamelist/submenu.priralio") != -1) {
			if(webPage.totalGame.gubun.equals("0")) {
				url = url.replace("gamelist/submenu.priralio", "gamelist/submenuthumbnail.priralio");
			} else if(webPage.totalGame.gubun.equals("1")) {
				url = url.replace("gamelist/submenuthumbnail.priralio", "gamelist/submenu.priralio");
			}
			
			if(!webPage.totalGame.tabid.equals("")) {
				url += "&tabid="+webPage.totalGame.tabid;
			}

			if(!webPage.totalGame.onoff.equals("")) {
				url += "&onoff="+webPage.totalGame.onoff;
			}
		} else if(url.indexOf("mygame/mygamethumbnail.priralio") != -1 || url.indexOf("mygame/mygame.priralio") != -1) {
			if(webPage.myGame.gubun.equals("0")) {
				url = url.replace("mygame/mygame.priralio", "mygame/mygamethumbnail.priralio");
			} else if(webPage.myGame.gubun.equals("1")) {
				url = url.replace("mygame/mygamethumbnail.priralio", "mygame/mygame.priralio");
			}
			if(!webPage.myGame.tabid.equals("")) {
				url += "&tabid="+webPage.myGame.tabid;
			}
			if(!webPage.myGame.onoff.equals("")) {
				url += "&onoff="+webPage.myGame.onoff;
			}
		}
		
		MLog.d(TAG, "############## setWebViewUrl url : " + url);
		
		return url;
	}
	
	 // Pins the font scale to 1.0 so the fixed pixel sizes computed in this class match the text
	 // size.
	 private void setFontSize() {
    	Resources res = getResources();
    	Configuration config = res.getConfiguration();
    	config.fontScale = (float) 1.0;
    	res.updateConfiguration(config, res.getDisplayMetrics());
	}
	 
	 // Opens the my-game page with the URL handed over in mGameUrl: the menu entry's URL is
	 // replaced, the static is cleared, and the usual history push and menu closing follow.
	 private void goMyGame() {
		 MainMenuData mmd = mainmenu_mData.get(5);
		 mmd.url = mGameUrl;
		 mGameUrl = null;
		 menuAdapter.setSelectedPosition(5);
		 prePreviousPage = previousPage;
		 previousPage = currentPage;
		 currentPage = 5;
		 if(previousPage == -1) {
			 previousPage = 0;
		 }
		 if(previousPage != 2) {
			 arHistoryList.add(previousPage);
		 } else if(previousPage == 2) {
			 arHistoryList.add(prePreviousPage);
		 }
		 selectedPos = -1;
		 menuGone();
		 cateGone();
		 startMainMenu(mainmenu_mData.get(5));
	 }
	 // Same device, manifest and registration checks as checkGCM, but with its own sender id and
	 // without catching exceptions.
	 private void getRegisterIDFromGCM() {
		 GCMRegistrar.checkDevice(this);
		 GCMRegistrar.checkManifest(this);
		 
		 String regID = GCMRegistrar.getRegistrationId(this);
		 if ("". equals(regID)) {
			 GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID_ALT");
		 }
	 }
	 
	 // Reports whether a non-empty registration id is stored under REGID in the gcmpref
	 // preferences.
	 public boolean hasRegistID() {
		 boolean result = false;
		 
		 SharedPreferences pre = getSharedPreferences("gcmpref", 0);
		 String regid = pre.getString("REGID", "");
		 
		 if (!regid.equals("")) {
			 result = true;
		 }
		 
		 return result;
	 }
	 
	 // True only when the last parsed game URL contains the checked PID and the model name
	 // contains one of the five listed model constants.
	 public boolean CheckWinnigPlayModel() {
		 boolean isWinningModel = false;
		if (gameurl.contains(GameCommon.WINNING_ELEVEN_PID) && (GameCommon.MODELNAME.contains(GameCommon.WINNING_ELEVEN_G2)
				|| GameCommon.MODELNAME.contains(GameCommon.WINNING_ELEVEN_S3) || GameCommon.MODELNAME.contains(GameCommon.WINNING_ELEVEN_S4)
				|| GameCommon.MODELNAME.contains(GameCommon.WINNING_ELEVEN_NOTE2) || GameCommon.MODELNAME.contains(GameCommon.WINNING_ELEVEN_MEGA)) ) {
			 MLog.e(TAG, "위닝 실행단말 이다. " + GameCommon.MODELNAME);
			 isWinningModel = true;
		} else {
			MLog.e(TAG, "위닝 실행단말이 아니다. " + GameCommon.MODELNAME);
			isWinningModel = false;
		}
		 return isWinningModel;
	 }
	 
	 // Ends the app: resets the name-check flag, finishes this activity and kills the process, so
	 // all GameCommon statics start fresh on the next launch.
	 private void close() {
		 GameCommon.isShowCheckName = false;
		 finish();
		 moveTaskToBack(true);
		 android.os.Process.killProcess(android.os.Process.myPid());
	 }
}
