package com.melvaRel.GameCloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.GroupControllBean;
import com.melvaRel.GameCloud.dui.AppToolsListener;
import com.melvaRel.GameCloud.dui.CompsThreads;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.GameGesture;
import com.melvaRel.GameCloud.dui.GameTouchEvent;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import com.melvaRel.GameCloud.dui.SoftKeyboard;
import com.melvaRel.GameCloud.dui.TouchAreaView;
import com.melvaRel.GameCloud.dui.sensor.GameMotionEvent;
import com.melvaRel.GameCloud.dui.sensor.GameWheelEvent;
import java.util.List;
import java.util.Vector;

public class DynamicControlUI extends FrameLayout implements
		android.view.View.OnTouchListener {

	private final static String TAG = DynamicControlUI.class.getSimpleName();
	private ControllerBean[] mLstCtrl = null;

	private List<float[]> mLstFingerDown = null;
	private List<Integer> mLstExistFingerIndex = null;
	private List<Integer> mLstHistoryUsedid = null;
	private Handler mHandlerUI;
	private CompsThreads.TapCompsEventThread mTapCompsEventThread;
	private CompsThreads.AutoGoneRangeBgThread mAutoGoneRangeBgThread;
	private SoftKeyboard mSoftKeyboard;

	private GameTouchEvent mGameTouchEvent;

	private Context mContext;
	public static List<ControllerBean> mLstImgCtrlComponents;
	private Vector<Drawable> mTakDrawables = null;
	private CompsThreads.TrackNavigatorThread mTrackNavThread;

	private boolean mIsMouseActive;
	private AppToolsListener mAppToolsListener;
	public static boolean sUseNativeGroupCtrSwitch = false;
	private static boolean sOnlyJoystickWithoutBtn = true;
	private static double[] mScalePos = new double[2];
	private static int[] mScaleOffset = new int[2];

	public static DUIKeyEventListener mDUISendKeyEventListener;
	protected TouchAreaView mTouchArea;
	protected GestureTouchArea mGestureTouchArea;

	protected PadTouchArea mPadTouchArea;
	protected GameGesture mGameGesture;
	protected GameMotionEvent mGameMotion;
	protected GameWheelEvent mGameWheel;

	public void destoryDynamicUI() {
		DUIDebugLog.d(TAG, "******destoryDynamicUI()********");
		if (mGameGesture != null) {
			mGameGesture.removeAllViews();
			mGameGesture = null;
		}
		if (mGameMotion != null) {
			DUIDebugLog.d(TAG, "motion destory");
			destroyMotion();
			mGameMotion = null;
		}
		if (mGameWheel != null) {
			DUIDebugLog.d(TAG, "mGameWheel destory");
			destroyWheel();
			mGameWheel = null;
		}
		if (mGestureTouchArea != null) {
			mGestureTouchArea.removeAllViews();
			removeView(mGestureTouchArea);
			mGestureTouchArea = null;
		}
		if (mPadTouchArea != null) {
			mPadTouchArea.removeAllViews();
			removeView(mPadTouchArea);
			mPadTouchArea = null;
		}

		// Listeners are detached before destroying the touch event so it can no longer call back
		// into this view or send keys.
		if (mGameTouchEvent != null) {
			DUIDebugLog.d(TAG, "TouchEvent destory");
			mGameTouchEvent.setDUISendKeyEventListener(null);
			mGameTouchEvent.setDynamicControlUI(null);
			mGameTouchEvent.destroyGTouchListener();
			mGameTouchEvent = null;
		}
		if (mSoftKeyboard != null) {
			this.closeSoftKeyboard();
			mSoftKeyboard = null;
		}
		if (mLstFingerDown != null) {
			mLstFingerDown.clear();
			mLstFingerDown = null;
		}
		if (mLstExistFingerIndex != null) {
			mLstExistFingerIndex.clear();
			mLstExistFingerIndex = null;
		}
		if (mLstHistoryUsedid != null) {
			mLstHistoryUsedid.clear();
			mLstHistoryUsedid = null;
		}
		if (mTakDrawables != null) {
			mTakDrawables.clear();
			mTakDrawables = null;
		}
		// This list is static and shared by every instance, so clearing it here empties it for all
		// of them.
		if (mLstImgCtrlComponents != null) {
			mLstImgCtrlComponents.clear();
			mLstImgCtrlComponents = null;
		}
		if (mAutoGoneRangeBgThread != null) {
			mAutoGoneRangeBgThread = null;
		}
		Constants.RC_VIEWPORT_OPEN = false;
		mLstCtrl = null;
		mTouchArea = null;
		// Static state outlives this view and is reset so a later instance starts from the
		// defaults.
		sUseNativeGroupCtrSwitch = false;
		mAppToolsListener = null;
		mDUISendKeyEventListener = null;
		System.gc();
	}

	/**
	 * The status images were added to this layout by createMotionStatusImage, so they must be
	 * removed from it here.
	 */
	private void destroyMotion() {
		if (mGameMotion.getmImgDisplayStatus() != null) {
			removeView(mGameMotion.getmImgDisplayStatus());
		}
		if (mGameMotion.getMotionStatusImageViews() != null) {
			int statusImgLen = mGameMotion.getMotionStatusImageViews().length;
			DUIDebugLog.d(TAG, "destoryDynamicUI removeMotion view len = "
					+ statusImgLen);
			for (int i = 0; i < statusImgLen; i++) {
				ImageView imgView = mGameMotion.getMotionStatusImageViews()[i];
				if (imgView != null) {
					removeView(imgView);
				}
			}
		}
		mGameMotion.enableMotion(false);
	}

	private void destroyWheel() {
		if (mGameWheel.getmImgDisplayStatus() != null) {
			removeView(mGameWheel.getmImgDisplayStatus());
		}
		mGameWheel.enableMotion(false);
	}

	public boolean getMouseActive() {
		return mIsMouseActive;
	}

	public void setMouseActive(boolean isActive) {
		this.mIsMouseActive = isActive;
	}

	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setDisplay(int visibility) {
		setVisibility(visibility);
	}

	public enum Components {

		GAME_WHEEL;
	}

	private void startTrackNavigatorThread(ControllerBean ctr) {
		if (mTrackNavThread == null) {
			DUIDebugLog.d(TAG, "====start track navigator thread======");
			mTrackNavThread = CompsThreads.getNavigatorComps()
					.getTrackNavigatorThread();
			ctr.setTrackNavThreadObj(mTrackNavThread);
		}
	}

	private void startOrStopTrackNavThread(ControllerBean ctr, boolean isRun) {
		if (ctr.getTrackNavThreadObj() != null) {
			CompsThreads.TrackNavigatorThread tn = (CompsThreads.TrackNavigatorThread) ctr
					.getTrackNavThreadObj();
			tn.setRun(isRun);
			// Clearing the field on stop lets the next startTrackNavigatorThread obtain a new
			// thread.
			if (isRun == false) {
				mTrackNavThread = null;
			}
		}
	}

	private void startTapDelayThread(ControllerBean ctr) {
		// Only one tap-delay thread is held at a time; further calls are ignored until
		// stopTapDelayThread clears it.
		if (mTapCompsEventThread != null) {
			DUIDebugLog.d(TAG, "TapCompsEventThread !=null return");
		} else {
			mTapCompsEventThread = CompsThreads.getNavigatorComps()
					.getTapCompsEventThread(ctr);
			ctr.setTapDownBeginTime(System.currentTimeMillis());
			ctr.setNavTabThreadObj(mTapCompsEventThread);
		}
	}

	private void stopTapDelayThread(ControllerBean ctr, boolean isActionUp) {
		if (ctr.getNavTabThreadObj() != null) {
			CompsThreads.TapCompsEventThread t = (CompsThreads.TapCompsEventThread) ctr
					.getNavTabThreadObj();
			t.stopExce(ctr, isActionUp);
			mTapCompsEventThread = null;
			DUIDebugLog.d(TAG, "mTapCompsEventThread --- stopTapDelayThread");
		}
	}

	public static void navTapRcEvent(ControllerBean ctr, int touchEvent) {
		// A touchEvent of 1 only marks the tap as down and records tap_down as the last sent key;
		// nothing is sent. Any other value clears that state and sends tap_down with touchEvent as
		// the down flag.
		if (touchEvent == 1) {
			ctr.setNavBtnTapDown(true);
			ctr.setLastSentKey(ctr.getTap_down());
		} else {
			ctr.setNavBtnTapDown(false);
			ctr.setLastSentKey(-1);
			// device type 1: keyboard
			doRcinputEvent(ctr.getUid(), 1, ctr.getTap_down(), touchEvent, 0, 0);
			DUIDebugLog.d(TAG, "navTapRcEvent rcInput type "
					+ "DEVICE_TYPE_KEYBOARD, ctr.getTap_down()="
					+ ctr.getTap_down() + ",touchEvent=" + touchEvent);
		}
	}

	private void switchGroupDUI(ControllerBean ctr) {
		DUIDebugLog.e(TAG, "--- changeGroupDUIData begin ----");
		if (ctr != null) {
			String sGCUID = ctr.getGroup_switch_id();
			changeGroupDUIData(sGCUID);
		}
	}

	public void changeGroupDUIData(final String sOrgGid) {
		// Emptiness is checked before trimming, so a blank id passes here, becomes "" and can
		// match no group, since empty group ids never match.
		if (sOrgGid != null && !"".equals(sOrgGid)) {
			final String sGUid = sOrgGid.trim();
			try {
				// Keys held under the old group are released before switching, so none stay
				// pressed after its controllers are replaced.
				releaseAllLastKeyEvent(false);
			} catch (Exception e) {
				DUIDebugLog.e(TAG,
						"releaseAllLastKeyEvent exception = " + e.getMessage());
			}

			DUIDebugLog.d(TAG, "changeGroupDUIData switch group uid=" + sGUid);

			if (sGUid != null && CloudGamePlayer.sLstGroupCtrl != null) {
				final int gLen = CloudGamePlayer.sLstGroupCtrl.length;
				DUIDebugLog.d(TAG, "group length = " + gLen);
				if (gLen != 0) {

					for (int g = 0; g < gLen; g++) {
						GroupControllBean groupCtrBean = CloudGamePlayer.sLstGroupCtrl[g];

						if (groupCtrBean != null) {
							final String groupUID = groupCtrBean.getG_id();

							DUIDebugLog.e(
									TAG,
									"groupUID compare = "
											+ (groupUID != null
													&& !"".equals(groupUID) && groupUID
														.equals(sGUid)));

							if (groupUID != null && !"".equals(groupUID)
									&& groupUID.equals(sGUid)) {
								ControllerBean[] currentCtrBean = groupCtrBean
										.getControllerbean();
								if (currentCtrBean != null) {
									changeGroupUIAction(currentCtrBean);
								}
								// Only the first group with a matching id is applied.
								break;
							}
						}
					}
				}
			}
		} else {
			DUIDebugLog.e(TAG, "changeGroupDUIData sGuid is null ");
		}
	}

	private void changeGroupUIAction(ControllerBean[] currentCtrBean) {
		DUIDebugLog
				.d(TAG,
						"changeGroupDUIData step 1 HANDLER_CHANGE_DUI_GROUP 1000");
		// The group swap is not done here: message 1000 carries the new controller array to
		// mHandlerUI, which applies it on its own thread.
		Message m = new Message();
		m.what = 1000;
		m.obj = (Object) currentCtrBean;
		mHandlerUI.sendMessage(m);
	}

	public void addAppToolsListener(AppToolsListener appToolsListener) {
		this.mAppToolsListener = appToolsListener;
	}

	/**
	 * isPauseRelease picks the per-type release: true for pause (home-key path), false for a group
	 * switch. A controller whose last sent key is -1 has nothing held and skips that step, but
	 * releaseLastKeyForSepc still runs for every controller.
	 */
	private void releaseAllLastKeyEvent(boolean isPauseRelease)
			throws Exception {
		DUIDebugLog.d(TAG, "dui release all key event when change group");
		if (mLstCtrl != null) {

			int len = mLstCtrl.length;

			if (len > 0) {
				DUIDebugLog
						.d(TAG,
								"1001 dui release mLstCtrl != null && mLstCtrl.length > 0");
				for (int i = 0; i < len; i++) {
					// The array is re-checked on every pass, so if mLstCtrl becomes null mid-loop
					// the remaining controllers are skipped.
					if (mLstCtrl != null) {
						ControllerBean ctr = mLstCtrl[i];
						if (ctr != null) {
							int lastKey = ctr.getLastSentKey();
							DUIDebugLog.d(TAG, "1001 dui release type= "
									+ ctr.getType() + " lastKey = " + lastKey);

							if (lastKey != -1) {

								if (isPauseRelease) {
									releaseLastKeyForHomeKey(ctr);
								} else {
									releaseLastKeyForGroupBtn(ctr);
								}
								ctr.setLastSentKey(-1);
							}
							// reset threads, switch button and joystick state
							releaseLastKeyForSepc(ctr);
						}
					}
				}
			}
		}

		if (mSoftKeyboard != null && mSoftKeyboard.isOpened()) {
			// Zero means no soft-keyboard key is held; otherwise its key-up goes out as a keyboard
			// event (device type 1) with no uid.
			if (SoftKeyboard.sLastKeyboardEvent != 0) {
				DUIDebugLog.d(TAG,
						"relase last Soft Keyboard Sent Key when POWER/HOME ");
				doRcinputEvent(null, 1,
						SoftKeyboard.sLastKeyboardEvent, 0, 0, 0);
				SoftKeyboard.sLastKeyboardEvent = 0;
			}
			mSoftKeyboard.closeKeyboard();
		}

		// release key event of gesture
		if (mGestureTouchArea != null) {
			// Only one touch area is released: the gesture area wins when both exist.
			mGestureTouchArea.releaseLastGtouchareaKeyEvent();
		} else if (mPadTouchArea != null) {
			mPadTouchArea.releaseLastGtouchareaKeyEvent();
		}

		// clear finger ids
		if (mLstFingerDown != null) {
			mLstFingerDown.clear();
		}
	}

	private void releaseLastKeyForHomeKey(final ControllerBean ctr) {
		switch (ctr.getType()) {

		case 3:
			upEventJoystickCommon(ctr);
			break;
		case 4:
		case 9:
		case 10:
			DUIDebugLog.d(TAG, "releaseAllLastKeyEvent navigator");
			upEventNavCommon(ctr);
			break;
		case 6:
			gonePushImage(ctr);
			doButtonsRcinputEvent(ctr, 6, 0);
			break;
		case 11:
		case 40:
			gonePushImage(ctr);
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
			break;
		case 41:
			gonePushImage(ctr);
			doJoystickButtonRcinputEvent(ctr, 41, 0);
			break;
		default:
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
			break;
		}
	}

	private void releaseLastKeyForGroupBtn(ControllerBean ctr) {
		if (ctr.getType() == 3) {
			// Joystick centre is half the move range, rounded half up: move_range_c 101 gives 50.5
			// and sends 51, while 100 sends 50. While sOnlyJoystickWithoutBtn is true the joystick
			// type is the key code; otherwise tap_down is.
			int sendKeyXY = (int) Math.round((ctr.getMove_range_c()) / 2.0);
			doRcinputEvent(null, 3,
					(sOnlyJoystickWithoutBtn ? ctr.getJoystick_type() : ctr
							.getTap_down()), 0, sendKeyXY, sendKeyXY);
		} else if (ctr.getType() == 41) {
			doJoystickButtonRcinputEvent(ctr, 41, 0);
		} else {
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
		}
	}

	private void releaseLastKeyForSepc(final ControllerBean ctr) {
		if (ctr.getTrackNavThreadObj() != null) {
			startOrStopTrackNavThread(ctr, false);
			ctr.setTrackNavThreadObj(null);
		}
		if (ctr.getNavTabThreadObj() != null) {
			stopTapDelayThread(ctr, true);
		}
		if (ctr.getType() == 11
				&& ctr.getOldSwitchCompBtn() == 1) {
			ctr.setOldSwitchCompBtn(0);
			DUIDebugLog.d(TAG, "---1017 dui release switch button is UP----");
		}

		// Joystick is re-centred here whether or not a key was recorded, so no stick deflection
		// survives a release.
		if (ctr.getType() == 3) {
			int sendKeyXY = (int) Math.round((ctr.getMove_range_c()) / 2.0);
			doRcinputEvent(null, 3,
					(sOnlyJoystickWithoutBtn ? ctr.getJoystick_type() : ctr
							.getTap_down()), 0, sendKeyXY, sendKeyXY);
		} else if (ctr.getType() == 41) {
			if (ctr.getLastSentKey() != -1) {
				doJoystickButtonRcinputEvent(ctr, 41, 0);
			}
		}
		// Always leaves the controller idle with no tracked finger (-1), whatever its type.
		ctr.setMoveStatus(false);
		ctr.setIndexFinger(-1);
	}

	/**
	 * Releases all pressed keys and disables motion input.
	 */
	public void onPauseDUI() {

		// Failures are logged and swallowed so motion input is still disabled below.
		try {
			releaseAllLastKeyEvent(true);
		} catch (Exception e) {
			DUIDebugLog.e(TAG,
					"releaseAllLastKeyEvent exception = " + e.getMessage());
		}

		if (mGameMotion != null) {
			mGameMotion.enableMotion(false);
		}
		if (mGameWheel != null) {
			mGameWheel.enableMotion(false);
		}

		if (mTouchArea != null) {
			mTouchArea.actionUpResetState(0.0F, 0.0F);
		}

	}

	/**
	 * Releases the last motion key events and re-enables motion input.
	 */
	public void onResumeDUI() {

		if (mGameMotion != null) {
			DUIDebugLog
					.d(TAG,
							"will release last motion keyevent after POWER or HOME");
			// The key left held at pause is released before motion is enabled again.
			mGameMotion.releaseLastKeyEvent();
			mGameMotion.enableMotion(true);

		}
		if (mGameWheel != null) {
			mGameWheel.releaseLastKeyEvent();
			mGameWheel.enableMotion(true);
		}
	}

	private ImageView createMotionStatusImage(int locX, int locY, Bitmap bitmap) {
		ImageView imgDisplayStatus = new ImageView(mContext);
		// set view size
		LayoutParams imgParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setDUILayoutParams(imgParams, locX, locY);
		imgDisplayStatus.setImageBitmap(bitmap);
		imgDisplayStatus.setLayoutParams(imgParams);
		// Starts hidden; the caller decides when to show it. The view is owned by this layout and
		// removed in destroyMotion.
		imgDisplayStatus.setVisibility(View.GONE);
		this.addView(imgDisplayStatus);

		return imgDisplayStatus;
	}

	/**
	 * Scale and offset live in static arrays, so the values are shared across instances and
	 * outlive destoryDynamicUI.
	 */
	public void setScaleValue(double xScale, double yScale, int offsetX,
			int offsetY) {
		mScalePos[0] = xScale;
		mScalePos[1] = yScale;

		mScaleOffset[0] = offsetX;
		mScaleOffset[1] = offsetY;

		setMouseScalePos();
	}

	private void setMouseScalePos() {
		GameTouchEvent.setScaleValue(mScalePos[0], mScalePos[1]);

		if (mTouchArea != null) {
			mTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}

		if (mGestureTouchArea != null) {
			mGestureTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mGestureTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}
		if (mPadTouchArea != null) {
			mPadTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mPadTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}

	}

	/**
	 * Events are dropped silently when no listener is set, as after destoryDynamicUI. All go out
	 * for the single player index RCINPUT_PLAYER_INDEX.
	 */
	public static void doRcinputEvent(String uid, int deviceType,
			int keyEvent, int downEvent, int x, int y) {
		if (mDUISendKeyEventListener != null) {
			mDUISendKeyEventListener.sendDUIRcinputEvent(
					DuiManagement.RCINPUT_PLAYER_INDEX, uid, deviceType,
					keyEvent, downEvent, x, y);
		}
	}

	/**
	 * The static keyboard listener is cleared only when the keyboard was open; returns false
	 * otherwise.
	 */
	public boolean closeSoftKeyboard() {
		if (mSoftKeyboard != null && mSoftKeyboard.isOpened()) {
			mSoftKeyboard.closeKeyboard();
			SoftKeyboard.setDUISendKeyEventListener(null);
			return true;
		}
		return false;
	}

	public boolean openSoftKeyboard(FrameLayout rootView) {
		if (mSoftKeyboard != null) {
			// The listener is set before opening so the first key press already has somewhere to
			// go.
			SoftKeyboard.setDUISendKeyEventListener(mDUISendKeyEventListener);
			mSoftKeyboard.openKeyboard(rootView);
			return true;
		}
		return false;
	}

	public void setViewportTapZoom(int isTapZoom) {
		if (mGameTouchEvent != null) {
			mGameTouchEvent.setmTapZoomTimes(isTapZoom);
		}
	}
}
