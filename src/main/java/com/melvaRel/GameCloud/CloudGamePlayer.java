/*
 * Wraps a native cloud game engine behind a Java facade, where most public methods forward their
 * arguments to a matching native method and some first turn null strings into empty ones.
 * playerInit loads the native libraries and reads native flags into fields: decoder type, log
 * destination and Java-side audio playback. It then publishes the instance as
 * GameActivity.m_player, which the static helpers and the message-handling thread use to reach the
 * player. native_initialize binds a surface, gives the engine a weak reference to the player and
 * may start a PCM playback thread. start, stop and release keep the wake lock and the surface's
 * keep-screen-on flag in step. Static notify methods pass events on to NotifyManagement, the
 * dynamic controller UI or the web bridge.
 */
package com.melvaRel.GameCloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melvaRel.GameCloud.Browser.WebJScript;
import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.bean.CategoryInfoBean;
import com.melvaRel.GameCloud.bean.CombinationBean;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.GameInfoBean;
import com.melvaRel.GameCloud.bean.GroupControllBean;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.media.PlayPcmThread;
import com.melvaRel.GameCloud.ui.DynamicControlUI;
import com.melvaRel.GameCloud.ui.GameGlView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * Lint's wake-lock check is turned off here. The lock is acquired in stayAwake(true) and released
 * in a separate stayAwake(false) call, reached through start, stop and release.
 */
@SuppressLint("Wakelock")
public class CloudGamePlayer {
	private static final String TAG = CloudGamePlayer.class.getSimpleName();
	private int mNativeContext;
	private Surface mSurface;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Stays null until setWakeMode builds it. While it is null, stayAwake changes no lock but
	 * still updates the keep-screen-on flag.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * The surface is kept on only while both this flag and mStayAwake are true.
	 */
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	public static int sLoginState;
	public static String sUsername, sPassword;
	public static String sCurrentCategoryUID;
	public static String sCurrentGameUID;
	public static int sRememberstate;

	private int mWidth, mHeight;
	/**
	 * Set once in playerInit from a native flag. It decides whether native_initialize,
	 * setGamePause and setGameResume start or stop the Java PCM thread.
	 */
	private boolean mUsingJavaAudioPlayer = false;
	/**
	 * Set and cleared together with mPlayPcmThread. startAudioThread starts a thread only when
	 * both are null, so no second playback thread is made.
	 */
	private Thread mAudiothread = null;
	private PlayPcmThread mPlayPcmThread = null;
	private ShortBuffer mBitmapBuffer = null;
	/**
	 * Holds the most recent message thread; each starJniMessageHandleThread call replaces it.
	 */
	private Thread mJniMessageHandleThread = null;

	/**
	 * Filled by initLstCtrl. It is null when controller support is off, when no player has been
	 * published, or when the native lookup returns null.
	 */
	public static GroupControllBean[] sLstGroupCtrl = null;
	public static int sNotifyOnline = -1;
	public static int sNotifyOffline = -1;

	/**
	 * True only after setControllMode(1). While true, native_initialize does not start the Java
	 * audio thread.
	 */
	public static boolean sControllerMode = false;
	/**
	 * The default of true is overwritten in playerInit by the native decoder flag. True means
	 * software decoding: the engine then gets isHardDecode false, and notifyOpenGlDraw requests GL
	 * renders.
	 */
	public static boolean sUsingBitmap = true;
	public static boolean sSettingHostSwitch = false;
	/**
	 * Reset to false at the start of each native_initialize call.
	 */
	public static boolean sNotifyCloseWaiting = false;
	public static boolean sPlayStatus = true;
	public static boolean sIsSaveToSDCARD = false;
	/**
	 * The web bridge that receives notifyUbiGCPlayerCallback calls. While it is null, those
	 * callbacks are logged and dropped.
	 */
	public static WebJScript sWebBrowser = null;
	private static final Object THREAD_LOCK_OBJECT = new Object();
	public Context pcontext;
	/**
	 * A single static controller shared by every user of the class. It is fetched in
	 * native_initialize and closed and cleared in Fin.
	 */
	public static HapticController mHapticController = null;

	/**
	 * Private, so playerInit is the only place an instance is made.
	 */
	private CloudGamePlayer() {

	}

