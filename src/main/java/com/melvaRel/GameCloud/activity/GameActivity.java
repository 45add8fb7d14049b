/*
 * Runs one cloud-game streaming session: it builds the game layout around a SurfaceView, binds
 * that surface to the shared static CloudGamePlayer, and forwards keys, touches, gamepad events
 * and typed text to the player. A launch request arrives as a web-browser broadcast; playGame runs
 * the launch on a worker thread and posts a result code to the main-thread handler, whose case 0
 * runs initAct to show the view, register the surface callbacks and build the touch controls.
 * surfaceCreated then starts playback, and surfaceChanged configures the codec. Later player
 * events come back as broadcasts whose msgtype selects reconnect, warning, control-reload, resize
 * or exit handling in UpdateReceiver. Much state is static and shared with other classes, and a
 * DetectTimeoutThread polls every 500 ms for the idle countdown, deferred pauses and gamepad
 * checks. Confirmed or forced exits end in AlertTimer or LogoutTimer, which stop the player on a
 * Timer thread and finish the activity.
 */
package com.melvaRel.GameCloud.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaRel.GameCloud.Browser.WebJScript;
import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.NetworkPing;
import com.melvaRel.GameCloud.NotifyManagement;
import com.melvaRel.GameCloud.Utils;
import com.melvaRel.GameCloud.UtilsRes;
import com.melvaRel.GameCloud.bean.CFGSettingsBean;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.AppToolsListener;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.SystemHardKeyboard;
import com.melvaRel.GameCloud.joystick.GamepadAPI;
import com.melvaRel.GameCloud.joystick.JoystickUSBDevices;
import com.melvaRel.GameCloud.ui.DynamicControlUI;
import com.melvaRel.GameCloud.ui.GCApplication;
import com.melvaRel.GameCloud.ui.GameActivityRes;
import com.melvaRel.GameCloud.ui.GroupControllerMenu;
import com.melvaRel.GameCloud.ui.LoadingScreen;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the surface callbacks for the video view and the two DUI listener interfaces, so the
 * dynamic control UI calls back into this activity for key input, viewport zoom and drag,
 * keyboard, text box and exit requests.
 */
public class GameActivity extends Activity implements SurfaceHolder.Callback,
		DUIKeyEventListener, AppToolsListener {

	private static final String TAG = GameActivity.class.getSimpleName();

	private LoadingScreen mLoadingScreen;
	private ProgressDialog mProgressDiag = null;
	private ProgressDialog mReloadDUIDiag = null;

	/**
	 * Static so other classes can reach the video view; initAct assigns it to one of two views in
	 * the inflated layout, chosen by CloudGamePlayer.sUsingBitmap.
	 */
	public static SurfaceView mPreview;
	private SurfaceHolder mHolder;
	/**
	 * Shared player that must be set before this activity starts; onCreate finishes and resets the
	 * app when it is still null, because most methods here call it without a null check.
	 */
	public static CloudGamePlayer m_player = null;
	/**
	 * Recovery request read by surfaceChangeForRecover: 0 asks for a reconnecting recovery, 8 asks
	 * for the recover-failed alert, and -1 means nothing is pending; each broadcast that settles a
	 * recovery sets it back to -1.
	 */
	public static int g_recoverStatus = -1;

	/**
	 * Decoded frame size passed to setCodecPlay and used by SetGamePos to center the picture;
	 * setPlayVideoWH overwrites these defaults before playback starts.
	 */
	public static int framewidth = 800;
	public static int frameheight = 480;
	// video play window size
	public static int sVideoPosWidth = 800;
	public static int sVideoPosHeight = 480;

	// current screen resolution
	public static int mScreenWidth;
	public static int mScreenHeight;

	private int mWidth;
	private int mHeight;

	private int mScalePosOffsetX = 0;
	private int mScalePosOffsetY = 0;

	/**
	 * Selects the scaling rule in changeScaleByProfile: true scales from the server-requested
	 * profile size and adds centering offsets, false scales from the player's video size with no
	 * offset. onDestroy resets it to false.
	 */
	public static boolean sScaleByClient = false;
	/**
	 * Ratio of video pixels to surface pixels on each axis, pushed to the DUI; for example a
	 * 1280-pixel-wide video on a 640-pixel-wide surface gives 2.0.
	 */
	public static double xscale = 0.0;
	public static double yscale = 0.0;

	public static boolean g_bIsClickPurchase = false;
	private String mPurchaseUrl;
	private String mLastUrlJson;

	public static int mGameXPos = 0;
	public static int mGameYPos = 0;

	/**
	 * Set on every deliberate exit path; onPause checks it so a closing session is not paused and
	 * marked for resume.
	 */
	private boolean mIsNormalExitGame = false;
	private boolean mbReceiveTicketExpired = false;
	/**
	 * Type code of the alert currently up, 0 when none; it is saved with the instance state, and
	 * showAlertDialog drops a request whose nonzero type equals it.
	 */
	private int mTypeShowAlertDialog = 0;
	/**
	 * Last progress-dialog type requested; saved only while the progress dialog is showing.
	 */
	private int mTypeShowPgDialog = 0;
	private String mAlertDialogMsg = null;

	/**
	 * Set in onDestroy so that UpdateReceiver ignores any broadcast that arrives afterwards.
	 */
	private boolean mDestroy = false;
	/**
	 * Set in onStop and cleared in onPause. A resume that follows a stop (home key) finds it true
	 * and defers the game resume; a resume that follows only a pause (power key) finds it false
	 * and resumes at once.
	 */
	private boolean mIsPowerHomeClicked = false;

	// for normal dui
	private static FrameLayout mRootDUILayout;
	public static DynamicControlUI dynamicUI;
	protected static ControllerBean[] lstCtrl = null;
	private GroupControllerMenu mGroupControllerMenu;

	private FrameLayout mGaView;
	private boolean mIsConnectedGampad;

	private GamepadAPI mGamepadAPI;
	private UpdateReceiver mReceiver;
	private IntentFilter mFilter;

	private String mCategoryUID;
	private String mGameUID;

	/**
	 * State for CheckDoublePress: the times of the first and second press in milliseconds (0 when
	 * not recorded) and the gap between them.
	 */
	private Calendar mCheckCalendar;
	private long mFirstPress;
	private long mSecondPress;
	private long mDistTime;

	private Utils.PopUpMessager mPopUpMessenger = null;

	private int mEntryTimes = 0;

	// touch zoom
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	private boolean mbReUnNormalExit = false;

	private InputMethodManager mInputManager = null;

	private FrameLayout mRootLayout;
	private EditText mEditApp = null;
	private EditText mEdtHkInput;
	private static final boolean CUSTOM_KEYBOARD_INPUTBOX = true;
	private static final boolean sbDuiInputTxBoxSingleLine = false;
	private Button mKeyboardfouces = null;
	private ImageView mImgWebStateIcon;
	private boolean mbAppPadEnable = false;
	private Button mbtBrowse;
	private boolean mbGameAreadyStart = false;
	/**
	 * Also -1 when idle (the exit timers reset it) and 2 after a recover-failed broadcast; saved
	 * and restored with the instance state.
	 */
	private int mbIsRecoverStatus = -1; // 1:recovering 0:stoping recover
	private LinearLayout mDiaLayout;
	private ProgressBar mProgressbar;
	private boolean mbIsConnected = false;
	/**
	 * Type and subtype of the last connected network, -1 until the first connected broadcast;
	 * notifyNetworkConnection compares new broadcasts against them to detect a network switch.
	 */
	private int mNetInfoType = -1;
	private int mNetInfoSubtype = -1;
	private String mBroadcastReconnectMsg;
	private boolean mbHomeDoResume = false;
	private boolean mbEntryResume = false;
	/**
	 * surfaceCreated sets DOING on entry and FINISH on exit; doPauseActionAfterWaitLastResume
	 * pauses only at FINISH and then returns the state to DEFAULE.
	 */
	private static final int DO_SURFACE_STATE_DEFAULE = 0;
	private static final int DO_SURFACE_STATE_DOING = 1;
	private static final int DO_SURFACE_STATE_FINISH = 2;
	private int mDoSurfaceStatus = DO_SURFACE_STATE_DEFAULE;
	/**
	 * While true, DetectTimeoutThread retries the deferred pause on every 500 ms pass.
	 */
	private boolean mbWaitDoResumeAction = false;
	/**
	 * 0 until the soft keyboard has been opened once; on two named device models the first open
	 * toggles the IME and later opens call showSoftInput instead.
	 */
	private int mEntryMenuTimes = 0;
	private LinearLayout mLlGaView; // game launcher view

	private boolean mbKeepTempMouseActive = false;
	public static boolean mDeskMode = false;

	public static long time;

	/**
	 * Time of the last user input, refreshed by keys, trackball events, touches and
	 * arousePosMsgTimeoutAction.
	 */
	private long mEntryTouchScreenTime = System.currentTimeMillis();
	private long mEntryBackgroundTime = 0;
	private long mPopMsgCurrentTime = 0;
	/**
	 * True while the idle prompt is up; popMsgOverTime counts down only while it is set, and any
	 * user input clears it.
	 */
	private boolean mAlreadyPopMsg = false;
	private TextView mTxPopMsg;
	private Dialog mPopMsgTimeoutDialog;
	private boolean mExitPauseThread = false;
	/**
	 * Set by a background thread five seconds after the first video frame; until then BACK outside
	 * controller mode asks nothing and only closes the DUI keyboard.
	 */
	private boolean mbEnableKeybackExit;

	private NetworkPing netWorkping;

	// Thread for getting dynamic controller
	private GetDynamicDataThread mGetDynamicThread;
	// Thread to run above thread
	private Thread mThread;
	// for back ground exit game
	private DetectTimeoutThread detectTimoutThread;
	private View mDecorView;
	private Dialog mDialogLowBitrate;
	private Dialog mDialogNetworkProblem;
	private boolean mIsWebState;

	/**
	 * Retry shows the waiting dialog, asks the player to reconnect and refreshes idle state, which
	 * re-shows the reconnect dialog if a recovery is still marked as running.
	 */
	private DialogInterface.OnClickListener reconnRetryListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			showProgressDialog(1);
			m_player.reConnectGCgame();
			arousePosMsgTimeoutAction();
		}
	};

	/**
	 * Cancel shows the waiting dialog and then tears the session down through AlertTimer on a
	 * Timer thread 100 ms later.
	 */
	private DialogInterface.OnClickListener reconnCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			showProgressDialog(1);
			new Timer().schedule(new AlertTimer(), 100);
		}
	};

	/**
	 * Created during activity construction, so it is bound to the main thread's looper; worker
	 * threads, timers and the receiver post here so that view changes run on the UI thread. Codes
	 * are 0 for a successful launch, Constants handler codes, or anything else, which is treated
	 * as a failed launch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DebugLog.d(TAG, "handleMessage() msg.what=" + msg.what);
			switch (msg.what) {
			case 0: { // common game
				// The status message is queued, so it is handled after initAct has returned, not
				// before.
				Message message = Message.obtain();
				message.what = Constants.HANDLER_LOADING_PROGRESS_STATUS;
				message.arg1 = 2;
				handler.sendMessage(message);
				initAct.run();
				DebugLog.d(TAG, "initAct.run()");
				break;
			}
			case Constants.HANDLER_DUI_CHANGE_CONTROLLER_MODE_ONLY:
				clearDiaLayout(); // clear layout when controller
				startDynamicUI();
				break;
			// Dismisses the progress dialog when one exists.
			case 3:
				if (mProgressDiag != null) {
					mProgressDiag.dismiss();
				}
				break;
			case Constants.HANDLER_DUI_CHANGE_SERVERUI_ONLY:
				startDynamicUI();
				if (mReloadDUIDiag != null && mReloadDUIDiag.isShowing()) {
					mReloadDUIDiag.dismiss();
				}
				break;
			case Constants.HANDLER_REFRESH_SCREEN:
				if (mPreview != null) {
					mPreview.postInvalidate();
				}
				break;
			case Constants.HANDLER_POP_MSG_PERIODICALLY:
				DebugLog.d(TAG, "V periodically pop message");
				periodcallyPopMsgDialog(GameActivity.this);
				break;
			case Constants.HANDLER_POP_MSG_STANDUPTIME:
				DebugLog.d(TAG, "V periodically pop message");
				if (null != mTxPopMsg) {
					mTxPopMsg.setText(GameActivityRes.STRING_WILLSTOPAFTERSEC
							+ " " + msg.getData().getLong(Constants.IDLE_FOREGROUND_MSG_UPDATE_TIME_KEY)
							+ GameActivityRes.STRING_SECONDS);
				}
				break;
			case Constants.HANDLER_SHOW_PROCESS_DIALOG:
				if (mPopMsgTimeoutDialog != null) {
					mPopMsgTimeoutDialog.cancel();
				}
				showProgressDialog(1);
				break;
			case Constants.HANDLER_SURFACE_INVALIDATE:
				if (mPreview != null) {
					DebugLog.d(TAG, "HANDLER_SURFACE_INVALIDATE");
					mPreview.invalidate();
				}
				break;
			case Constants.HANDLER_NETWORK_PING_STATUS_ERROR:
				Utils.ShowOKPrompt(
						GameActivity.this,
						GameActivityRes.STRING_WARNING,
						GameActivityRes.STRING_PINGFAILALERT,
						listenerLanchFailExit);
				break;
			case Constants.HANDLER_LOADING_PROGRESS_STATUS:
				if (!CloudGamePlayer.sControllerMode) {
				}
				break;
			// Posted by initUI two minutes after loading starts and removed when the first frame
			// arrives, a launch fails or low bandwidth is reported; if it fires the user can only
			// exit.
			case Constants.HANDLER_LOADING_PROGRESS_TIMEOUT:
				DebugLog.d(TAG, "HANDLER_LOADING_PROGRESS_TIMEOUT ");
				if (!CloudGamePlayer.sControllerMode) {
				}
				Utils.ShowOKPrompt(
					GameActivity.this,
					GameActivityRes.STRING_WARNING,
					GameActivityRes.STRING_SERVICE_UNAVAILABLE,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog(1);
							mIsNormalExitGame = true;
							Constants.RC_VIEWPORT_OPEN = false;
							mDialogLowBitrate = null;
							new Timer().schedule(new AlertTimer(), 100);
						}
				});
				break;
			// Touch controls are hidden while a gamepad is connected and shown again when it
			// disconnects; mIsConnectedGampad is written by the gamepad callback just before this
			// message is sent.
			case Constants.HANDLER_DUI_DISPLAY:
				DebugLog.d(TAG, "cbBTGamepadState HANDLER_DUI_DISPLAY "
						+ "mIsConnectedGampad = " + mIsConnectedGampad);
				if (mIsConnectedGampad) {
					if (dynamicUI != null && dynamicUI.getVisibility() != View.GONE) {
						dynamicUI.setVisibility(View.GONE);
					}
				} else {
					if (dynamicUI != null && dynamicUI.getVisibility() == View.GONE) {
						dynamicUI.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Any unknown code, including -1 from a refused launch, cancels the loading timeout
			// and shows the launch-failure alert.
			default:
				if (!CloudGamePlayer.sControllerMode) {
				}
				handler.removeMessages(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT);
				initErrorAct.run();
				DebugLog.d(TAG, "initErrorAct()");
				break;
			}
		}
	};

	/**
	 * Runs only after a successful launch. It reveals the game view, picks the surface view,
	 * registers this activity for surface callbacks (so surfaceCreated later starts playback),
	 * then builds the input widgets and the DUI. Because the transparent input-box buttons are
	 * created after startDynamicUI, they are added to the game view after the DUI.
	 */
	private Runnable initAct = new Runnable() {
		@Override
		public void run() {
			NotifyManagement.sContext = GameActivity.this;
			mInputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			mLlGaView.setVisibility(View.VISIBLE);

			if (CloudGamePlayer.sUsingBitmap)
				mPreview = (SurfaceView) findViewById(GameActivityRes.ID_SURFACE);
			else
				mPreview = (SurfaceView) findViewById(GameActivityRes.ID_SURFACE_VIEW);
			mPreview.setVisibility(View.VISIBLE);
			setControllerModeBg();

			mHolder = mPreview.getHolder();
			mHolder.addCallback(GameActivity.this);
			// The push-buffer surface type is requested only when frames are not drawn as bitmaps.
			if (!CloudGamePlayer.sUsingBitmap)
				mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			initGameControlPad();
			initActHardKeyboard();
			initInputBoxCloseBtn();
			// Reports status 200 to the attached browser page, if any.
			if (CloudGamePlayer.sWebBrowser != null) {
				CloudGamePlayer.sWebBrowser.callJsUpdateStatus("200");
			}
			initActBrowserBtn();
			DebugLog.i(TAG, "endInit used time: "
					+ (System.currentTimeMillis() - time));
			startDynamicUI();
			initInputBoxCloseBtnTransparent(); // for combine closing button transparent background with DUI zoom function.
		}
	};

	/**
	 * Shows alert type 2, whose text comes from the player's last error info.
	 */
	private Runnable initErrorAct = new Runnable() {
		@Override
		public void run() {
			DebugLog.d(TAG, "------initErrorAct-------");
			showAlertDialog(2);
		}
	};

	/**
	 * Registers in the application's activity list and builds the loading UI, then finishes and
	 * resets the app if the static player is missing. It registers the broadcasts before creating
	 * GamepadAPI, because GamepadAPI receives mFilter, which initRegisterBroadcast creates. The
	 * polling thread is started once per instance and stopped from destroyCompsObj.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.d(TAG, "onCreate");
		GCApplication.getApplication().getActivityVector().add(this);
		super.onCreate(savedInstanceState);
		initUI();

		// if resumed after recycle, reset the app
		if (m_player == null) {
			finish();
			GCApplication.getApplication().resetApp();
		}
		initRegisterBroadcast();
		if (detectTimoutThread == null) {
			detectTimoutThread = new DetectTimeoutThread();
			new Thread(detectTimoutThread).start(); // for back ground exit game
		}

		// Sends the start notification that eventually leads to playGame through the browser
		// broadcast.
		playGameWithoutPing();

		SystemHardKeyboard.setDUIKeyEventListener(this);
		if (mGamepadAPI == null) {
			mGamepadAPI = new GamepadAPI(this, m_player, mFilter);
			mGamepadAPI.setBtConnectUIBehaviorCb(mBtConnectUIBehaviorCb);
			// USB gamepads hide and show the DUI as Bluetooth ones do.
			mGamepadAPI.setJoystickUSBDevicesListener(new JoystickUSBDevices.JoystickUSBDevicesListener() {
				public void onJoystickUSBDevicesConnect() {
					mBtConnectUIBehaviorCb.cbBTGamepadState(true);
				}

				public void onJoystickUSBDevicesDisconnect() {
					mBtConnectUIBehaviorCb.cbBTGamepadState(false);
				}
			});
		}
	}

	/**
	 * Applies sticky immersive flags only on API 18 and above, and only when the user-agent string
	 * from Utils.getOS contains one of Constants.IMMERSIVE_MODE_DEVICES_NAME; any other device
	 * keeps its system bars.
	 */
	private void hideSystemUI() {
		String useAgentName = Utils.getOS(this);
		boolean mappingDevice = false;
		for (int i = 0; i < Constants.IMMERSIVE_MODE_DEVICES_NAME.length; i++) {
			String deviceModeName = Constants.IMMERSIVE_MODE_DEVICES_NAME[i];
			if(useAgentName.contains(deviceModeName)){
				DebugLog.d(TAG, "find the immersive mode devices name");
				mappingDevice = true;
				break;
			}
		}

		if(mappingDevice && Build.VERSION.SDK_INT >= 18) { 
			int newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; 
			if(mDecorView != null){
				mDecorView.setSystemUiVisibility(newVis);
			}
		} else {
			DebugLog.d(TAG, "the devices not support the Immersive mode");
		}
	}
	
	// Check if we're running in immersive mode.
	private void checkSetImmersiveState() {
		// ORs the six immersive flags into the current visibility; if the result is unchanged,
		// every flag was already set, otherwise hideSystemUI reapplies them. It runs on each
		// system UI visibility change and after the exit dialog is cancelled.
		if (mDecorView == null) {
			return;
		}
		int uiOptions = mDecorView.getSystemUiVisibility();
		if(Build.VERSION.SDK_INT >= 18) {
			int newUiOptions = uiOptions;
			boolean isImmersiveModeEnabled;
			newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if (newUiOptions == uiOptions) {
				isImmersiveModeEnabled = true;
			} else {
				isImmersiveModeEnabled = false;
			}
	
			if (isImmersiveModeEnabled) {
				DebugLog.d(TAG, "Turning immersive mode mode off. ");
			} else {
				DebugLog.d(TAG, "Turning immersive mode mode on.");
				hideSystemUI();
			}
		}
	}

	/**
	 * When the launching intent carries a url extra, the game start is announced again with its
	 * gameUID, url and purchaseUrl extras; in controller mode it is announced with no game data.
	 * With neither, nothing is started from here.
	 */
	private void playGameWithoutPing() {
		DebugLog.d(TAG, "getIntent().getExtras() = " + getIntent().getExtras());
		if (getIntent().getExtras() != null
			&& getIntent().getExtras().getString("url") != null) {
			DebugLog.d(TAG,
				"notifyGameStart without checkAvailableNetwork function calling");

			// restart gameActivity
			Utils.notifyGameStart(
					GameActivity.this,
					getIntent().getExtras().getString("gameUID"),
					getIntent().getExtras().getString("url"),
					getIntent().getExtras().getString("purchaseUrl"));
		} else if (CloudGamePlayer.sControllerMode) {
			Utils.notifyGameStart(GameActivity.this, null, null, null);
		}
	}

	/**
	 * Builds a root FrameLayout holding a LinearLayout with the inflated game layout, which stays
	 * GONE until initAct. Controller mode shows a spinner with a Cancel button and sets no
	 * timeout; other modes show the loading screen and post a 120000 ms timeout.
	 */
	private void initUI() {
		Utils.setScreenBright(GameActivity.this);
		Utils.setFullscreen(GameActivity.this);
		Utils.setNoTitle(this);
		Utils.setOsLanguage(GameActivity.this);
		Utils.setScreenOrientationLandscape(GameActivity.this);

		// The returned values are ignored here; changeScaleByProfile later reads Utils.screenWidth
		// and Utils.screenHeight.
		Utils.getScreenWidth(GameActivity.this);
		Utils.getScreenHeight(GameActivity.this);

		mRootLayout = new FrameLayout(GameActivity.this);
		mLlGaView = new LinearLayout(this);
		mLlGaView.setLayoutParams(new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mRootLayout.addView(mLlGaView);
		setContentView(mRootLayout);
		DebugLog.d(TAG, "CloudGamePlayer.mControllerMode = " + CloudGamePlayer.sControllerMode);

		mGaView = (FrameLayout) LayoutInflater.from(GameActivity.this).inflate(GameActivityRes.LAYOUT_MAIN, null);
		mGaView.setLayoutParams(new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLlGaView.addView(mGaView);

		mLlGaView.setVisibility(View.GONE);

		if (CloudGamePlayer.sControllerMode) {
			mRootLayout.addView(initProcessView());
		} else {
			mLoadingScreen = new LoadingScreen(this, mRootLayout, 2);
			mLoadingScreen.start();
			handler.sendEmptyMessageDelayed(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT, 2*60*1000); // 2mins
		}

		mImgWebStateIcon = new ImageView(this);
		mImgWebStateIcon.setAdjustViewBounds(true);
		mImgWebStateIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImgWebStateIcon.setImageResource(GameActivityRes.DRAWABLE_FLV);
		FrameLayout.LayoutParams ivfgLp = new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivfgLp.gravity = Gravity.LEFT | Gravity.TOP;
		mImgWebStateIcon.setLayoutParams(ivfgLp);
		// Cleared while this activity is alive and set back to true in onDestroy.
		WebJScript.sBCurrentActivityStatus = false;
	}

	/**
	 * One receiver handles player notifications, screen on and off, connectivity, ticket expiry,
	 * desk mode and browser launch requests. Registration is skipped while g_bIsClickPurchase is
	 * set; on API 33 and above the receiver is registered as not exported, which that API level
	 * requires a flag for.
	 */
	private void initRegisterBroadcast() {
		mReceiver = new UpdateReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction(Constants.RECEIVER_BROADCAST);
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(Constants.TICKET_EXPIRED_BROADCAST);
		mFilter.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
		mFilter.addAction(UiModeManager.ACTION_EXIT_DESK_MODE);
		mFilter.addAction(Constants.WEBBROWSER_BROADCAST);

		if (!g_bIsClickPurchase) {
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
		}
	}

	/**
	 * Runs on the worker thread started by the browser broadcast, so all UI work is posted to the
	 * handler. Example: in normal mode launchGamePlayer returning 0 posts 0 and initAct runs;
	 * returning 5 posts -1 and the failure alert appears. Controller mode starts the polling
	 * thread and posts 0 at once.
	 */
	public void playGame(Intent intent) {
		if (!CloudGamePlayer.sControllerMode) { // other controller
			String urlJson = intent.getExtras().getString("url");
			mLastUrlJson = urlJson;
		}
		// what is 0 in controller and desk mode and on a launch; any refused launch takes the
		// handler's default branch (its codes would collide with the handler's own).
		Message m = new Message();
		if (CloudGamePlayer.sControllerMode) {
			m.what = 0;
			launchController();
		} else if(mDeskMode) {
			m.what = 0;
		}else {
			Message msg = Message.obtain();
			msg.what = Constants.HANDLER_LOADING_PROGRESS_STATUS;
			msg.arg1 = 1;
			handler.sendMessage(msg);
			// launch success handler! running the game layout
			m.what = launchGamePlayer(intent.getExtras()) == 0 ? 0 : -1;
		}
		handler.sendMessage(m);
	}

	/**
	 * The progress type is saved only while the progress dialog is showing, so a restore reads 0
	 * for it otherwise; the alert message is saved only when one was given.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		DebugLog.d(TAG, "onSaveInstanceState");
		savedInstanceState.putBoolean("S_bGameAreadyStart", mbGameAreadyStart);
		savedInstanceState.putBoolean("S_reUnNormalExit", mbReUnNormalExit);
		savedInstanceState.putInt("s_isRecovering", mbIsRecoverStatus);
		savedInstanceState.putInt("s_netInfoType", mNetInfoType);
		savedInstanceState.putInt("s_netInfoSubtype", mNetInfoSubtype);
		savedInstanceState.putString("s_purchaseUrl", mPurchaseUrl);
		savedInstanceState.putInt("s_showingAlertDialogType", mTypeShowAlertDialog);
		if(null != mProgressDiag && mProgressDiag.isShowing()){
			savedInstanceState.putInt("s_showingProgressDialogType", mTypeShowPgDialog);
		}
		if(null != mAlertDialogMsg){
			savedInstanceState.putString("s_alertDialogMsg", mAlertDialogMsg);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Restored flags drive the next onResume and surface callbacks: recovery state, abnormal-exit
	 * state and the dialog types.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		DebugLog.d(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		mbGameAreadyStart = savedInstanceState.getBoolean("S_bGameAreadyStart");
		mbReUnNormalExit = savedInstanceState.getBoolean("S_reUnNormalExit");
		mbIsRecoverStatus = savedInstanceState.getInt("s_isRecovering");
		mPurchaseUrl = savedInstanceState.getString("s_purchaseUrl");
		mNetInfoType = savedInstanceState.getInt("s_netInfoType");
		mNetInfoSubtype = savedInstanceState.getInt("s_netInfoSubtype");
		mTypeShowAlertDialog = savedInstanceState.getInt("s_showingAlertDialogType");
		mTypeShowPgDialog = savedInstanceState.getInt("s_showingProgressDialogType");
		mAlertDialogMsg = savedInstanceState.getString("s_alertDialogMsg");
		DebugLog.i(TAG, "onRestoreInstanceState isRecovering = "+mbIsRecoverStatus);
	}

	private void exitConfirm(){
		showAlertDialog(1);
	}

	/**
	 * Every key press first counts as user activity. Special keys, then component handlers, get
	 * the first chance; only keys neither consumes reach the hardware keyboard forwarder, and
	 * returning false lets the system handle them as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		DebugLog.d(TAG, "onKeyDown keyCode=" + keyCode + ", KeyEvent getKeyCode=" + msg.getKeyCode() + ", getCharacters="+ msg.getCharacters() + ", getDisplayLabel="+ msg.getDisplayLabel());
		arousePosMsgTimeoutAction();
		mEntryTouchScreenTime = System.currentTimeMillis(); 
		if (keyDownForSpecKey(keyCode)
			|| keyDownForSpecComps(keyCode, msg)) { // virtual or physical buttons
			return true;
		}
		SystemHardKeyboard.keydownForHardKbr(msg);
		return false;
	}

	/**
	 * First consumer wins: gamepad mapping, then the web-state key mapping with down flag 1, then
	 * the DUI's quick group switch.
	 */
	private boolean keyDownForSpecComps(int keyCode, KeyEvent msg) {
		if (mGamepadAPI != null && mGamepadAPI.onKeydownGamepad(keyCode, msg)) {
			return true;
		} else if (mIsWebState
				&& SystemHardKeyboard.processFlashGameKeyEvent(1, keyCode)) {
			DebugLog.d(TAG, "onKeyDown line306 return true");
			return true;
		} else if (dynamicUI != null && dynamicUI.onKeyDown(keyCode)) { // quickly switch DUI
			DebugLog.d(TAG, "onKeyDown line311 return true");
			return true;
		}
		return false;
	}

	/**
	 * Volume keys return false so the system still changes volume. BACK is always consumed: it
	 * first closes an open DUI keyboard, and only if none was open asks to exit, at once in
	 * controller mode and otherwise once mbEnableKeybackExit is set. ENTER and DPAD_CENTER send
	 * key 13 down to the player unless the app pad is enabled.
	 */
	private boolean keyDownForSpecKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		case KeyEvent.KEYCODE_BACK:
			if (dynamicUI == null || !dynamicUI.closeSoftKeyboard()) {
				if (CloudGamePlayer.sControllerMode) {
					DebugLog.i(TAG, "keyDownForSpecKey step 2 ");
					exitConfirm();
				} else if (mbEnableKeybackExit) {
					DebugLog.i(TAG, "keyDownForSpecKey step 3 ");
					exitConfirm();
				}
			}
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// with the app virtual game controller pad the enter key is not sent
			if (!mbAppPadEnable) {
				// Device type 1, key 13, down flag 1; the matching up event with flag 0 is sent
				// from keyUpForSpecKey for DPAD_CENTER only.
				m_player.rcInput(DuiManagement.RCINPUT_PLAYER_INDEX, null, 1, 13, 1, 0, 0);
				DebugLog.i(TAG, "keyDownForSpecKey Enter key");
				return true;
			}
			break;
		default:
			break;
		}
		// Other keys are swallowed only while the custom input box is open with text in it.
		return blockByNatKbrEdtbox();
	}

	/**
	 * Component handlers run before special keys here, the reverse of onKeyDown, so a gamepad or
	 * DUI can consume a key up that a special key would otherwise take.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		DebugLog.d(TAG, "onKeyUp keyCode=" + keyCode + ", getDisplayLabel="+ msg.getDisplayLabel());
		arousePosMsgTimeoutAction();
		mEntryTouchScreenTime = System.currentTimeMillis();
		if (keyUpForSpecComps(keyCode, msg)
			|| keyUpForSpecKey(keyCode)) {
			return true;
		}
		SystemHardKeyboard.keyUpForHardKbr(keyCode, msg);
		return false;
	}

	/**
	 * Same chain as on key down, with up flag 0 for the web-state key mapping.
	 */
	private boolean keyUpForSpecComps(int keyCode, KeyEvent msg) {
		if ((mGamepadAPI != null && mGamepadAPI.onkeyUPGamepad(keyCode, msg))
				|| (mIsWebState && SystemHardKeyboard.processFlashGameKeyEvent(
						0, keyCode))
			|| (dynamicUI != null && dynamicUI.onKeyUp(keyCode))) {
			return true;
		}
		return false;
	}

	/**
	 * ALT_LEFT pressed twice quickly toggles mbAppPadEnable: enabling only sets the flag,
	 * disabling shows the DUI and group menu again and closes the viewport. DPAD_CENTER up hides
	 * the input box and its buttons and, unless the app pad is enabled, sends key 13 up.
	 */
	private boolean keyUpForSpecKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_ALT_LEFT:
			// Example: releases at 1000 ms and 1300 ms give a gap of 300 and toggle; releases at
			// 1000 ms and 1800 ms do not, and 1800 becomes the new first press.
			if (CheckDoublePress()) {
				boolean pEnable = !mbAppPadEnable;
				if (pEnable) {
					DebugLog.d(TAG, "for keyup double key");
					mbAppPadEnable = pEnable;
				} else {
					if (dynamicUI != null) {
						dynamicUI.setVisibility(View.VISIBLE);
					}
					if (mGroupControllerMenu != null) {
						mGroupControllerMenu.setVisibility(View.VISIBLE);
					}
					Constants.RC_VIEWPORT_OPEN = false;
					mbAppPadEnable = pEnable;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mInputBoxClose != null && mInputBoxClose.getVisibility() == View.VISIBLE) {
				mInputBoxClose.setVisibility(View.GONE);
				mInputBoxSend.setVisibility(View.GONE);
				mInputBoxClose.clearFocus();

				mInputBoxCloseBg.setVisibility(View.GONE);
				mInputBoxSendBg.setVisibility(View.GONE);
				mInputBoxCloseBg.clearFocus();
			}
			if (mEditApp != null && mEditApp.getVisibility() == View.VISIBLE) {
				mEditApp.setVisibility(View.GONE);
			}
			if (!mbAppPadEnable) {
				m_player.rcInput(DuiManagement.RCINPUT_PLAYER_INDEX, null, 1, 13, 0, 0, 0);
			}
			return true;
		default:
			break;
		}
		return blockByNatKbrEdtbox();
	}

	/**
	 * While the transparent close button is visible and the edit box holds text, keys are consumed
	 * at activity level instead of going on to the player.
	 */
	private boolean blockByNatKbrEdtbox() {
		if (mInputBoxClose != null && mInputBoxClose.getVisibility() == View.VISIBLE) {
			String editText = mEditApp.getText().toString();
			if (editText != null && !"".equals(editText)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * j and k are the new surface width and height. The surface is rebound to the player and the
	 * codec configured from surface size and frame size; a nonzero result shows alert type 4.
	 * Desk-mode recovery is then checked and a redraw is posted one second later.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		DebugLog.d(TAG, "surfaceChanged called " + "i=" + i + "j=" + j + "k=" + k);
		mWidth = j;
		mHeight = k;
		
		changeScaleByProfile();
		m_player.native_getSurfaceHolder(surfaceholder.getSurface());
		int nRet = m_player.setCodecPlay(mWidth, mHeight, framewidth,
				frameheight);  
		DebugLog.d(TAG, "surfacechange start game result=" + nRet);

		if (nRet != 0) // 0 means valid
			showAlertDialog(4);

		m_player.setScreenOnWhilePlaying(true);

		surfaceChangeForRecover();
		handler.sendEmptyMessageDelayed(Constants.HANDLER_SURFACE_INVALIDATE, 1000);
	}

	/**
	 * Acts only in desk mode after an abnormal exit with a game already started. Example:
	 * g_recoverStatus 0 reconnects and clears it; mbIsRecoverStatus 1 with nothing pending
	 * re-shows the reconnect dialog without reconnecting; code 8 in either field shows the
	 * recover-failed alert.
	 */
	private void surfaceChangeForRecover() {
		if (mDeskMode && mbReUnNormalExit && mbGameAreadyStart) {
			if (g_recoverStatus == 0) {
				reCoverGame(true);
				g_recoverStatus = -1;
			} else if (mbIsRecoverStatus == 1 && g_recoverStatus == -1) {
				reCoverGame(false);
			} else if (mbIsRecoverStatus == 8 || g_recoverStatus == 8) {
				showAlertDialog(7);
				g_recoverStatus = -1;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		DebugLog.d(TAG, "surfaceDestroyed**");
	}

	/**
	 * The first call starts playback through playVideo; a later call after a home or power exit
	 * resumes the started game instead. The DOING and FINISH markers tell a deferred pause that
	 * this work has completed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DebugLog.d(TAG, "surfaceCreated called");
		mDoSurfaceStatus = DO_SURFACE_STATE_DOING;
		changeScaleByProfile();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (mbReUnNormalExit && mbGameAreadyStart) {
			DebugLog.d(TAG, "setGameResume after the unNormal exit game [HOME]");
			resumeAction();
		}
		if (!mbGameAreadyStart) {
			playVideo();
		} else {
			DebugLog.d(TAG, "bGameAreadyStart true");
		}
		Constants.TEGRA3_MONTEREY_SDK = m_player.isTegra3MontereySdk();
		mDoSurfaceStatus = DO_SURFACE_STATE_FINISH;
	}

	/**
	 * Reloads language and game resources, takes the screen size from Utils, and tracks the
	 * hardware keyboard state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.setOsLanguage(this);
		UtilsRes.initGameResources(this);
		mWidth = Utils.screenWidth;
		mHeight = Utils.screenHeight;

		detectHardKeyboard(newConfig);
	}

	/**
	 * True while a hardware keyboard is out; keyboardEvent skips the DUI soft keyboard and
	 * textBoxEvent uses mEdtHkInput while it is set.
	 */
	private boolean mbHardKeyboardOpened;

	/**
	 * Only the NO and YES states change anything; UNDEFINED leaves the flag as it was. Closing the
	 * keyboard also detaches the hardware input box when it is attached.
	 */
	private void detectHardKeyboard(Configuration newConfig) {
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			DebugLog.i(TAG, "hard keyboard opened");
			mbHardKeyboardOpened = true;
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			DebugLog.i(TAG, "hard keyboard closed");
			mbHardKeyboardOpened = false;
			if (mEdtHkInput != null && mEdtHkInput.getParent() != null) {
				mGaView.removeView(mEdtHkInput);
			}
		}
	}

	/**
	 * Sizes the frame, recomputes touch scaling, then initializes and starts the player on
	 * mHolder. mbGameAreadyStart is set even when m_player is null, so surfaceCreated does not
	 * call this a second time.
	 */
	private void playVideo() {
		setPlayVideoWH();

		changeScaleByProfile();
		if (m_player != null) {
			m_player.native_initialize(this, mHolder, mWidth, mHeight);
			m_player.start();
		}
		mbGameAreadyStart = true;
	}

	/**
	 * Video mode takes the frame size from the player. Bitmap mode picks a fixed size by
	 * Constants.SCREEN_TYPE; for other types the surface size is rounded up to an even number and
	 * capped at 992, so a 1001x601 surface gives 992x602. Every path ends with mWidth and mHeight
	 * equal to the frame size.
	 */
	private void setPlayVideoWH() {
		mWidth = mPreview.getWidth();
		mHeight = mPreview.getHeight();
		
		if (!CloudGamePlayer.sUsingBitmap) {

			framewidth = m_player.jGetVideoWidth();
			frameheight = m_player.jGetVideoHeight();    

		} else {

			if (Constants.SCREEN_TYPE == "WVGA") {
				framewidth = 800;
				frameheight = 480;
				mWidth = framewidth;
				mHeight = frameheight;
			} else if (Constants.SCREEN_TYPE == "WSVGA") {
				framewidth = 1024;
				frameheight = 600;
				mWidth = framewidth;
				mHeight = frameheight;
			} else if (Constants.SCREEN_TYPE == "WXGA") {
				framewidth = 1280;
				frameheight = 800;
				mWidth = framewidth;
				mHeight = frameheight;
			} else if (Constants.SCREEN_TYPE == "720P") {
				framewidth = mWidth;
				frameheight = mHeight;
			} 
			else {
				framewidth = mWidth;
				frameheight = mHeight;

				framewidth = (framewidth + 1) & 0xFFFFFFFE;// align 2
				frameheight = (frameheight + 1) & 0xFFFFFFFE;
				if (framewidth > 992)
					framewidth = 992;
				if (frameheight > 992)
					frameheight = 992;
				mWidth = framewidth;
			}
		}

		mWidth = framewidth;
		mHeight = frameheight;
	}

	/**
	 * Passes the recorded alert and progress types on, repeats a pending notify-display prompt,
	 * and resumes a game paused by an abnormal exit. After a stop, the resume is deferred:
	 * mbHomeDoResume is set and surfaceCreated performs the resume when the surface is rebuilt.
	 */
	@Override
	public void onResume() {
		DebugLog.d(TAG, "onResume");
		CloudGamePlayer.sPlayStatus = true;

		showAlertDialogOnResume(mTypeShowAlertDialog);
		showProgressDialog(mTypeShowPgDialog);

		if (WebJScript.gBNotifyDisplayExit) {
			Utils.ShowOKPrompt(GameActivity.this, null,
					WebJScript.gNotifyDisplayText,
				new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
							WebJScript.gBNotifyDisplayExit = false;
							WebJScript.gNotifyDisplayText = null;
						}
				});
		}

		if (mbReUnNormalExit && mbGameAreadyStart) {
			DebugLog.d(TAG, "POWER KEY onResume()");
			if (!mIsPowerHomeClicked) {
				DebugLog.d(TAG, "only click POWER key resume");
				resumeAction();
			} else {
				mbHomeDoResume = true;
			}
		}
		mExitPauseThread = false;
		if (mGamepadAPI != null) {
			mGamepadAPI.onResumeGamepad();
		}
		// Gamepad resume runs before super.onResume.
		super.onResume();
	}

	/**
	 * Records when the app went to the background. Unless the session is exiting deliberately, it
	 * marks an abnormal exit and pauses the player; when a home-deferred resume is pending, the
	 * pause is left to doPauseActionAfterWaitLastResume.
	 */
	@Override
	protected void onPause() {
		DebugLog.d(TAG, "onPause");
		DebugLog.d(TAG, "onPause() mIsPowerHomeClicked = "+ mIsPowerHomeClicked);
		mIsPowerHomeClicked = false;
		CloudGamePlayer.sPlayStatus = false;
		mEntryBackgroundTime = System.currentTimeMillis();
		if (!mIsNormalExitGame) {
			DebugLog.d(TAG, "onpause mHomeDoResume = " + mbHomeDoResume);
			if (mbHomeDoResume) {
				doPauseActionAfterWaitLastResume();
			} else {
				DebugLog.d(TAG, "[HOME OR POWER]key exec the unNormal exit game");
				mbReUnNormalExit = true;
				pauseAction();
			}
		}
		if (dynamicUI != null) {
			dynamicUI.onPauseDUI();
		}

		if (mGamepadAPI != null) {
			mGamepadAPI.onPauseGamepad();
		}
		super.onPause();
	}

	/**
	 * Pauses only when surfaceCreated has finished and resumeAction has run at least once;
	 * otherwise it does nothing, and DetectTimeoutThread can call it again when
	 * mbWaitDoResumeAction is set.
	 */
	private void doPauseActionAfterWaitLastResume() {
		DebugLog.d(TAG, "doPauseActionAfterWaitLastResume");
		if (mDoSurfaceStatus == DO_SURFACE_STATE_FINISH && mbEntryResume) {
			DebugLog.d(TAG, "onPause() line798");
			// this is home, need resume after Home or power key
			mbReUnNormalExit = true;
			pauseAction();
			mDoSurfaceStatus = DO_SURFACE_STATE_DEFAULE;
			mbHomeDoResume = false;
		}
	}

	@Override
	public void onRestart() {
		DebugLog.d(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * The system UI listener is installed once per activity, so the immersive flags are checked
	 * whenever the bars change; the flags are then applied on every start.
	 */
	@Override
	public void onStart() {
		DebugLog.d(TAG, "onStart");
		if(mDecorView == null && Build.VERSION.SDK_INT >= 18){
			mDecorView = getWindow().getDecorView(); 
			mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int i) {
					checkSetImmersiveState();
				}
			});
		}
		
		//immersive mode
		hideSystemUI(); 
		super.onStart();
	}

	@Override
	public void onStop() {
		DebugLog.d(TAG, "onStop");
		mIsPowerHomeClicked = true;
		super.onStop();
	}

	/**
	 * The launch timeout is removed and mDestroy set before unregistering, so no late broadcast or
	 * timeout acts on a dying activity. The final broadcast uses msgtype 301 on the same action
	 * this receiver listens to.
	 */
	@Override
	public void onDestroy() {
		DebugLog.d(TAG, "onDestroy");
		GCApplication.getApplication().getActivityVector().remove(this);
		handler.removeMessages(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT);
		mDestroy = true;
		unregisterReceiver(mReceiver);
		destroyCompsObj();
		sendBackGameActivityResult();
		mEntryTimes = 0;
		sScaleByClient = false;
		WebJScript.sBCurrentActivityStatus = true;
		System.gc();
		super.onDestroy();
	}

	/**
	 * The group controller list is kept in desk mode and cleared otherwise. The polling thread is
	 * stopped through its flag, so it ends after the pass it is in, including up to 500 ms of
	 * sleep.
	 */
	private void destroyCompsObj() {
		if (mGamepadAPI != null) {
			mGamepadAPI.onDestroyGamepad();
			mGamepadAPI = null;
		}
		if (dynamicUI != null) {
			lstCtrl = null;
			dynamicUI.destoryDynamicUI();
			dynamicUI = null;
		}
		if (mGroupControllerMenu != null) {
			mGroupControllerMenu = null;
		}
		if (mPopUpMessenger != null) {
			mPopUpMessenger.cancel();
			mPopUpMessenger = null;
		}
		if (!mDeskMode) { // special for desktop mode
			CloudGamePlayer.sLstGroupCtrl = null;
		}
		mbReUnNormalExit = false;
		CloudGamePlayer.sNotifyCloseWaiting = false;
		DuiManagement.NATIVE_ZOOM_SWITCH = false;
		WebJScript.gBNotifyDisplayExit = false;
		if (detectTimoutThread != null) {
			detectTimoutThread.stopDetectTimeoutThread();
		}
		mExitPauseThread = false;
	}

	/**
	 * Tells listeners for RECEIVER_BROADCAST that the game activity has ended, using msgtype 301.
	 */
	private void sendBackGameActivityResult() {
		Bundle bundle = new Bundle();
		bundle.putInt("msgtype", 301);
		Intent intent = new Intent(Constants.RECEIVER_BROADCAST);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * Runs on the calling thread: clears mIsNormalExitGame so onPause takes the pause path, waits
	 * 1.5 s, resumes, then asks the surface view to redraw.
	 */
	public void doNotifySpecialVideoSizeChanged() {
		DebugLog.e(TAG, "from line643 for special resolution be changed");
		mIsNormalExitGame = false;
		onPause();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		onResume();
		mPreview.postInvalidate();
	}

	/**
	 * Keeps the dialog in mDialogNetworkProblem so the idle prompt can cancel it and
	 * arousePosMsgTimeoutAction can re-show it.
	 */
	private void reconnShowDialog(String msgContent) {
		mDialogNetworkProblem = Utils.showRetryCancelPrompt(GameActivity.this,
			GameActivityRes.STRING_WARNING, msgContent, reconnRetryListener, reconnCancelListener);
	}

	/**
	 * Shows a cancellable reconnect dialog; cancel stops drawing and exits through AlertTimer.
	 * With reConnect it stops the gamepads and asks the player to reconnect, and in every case
	 * marks recovery as running. When the network is down the profile-change flag is cleared;
	 * notifyNetworkConnection sets it again once a connection returns.
	 */
	private void reCoverGame(boolean reConnect) {
		DebugLog.d(TAG, "reCoverGame reConnect = " + reConnect);
		mProgressDiag = Utils.showProgressWithCancel(GameActivity.this, GameActivityRes.STRING_INFO,GameActivityRes.STRING_RECONNECTING,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_player.jDrawCancel();
					new Timer().schedule(new AlertTimer(), 100);
				}
		});
		mProgressDiag.show();
		if(reConnect) {
			if (mGamepadAPI != null) {
				mGamepadAPI.stopGamepad();
			}			
			m_player.reConnectGCgame();
		}
		mbIsRecoverStatus = 1;
		if (!mbIsConnected) {
			m_player.setChangeProfileDoneFlag(0);
		}
	}

	/**
	 * Centers the frame on the screen: a 1280x800 screen and a 1024x600 frame give x 128 and y
	 * 100. A frame larger than the screen gives a negative offset.
	 */
	public static void SetGamePos() {
		if(mScreenWidth-framewidth == 0) {
			mGameXPos = 0;
		}else {
			mGameXPos = (mScreenWidth - framewidth)/2;
		}	
		if(mScreenHeight-frameheight == 0) {
			mGameYPos = 0;
		}else {
			mGameYPos = (mScreenHeight - frameheight)/2;
		}
       
        DebugLog.d(TAG, "mScreenWidth="+mScreenWidth+", mScreenHeight="+mScreenHeight);
		DebugLog.d(TAG, "SetGamePos mGameYPos="+ mGameXPos +", mGameYPos="+mGameYPos);
	}

	/**
	 * The first call records the first press and returns false; the next records the second and
	 * measures the gap. A gap of 1 to 499 ms returns true and clears both; a gap over 500 ms makes
	 * the current time the new first press.
	 */
	public boolean CheckDoublePress() {
		mCheckCalendar = Calendar.getInstance();
		if (mFirstPress == 0) {
			mFirstPress = mCheckCalendar.getTimeInMillis();
			mDistTime = 0;
		} else if (mSecondPress == 0) {
			mSecondPress = mCheckCalendar.getTimeInMillis();
			mDistTime = mSecondPress - mFirstPress;
		}
		if (mDistTime > 0 && mDistTime < 500) {
			mFirstPress = 0;
			mSecondPress = 0;
			return true;
		} else {
			if (mDistTime > 500) {
				mFirstPress = mCheckCalendar.getTimeInMillis();
				mSecondPress = 0;
			}
			return false;
		}

	}

	private void appControllVisible() {
		if (dynamicUI != null) {
			dynamicUI.setVisibility(View.GONE);
			mbKeepTempMouseActive = dynamicUI.getMouseActive();
			DebugLog.d(TAG, "keepTempMouseActive=" + mbKeepTempMouseActive);
			dynamicUI.setMouseActive(false);
		}
		if (mGroupControllerMenu != null) {
			mGroupControllerMenu.setVisibility(View.GONE);
		}

		mKeyboardfouces.setFocusable(true);
	}

	/**
	 * Only in controller mode: draws a background image behind the surface view, and leaves the
	 * view unchanged if the bitmap cannot be read.
	 */
	private void setControllerModeBg() {
		if (CloudGamePlayer.sControllerMode) {
			DebugLog.d(TAG, "mControllerMode : readBigBitmap()");
			Bitmap bitmapBg = Utils.readBigBitmap(this,
					GameActivityRes.DRAWABLE_BACKGROUND_C, 2);
			if (bitmapBg != null) {
				DebugLog.d(TAG, "mControllerMode : setBackgroundColor");
				mPreview.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
			}
		}
	}

	/**
	 * Opens the web view activity on the purchase URL taken from the launch extras, with a title
	 * and left button, without caching.
	 */
	private void initActBrowserBtn() {
		mbtBrowse = (Button) findViewById(GameActivityRes.ID_BROWSE);

		mbtBrowse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(GameActivity.this,
							GameActivityRes.WebViewActivity);
					intent.putExtra("withTitle", true);
					intent.putExtra("title", GameActivityRes.STRING_TITLE);
					intent.putExtra("withLeftButton", true);
					intent.putExtra("leftButtonRes", "");
					intent.putExtra("GAMEURL", mPurchaseUrl); // web URL address
					intent.putExtra("bCache", false);
					intent.putExtra("webViewType", 2);
					GameActivity.this.startActivity(intent);
				}

		});
	}

	/**
	 * The hardware keyboard input box is not attached here; textBoxEvent adds it to and removes it
	 * from the game view. On Done it hides the IME and sends the trimmed text, and returning false
	 * leaves the default Done handling in place.
	 */
	private void initActHardKeyboard() {
		mbHardKeyboardOpened = (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
		mEdtHkInput = new EditText(this);
		mEdtHkInput.setVisibility(View.GONE);
		mEdtHkInput.setImeOptions(EditorInfo.IME_ACTION_DONE); //keyboard ok button
		mEdtHkInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {   

						//close keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEdtHkInput
															.getApplicationWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);

						DebugLog.i(TAG, "etHkInput returns input: "
								+ mEdtHkInput.getText().toString());
						String sendText = mEdtHkInput.getText().toString().trim();
						m_player.rcText(DuiManagement.RCINPUT_PLAYER_INDEX, sendText);
					}
					return false;
				}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			 LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		mEdtHkInput.setLayoutParams(lp);
	}
   
	/**
	 * Copies the launch extras into fields and into the player's static current-game ids, then
	 * starts the stream. Returns -1 when m_player is null and otherwise the player's result, where
	 * 0 means the launch was accepted. Controller data is loaded by category and game id when
	 * controllers are enabled.
	 */
	private int launchGamePlayer(Bundle postDownData) {
		mCategoryUID = postDownData.getString("categoryUID");
		String gameinfoUID = postDownData.getString("gameinfoUID");
		mGameUID = postDownData.getString("gameUID");
		mPurchaseUrl = postDownData.getString("purchaseUrl");
		String url = postDownData.getString("url");
		CloudGamePlayer.sCurrentCategoryUID = mCategoryUID;
		CloudGamePlayer.sCurrentGameUID = gameinfoUID;
		int launchState = -1;
		DebugLog.d(TAG, "purchaseUrl = " + mPurchaseUrl);
		DebugLog.i(TAG, "native_startGameWithUrl url=" + url);

		if (m_player != null) {
			DebugLog.i(TAG, "GameActivity.m_player != null");
			launchState = m_player.startGameWithUrl(url);
		}
		if (Constants.CONTROLLER_OPEN) 
			CloudGamePlayer.initLstCtrl(mCategoryUID, mGameUID);

		DebugLog.i(TAG, "launchState = " + launchState);
		return launchState;
	}

	/**
	 * Rebuilds the touch DUI. The group switch menu is added only when there is more than one
	 * group and the native group switch is off. A connected gamepad keeps the new DUI hidden, and
	 * the input-box button layer is raised above it when it already exists.
	 */
	private void startDynamicUI() {
		dynamicUI = (DynamicControlUI) initDynamicView();

		if (!DynamicControlUI.sUseNativeGroupCtrSwitch && CloudGamePlayer.sLstGroupCtrl != null
				&& CloudGamePlayer.sLstGroupCtrl.length > 1) {
			initGroupControllerLayout();
		}
		if (mIsConnectedGampad && dynamicUI != null) {
			DebugLog.d(TAG, "mIsConnectedGampad true hide the touch DUI");
			dynamicUI.setVisibility(View.GONE);
		}
		if (mKbrBoxButtonsTransparentLayout != null) {
			DebugLog.d(TAG, "make the nativeKbrInputbox on the top of screen");
			mKbrBoxButtonsTransparentLayout.bringToFront();
		}

	}

	/**
	 * Returns null unless controllers are enabled and group data exists. Otherwise the new DUI
	 * shows group 0, is wrapped in a fresh full-size layout added to the root DUI layout, and
	 * lstCtrl is set to group 0's buttons.
	 */
	private View initDynamicView() { // dynamic view
		LinearLayout.LayoutParams controllLp;
		DynamicControlUI ui = null;
		mRootDUILayout = (FrameLayout) findViewById(GameActivityRes.ID_LAYOUT);

		if (Constants.CONTROLLER_OPEN && CloudGamePlayer.sLstGroupCtrl != null) {
			int gLen = CloudGamePlayer.sLstGroupCtrl.length;
			DebugLog.d(TAG, "CloudGamePlayer.lstGroupCtrl.length:" + gLen);
			ui = new DynamicControlUI(this, this);
			DuiManagement.sIsEnableAutoScaleimageReadXmlWH = true;
			DuiManagement.sIsEnableJoystickPushPanel = false;
			ui.setDUICFGSettingsBean((CFGSettingsBean) m_player.getCFGSettings());
			ui.addAppToolsListener(this);
			ui.initCommonMouseAndViewport(mPreview);

			ui.setDynamicUI(CloudGamePlayer.sLstGroupCtrl[0]
					.getControllerbean());

			LinearLayout controllAnimationLayout = new LinearLayout(this);
			controllLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			controllAnimationLayout.addView(ui, controllLp);
			mRootDUILayout.addView(controllAnimationLayout);
			lstCtrl = CloudGamePlayer.sLstGroupCtrl[0].getControllerbean();
		}
		return ui;
	}

	/**
	 * The menu is placed at 20,10 with one entry per controller group and switches the given DUI
	 * between them.
	 */
	private void initGroupControllerLayout() {
		if (CloudGamePlayer.sLstGroupCtrl != null) {
			DebugLog.d(TAG, "lstGroupCtrl is not null");
			mGroupControllerMenu = new GroupControllerMenu(this,
					CloudGamePlayer.sLstGroupCtrl.length, dynamicUI);
			mGroupControllerMenu.setPosition(20, 10);
			mGroupControllerMenu
					.setSwitchBackground(GameActivityRes.DRAWABLE_GROUPDYNAMIC_SWITCH_BACKGROUND);
			mGroupControllerMenu.initLayout();
			mGaView.addView(mGroupControllerMenu);
			DebugLog.d(TAG, "lstGroupCtrl init has finish");
		}
	}

	/**
	 * The preview's layout params must be FrameLayout params; the resized surface is centered in
	 * its parent.
	 */
	private void setSurfaceViewSize(int width, int height) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPreview
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.gravity = Gravity.CENTER;
		mPreview.setLayoutParams(lp);
	}

	/**
	 * The DUI's exit button goes through the same confirmation as BACK.
	 */
	@Override
	public void exitGameEvent() {
		exitConfirm();
	}

	/**
	 * If the DUI had a soft keyboard open, this call only closes it; otherwise it opens the DUI
	 * keyboard unless a hardware keyboard is out. On the WXGA screen type both text boxes are
	 * hidden first.
	 */
	@Override
	public void keyboardEvent() {// display system softkeyboard
		DebugLog.d(TAG, "-----btKeyboard---------");
		if (dynamicUI == null || !dynamicUI.closeSoftKeyboard()) {
				DebugLog.i(TAG, "display virtual softkeyboard");
			if (Constants.SCREEN_TYPE == "WXGA") {
				mEditApp.setVisibility(View.GONE);
				mEdtHkInput.setVisibility(View.GONE);
			}
			if (dynamicUI != null && !mbHardKeyboardOpened ) {
				dynamicUI.openSoftKeyboard(mGaView);
			}
		}
	}

	/**
	 * Clears both text boxes and closes the DUI keyboard, then opens text input. With a hardware
	 * keyboard it toggles attaching mEdtHkInput; tablets toggle the custom box with Send and
	 * Close; other devices show mEditApp and open the IME.
	 */
	@Override
	public void textBoxEvent() {
		if (dynamicUI != null) {
			dynamicUI.closeSoftKeyboard();
		}
		mEditApp.setText("");
		mEdtHkInput.setText("");
		if (mbHardKeyboardOpened) { // hard keyboard opened
			DebugLog.d(TAG, "-----hardKeyboardOpened InputBox---------");
			ViewParent vp = mEdtHkInput.getParent();
			if (vp == null) {
				mGaView.addView(mEdtHkInput);
				mEdtHkInput.setVisibility(View.VISIBLE);
				mEdtHkInput.requestFocus();
			} else {
				mGaView.removeView(mEdtHkInput);
			}
		} else { // hard keyboard closed
			DebugLog.d(TAG, "-----btKeyboard InputBox---------");
			// tablet devices use the custom input box
			if (Utils.checkIsTabletDevices(this)) {
				eableCustomInputBox();
			} else {
				mEditApp.setVisibility(View.VISIBLE);
				mEditApp.setFocusable(true);
				mEditApp.requestFocus();

				DebugLog.d(TAG, "device mode number = " + Build.MODEL);
				if (Build.MODEL.equalsIgnoreCase("Xoom")
						|| Build.MODEL.equalsIgnoreCase("f11bac")) {
					if (mEntryMenuTimes == 0) {
						mEntryMenuTimes = 1;
						mInputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						mInputManager.showSoftInput(mEditApp, 0);
					}
				} else {
					mEntryMenuTimes = 1;
					mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void exitServerGame() {
	}

	/**
	 * Toggles the global viewport flag and hides the text box.
	 */
	@Override
	public void viewPort() {
		Constants.RC_VIEWPORT_OPEN = !Constants.RC_VIEWPORT_OPEN;
		mEditApp.setVisibility(View.GONE);
	}

	/**
	 * Computes video-to-surface scale factors and pushes them to the DUI so touch positions map to
	 * video pixels. Example with client scaling: a 1280x720 server profile on a 960x540 surface on
	 * a 1280x800 screen gives 1.333 on both axes and offsets of 160 and 130.
	 */
	private void changeScaleByProfile() {
		DebugLog.e(TAG,  "======= before changeScaleByProfile ========");
		DebugLog.i(TAG, "surfaceview width = " + mPreview.getWidth() + ",height = "
				+ mPreview.getHeight());
		int[] scaleWH = Utils.getScaleWH(Utils.screenWidth,
				Utils.screenHeight, m_player.jGetVideoWidth(),
				m_player.jGetVideoHeight());
		DebugLog.e(TAG,  "changeScaleByProfile sScaleByClient = "+sScaleByClient);

		if(sScaleByClient) {
			int reqProfileX = m_player.getVideoWidthFromServer();
			int reqProfileY = m_player.getVideoHeightFromServer();
			DebugLog.e(TAG,  "changeScaleByProfile reqProfileX = "+reqProfileX + ",reqProfileY = "+reqProfileY);
			DebugLog.e(TAG,  "changeScaleByProfile scaleWH[0] = "+scaleWH[0] + ",scaleWH[1] = "+scaleWH[1]);
			
			xscale = reqProfileX * 1.0 / mPreview.getWidth();
			yscale = reqProfileY * 1.0 / mPreview.getHeight(); 
			
			// the surfaceview is centered, so offset by the remaining space
			mScalePosOffsetX = ( Utils.screenWidth-mPreview.getWidth())/2;
			mScalePosOffsetY = (Utils.screenHeight - mPreview.getHeight())/2;
		} else {
			xscale = m_player.jGetVideoWidth() * 1.0 / mPreview.getWidth();
			yscale = m_player.jGetVideoHeight() * 1.0 / mPreview.getHeight();
			mScalePosOffsetX = 0;
			mScalePosOffsetY = 0;
		}

		DebugLog.e(TAG,  "changeScaleByProfile mScalePosOffsetX = "+mScalePosOffsetX + ",mScalePosOffsetY = "+mScalePosOffsetY);
		DebugLog.e(TAG,  " end of changeScaleByProfile ");
		if (dynamicUI != null) {
			dynamicUI.setScaleValue(xscale, yscale, mScalePosOffsetX,
					mScalePosOffsetY);
		}
	}

	/**
	 * Looks up the focus button and edit box in the inflated layout, so it must run after initUI;
	 * the edit box starts hidden and multi-line. DetectNativeKbrHide closes the box when the IME
	 * disappears.
	 */
	private void initGameControlPad() { // edit box
		mKeyboardfouces = (Button) findViewById(GameActivityRes.ID_KEYBOARDFOCUS);
		mKeyboardfouces.setFocusable(false);
		mEditApp = (EditText) findViewById(GameActivityRes.ID_APP_EDIT);// edit box
		mEditApp.setVisibility(View.GONE);
		mEditApp.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditApp.setSingleLine(sbDuiInputTxBoxSingleLine);
		new DetectNativeKbrHide(mEditApp);

		// for virtual keyboard
		mEditApp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done sends the text as typed, untrimmed, then closes and clears the box.
					if (actionId == EditorInfo.IME_ACTION_DONE) { // keyboard ok button 
						String rcText = mEditApp.getText().toString(); // extract edit text string
						DebugLog.i(TAG, "editApp returns input send:  " + rcText);
						m_player.rcText(DuiManagement.RCINPUT_PLAYER_INDEX, rcText); //send string from edittext
						closeCustomNativeKeyboard();
					}
					return false;
				}
		});
		setInputBoxParams();
	}

	/**
	 * Fixed pixel layout: a 750x275 box centered horizontally, 30 px from the top, with 90 px
	 * bottom padding. The edit box's layout params must be FrameLayout params.
	 */
	private void setInputBoxParams() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEditApp
				.getLayoutParams();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = 750;
		lp.height =  275;
		lp.setMargins(0, 30, 0, 0);
		mEditApp.setLayoutParams(lp);
		mEditApp.setGravity(Gravity.TOP);
		mEditApp.setPadding(25, 15, 25, 90);

		mEditApp.setTextSize(24f);
		mEditApp.setTextColor(Color.WHITE);
		mEditApp.setBackgroundResource(GameActivityRes.DRAWABLE_TEXT_BOX_BG_2);

		Typeface fontFace = Typeface.createFromAsset(getAssets(),
			"fonts/tahoma.ttf");
		mEditApp.setTypeface(fontFace);
	}

	/**
	 * Toggled by eableCustomInputBox and cleared by closeCustomNativeKeyboard, so a Send or Close
	 * tap leaves the next toggle opening the box.
	 */
	private boolean mIsOpenInputBoxKbr = false; // for DUI

	private void eableCustomInputBox() {
		DebugLog.d(TAG, "---eableCustomInputBox---");

		mIsOpenInputBoxKbr = !mIsOpenInputBoxKbr;
		DebugLog.d(TAG, "isOpenInputBoxKbr = " + mIsOpenInputBoxKbr);
		if (mIsOpenInputBoxKbr) {
			openCustomInputBox();
		} else {
			closeCustomNativeKeyboard();
		}
	}

	/**
	 * Shows the close button and its background, focuses the box and opens the IME, with the same
	 * special case for two device models as textBoxEvent. setKbInputBoxState then makes both
	 * button pairs and the box visible.
	 */
	private void openCustomInputBox() {
		DebugLog.d(TAG, "openCustomInputBox");

		if (mInputBoxClose != null) {
			mInputBoxClose.setVisibility(View.VISIBLE);
			mInputBoxClose.clearFocus();

			mInputBoxCloseBg.setVisibility(View.VISIBLE);
			mInputBoxCloseBg.clearFocus();
		}

		mEditApp.setVisibility(View.VISIBLE);
		mEditApp.setFocusable(true);
		mEditApp.requestFocus();

		DebugLog.d(TAG, "device mode number = " + Build.MODEL);
		if (Build.MODEL.equalsIgnoreCase("Xoom")
				|| Build.MODEL.equalsIgnoreCase("f11bac")) {

			if (mEntryMenuTimes == 0) {
				mEntryMenuTimes = 1;

				mInputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				mInputManager.showSoftInput(mEditApp, 0);
			}
		} else {
			mEntryMenuTimes = 1;
			mInputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		setKbInputBoxState(View.VISIBLE); 
	}

	/**
	 * Each view is null-checked because the buttons are built in initAct, after the activity is
	 * created.
	 */
	private void setKbInputBoxState(int isvisible) {
		if (mInputBoxClose != null) {
			mInputBoxClose.setVisibility(isvisible);
		}

		if (mInputBoxSend != null) {
			mInputBoxSend.setVisibility(isvisible);
		}
		if (mInputBoxCloseBg != null) {
			mInputBoxCloseBg.setVisibility(isvisible);
		}
		if (mInputBoxSendBg != null) {
			mInputBoxSendBg.setVisibility(isvisible);
		}
		if (mEditApp != null) {
			mEditApp.setVisibility(isvisible);
		}
	}

	/**
	 * Pixel sizes shared by the image buttons and the transparent touch buttons, so each pair
	 * overlaps exactly.
	 */
	private static final int KBR_BTN_CLOSE_WIDTH = 40;
	private static final int KBR_BTN_CLOSE_HEIGHT = 33;
	private static final int KBR_BTN_SEND_WIDTH = 84;
	private static final int KBR_BTN_SEND_HEIGHTH = 33;

	/**
	 * Close sits in the bottom-right corner and Send 50 px to its left; both start hidden and
	 * cannot take focus.
	 */
	private void setInputBoxButtonsParams(Button btnClose, Button btnSend) {
		FrameLayout.LayoutParams closeBtnLp = new FrameLayout.LayoutParams(
			KBR_BTN_CLOSE_WIDTH, KBR_BTN_CLOSE_HEIGHT);
		closeBtnLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		btnClose.setLayoutParams(closeBtnLp); //close

		FrameLayout.LayoutParams inputboxSendLp = new FrameLayout.LayoutParams(
			KBR_BTN_SEND_WIDTH, KBR_BTN_SEND_HEIGHTH);
		inputboxSendLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		inputboxSendLp.rightMargin = 50;
		btnSend.setLayoutParams(inputboxSendLp); //SEND  

		btnClose.setFocusable(false);
		btnSend.setFocusable(false);
		btnClose.setVisibility(View.GONE);
		btnSend.setVisibility(View.GONE);
	}

	private Button mInputBoxCloseBg;
	private Button mInputBoxSendBg;

	/**
	 * Image-only Close and Send buttons in a 730x288 container with the same size and gravity as
	 * the transparent layer built later, so each pair lines up.
	 */
	private void initInputBoxCloseBtn() {
		FrameLayout kbrBoxButtonsLayout = new FrameLayout(this); //for the height wrap with SEND and Close button
		FrameLayout.LayoutParams buttonsLp = new FrameLayout.LayoutParams(
			730, 288);
		buttonsLp.gravity = Gravity.CENTER_HORIZONTAL;
		kbrBoxButtonsLayout.setLayoutParams(buttonsLp);
		
		mInputBoxCloseBg = new Button(this);
		mInputBoxSendBg = new Button(this);
		mInputBoxCloseBg.setBackgroundResource(GameActivityRes.DRAWABLE_TEXT_BOX_CLOSE);
		mInputBoxSendBg.setBackgroundResource(GameActivityRes.DRAWABLE_TEXT_BOX_SEND);
		setInputBoxButtonsParams(mInputBoxCloseBg, mInputBoxSendBg);
		kbrBoxButtonsLayout.addView(mInputBoxCloseBg);
		kbrBoxButtonsLayout.addView(mInputBoxSendBg);

		if (mGaView != null) {
			mGaView.addView(kbrBoxButtonsLayout);
		}
	}

	/**
	 * Transparent buttons that take the taps over the image buttons.
	 */
	private Button mInputBoxClose;
	private Button mInputBoxSend;
	// presses the background buttons together with the transparent ones
	private View.OnTouchListener mOnKbrBtnsTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the click listener still runs; any action other than DOWN,
			// including MOVE, clears the pressed look.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
			DebugLog.d(TAG, "ACTION_DOWN mOnKbrBtnsTouchListener");
				if (v == mInputBoxClose) {
					mInputBoxCloseBg.setPressed(true);
				}
				if (v == mInputBoxSend) {
					mInputBoxSendBg.setPressed(true);
				}
			} else {
			DebugLog.d(TAG, "ACTION_DOWN mOnKbrBtnsTouchListener");
				if (v == mInputBoxClose) {
					mInputBoxCloseBg.setPressed(false);
				}
				if (v == mInputBoxSend) {
					mInputBoxSendBg.setPressed(false);
				}
			}
			return false;
		}
	};

	/**
	 * Builds the transparent tap layer over the image buttons. Send forwards the text, clears it
	 * and closes; Close only closes.
	 */
	private void initInputBoxCloseBtnTransparent() {
		// close button and send button
		mKbrBoxButtonsTransparentLayout = new FrameLayout(this); //for the height wrap with SEND and Close button
		FrameLayout.LayoutParams buttonsLp = new FrameLayout.LayoutParams(730, 288);
		buttonsLp.gravity = Gravity.CENTER_HORIZONTAL;
		mKbrBoxButtonsTransparentLayout.setLayoutParams(buttonsLp);

		mInputBoxClose = new Button(this);
		mInputBoxSend = new Button(this);
		setInputBoxButtonsParams(mInputBoxClose, mInputBoxSend);
		mInputBoxClose.setBackgroundResource(0);
		mInputBoxSend.setBackgroundResource(0);
		View.OnClickListener inputBoxListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEditApp != null) {
					if (v == mInputBoxClose) {
						DebugLog.i(TAG, "editApp returns input close:  "+ mEditApp.getText().toString());
						closeCustomNativeKeyboard(); // close button
					} else if (v == mInputBoxSend) {
						String rcText = mEditApp.getText().toString(); // extract edit text string
						DebugLog.i(TAG, "editApp returns input send:  "+ rcText);
						m_player.rcText(DuiManagement.RCINPUT_PLAYER_INDEX, rcText); // send string from edittext
						mEditApp.setText("");
						closeCustomNativeKeyboard(); // close button
					}
				}
			}
		};
		mInputBoxClose.setOnClickListener(inputBoxListener);
		mInputBoxSend.setOnClickListener(inputBoxListener);
		mInputBoxClose.setOnTouchListener(mOnKbrBtnsTouchListener);
		mInputBoxSend.setOnTouchListener(mOnKbrBtnsTouchListener);

		mKbrBoxButtonsTransparentLayout.addView(mInputBoxClose);
		mKbrBoxButtonsTransparentLayout.addView(mInputBoxSend);

		if (mGaView != null) {
			mGaView.addView(mKbrBoxButtonsTransparentLayout);
		}
	}

	/**
	 * Raised above the DUI by startDynamicUI once it exists.
	 */
	private ViewGroup mKbrBoxButtonsTransparentLayout;

	/**
	 * Hides the IME, clears the text, hides both button pairs and the box, and resets the toggle
	 * flag. mEditApp must exist, so this cannot run before initAct.
	 */
	private void closeCustomNativeKeyboard() {
		DebugLog.d(TAG, "closeCustomNativeKeyboard");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditApp.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		mEditApp.setText("");

		if (mInputBoxSend != null) {
			mInputBoxSend.setVisibility(View.GONE);
			mInputBoxSendBg.setVisibility(View.GONE);
		}
		if (mInputBoxClose != null) {
			mInputBoxClose.setVisibility(View.GONE);
			mInputBoxCloseBg.setVisibility(View.GONE);
		}
		mEditApp.setVisibility(View.GONE);
		mIsOpenInputBoxKbr = false;
	}

	/**
	 * Hides and shows the surface view again; called when the network type changes during a
	 * recovery.
	 */
	private void releaseSurfaceView() {
		mPreview.setVisibility(View.GONE);
		mPreview.setVisibility(View.VISIBLE);
	}

	/**
	 * Shorthand for showAlertDialog with no message.
	 */
	public void showAlertDialog(int type){
		showAlertDialog(type, null);
	}

	/**
	 * Types are 1 exit confirm, 2 launch failure, 4 start failure, 5 maintenance (logs out), 6
	 * ticket expired and 7 recover failed. The type and message are recorded before anything
	 * shows; the dialog listeners reset the type to 0, so a repeat of the same type is dropped
	 * while the first is pending.
	 */
	public void showAlertDialog(int type, String strMsg) {
		DebugLog.d(TAG, "showAlertDialog type = " + type);
		if (mTypeShowAlertDialog != 0
				&& mTypeShowAlertDialog == type) {
			DebugLog.d(TAG, "showAlertDialog return ");
			return;
		} else {
			mTypeShowAlertDialog = type;
			mAlertDialogMsg = strMsg;
		}

		if (type == 1) {
			DebugLog.d(TAG, "showAlertDialog exit game comfirm");
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTypeShowAlertDialog = 0;
					checkSetImmersiveState();
				}
			};
			Utils.showExitNoPrompt(GameActivity.this, GameActivityRes.STRING_WARNING,
					GameActivityRes.STRING_EXITGAME, mExitGameListener, cancelListener);

		} else if (type == 2) {
			DebugLog.i(TAG, "showAlertDialog launch game fail");
			String msgcontent = m_player.jGm_draw_getInfo();
			Utils.ShowOKPrompt(GameActivity.this,
					GameActivityRes.STRING_WARNING, msgcontent,
					mExitGameListener);
		} else if (type == 4) {
			DebugLog.i(TAG, "showAlertDialog start game fail");
			String sFailInfo = m_player.jGm_draw_getInfo();
			Utils.ShowOKPrompt(GameActivity.this,
					GameActivityRes.STRING_WARNING, sFailInfo,
					mExitGameListener);
		} else if (type == 5) {
			DebugLog.i(TAG, "showAlertDialog maintenance");
			DialogInterface.OnClickListener okListener/* listener quit maintenance */= new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					mTypeShowAlertDialog = 0;
					mIsNormalExitGame = true;
					showProgressDialog(1);
					new Timer().schedule(new LogoutTimer(), 100);
				}
			};
			Utils.ShowOKPrompt(GameActivity.this,
					GameActivityRes.STRING_WARNING, strMsg, okListener);
		} else if (type == 6) {
			DebugLog.i(TAG, "showAlertDialog ticket expired");
			Utils.ShowOKPrompt(GameActivity.this, GameActivityRes.STRING_INFO,
					strMsg, mExitGameListener);
		} else if (type == 7){
			DebugLog.i(TAG, "showAlertDialog recover fail");
			Utils.ShowOKPrompt(GameActivity.this,
				GameActivityRes.STRING_WARNING,
				GameActivityRes.STRING_ALERT_RECONNECT_FAILED, mExitGameListener);
			// Records exit status 7 for the web script side.
			WebJScript.sGameExitStatus = 7;
		}

	}

	private void showAlertDialogOnResume(int type) {
		if(type != 0){
			if(mAlertDialogMsg == null){
				showAlertDialog(type);
			}else{
				showAlertDialog(type, mAlertDialogMsg);
			}
		}
	}
	
	/**
	 * Only type 1 shows a dialog; every type, 0 included, is recorded so it can be saved with the
	 * instance state.
	 */
	private void showProgressDialog(int type) {
		mTypeShowPgDialog = type;
		switch (type) {
		case 1:
			mProgressDiag = Utils.ShowProgressDialog(GameActivity.this,
					GameActivityRes.STRING_INFO,
					GameActivityRes.STRING_WAITINGRESPONSE, null, false);
			mProgressDiag.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks a deliberate exit, closes the viewport, shows the waiting dialog and runs AlertTimer
	 * 100 ms later.
	 */
	private DialogInterface.OnClickListener mExitGameListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mTypeShowAlertDialog = 0;
			// normal exit game flow
			mIsNormalExitGame = true;
			Constants.RC_VIEWPORT_OPEN = false;
			showProgressDialog(1);
			new Timer().schedule(new AlertTimer(), 100);
		}
	};

	/**
	 * Same exit path as mExitGameListener but leaves the alert type unchanged.
	 */
	private DialogInterface.OnClickListener listenerLanchFailExit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			mIsNormalExitGame = true;
			showProgressDialog(1);
			Constants.RC_VIEWPORT_OPEN = false;
			new Timer().schedule(new AlertTimer(), 100);
		}
	};

	/**
	 * An IllegalStateException from the player is logged and swallowed so the lifecycle callback
	 * can finish.
	 */
	private void pauseAction() { // home or power 
		try {
			m_player.setGamePause(); //Home Power key
			DebugLog.i(TAG, "PauseThread setGamePause");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets mbEntryResume, which the deferred pause waits for, and clears the abnormal-exit flag
	 * before reattaching the surface and resuming; the DUI resumes even if the player threw.
	 */
	private void resumeAction() {
		try {
			mbEntryResume = true;
			mbReUnNormalExit = false;
			m_player.setDisplay(mHolder);
			m_player.setGameResume();
			DebugLog.i(TAG, "PauseThread resume");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (dynamicUI != null) {
			dynamicUI.onResumeDUI();
		}
	}

	/*============================= for pop msg ===============================*/

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch counts as user activity before normal dispatch.
		arousePosMsgTimeoutAction();
		return super.dispatchTouchEvent(ev);
	}

	private void detectPingBlock() {
		if(netWorkping!= null){
			DebugLog.e(TAG, "======networkPing != null ==== ");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(netWorkping != null) {
				if(netWorkping.getmPingProcessStatus() != 0){
					DebugLog.e(TAG, "networkping avoid block by itself ping setup");
					pingSkipAction(1);
				}else {
					DebugLog.e(TAG, "networkping avoid firewall timeout");
					long  pingCurTimes=System.currentTimeMillis();
					long spendtime = pingCurTimes - netWorkping.getmPingProcessCurrentTimes();
					DebugLog.d(TAG, "netWorkping.isMbNormalPing() = " + netWorkping.isMbNormalPing());
					if(spendtime > NetworkPing.sPingAllowTimeout && !netWorkping.isMbNormalPing()) {
						DebugLog.e(TAG, "networkping timeout pingSkipAction");
						pingSkipAction(2);
					}
				}
			}
		}
	}
	
	private void pingSkipAction(int pingType) {
		if (pingType == 1) {
			netWorkping.destroyProcess();
		} else if (pingType == 2) {
			netWorkping.clearProcessObject();
		}
		netWorkping.setmPingProcessStatus(0);
		netWorkping = null;
		DebugLog.e(TAG, "======networkPing avoid block direct start game ");
		Message m = new Message();
		if(mDeskMode) { // special for desktop mode
			m.what = 0;
		}else {
			m.what = launchGamePlayer(getIntent().getExtras());
		}
		handler.sendMessage(m);
	}
	
	/**
	 * Called every 500 ms by DetectTimeoutThread. Remaining seconds are 30 minus elapsed whole
	 * seconds since mPopMsgCurrentTime; 12.4 s elapsed gives 18, posted for display. Below 1 it
	 * stops the poller, shows the waiting dialog and exits through AlertTimer.
	 */
	private synchronized void popMsgOverTime(long  currentTime) {
		if (mAlreadyPopMsg ) {
			long countTime ;
			countTime = 30 - (currentTime - mPopMsgCurrentTime)/1000;
			if( countTime < 1) {
				DebugLog.i(TAG, "Over time direct exit game");
				if (detectTimoutThread != null) {
					detectTimoutThread.stopDetectTimeoutThread();
				}
				Message m = new Message();
				m.what = Constants.HANDLER_SHOW_PROCESS_DIALOG;
			    handler.sendMessage(m);
				mIsNormalExitGame = true;
				Constants.RC_VIEWPORT_OPEN = false;
				new Timer().schedule(new AlertTimer(), 100);
				mAlreadyPopMsg = false;
			} else {
				Message m = new Message();
				m.what = Constants.HANDLER_POP_MSG_STANDUPTIME;
				Bundle bundle = new Bundle();
				bundle.putLong(Constants.IDLE_FOREGROUND_MSG_UPDATE_TIME_KEY, countTime);
				m.setData(bundle);
				handler.sendMessage(m);
			}
		}

	}

	/**
	 * Cancels a showing reconnect dialog, then shows the idle prompt with a text view that the
	 * countdown updates; confirming it counts as user activity.
	 */
	private void periodcallyPopMsgDialog(Context sConext) {
		if (mDialogNetworkProblem != null && mDialogNetworkProblem.isShowing()) {
			mDialogNetworkProblem.cancel();
		}
		String displayMsg = GameActivityRes.STRING_AREYOUHERE;
		mAlreadyPopMsg = true;
		mTxPopMsg = new TextView(this);
		mTxPopMsg.setLayoutParams(new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mTxPopMsg.setGravity(Gravity.CENTER);
		mPopMsgTimeoutDialog = Utils.showComfirmWithViewPrompt(
			GameActivity.this, mTxPopMsg, displayMsg,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					arousePosMsgTimeoutAction(); 
				}
		});
	}

	/**
	 * Called on any input. While a recovery is running and the reconnect dialog was dismissed, it
	 * shows that dialog again with the last broadcast message and then clears the message; it
	 * always ends any idle countdown.
	 */
	public void arousePosMsgTimeoutAction(){
		mEntryTouchScreenTime = System.currentTimeMillis();
		// when reconnect failed, display reconnect dialog again
		if (mbIsRecoverStatus == 1
				&& mDialogNetworkProblem != null
				&& mDialogNetworkProblem.isShowing() == false) {
			DebugLog.i(TAG, "======arousePosMsgTimeoutAction display reconnect dialog========");
			reconnShowDialog(mBroadcastReconnectMsg);
			mBroadcastReconnectMsg = null;
		}
		mAlreadyPopMsg = false;
	}

	/*============================= zoom restore original ===============================*/
	@Override
	public void zoomPosition() {
		// Toggles native zoom; switching it off resets the player's zoom to zeros and the DUI tap
		// zoom.
		DuiManagement.NATIVE_ZOOM_SWITCH = !DuiManagement.NATIVE_ZOOM_SWITCH;
		DebugLog.d(TAG, "zoom status = " + DuiManagement.NATIVE_ZOOM_SWITCH);

		if (!DuiManagement.NATIVE_ZOOM_SWITCH) {
			m_player.setZoomByPosition(0, 0, 0, 0, 0);
			if (dynamicUI != null) {
				dynamicUI.setViewportTapZoom(0);  // close is 0
			}
		}
	}

	/*============================= reloadAllDUI ===============================*/
	@Override
	public void reloadAllDUI() {
		// Shows a reloading dialog, pauses the DUI and asks the player to reload it on a worker
		// thread. The dialog is dismissed when a 105 broadcast with errorCode 0 leads to
		// HANDLER_DUI_CHANGE_SERVERUI_ONLY.
		if (mReloadDUIDiag != null && mReloadDUIDiag.isShowing()) {
			mReloadDUIDiag.dismiss();
		}
		mReloadDUIDiag = Utils.ShowProgressDialog(GameActivity.this, null,
				GameActivityRes.STRING_RELOADINGDUI, null, false);
		mReloadDUIDiag.show();
		if (dynamicUI != null) {
			dynamicUI.onPauseDUI();
		}
		new Thread(new Runnable() {
				@Override
				public void run() {
					m_player.reloadDUI(Utils.getOS(GameActivity.this), "");
				}
		}).start();
	}

	/**
	 * Releases the DUI's buffers and views and clears the static controller lists, so the next
	 * startDynamicUI builds from newly loaded data.
	 */
	private void releasedDUIObject() {
		if (dynamicUI != null) {
			dynamicUI.destoryDynamicUI();// remove graphic buffer resource
			dynamicUI.removeAllViews();  // dynamic ui
			if (mRootDUILayout != null) {
				mRootDUILayout.removeView(dynamicUI);
			}
			lstCtrl = null;
			dynamicUI = null;
		}

		if (mGroupControllerMenu != null) {
			if (mRootDUILayout != null) {
				mRootDUILayout.removeView(mGroupControllerMenu);
			}
			mGroupControllerMenu = null;
		}
		CloudGamePlayer.sLstGroupCtrl = null;
	}

	/*============================Debug: show disconnect ping fail ===============================*/

	@SuppressWarnings("unused")
	private int detectPingLatency(String urlJson)  {
		String play ="";
		try {
			JSONObject jo = new JSONObject(urlJson);
			play = jo.getString("playUrl");
		} catch (JSONException e){
			e.printStackTrace();
		}
		String keyWord = "irtsp://";
		String domainOrIp = play.substring(keyWord.length(), play.lastIndexOf(":"));
		netWorkping = new NetworkPing(domainOrIp);
		int pingValues = netWorkping.pingIP();

		DebugLog.e(TAG, "detectPingLatency() pingValue="+pingValues);

		if(netWorkping != null) {
			netWorkping.destroyProcess();
			netWorkping = null;
		}

		if (pingValues > NetworkPing.sNetworkPingAllowValues) {
			Message m = new Message();
			m.what = Constants.HANDLER_NETWORK_PING_STATUS_ERROR;
			handler.sendMessage(m);
			WebJScript.sGameExitStatus = 8;
			DebugLog.e(TAG, "detectPingLatency() return -1");
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball input counts as user activity.
		mEntryTouchScreenTime = System.currentTimeMillis();
		return super.onTrackballEvent(event);
	}

	// All controller feature
	private View initProcessView() {
		// Spinner and Cancel button shown in controller mode while waiting for a game; Cancel
		// stops the polling thread, removes this layout and asks to exit.
		mDiaLayout = new LinearLayout(GameActivity.this);
		mDiaLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		mDiaLayout.setGravity(Gravity.CENTER);
		mDiaLayout.setLayoutParams(lp);

		mProgressbar = new ProgressBar(GameActivity.this);

		mProgressbar.setLayoutParams(new FrameLayout.LayoutParams(100, 100));

		Button btnCancle = new Button(this);
		btnCancle.setText(GameActivityRes.STRING_CANCEL); //cancel
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(
				300, LayoutParams.WRAP_CONTENT);
		blp.topMargin = 30;
		btnCancle.setLayoutParams(blp);
		btnCancle.setBackgroundResource(GameActivityRes.DRAWABLE_LOGIN_SINGIN_BT);
		btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearDiaLayout();
					exitConfirm();
				}
		});
		mDiaLayout.addView(mProgressbar);
		mDiaLayout.addView(btnCancle);

		return mDiaLayout;
	}

	/**
	 * Starts the polling thread and always returns 0; the result reaches the UI through the
	 * handler.
	 */
	private int launchController() {
		int launchState = 0;
		// create another thread to getting the dynamic controller data
		mGetDynamicThread = new GetDynamicDataThread();
		mThread = new Thread(mGetDynamicThread);
		mThread.start();

		Log.i(TAG, "launchState = " + launchState);
		return launchState;
	}

	// thread for getting dynamic controller data
	class GetDynamicDataThread implements Runnable {
		/**
		 * Polls getCurPlayingGame every 500 ms until it returns 1, then loads controllers and
		 * posts the controller-mode message. setRun(false) ends the loop after the current sleep,
		 * and a null player ends it at once. mEntryTimes 1 marks that a controller DUI was
		 * requested.
		 */
		boolean isData = true;
		int result = -1;

		public void setRun(boolean isStop) {
			isData = isStop;
		}

		@Override
		public void run() {
			while (isData) {
				if (!isData) {
					return;
				}
				if(m_player == null){
					isData = false;
					return;
				}				
				result = m_player.getCurPlayingGame();
				Log.d(TAG, "m_player.getCurPlayingGame()=" + result);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (result == 1) {
					isData = false;
					break;
				}
			}

			Log.d(TAG, "break while m_player.getCurPlayingGame() = " + result);
			if (result == 1) {
				if (Constants.CONTROLLER_OPEN)
					CloudGamePlayer.initLstCtrl("NHN", mGameUID);
				Message m = new Message();
				m.what = Constants.HANDLER_DUI_CHANGE_CONTROLLER_MODE_ONLY;
				handler.sendMessage(m);
				mEntryTimes = 1;
			}
		}
	}


	/**
	 * Stops the polling thread through its flag and drops the references; the spinner layout is
	 * removed from the root, or hidden when there is no root.
	 */
	private void clearDiaLayout() {
		if (mGetDynamicThread != null) {
			mGetDynamicThread.setRun(false);
			mGetDynamicThread = null;
		}
		if (mThread != null) {
			mThread = null;
		}

		if (mDiaLayout != null) {
			if(mRootLayout != null) {
				mRootLayout.removeView(mDiaLayout);
			}else {
				mDiaLayout.setVisibility(View.GONE);
			}   
			mDiaLayout = null;
		}
	}

	/**
	 * Like releasedDUIObject but leaves the group menu in place.
	 */
	private void releasedObject() {
		if (dynamicUI != null) {
			dynamicUI.destoryDynamicUI();// remove graphic buffer resource
			dynamicUI.removeAllViews();  // dynamic ui
			if (mRootDUILayout != null) {
				mRootDUILayout.removeView(dynamicUI);
			}
			lstCtrl = null;
			dynamicUI = null;
		}
		CloudGamePlayer.sLstGroupCtrl = null;
	}

	/**
	 * Records whether a gamepad is connected and posts the display change to the handler so the
	 * view change runs on its thread.
	 */
	private GamepadAPI.BtConnectUIBehaviorCb mBtConnectUIBehaviorCb = new GamepadAPI.BtConnectUIBehaviorCb() {

			@Override
			public void disconnectedGamepadCountdown() {
			}

			@Override
			public void connectedGamepadConfirm(String arg0) {
			}

			@Override
			public void cbBTGamepadState(boolean isConnectedGamepad) {
				DebugLog.d(TAG, "cbBTGamepadState " + isConnectedGamepad);
				DebugLog.d(TAG, "cbBTGamepadState dynamicUI != null ? " + (dynamicUI != null));

				mIsConnectedGampad = isConnectedGamepad;
				Message msg = new Message();
				msg.what = Constants.HANDLER_DUI_DISPLAY;
				handler.sendMessage(msg);
			}

			@Override
			public void loadingTouchDUI() {
			}

			public void connectedGamepadConfirm() {
			}

	};

	/**
	 * Joystick and axis events go to the gamepad mapping first; unhandled ones reach the normal
	 * dispatch.
	 */
	@TargetApi(12)
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (mGamepadAPI != null && mGamepadAPI.onGenericMotionEventGamepad(event)) {
			return true;
		}
		DebugLog.d(TAG, "return super.onGenericMotionEvent");
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Gamepad setup may start activities for a result, so results are passed to GamepadAPI before
	 * the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mGamepadAPI != null) {
			mGamepadAPI.onActivityResultGamepad(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards the DUI input to the player; only device type 32 also counts as user activity.
	 */
	@Override
	public void sendDUIRcinputEvent(int playerIndex, String uid, int deviceType,
			int keyEvent, int downEvent, int x, int y) {
		m_player.rcInput(playerIndex, uid, deviceType, keyEvent, downEvent, x, y);
		if (deviceType == 32) {
			arousePosMsgTimeoutAction();
		}
	}

	/**
	 * Null-checked, unlike the other DUI forwarders, because viewport zoom can be requested while
	 * no player exists.
	 */
	@Override
	public void sendDUIViewportZoomEvent(int xpos, int ypos, int clipwidth,
			int clipheight, int enable) {
		if (m_player != null) {
			m_player.jSetClipRect(xpos, ypos, clipwidth, clipheight, enable);
		}
	}

	/**
	 * Returns the player's result for the drag unchanged.
	 */
	@Override
	public int sendDUIViewportDragEvent(int playerIndex, int startX, int startY,
			int endPosX, int endPosY) {
		return m_player.rcViewportMove(playerIndex, startX, startY, endPosX, endPosY);
	}

	/**
	 * Always reports 0 whatever the player does with the zoom.
	 */
	@Override
	public int sendDUIViewportTapZoomEvent(int falg, int posX, int posY,
			int zoomW, int zoomH) {
		m_player.setZoomByPosition(falg, posX, posY, zoomW, zoomH);
		return 0;
	}
	
	/**
	 * Poll loop on its own thread, holding this object's monitor each pass and sleeping 500 ms.
	 * The time is read before the sleep, so the countdown uses the start of the pass.
	 * stopDetectTimeoutThread ends it after the current pass.
	 */
	class DetectTimeoutThread implements Runnable {
		private boolean dueTimeoutThreadStatus = true;
		
		public void stopDetectTimeoutThread(){
			dueTimeoutThreadStatus = false;
		}
		
		@Override
		public void run() {

			while (dueTimeoutThreadStatus) {
				synchronized (this) {
					long currentTime = System.currentTimeMillis();

					if(mbWaitDoResumeAction){
						doPauseActionAfterWaitLastResume();
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// first step for checking pop message time is over or not
					popMsgOverTime(currentTime);
					// second step for checking whether the dialog was closed by the user
					if (mAlreadyPopMsg && mPopMsgTimeoutDialog != null&& mPopMsgTimeoutDialog.isShowing() == false) {
						arousePosMsgTimeoutAction();
					}
					// for GamepadApi detect thread
					if (mGamepadAPI != null) {
						mGamepadAPI.detectingThreadGamepad();
					}
				}
			}
		}
	}
	
	/**
	 * Runs on a Timer thread: stops the audio thread when audio plays in Java, stops and releases
	 * the player, resets the recovery flags, dismisses the waiting dialog and finishes. Player
	 * exceptions are logged so finish is still reached.
	 */
	class AlertTimer extends TimerTask {
		int nTimes = 2;

		@Override
		public void run() {
			try {
				mIsNormalExitGame = true;
				DebugLog.d(TAG, "***AlertTimer begin***");
				if (m_player.getIsPayAudioOnJava())
					m_player.stopAudioThread();
				m_player.stop();
				DebugLog.d(TAG, "m_player.stop()");

				m_player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mbReceiveTicketExpired = false;
			mbIsRecoverStatus = -1;
			if (mProgressDiag != null) {
				mProgressDiag.dismiss();
			}

			finish();
			DebugLog.d(TAG, "***AlertTimer end***"); 
		}
	}
	
	/**
	 * Same shutdown as AlertTimer but logs out instead of releasing the player.
	 */
	class LogoutTimer extends TimerTask {
		@Override
		public void run() {
			try {
				DebugLog.d(TAG, "*** LogoutTimer begin ***");
				if (m_player.getIsPayAudioOnJava())
					m_player.stopAudioThread();
				m_player.stop();
				DebugLog.d(TAG, "m_player.logout()");
				m_player.jlogout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mbReceiveTicketExpired = false;
			mbIsRecoverStatus = -1;
			if (mProgressDiag != null) {
				mProgressDiag.dismiss();
			}

			System.gc();

			finish();
		}
	}

	/**
	 * Ignores everything after onDestroy; every other broadcast goes to GamepadAPI first, then is
	 * dispatched by action.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			DebugLog.d(TAG, "onReceive action = " + action);
			if (mDestroy) {
				DebugLog.d(TAG, "onReceive return line819");
				return;
			}
			if (mGamepadAPI != null) {
				mGamepadAPI.broadcastReceive(intent);
			}
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				notifyNetworkConnection(intent);
			} else if (action.equals(UiModeManager.ACTION_ENTER_DESK_MODE)) {
				DebugLog.i(TAG, "broadcast entry DESK mode");
				mDeskMode = true;
				mbReUnNormalExit = true;
			} else if (action.equals(UiModeManager.ACTION_EXIT_DESK_MODE)) {
				DebugLog.i(TAG, "broadcast exit DESK mode");
				mDeskMode = true;
				mbReUnNormalExit = true;
			} else if(action.equalsIgnoreCase(Constants.TICKET_EXPIRED_BROADCAST)){
				// Blocks the automatic reconnect of msgtype 0 and the exit of msgtype 2 until an
				// exit timer clears it.
				mbReceiveTicketExpired = true;
				DebugLog.d(TAG,"boradcast ticket expired ");
				String msg = intent.getExtras().getString("message");
				showAlertDialog(6, msg);
			} else if (action.equalsIgnoreCase(Constants.RECEIVER_BROADCAST)) {
				notifyCustomBroadcast(context, intent);
			}  else if(action.equalsIgnoreCase(Constants.WEBBROWSER_BROADCAST)){
				notifyWebBrowserBroadcast(context, intent);
			}
		}

		/**
		 * playGame may block in the launch call, so it runs on its own thread instead of the
		 * receiver's main thread.
		 */
		private void notifyWebBrowserBroadcast(Context context, final Intent intent){
			DebugLog.d(TAG, "notifyWebBrowserBroadcast playGame");
			new Thread() {
				@Override
				public void run() {
					playGame(intent);
				}
			}.start();
		}

		/**
		 * Dispatches on the integer msgtype in the extras; msgcontent holds the text for most
		 * types, and unknown types are ignored.
		 */
		private void notifyCustomBroadcast(Context context, Intent intent) {
			final Bundle bundle = intent.getExtras();
			final int msgType = bundle.getInt("msgtype");
			String msgContent = bundle.getString("msgcontent");
			DebugLog.d(TAG, "notifyCustomBroadcast  msgtype=" + msgType
					+ ", msgcontent=" + msgContent);
			switch (msgType) {
			// Network problem: keeps the message for re-showing and starts a reconnecting recovery
			// unless the ticket has expired.
			case 0:
				DebugLog.e(TAG, "notify network problem do reconnect");
				mBroadcastReconnectMsg = msgContent;
				if (!mbReceiveTicketExpired) {
					reCoverGame(true);
				}
				g_recoverStatus = -1;
				break;
			case 1:
			case 5:
				showAlertDialog(5, msgContent);
				break;
			// Exit request, ignored after a ticket expiry or while a recovery is running.
			case 2:
				if (!mbReceiveTicketExpired && mbIsRecoverStatus != 1) {
					showProgressDialog(1);
					new Timer().schedule(new AlertTimer(), 100);
				}
				break;
			case 3:
				// show balloon information in GameActivity
				Utils.showPopUpMessager(GameActivity.this, msgContent);
				break;
			case 4:
				showProgressDialog(1);
				new Timer().schedule(new AlertTimer(), 100);
				break;
			case 6: {
				DebugLog.d(TAG, "GameActivity NotifyManagement.UP_PROBE_EXIT");
				Message msg1 = Message.obtain();
				msg1.what = Constants.HANDLER_LOADING_PROGRESS_STATUS;
				msg1.arg1 = 3;
				handler.sendMessage(msg1);
				break;
			}
			// Recovery succeeded: relaunches the gamepads and dismisses the reconnect dialog.
			case 7: { // reconnect success
				mbIsRecoverStatus = 0;
				if (mGamepadAPI != null) {
					mGamepadAPI.launchGamepad();
				}
				if (mProgressDiag != null && mProgressDiag.isShowing()) {
					mProgressDiag.dismiss();
				}
				g_recoverStatus = -1;
				break;
			}
			case 8: {
				DebugLog.d(TAG, "connect recover fail , game exit");
				mbIsRecoverStatus = 2; // recover fail
				if (mProgressDiag != null) {
					mProgressDiag.dismiss();
				}
				showAlertDialog(7);
				g_recoverStatus = -1;
				break;
			}
			// The global flag prevents stacking a second notify prompt while one is open.
			case 9:
				if (!WebJScript.gBNotifyDisplayExit) {
					DebugLog.d(TAG, "notify UP_GAME_NOTIFY_DISPLAYTEXT");
					WebJScript.gBNotifyDisplayExit = true;
					Utils.ShowOKPrompt(context, null, msgContent,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								WebJScript.gBNotifyDisplayExit = false;
							}
					});
				}
				break;
			case 10: {
				DebugLog.d(TAG, "==UP_PROBE_EXIT_FAIL===");
				broadcastProbeFail(context, msgContent);
				break;
			}
			case 11: {
				DebugLog.e(TAG, "notify qos bandwidth is too low");
				if (!CloudGamePlayer.sControllerMode) {
				}
				handler.removeMessages(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT);
				broadcastProbeBad(context, msgContent);
				break;
			}
			case 15: {
				DebugLog.d(TAG, "----0924 UP_GAME_WARNING_Qos_Badnetwork ----");
				broadcastQosBadWarning(msgContent);
				break;
			}
			case 16: {
				DebugLog.d(TAG, "--- UBGC_UI_NOTIFY_GAME_NOTIFYTYPE_COUNT ----");
				m_player.setGamePause();
				Utils.ShowOKPrompt(GameActivity.this, GameActivityRes.STRING_WARNING,
					msgContent,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							mIsNormalExitGame = true;
							showProgressDialog(1);
							new Timer().schedule(new AlertTimer(), 100);
						}
					});
				break;
			}
			case 18: {
				DebugLog.d(TAG, "----0924 UBGC_UI_NOTIFY_GAME_WARNING_Qos_CancelWarnMsg ----");
				broadcastQosCancelWarning();
				break;
			}
			case 104: {
				DebugLog.d(TAG, "notify contrller ui change");
				broadcastDUIStatusChange();
				break;
			}
			case 105: {// game changed need update
				DebugLog.d(TAG,"msgtype == 105 The all DUI change ");
				broadcastDUIChange(context, bundle);
				break;
			}
			// Profile changed: scaling is recomputed and the surface handed to the player again.
			case 106:
				changeScaleByProfile();
				
				if (mHolder != null) {
					m_player.native_getSurfaceHolder(mHolder.getSurface());
				}
				break;
			case 108: {
				DebugLog.d(TAG, "======notify the first video frame =======");
				if (mGamepadAPI != null) {
					mGamepadAPI.launchGamepad();
				}
				broadcastFirstVideoFrame();
				break;
			}
			// New video aspect: the surface view is resized to the given width and height.
			case 109: {
				DebugLog.i(TAG, "notify LOCAL_NOTIFY_VIDEOFRAMERATIO_CHANGE");
				int width = bundle.getInt("width");
				int height = bundle.getInt("height");
				setSurfaceViewSize(width, height);
				break;
			}
			default:
				break;
			}

		}

		private void broadcastQosCancelWarning(){
			if (mPopUpMessenger != null) {
				mPopUpMessenger.cancel();
				mPopUpMessenger = null;
			}
		}

		/**
		 * Reloads controller data and refreshes button states on the current group, group 0 when
		 * no group menu exists.
		 */
		private void broadcastDUIStatusChange() {
			if (dynamicUI != null && Constants.CONTROLLER_OPEN) {
				DebugLog.d(TAG, "categoryUID =" + mCategoryUID + "gameUID=" + mGameUID);
				CloudGamePlayer.initLstCtrl(mCategoryUID, mGameUID);
				if (CloudGamePlayer.sLstGroupCtrl != null) {
					// the group menu only exists when there is more than one group
					int groupIndex = mGroupControllerMenu != null
							? mGroupControllerMenu.getCurrentDyanmicView() : 0;
					lstCtrl = CloudGamePlayer.sLstGroupCtrl[groupIndex].getControllerbean();
				}
				dynamicUI.refreshBtnStatus(lstCtrl);
				dynamicUI.invalidate();
			}
		}
		
		/**
		 * In controller mode, after a controller DUI was requested once, it rebuilds by restarting
		 * the poller and then returns. Otherwise errorCode 0 rebuilds the DUI from a worker
		 * thread, -1 shows the error with exit, and -2 offers reload or exit.
		 */
		private void broadcastDUIChange(Context context, Bundle bundle){
			if (CloudGamePlayer.sControllerMode && mEntryTimes > 0) { // for all controller
				DebugLog.d(TAG, "categoryUID : " + mCategoryUID + "gameUID" + mGameUID);
				releasedObject();
				clearDiaLayout();
				launchController();
				mEntryTimes = 1;
			}
			if (CloudGamePlayer.sControllerMode)
				return;
			int errorCode = bundle.getInt("errorCode");
			DebugLog.e(TAG, "notify reload DUI errorCode = " + errorCode);
			switch (errorCode) {
			case 0: // reload success
				DebugLog.e(TAG, "For serverUI project changed the game or Common product executed the reload DUI button");
				if (dynamicUI != null) {
					dynamicUI.closeSoftKeyboard();
				}
				releasedDUIObject();
				new Thread(new Runnable() {
					@Override
					public void run() {
						m_player.getCurPlayingGame();
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (Constants.CONTROLLER_OPEN)
							CloudGamePlayer.initLstCtrl("SEPCIFY_GAME",
									mGameUID);
						Message m = new Message();
						m.what = Constants.HANDLER_DUI_CHANGE_SERVERUI_ONLY;
						handler.sendMessage(m);
					}
				}).start();

				break;
			case -1:
				if (mProgressDiag != null && mProgressDiag.isShowing()) {
					mProgressDiag.dismiss();
				}
				Utils.ShowOKPrompt(context, null,
						m_player.jGm_draw_getInfo(), mExitGameListener);
				break;
			case -2:
				if (mProgressDiag != null && mProgressDiag.isShowing()) {
					mProgressDiag.dismiss();
				}
				Utils.showYesNoPrompt(context, null,
					m_player.jGm_draw_getInfo(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							reloadAllDUI();
						}
				}, mExitGameListener);
				break;
			default:
				break;
			}
		}

		/**
		 * Prompts and exits only when the player reports 1 from isProbeAfterSetup; otherwise the
		 * failure is ignored.
		 */
		private void broadcastProbeFail(Context context, String cbMsg) {
			if (m_player.isProbeAfterSetup() == 1) {
				Utils.ShowOKPrompt(context, null,
					cbMsg,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DebugLog.e(TAG, "UP_PROBE_EXIT_FAIL exit game");
							mIsNormalExitGame = true;
							Constants.RC_VIEWPORT_OPEN = false;
							new Timer().schedule(new AlertTimer(), 100);
						}
				});
			}
		}

		/**
		 * Stops the loading screen and its timeout, enables BACK-to-exit five seconds later and
		 * recomputes scaling for the first real frame.
		 */
		private void broadcastFirstVideoFrame(){
			int[] scaleWH = Utils.getScaleWH(Utils.screenWidth,
					Utils.screenHeight, m_player.jGetVideoWidth(),
					m_player.jGetVideoHeight());
			int screenWidth = scaleWH[0];
			int screenHeight = scaleWH[1];
			if (mLoadingScreen != null) {
				handler.removeMessages(Constants.HANDLER_LOADING_PROGRESS_TIMEOUT);
				mLoadingScreen.stop();
			}
			
			// allow exiting with the back key 5 seconds after the first frame
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					mbEnableKeybackExit = true;	
				}
			}).start();
			changeScaleByProfile();
		}
		
		/**
		 * The content "remove" cancels the warning; otherwise one pop-up shown for 31000 ms is
		 * created or has its text updated.
		 */
		private void broadcastQosBadWarning(String msgcontent){
			if (!msgcontent.equals("remove")) {
				DebugLog.d(TAG, "----0924 UP_GAME_WARNING_Qos_Badnetwork line1067----");
				if (mPopUpMessenger == null) {
					DebugLog.d(TAG, "----0924 UP_GAME_WARNING_Qos_Badnetwork line1070----");
					mPopUpMessenger = Utils.showPopUpMessager(
						GameActivity.this, msgcontent,
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 31000);
				} else {
					DebugLog.d(TAG, "----0924 UP_GAME_WARNING_Qos_Badnetwork line1075----");
					mPopUpMessenger.setText(msgcontent);
				}
			} else {
				DebugLog.d(TAG, "----0924 UP_GAME_WARNING_Qos_Badnetwork line1081----");
				broadcastQosCancelWarning();
			}
		}
		
		/**
		 * Only one low-bitrate dialog is shown at a time; its OK exits the session.
		 */
		private void broadcastProbeBad(Context context, String msgcontent){
			if (mDialogLowBitrate != null && mDialogLowBitrate.isShowing()) {
				DebugLog.e(TAG, "notify qos bandwidth is too low, return");
			} else {
				DialogInterface.OnClickListener dyListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						mTypeShowAlertDialog = 0;
						mIsNormalExitGame = true; // need deny keyback action
						Constants.RC_VIEWPORT_OPEN = false; // need deny viewport action
						dialog.dismiss();
						mDialogLowBitrate = null;
						showProgressDialog(1);
						new Timer().schedule(new AlertTimer(),100);
					}
				};
				mDialogLowBitrate = Utils.ShowOKPrompt(
						context, null,
						msgcontent,dyListener);
			}
		}

		/**
		 * Connected broadcasts record the first network seen, then compare. Example: moving from
		 * WIFI to LTE while recovering hides and shows the surface, requests profile 0, recomputes
		 * scaling and sets the profile-done flag. Disconnects only update mbIsConnected.
		 */
		private void notifyNetworkConnection(Intent intent) {
			int ret = 0;
			NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			int netType = netInfo.getType();
			int netSubtype = netInfo.getSubtype();
			boolean isConnected = netInfo.isConnected();
			if (isConnected) {
				mBroadcastReconnectMsg = null;
				if (-1 == mNetInfoType) {
					mNetInfoType = netType;
				}
				if (-1 == mNetInfoSubtype) {
					mNetInfoSubtype = netSubtype;
				}
				
				if(1 == mbIsRecoverStatus && (mNetInfoType != netType || mNetInfoSubtype != netSubtype)) {
					DebugLog.d(TAG, "onReceive() to call releaseSurfaceView()");
					releaseSurfaceView();
				}
				
				switch (netType) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					DebugLog.w(TAG, "netInfo.getSubtypeName():" + netInfo.getSubtypeName());
					if (mNetInfoType == netType && mNetInfoSubtype == netSubtype) {
						break;
					}
					// Only an LTE subtype requests a profile change; other mobile subtypes keep
					// ret at 0 and just recompute scaling.
					if(netSubtype == TelephonyManager.NETWORK_TYPE_LTE){
						ret = m_player.upui_gc_changeProfile(0);  // 0 for 4g			
					}
					if (ret == 0) {
						changeScaleByProfile();
					}	
					break;
				case ConnectivityManager.TYPE_WIFI:
					DebugLog.w(TAG, "netInfo.getSubtypeName():WIFI");
					// The profile request runs only when the network changed; a nonzero result
					// skips the scaling update.
					if ((mNetInfoType == netType && mNetInfoSubtype == netSubtype)
							|| m_player.upui_gc_changeProfile(1) != 0) { // 1 for wifi
						break;
					}
					changeScaleByProfile();
					break;
				default:
					break;
				}
				
				DebugLog.d(TAG, "onReceive() line812 isRecoverStatus=" + mbIsRecoverStatus);
				if (1 == mbIsRecoverStatus) {
					m_player.setChangeProfileDoneFlag(1);
				}
				mNetInfoType = netType;
				mNetInfoSubtype = netSubtype;
			}
			mbIsConnected = isConnected;
		}

	}
	
	// closes the custom input box when the soft keyboard gets hidden
	public class DetectNativeKbrHide {
		/**
		 * usableHeightPrevious starts at 0, so the first layout always runs the check.
		 */
		private ViewGroup.LayoutParams frameLayoutParams;
		private int usableHeightPrevious;
		private View mChildOfContent;

		/**
		 * A change in visible height leaving less than a quarter of the root view covered counts
		 * as the keyboard being hidden and closes the box. Example: root 800 and visible 760 give
		 * 40, which is not above 200, so the box closes; visible 450 gives 350 and counts as
		 * shown.
		 */
		private DetectNativeKbrHide(View childView) {
			this.mChildOfContent = childView;
			mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mChildOfContent.getWindowVisibleDisplayFrame(r);
						int usableHeightNow = r.bottom - r.top;
						if (usableHeightNow != usableHeightPrevious) {
							int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
							int heightDifference = usableHeightSansKeyboard - usableHeightNow;
							if (heightDifference > (usableHeightSansKeyboard / 4)) {// keyboard show
								DebugLog.d(TAG, "AdjustInputBoxPos entry line3017 show keyboard ");
							} else {
								DebugLog.d(TAG, "AdjustInputBoxPos entry line3021 hide keybaord in default");
								closeCustomNativeKeyboard();
							}
							mChildOfContent.requestLayout();
							usableHeightPrevious = usableHeightNow;
						}
					}
			});
		}
	}

}