	/**
	 * Any Throwable stops the loading and returns false, for example an UnsatisfiedLinkError for a
	 * missing library. The libraries after the failing one are not loaded, and the zoom sizes are
	 * not set.
	 */
	private boolean loadLibraryGenerated() {
		try {
			System.loadLibrary("ubcrypto");
			System.loadLibrary("ubssl");
			System.loadLibrary("ubprofile");
			System.loadLibrary("ubcore");
			System.loadLibrary("ubjni");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		// These zoom sizes are set only after every library has loaded.
		DuiManagement.ZOOM_W = 560;
		DuiManagement.ZOOM_H = 315;
		return true;
	}

	/**
	 * The libraries must load before any native_* call here, since a native call into an unloaded
	 * library throws UnsatisfiedLinkError. On a load failure this returns false and leaves
	 * GameActivity.m_player untouched. Otherwise it reads the native flags and publishes the new
	 * instance last.
	 */
	public static boolean playerInit() {
		CloudGamePlayer tmplayer = new CloudGamePlayer();
		if (!tmplayer.loadLibraryGenerated()) {
			return false;
		}

		// Debug logging is on only when native_enableADBLog returns 1.
		DebugLog.setDebugLogging(tmplayer.getAllowOutputAdbLog());

		sUsingBitmap = tmplayer.isUsingSoftDecodec();

		sIsSaveToSDCARD = tmplayer.is_log_save_to_sdcard();// set log save to sdcard flag

		// This must run before native_initialize, which reads mUsingJavaAudioPlayer to decide
		// whether to start audio.
		tmplayer.setIsPlayAudioOnJava();
		DebugLog.i(TAG, "Gamecloud will using 1" + (sUsingBitmap ? "software" : "hardware") + " decoder");
		DebugLog.d(TAG, "mNativeContext:" + tmplayer.mNativeContext + ",mSurface:" + tmplayer.mSurface);
		// The message thread and the static controller and DUI helpers reach the player only
		// through this field, so those paths need it set first.
		GameActivity.m_player = tmplayer;
		return true;
	}

	/**
	 * Channel count and sample rate are read fresh from the engine on each call. The thread starts
	 * only when both audio fields are null. So after stopAudioThread clears them, a resume builds
	 * a new PlayPcmThread, and a second start without a stop changes nothing.
	 */
	public void startAudioThread() {
		int channelNum = native_getAudioChannel();
		int sampleRate = native_getAudioSampleRate();
		DebugLog.d(TAG, "StartAudioThread nChannels=" + channelNum + ", nSamplingRate=" + sampleRate);
		if (mPlayPcmThread == null && mAudiothread == null) {
			mPlayPcmThread = new PlayPcmThread(channelNum, sampleRate);
			mAudiothread = new Thread(mPlayPcmThread);
			mAudiothread.start();
		}
	}

	/**
	 * The runnable is told to stop before the join, so its loop can end. Then the caller waits at
	 * most 1000 ms for the thread.
	 */
	public void stopAudioThread() {
		DebugLog.d(TAG, "call StopAudioThread");
		try {
			if (mPlayPcmThread != null) {
				DebugLog.d(TAG, "call StopAudioThread m_PlayPcmThread.stop()");
				mPlayPcmThread.stop();
				mPlayPcmThread = null;
			}

			if (mAudiothread != null) {
				// The thread reference is cleared after the timed join even if the thread is still
				// running at that point.
				mAudiothread.join(1000);
				mAudiothread = null;
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Synchronized on the player. nRet starts at 0 and stays 0 when the native call throws,
	 * because every exception is only logged. So a caller gets 0 both from a native 0 and from a
	 * failure.
	 */
	public synchronized int setCodecPlay(int width, int height, int framewidth, int frameheight) {
		int nRet = 0;

		try {
			DebugLog.d(TAG, "setOrientationCmd width =" + width + ",heigth=" + height + ",framewidth=" + framewidth
					+ ",frameheight=" + frameheight);
			nRet = jSetOrientationCmd(width, height, framewidth, frameheight);
			DebugLog.d(TAG, "cloudgameplayer setOrientationCmd=" + nRet);
		} catch (IOException ex) {
			DebugLog.d(TAG, "create failed:", ex);
		} catch (IllegalArgumentException ex) {
			DebugLog.d(TAG, "create failed:", ex);
		} catch (SecurityException ex) {
			DebugLog.d(TAG, "create failed:", ex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return nRet;
	}

	/**
	 * Each call makes and starts a new thread without checking for one that is already running.
	 * The thread runs jStartMessageHandle once and ends when that call returns.
	 */
	public void starJniMessageHandleThread() {
		try {
			mJniMessageHandleThread = new Thread(new JniMessageHandleThread());
			mJniMessageHandleThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stores the context and clears sNotifyCloseWaiting. It also gets the shared haptic controller
	 * and binds the display when a holder is given. The engine receives the surface, the decoder
	 * choice and the size. Any exception is only logged, so the caller gets no signal that setup
	 * failed.
	 */
	public void native_initialize(Context sPicContext, SurfaceHolder sh, int width, int height) {
		this.pcontext = sPicContext;
		sNotifyCloseWaiting = false;
		mHapticController = HapticController.getInstance(sPicContext);
		try {
			if (sh != null) {
				setDisplay(sh);
			}

			mWidth = width;
			mHeight = height;

			DebugLog.d(TAG, "playVideo -> native_init prepare_player width=" + width + ",height=" + height);
			// Passes a WeakReference, so the engine's handle does not by itself keep the player
			// reachable. isHardDecode is the inverse of sUsingBitmap: with software decoding true,
			// the engine receives false.
			jSetupAVEngine(new WeakReference<CloudGamePlayer>(this), sh.getSurface(), sUsingBitmap ? false : true,
					width, height);

			// Java audio starts only when the engine asked for Java playback and controller mode
			// is off.
			if (mUsingJavaAudioPlayer && !sControllerMode) {
				startAudioThread();
			}

		} catch (IllegalArgumentException ex) {
			DebugLog.d(TAG, "create failed:", ex);
		} catch (SecurityException ex) {
			DebugLog.d(TAG, "create failed:", ex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Caches the holder and its surface, then reapplies keep-screen-on so the new holder gets the
	 * current state.
	 */
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		mSurface = sh.getSurface();
		updateSurfaceScreenOn();
	}

	/**
	 * Rebuilds the wake lock with new mode flags and carries over its held state. If the old lock
	 * was held, it is released and the new one is acquired. The new lock is not reference counted,
	 * so one release undoes any number of acquires. ON_AFTER_RELEASE makes the platform reset the
	 * user-activity timer when the lock is released.
	 */
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, CloudGamePlayer.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it stores the value and pushes it to the
	 * surface.
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Acquires or releases the lock only when its held state differs from the request. mStayAwake
	 * is recorded even when no lock exists, so keep-screen-on still follows start and stop.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			// For example, setScreenOnWhilePlaying(true) followed by start() sets true here, and a
			// later stop() sets false.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	public int jCopypcmToBuffer(int nLen, Buffer pData) {
		return native_copypcmToBuffer(nLen, pData);
	}

	/**
	 * Any value other than 1 turns controller mode off.
	 */
	public void setControllMode(int isOpen) {
		sControllerMode = isOpen == 1;
		DebugLog.d(TAG, "setControllMode mControllerMode = " + sControllerMode);
	}

	public void jLogin_init(String pkgname, String manufacture, String os, String model, int connmode, int screenwidth,
			int screenheight, int apiLevel) {
		native_loginInit(pkgname, manufacture, os, model, connmode, screenwidth, screenheight, apiLevel);
	}

	public void jSetupAVEngine(Object mediaplayer_this, Surface surface, boolean isHardDecode, int width, int height) {
		native_setupAVEngine(mediaplayer_this, surface, isHardDecode, width, height);
	}

	public int jSetOrientationCmd(int width, int height, int framewidth, int frameheight) throws IOException,
			IllegalStateException {
		return native_setOrientation(width, height, framewidth, frameheight);
	}

	/**
	 * The wake lock is taken before the native start, and stop releases it before the native stop.
	 */
	public void start() throws IllegalStateException {
		stayAwake(true);
		native_start();
	}

	public void stop() throws IllegalStateException {
		stayAwake(false);
		native_stop();
	}

	/**
	 * Pauses the native game first, then stops the Java audio thread. setGameResume uses the
	 * opposite order: audio first, then the native resume.
	 */
	public void setGamePause() {
		native_pauseGame();

		if (mUsingJavaAudioPlayer) {
			DebugLog.d(TAG, "setGamePause  StopAudioThread begin");
			stopAudioThread();
			DebugLog.d(TAG, "setGamePause StopAudioThread end");
		}
	}

	public void setGameResume() {
		if (mUsingJavaAudioPlayer) {
			startAudioThread();
		}
		native_resumeGame();
	}

	/**
	 * stayAwake(false) releases the lock and already updates the surface flag. The engine is
	 * released after that.
	 */
	public void release() {
		stayAwake(false);
		updateSurfaceScreenOn();
		native_release();
	}

	/**
	 * Runs the native teardown, then closes and clears the shared haptic controller. Static
	 * readers then see null until native_initialize fetches a controller again.
	 */
	public void Fin() {
		native_fini();
		if (mHapticController != null) {
			mHapticController.close();
			mHapticController = null;
			DebugLog.d(TAG, "close mHapticController");
		}
	}

	public int jGetVideoWidth() {
		return native_getVideoWidth();
	}

	public int jGetVideoHeight() {
		return native_getVideoHeight();

	}

	public int jDrawCancel() {
		return native_cancel();

	}

	public int jStartMessageHandle() {
		return native_startMessageHandle();
	}

	public String jGm_draw_getInfo() {
		return native_getMessage();

	}

	public int jlogout() {
		return native_logout();

	}

	public void jSetClipRect(int xpos, int ypos, int clipwidth, int clipheight, int enable) {
		DebugLog.e(TAG, "setClipRect xpos = " + xpos + "ypos=" + ypos + ",enable = " + enable);

		native_setClipRect(xpos, ypos, clipwidth, clipheight, enable);

	}

	public void rcInput(int playerIndex, String playerUID, int devicetype, int keyEvent, int downEvent, int x, int y) {
		native_rcInput(playerIndex, playerUID, devicetype, keyEvent, downEvent, x, y);
	}

	/**
	 * A null letter is sent to native code as an empty string. Several other wrappers below do the
	 * same with their string arguments.
	 */
	public void rcText(int playerIndex, String letter) {
		if (letter == null) {
			letter = "";
		}
		native_rcText(playerIndex, letter);
	}

	public int rcViewportMove(int playerIndex, int start_x, int start_y, int end_x, int end_y) {
		return native_rcViewportMove(playerIndex, start_x, start_y, end_x, end_y);
	}

	public void setChangeProfileDoneFlag(int nflag) {
		native_setChangeProfileDoneFlag(nflag);

	}

	public int jGetAudioChannel() {
		return native_getAudioChannel();
	}

	public int jGetAudioSampleRate() {
		return native_getAudioSampleRate();
	}

	public void setLanguage(int languageType) {
		native_setLanguage(languageType);
	}

	/**
	 * A native value of 1 means software decoding; any other value means hardware decoding.
	 */
	public boolean isUsingSoftDecodec() {
		return native_getUsingSoftDecodec() == 1;
	}

	private void setIsPlayAudioOnJava() {
		mUsingJavaAudioPlayer = native_getPlayAudioOnJava() == 1;
		DebugLog.d(TAG, "-------setIsPlayAudioOnJava = " + mUsingJavaAudioPlayer);
	}

	public boolean getIsPayAudioOnJava() {
		return mUsingJavaAudioPlayer;
	}

	/**
	 * Calls the native query twice, once for the log line and once for the result. The result is
	 * true only when the second call returns 1.
	 */
	public boolean checkHapticEffectSupported() {
		DebugLog.d(TAG, "-------checkHapticEffectSupported = " + native_checkHapticEffectSupported());
		return native_checkHapticEffectSupported() == 1;
	}

	public int useUbGcWeb() {
		return native_useUbGcWeb();
	}

	public void reloadConfFile() {
		native_reloadConfFile();
	}

	public int getCurPlayingGame() {
		return native_getCurPlayingGame();
	}

	public int getRCIdleTime() {
		return native_getRCIdleTime();
	}

	public int reConnectGCgame() {
		return native_reconnectGame();
	}

	/**
	 * Returns 0 when the native change returns normally and -1 when it throws. The exception is
	 * printed but not passed on.
	 */
	public int upui_gc_changeProfile(int num) {
		int retErr = 0;
		try {
			native_changeProfile(num);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			retErr = -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			retErr = -1;
		}
		return retErr;
	}

	/**
	 * A null URL is sent as an empty string.
	 */
	public int brandwidth_webViewProbe(String url) {
		if (url == null)
			url = "";
		return native_webviewStartProbe(url);
	}

	public int getNavTapAllowBrand() {
		return native_getNavTapAllowBrand();
	}

	public int getNavTapWaitTime() {
		return native_getNavTapWaittime();
	}

	public void setClientVersionNumber(String curVersionNumber) {
		if (curVersionNumber == null)
			curVersionNumber = "";
		native_setClientVersion(curVersionNumber);
	}

	public boolean getAllowOutputAdbLog() {
		return native_enableADBLog() == 1;
	}

	public int isProbeAfterSetup() {
		return native_isProbeAfterSetup();
	}

	public void reloadDUI(String uisettingTemp, String platform_uiTemp) {
		native_reloadDUI(uisettingTemp, platform_uiTemp);
	}

	public int removePlayer(int playerIndex) {
		return native_removePlayer(playerIndex);
	}

	public void setBitrateLevel(int nBitrateLevel) {
		native_setBitrateLevel(nBitrateLevel);
	}

	public int getBitrateLevel() {
		return native_getBitrateLevel();
	}

	public int chat(String username, String content) {
		return native_chat(username, content);
	}

	public String setPreparePayment(String gameUid, int paymentType) {
		return native_preparePayment(gameUid, paymentType);
	}

	public int setVerifyRecipt(String receipt, String productId, int productType, String uid, int paymentType) {
		return native_verifyRecipt(receipt, productId, productType, uid, paymentType);
	}

	/**
	 * Logs the status and description, then passes them unchanged to NotifyManagement.
	 */
	public static void NotifyDisconnected(int nSatus, String pDescription) {
		DebugLog.d(TAG, "NotifyDisconnected() status" + nSatus + "\nmsg=" + pDescription);
		NotifyManagement.notifyConnectionAction(nSatus, pDescription);
	}

	public static void NotifyExternalResourceIndicator(int type, String msg) {
		DebugLog.d(TAG, "NotifyExternalResourceIndicator type=" + type + ", msg=" + msg);
		NotifyManagement.notifyExternalResourceAction(type, msg);
	}

	public static void NotifyDrawGameList(int run_state) {
		DebugLog.d(TAG, "NotifyDrawGameList entry point nType=" + run_state);
		NotifyManagement.notifyInfoChangeAction(run_state);
	}

	public static void notifyDUIReloadChangeCb(int nWebviewReuse) {
		DebugLog.d(TAG, "------notify contrller or serverUI or common reload button DUI ui change------");
		NotifyManagement.notifyReloadDUIAction(nWebviewReuse);
	}

	/**
	 * Empty body, so signal updates that reach this method are discarded.
	 */
	public static void notifyUpdateSignalCb(int nType, int level) {
	}

	/**
	 * sLstGroupCtrl is cleared first, so definitions from an earlier game never survive a failed
	 * or skipped load. When definitions arrive, the nav inner radius, tap area and tap wait time
	 * are copied into DynamicControlUI statics. A native value of 0 for the tap area or wait time
	 * leaves the existing DynamicControlUI value in place. For example, a tap area of 0 keeps
	 * navTap_LimitArea_R, while any nonzero value replaces it.
	 */
	public static void initLstCtrl(String CategoryUID, String GameUID) {
		DebugLog.d(TAG, "initLstCtrl entry point");
		sLstGroupCtrl = null;
		if (Constants.CONTROLLER_OPEN) {
			// Get Control define
			if (GameActivity.m_player != null) {
				sLstGroupCtrl = GameActivity.m_player.getControllerUI(CategoryUID, GameUID);
				DebugLog.d(TAG, "-------lstGroupCtrl--------" + sLstGroupCtrl);
				if (sLstGroupCtrl != null) {
					DynamicControlUI.sNavInnerRadius = GameActivity.m_player.native_getNavInnerRadius();

					// Init nav range for controller
					int ntemp = GameActivity.m_player.getNavTapAllowBrand();
					int nWaitTime = GameActivity.m_player.getNavTapWaitTime();

					Log.d(TAG, "navTapAllowBrand = " + ntemp);
					Log.d(TAG, "navTapWaitTime = " + nWaitTime);
					if (ntemp != 0) {
						DynamicControlUI.navTap_LimitArea_R = GameActivity.m_player.getNavTapAllowBrand();
					}
					if (nWaitTime != 0) {
						DynamicControlUI.navTap_detect_timeout = GameActivity.m_player.getNavTapWaitTime();
					}

					// Must run even though its name suggests logging only: it also writes range
					// positions and the group-switch flag.
					printInitDUIDataLogs();
				}
			}
		}

	}

	/**
	 * Needs sLstGroupCtrl to be non-null, which initLstCtrl checks. Besides logging each group and
	 * controller, it changes the data. Controllers with range_control 2 get their range positions
	 * copied from their own location and stick location. Any non-empty group switch id turns
	 * sUseNativeGroupCtrSwitch on.
	 */
	private static void printInitDUIDataLogs() {
		int lstGroupCtrlnum = sLstGroupCtrl.length;
		for (int j = 0; j < lstGroupCtrlnum; j++) {
			DebugLog.d(TAG, "-------------------group start-------------------------");
			DebugLog.d(TAG, "lstGroupCtrl[" + j + "].uid=" + sLstGroupCtrl[j].getG_id());
			ControllerBean[] allcontroller = sLstGroupCtrl[j].getControllerbean();
			if (allcontroller != null) {
				DebugLog.d(TAG, ">>>>>lstGroup[" + j + "].ControllerBean  SIZE : " + allcontroller.length);
				int num = allcontroller.length;
				for (int i = 0; i < num; i++) {
					// 设置范围控制的位置
					if (allcontroller[i].getRange_control() == 2) {
						allcontroller[i].setRange_locX(allcontroller[i].getLoc_x());
						allcontroller[i].setRange_locY(allcontroller[i].getLoc_y());

						allcontroller[i].setRange_stick_locX(allcontroller[i].getStick_loc_x());
						allcontroller[i].setRange_stick_locY(allcontroller[i].getStick_loc_y());
					}
					// A null id and an empty id are both treated as having no group switch.
					if (allcontroller[i].getGroup_switch_id() != null
							&& !"".equals(allcontroller[i].getGroup_switch_id())) {
						DebugLog.d(TAG, "lstCtrl[" + i + "].getGroup_switch_id=" + allcontroller[i].getGroup_switch_id());
						// This method only ever sets the flag to true. Once one controller with a
						// switch id is seen, it stays true here for later loads too.
						if (!DynamicControlUI.sUseNativeGroupCtrSwitch) {
							DynamicControlUI.sUseNativeGroupCtrSwitch = true;
						}
					}
					DebugLog.d(TAG, ">>>>>lstGroup[" + j + "].ControllerBean start <<<<<");
					DebugLog.d(TAG, "lstCtrl[" + i + "].uid=" + allcontroller[i].getUid());
					DebugLog.d(TAG, "lstCtrl[" + i + "].type=" + allcontroller[i].getType());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getWdith=" + allcontroller[i].getWdith());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getHeight=" + allcontroller[i].getHeight());
					DebugLog.d(TAG, "lstCtrl[" + i + "].mode=" + allcontroller[i].getMode());
					DebugLog.d(TAG, "lstCtrl[" + i + "].tap_up=" + allcontroller[i].getTap_up());
					DebugLog.d(TAG, "lstCtrl[" + i + "].tap_down=" + allcontroller[i].getTap_down());
					DebugLog.d(TAG, "lstCtrl[" + i + "].move_event=" + allcontroller[i].getMove_event());
					DebugLog.d(TAG, "lstCtrl[" + i + "].move_are=" + allcontroller[i].getMove_range());
					Log.d(TAG, "lstCtrl[" + i + "].locX=" + allcontroller[i].getLoc_x() + ",Y:");
					Log.d(TAG, "lstCtrl[" + i + "].getIdle_image=" + allcontroller[i].getIdle_image());
					Log.d(TAG, "lstCtrl[" + i + "].getIdle_imageLen=" + allcontroller[i].getIdle_imageLen());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getNavRadiusEvent().lenth="
							+ (allcontroller[i].getNavRadiusEvent() == null ? 0
									: allcontroller[i].getNavRadiusEvent().length));
					DebugLog.d(TAG, "lstCtrl[" + i + "].range_control=" + allcontroller[i].getRange_control());
					DebugLog.d(TAG, "lstCtrl[" + i + "].range_sx=" + allcontroller[i].getRange_sx());
					DebugLog.d(TAG, "lstCtrl[" + i + "].range_sy=" + allcontroller[i].getRange_sy());
					DebugLog.d(TAG, "lstCtrl[" + i + "].range_ex=" + allcontroller[i].getRange_ex());
					DebugLog.d(TAG, "lstCtrl[" + i + "].range_ey=" + allcontroller[i].getRange_ey());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getRange_locX=" + allcontroller[i].getRange_locX());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getRange_locY=" + allcontroller[i].getRange_locY());

					DebugLog.d(TAG, "lstCtrl[" + i + "].getRange_stick_locX=" + allcontroller[i].getRange_stick_locX());
					DebugLog.d(TAG, "lstCtrl[" + i + "].getRange_stick_locY=" + allcontroller[i].getRange_stick_locY());

					// A null or empty nav radius array is skipped, so the inner loop never reads
					// from a null array.
					if (allcontroller[i].getNavRadiusEvent() != null && allcontroller[i].getNavRadiusEvent().length > 0) {
						int len = allcontroller[i].getNavRadiusEvent().length;
						for (int m = 0; m < len; m++) {
							DebugLog.d(TAG,
									"---lstCtrl[i].getNavRadiusEvent() value : "
											+ allcontroller[i].getNavRadiusEvent()[m]);
						}
					}
					if (allcontroller[i].getNavPanelbean() != null) {
						DebugLog.d(TAG, "lstCtrl[" + i + "].getNavPanelbean().lenth="
								+ allcontroller[i].getNavPanelbean().length);
					}
					if (allcontroller[i].getMotionImageBean() != null) {
						DebugLog.d(TAG, "lstCtrl[" + i + "].getMotionImageBean().lenth="
								+ allcontroller[i].getMotionImageBean().length);
					}
					DebugLog.d(TAG, ">>>>>lstGroup[" + j + "].ControllerBean end <<<<<");
				}
			}
			DebugLog.d(TAG, "-------------------group end-------------------------");
		}
	}

	public int startGameWithUrl(String url) {
		return native_startGameWithUrl(url);
	}

	/**
	 * Passes the group uid to the dynamic controller UI when one exists. Otherwise the change is
	 * dropped.
	 */
	public static void notifyDUIGroupChangeCb(String gUid) {

		if (GameActivity.dynamicUI != null) {
			GameActivity.dynamicUI.changeGroupDUIData(gUid);
		}

	}

	public static void notifyVideoFrameSizeChangeCb(int nWidth, int nHeight, int nReqProfileID, int nProfileID) {
		DebugLog.i(TAG, "notifyVideoFrameSizeChangeCb entry point framewidth=" + nWidth + ", frameheight=" + nHeight);
		NotifyManagement.notifyVideosizechangeAction(nWidth, nHeight, nReqProfileID, nProfileID);
	}

	public static void notifyVideoFrameSizeChangePositionCb(int nWidth, int nHeight) {
		NotifyManagement.notifyVideoPositionChangeAction(nWidth, nHeight);
	}

	public int setZoomByPosition(int flag, int centerx, int centery, int w, int h) {
		return native_zoomByPosition(flag, centerx, centery, w, h);
	}

	public String setAesEncode(String srcSz) {
		return native_aesEnc(srcSz);
	}

	public String getAesDecode(String srcSz) {
		return native_aesDec(srcSz);
	}

	/**
	 * Logs the group uid and URL, then passes both to NotifyManagement so the DUI data can be
	 * fetched through JavaScript.
	 */
	public static void notifyGetDUIWebviewCb(final String gUid, final String webHTTPURL) {
		DebugLog.i(TAG, " notifyWebViewGetDUICb gUid=" + gUid + ",useragent=" + webHTTPURL);
		NotifyManagement.notifyToGetDUIMaptoDataByJs(gUid, webHTTPURL);
	}

	public void setMaxBitrate(int MaxBitrate) {
		native_setMaxBitrate(MaxBitrate);
	}

	public String getDrawMsgByCode(int nMsgId) {
		return native_getMessageByCode(nMsgId);
	}

	public String getTxt(String key, int max) {
		return native_getTxt(key, max);
	}

	public void setDeviceModel(int model) {
		native_setDeviceModel(model);
	}

	public void getJsonDUI(String strJsondui) {
		native_getJsonDUI(strJsondui);
	}

	public int putClientProfile(String groupid) {
		return native_putClientProfile(groupid);

	}

	/**
	 * Returns true only when the native flag is exactly 1.
	 */
	public boolean getEnableOpenglRender() {
		if (native_enableOpenGLRender() == 1) {
			DebugLog.d(TAG, "getEnableOpenglRender 1");
			return true;
		} else {
			DebugLog.d(TAG, "getEnableOpenglRender 0");
			return false;
		}
	}

	public void initOpenGL() {

		DebugLog.d(TAG, "initOpenGL enter");

		native_initOpenGL();

	}

	public void resizeOpenGL(int width, int height) {
		native_resizeOpenGL(width, height);
	}

	public static void notifyUbiGCPlayerActionEventCb(String gid, String action, String json) {
		NotifyManagement.notifyAfterParseJsonDataAction(gid, action, json);
	}

	/**
	 * Forwards the function name and JSON to the web bridge, if one is set.
	 */
	public static void notifyUbiGCPlayerCallback(String function, String json) {
		DebugLog.d(TAG, "notifyUbiGCPlayerCallback() function=" + function + ", json=" + json);
		if (sWebBrowser != null) {
			sWebBrowser.ubiGCPlayerCallback(function, json);
		}
	}

	public static void notifyUbiGCUICallback(int type, String json) {

		DebugLog.d(TAG, "notifyUbiGCUICallback() type=" + type + ", json=" + json);
	}

	public void ubiGCPlayerInvoke(String function, String json) {

		native_ubiGCPlayerInvoke(function, json);
	}

	/**
	 * The download runs on its own thread, but join blocks the caller until that thread ends, so
	 * this method returns only after the fetch is done. If the wait is interrupted, the exception
	 * is printed and the content is read anyway.
	 */
	public static byte[] getHttpDownloadCb(String url) {
		byte[] filecontent = null;
		DebugLog.d(TAG, "httpConnect before notify getHttpDownloadCb");
		final Utils.HttpConnectThread httpConnectThread = new Utils.HttpConnectThread(url);
		httpConnectThread.start();
		try {
			httpConnectThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		filecontent = httpConnectThread.getRsContent();
		DebugLog.d(TAG, "httpConnectThread.getRsContent() = " + filecontent);

		return filecontent;

	}

	public void setNetworkType(int networkType) {
		native_setNetworkType(networkType);
	}

	/**
	 * A native value of 1 means logs go to the SD card. Any other value keeps them in the app's
	 * data directory.
	 */
	public boolean is_log_save_to_sdcard() {
		if (1 == native_saveToSdcard()) {
			DebugLog.d(TAG, "log save to sdcard!");
			return true;
		} else {
			DebugLog.d(TAG, "log save to /data/data/");
			return false;
		}
	}

	/**
	 * Asks for a GL render only in software decoding mode. In that mode GameActivity.mPreview must
	 * be a GameGlView, or the cast throws ClassCastException.
	 */
	public static void notifyOpenGlDraw() {
		if (sUsingBitmap) {
			((GameGlView) (GameActivity.mPreview)).requestRender();
		}
	}

	/**
	 * run() reaches the player through GameActivity.m_player, not through the enclosing instance.
	 * So it depends on playerInit having published a player before the thread starts.
	 */
	private class JniMessageHandleThread implements Runnable {
		/**
		 * This tag hides the outer TAG, so log lines from this thread carry their own tag.
		 */
		private final String TAG = "JniMessageHandleThread";

		public JniMessageHandleThread() {
			DebugLog.d(TAG, "create JniMessageHandleThread");
		}

		@Override
		public void run() {
			DebugLog.d(TAG, "run JniMessageHandleThread");
			int ret = GameActivity.m_player.jStartMessageHandle();
			DebugLog.d(TAG, "exit JniMessageHandleThread ret=" + ret);
		}
	}

	public static void notifyOpenNativeJoystickCb() {
		NotifyManagement.notifyNativeGamepadAction();
	}

	public int getVideoWidthFromServer() {
		return native_getVideoWidthFromServer();
	}

	public int getVideoHeightFromServer() {
		return native_getVideoHeightFromServer();
	}

	public Object getCFGSettings() {
		return native_getCFGSettings();
	}

	public boolean isTegra3MontereySdk() {
		return native_isTegra3MontereySdk();
	}

	public int simulateMouseStart() {
		return native_simulateMouseStart();
	}

	public void simulateMouseStop() {
		native_simulateMouseStop();
	}

	public int handleMouseKey(int keyevent, int downEvent) {
		return native_handleMouseKey(keyevent, downEvent);
	}

	public void handleMousePos(final float xPos, final float yPos) {
		native_handleMousePos(xPos, yPos);
	}

	public int setMappingKey(int keyCode, int mouseKeyType) {
		return native_setMappingKey(keyCode, mouseKeyType);
	}

	public void setScaleRate(float scale, float scaleY) {
		native_setScaleRate(scale, scaleY);
	}

	public void simulateMouseReleaseAll() {
		native_simulateMouseReleaseAll();
	}

	public void simulateMouseRestart() {
		native_simulateMouseRestart();
	}

	public void initplayerlogin(String ip, int port) {
		native_init(ip, port);
	}

	public void jSet_xmpp_address(String ip) {
		native_setXmppAddress(ip);
	}

	public String jGet_xmpp_address() {
		return native_getXmppAddress();
	}

	public String jLogin_getLastUser() {
		return native_getLastUser();
	}

	public int jLogin_rememberMEStatus() {
		return native_rememberMe();
	}

	public String jSearchPassword(String username) {
		return native_searchPassword(username);
	}

	public int jLogin_signup(String username, String password) {
		return native_signup(username, password);
	}

	public int jLogin_isFirstLogin(String username) {
		return native_isFirstLogin(username);
	}

	public int jCore_login(String username, String passwd, int save) {
		return native_login(username, passwd, save);
	}

	public int jListGamesInit(String CategoryUID) {
		return native_listGamesInit(CategoryUID);
	}

	public int jListCategoryInit() {
		return native_listCategoryInit();
	}

	public String jGm_load_user(String url) {
		return native_getUser(url);
	}

	public String jGm_load_pwd() {
		return native_getPwd();
	}

	public int jGm_launch(String CategoryUID, String GameUID, String username, String pwd, int rememberMe) {
		return native_launchGame(CategoryUID, GameUID, username, pwd, rememberMe);
	}

	public int asynReqGameImages(String CategoryUID) {
		return native_asynReqGameImages(CategoryUID);
	}

	public int asynReqSingleGame(String gameUID) {
		return native_asynReqSingleGame(gameUID);
	}

	public int asynReqCombinationGames(String uid) {
		return native_asynReqCombinationGames(uid);
	}

	public int searchGames(String filter) {
		return native_searchGames(filter);
	}

	public int setFavorite(String CategoryUID, String GameUID, int favorite) {
		return native_setFavorite(CategoryUID, GameUID, favorite);
	}

	public int setRate(String CategoryUID, String GameUID, int rate) {
		return native_setRate(CategoryUID, GameUID, rate);
	}

	public int exportFavorite() {
		return native_exportFavorite();
	}

	public int importFavorite() {
		return native_importFavorite();
	}

	/**
	 * Null category or game uids are sent as empty strings. The native side returns the controller
	 * group array that initLstCtrl stores.
	 */
	public GroupControllBean[] getControllerUI(String CategoryUID, String GameUID) {
		if (CategoryUID == null)
			CategoryUID = "";
		if (GameUID == null)
			GameUID = "";
		return native_getControllerUI(CategoryUID, GameUID);
	}

	public GameInfoBean[] copyGameList(String UID, int nType) {
		return native_copyGameList(UID, nType);
	}

	public CategoryInfoBean[] copyCategoryList() {
		return native_copyCategoryList();
	}

	public CombinationBean[] copyCombinationList() {
		return native_copyCombinationList();
	}

	public int categoryDetail() {
		return native_categoryDetail();
	}

	public int listGameByType(String CategoryUID, int mode) {
		return native_listGameByType(CategoryUID, mode);
	}

	public int gameDetail(String CategoryUID, String GameUID) {
		return native_gameDetail(CategoryUID, GameUID);
	}

	/**
	 * Each null argument is replaced with an empty string before the native launch.
	 */
	public int startGameWithID(String gameID, String user, String pwd) {
		if (gameID == null)
			gameID = "";
		if (user == null)
			user = "";
		if (pwd == null)
			pwd = "";
		return native_startGameWithID(gameID, user, pwd);
	}

	/**
	 * A null ticket or game id is sent as an empty string.
	 */
	public int setGameTicket(String content, String nhngameID) {
		if (content == null)
			content = "";
		if (nhngameID == null)
			nhngameID = "";
		return native_setGameTicket(content, nhngameID);
	}

	public void rcControl(int type, int value) {
		native_rcControl(type, value);
	}

	public int ListCombinationInit() {
		return native_listCombinationInit();
	}

	/**
	 * Prints the step to standard output as well as returning it.
	 */
	public int getVirtualCursorStep() {
		int step = native_getVirtualCursorStep();
		System.out.println("VirtualCursorStep: " + step);
		return step;
	}

	/**
	 * A null unique id is sent as an empty string when asking for a player slot.
	 */
	public int getNewPlayerIndex(String uniqueID) {
		if (uniqueID == null)
			uniqueID = "";
		return native_getNewplayerIndex(uniqueID);
	}

	/**
	 * The native methods below are bound by name and signature to symbols in the libraries loaded
	 * in loadLibraryGenerated. Renaming one, or changing its parameter or return types, makes its
	 * next call throw UnsatisfiedLinkError.
	 */
	public native int native_getNavInnerRadius();

	private native int native_getVideoWidthFromServer();

	private native int native_getVideoHeightFromServer();

	private native int native_getAudioChannel();

	private native int native_getAudioSampleRate();

	private native int native_getPlayAudioOnJava();

	private native void native_loginInit(String pkgname, String manufacture, String os, String model, int connmode,
			int screenwidth, int screenheight, int apiLevel);

	private native void native_init(String ip, int port) throws IllegalStateException, RuntimeException;

	private native void native_setXmppAddress(String ip);

	private native String native_getXmppAddress();

	private native String native_getLastUser();

	private native int native_rememberMe();

	private native String native_searchPassword(String username);

	private native int native_signup(String username, String password);

	private native int native_isFirstLogin(String name);

	private native int native_login(final String username, String password, int rempasswd);

	/**
	 * The first argument gets the WeakReference built in native_initialize, not the player object
	 * itself.
	 */
	private final native void native_setupAVEngine(Object CloudGamePlayer_this, Surface surface, boolean isHardDecode,
			int width, int height);

	public native void native_getSurfaceHolder(Surface surface);

	private native int native_listGamesInit(String CategoryUID);

	private native int native_listCategoryInit();

	private native String native_getUser(String sHintText);

	private native String native_getPwd();

	private native int native_launchGame(String CategoryUID, String GameUID, String username, String password,
			int memorypwd);

	private native int native_setOrientation(int width, int height, int framewidth, int frameheight) throws IOException,
			IllegalStateException;

	private native void native_sendRCMsg(int keyEvent, int key, int x, int y) throws IllegalStateException;

	private native void native_start() throws IllegalStateException;

	public native void native_renderFrame() throws IllegalStateException;

	private native void native_stop() throws IllegalStateException;

	private native void native_release();

	private native void native_pauseGame();

	private native void native_resumeGame();

	private native void native_fini();

	private native int native_getVideoWidth();

	private native int native_getVideoHeight();

	private native int native_getRCIdleTime();

	private native int native_getCurPlayingGame();

	private native int native_reconnectGame();

	private native int native_cancel();

	private native int native_startMessageHandle();

	private native String native_getMessage();

	private native int native_logout();

	private native int native_copypcmToBuffer(int nLen, Buffer pData);

	private native void native_setLanguage(int languageType);

	private native int native_getUsingSoftDecodec();

	private native int native_checkHapticEffectSupported();

	private native void native_setClipRect(int xpos, int ypos, int clipwidth, int clipheight, int enable);

	private native void native_rcInput(int playerIndex, String playeruid, int devicetype, int keyEvent, int downkeyEvent,
			int x, int y);

	private native void native_rcText(int playerIndex, String letter);

	private native int native_rcViewportMove(int playerIndex, int start_x, int start_y, int end_x, int end_y);

	private native int native_zoomByPosition(int flag, int centerx, int centery, int w, int h);

	private native void native_setChangeProfileDoneFlag(int changeFlag);

	private native int native_useUbGcWeb();

	private native void native_reloadConfFile();

	private native void native_changeProfile(int bitlevel);

	private native void native_setBitrateLevel(int nBitrateLevel);

	private native int native_getBitrateLevel();

	private native int native_webviewStartProbe(String url);

	private native int native_getNavTapAllowBrand();

	private native int native_getNavTapWaittime();

	private native void native_setClientVersion(String curVersionNumber);

	private native int native_enableADBLog();

	private static native boolean native_isTegra3MontereySdk();

	private native int native_isProbeAfterSetup();

	private native void native_reloadDUI(String uisettingTemp, String platform_uiTemp);

	private native int native_removePlayer(final int index);

	private native int native_chat(String username, String content);

	private native String native_preparePayment(String gameUid, int paymentType);

	private native int native_verifyRecipt(String receipt, String productId, int productType, String uid,
			int paymentType);

	private native void native_initOpenGL();

	private native void native_resizeOpenGL(int width, int height);

	private native String native_aesEnc(String srcSz);

	private native String native_aesDec(String srcSz);

	private native void native_setMaxBitrate(int nMaxBitrate);

	private native int native_simulateMouseStart();

	private native void native_simulateMouseStop();

	private native int native_handleMouseKey(int keyevent, int keydown);

	private native void native_handleMousePos(float xPos, float yPos);

	private native int native_setMappingKey(int keyCode, int mouseKeyType);

	private static native String native_getCastAppID();

	private static native int native_getWRPort();

	private native void native_setScaleRate(float scalex_, float scaley_);

	private native void native_simulateMouseReleaseAll();

	private native void native_simulateMouseRestart();

	private static native void native_resumeFromCast();

	private static native void native_playToCast();

	private native void native_setDeviceModel(int model);

	private native void native_getJsonDUI(String strJsondui);

	private native int native_putClientProfile(String groupid);

	private native int native_enableOpenGLRender();

	private native int native_startGameWithUrl(String url);

	private native String native_getMessageByCode(int nMsgId);

	private native String native_getTxt(String key, int max);

	private native void native_setNetworkType(int flag);

	private native int native_saveToSdcard();

	private native int native_getPlayerNum();

	private native int native_getPlayerStatus();

	private native void native_ubiGCPlayerInvoke(String function, String json);

	/**
	 * Returns the controller group array that getControllerUI passes on to initLstCtrl.
	 */
	private native GroupControllBean[] native_getControllerUI(String CategoryUID, String GameUID);

	private native int native_getVirtualCursorStep();

	private native int native_getNewplayerIndex(String uniqueID);

	/**
	 * Changes the channel range for a controller switch button.
	 */
	public void SetJSRange(String uid, int eventType, int minRange, int maxRange) {
		native_setJSRange(uid, eventType, minRange, maxRange);
	}

	private native void native_setJSRange(String uid, int eventType, int minRange, int maxRange);

	private native GameInfoBean[] native_copyGameList(String UID, int nType);

	private native CategoryInfoBean[] native_copyCategoryList();

	private native CombinationBean[] native_copyCombinationList();

	// combinations
	private native int native_listCombinationInit();

	private native int native_asynReqGameImages(String CategoryUID);

	private native int native_asynReqSingleGame(String gameUID);

	private native int native_asynReqCombinationGames(String uid);

	private native int native_searchGames(String filter);

	private native int native_setFavorite(String CategoryUID, String GameUID, int favorite);

	private native int native_setRate(String CategoryUID, String GameUID, int rate);

	private native int native_exportFavorite();

	private native int native_importFavorite();

	private native int native_categoryDetail();

	private native int native_listGameByType(String CategoryUID, int mode);

	private native int native_gameDetail(String CategoryUID, String GameUID);

	private native int native_startGameWithID(String game_id, String username, String password);

	private native Object native_getCFGSettings();

	private native int native_setGameTicket(String content, String nhngameID);

	private native void native_rcControl(int rcEvent, int rcHandleRslt);

}
