package com.melvaRel.GameCloud.ui;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.GameGesture;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import java.util.List;

public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {
	
	private final static String TAG = DynamicControlUI.class.getSimpleName();
	
	private ControllerBean[] mLstCtrl;
	public static List<ControllerBean> mLstImgCtrlComponents;
	/**
	 * This is a static array shared by all instances; it is subtracted from cursor margins to get
	 * click coordinates.
	 */
	private static int[] mScaleOffset = new int[2];
	private int mLen;
	private int mPointerCount;
	/**
	 * The tap radius is static and mutable, so a change applies to every joystick.
	 */
	public static int navTap_LimitArea_R = 10;
	
	protected GameGesture mGameGesture;
	protected PadTouchArea mPadTouchArea;
	protected GestureTouchArea mGestureTouchArea;
	private List<float[]> mLstFingerDown;
	private float[] mDownEventFliger;
	
	protected FrameLayout.LayoutParams lpCursor;
	protected ImageView ivCursor;
	protected int virtualCursorStep;
	protected boolean cursorEnable;
	protected boolean cursorShown;
	private boolean mIsSecondNorDuiFocusScreen;
	
	private boolean mIsGestureTouch;

	private boolean downIsComponentsFocus(View view, MotionEvent event,float[] dFinger) throws Exception {
		DUIDebugLog.d(TAG, "DUI 1206 Action_down x:" + dFinger[0] + ",Y:" + dFinger[1]);
		boolean sFage = actionDown((int)dFinger[0], (int)dFinger[1], 0);
		DUIDebugLog.d(TAG, "line3136 first actionDown return is = " + sFage);
		// When actionDown does not claim the touch and RC_VIEWPORT_OPEN is set, no fallback
		// handler sees the down.
		if (!sFage && Constants.RC_VIEWPORT_OPEN) {
			return sFage;
		}
		// Only the first non-null fallback gets the down, in this order: gesture, gesture area,
		// pad area. Its result becomes mIsGestureTouch.
		if (!sFage && mGameGesture != null) { // gesture view touch has priority
			mIsGestureTouch = mGameGesture.onGestureTouch(view, event);
			DUIDebugLog.d(TAG, "====transfer to gesture view touch====");
			sFage = mIsGestureTouch;
		} else if (!sFage && mGestureTouchArea != null) {
			mIsGestureTouch = mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			// The area is marked as occupying the screen whether or not it handled the touch.
			mGestureTouchArea.setOccupyScreen(true);
			DUIDebugLog.d(TAG, "====transfer to gesture toucharea view touch====");
			sFage = mIsGestureTouch;
		} else if (!sFage && mPadTouchArea != null) {
			mIsGestureTouch = mPadTouchArea.onPadTouchAreaTouch(view,event);
			mPadTouchArea.setOccupyScreen(true);
			DUIDebugLog.d(TAG, "====transfer to padtoucharea view touch====");
			sFage = mIsGestureTouch;
		}
		return sFage;
	}
	
	private void moveIsAddOtherCompsFocus(boolean sFale) {
		if (!sFale) {
			return;
		}
		// With one finger left, occupy and second-finger state is cleared on both areas, not just
		// the first one found.
		if(mPointerCount == 1) {
			DUIDebugLog.d(TAG, "ACTION_MOVE pointer count is 1");
			if (mGestureTouchArea != null && (mGestureTouchArea.isOccupyScreen() || mGestureTouchArea.isSecFingerTouch())) {
				mGestureTouchArea.setOccupyScreen(false);
				mGestureTouchArea.setSecFingerTouch(false);
				mGestureTouchArea.releaseLastGtouchareaKeyEvent();
			}
			if (mPadTouchArea != null && (mPadTouchArea.isOccupyScreen()|| mPadTouchArea.isSecFingerTouch())) {
				mPadTouchArea.setOccupyScreen(false);
				mPadTouchArea.setSecFingerTouch(false);
				mPadTouchArea.releaseLastGtouchareaKeyEvent();
			}
		} else {
			// With several fingers, only the gesture area is checked if it exists; the pad area is
			// checked otherwise.
			if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_MOVE line3320 isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_MOVE line3320 isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			}
		}
	}

	private void disableSecNorDUIFocus() {
		if (mGestureTouchArea != null) {
			// The flag is cleared only while the area still occupies the screen. The gesture area
			// is checked in preference to the pad area.
			if (mGestureTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG, "ACTION_MOVE moveLeavEvent mIsSecondNorDuiFocusScreen = false ");
				mIsSecondNorDuiFocusScreen = false;
			}
		} else if (mPadTouchArea != null) {
			if (mPadTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG, "ACTION_MOVE moveLeavEvent mIsSecondNorDuiFocusScreen = false ");
				mIsSecondNorDuiFocusScreen = false;
			}
		}
	}

	// Forwards the move of the second (or only) finger to the touch area as an interactive move.
	private void interactiveGtouchareEvent(View view, MotionEvent event) {
		if (mGestureTouchArea != null) {
			// The interactive flag is raised only for the duration of this single call.
			mGestureTouchArea.setInteractiveTouch(true);
			int pCount = event.getPointerCount();
			if (pCount > 1) {
				// The event is changed in place. With several pointers it moves to pointer 1, and
				// its action becomes MOVE for the caller too.
				event.setLocation(event.getX(1), event.getY(1));
			} else {
				event.setLocation(event.getX(0), event.getY(0));
			}
			event.setAction(MotionEvent.ACTION_MOVE);
			mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			mGestureTouchArea.setInteractiveTouch(false);
		} else if (mPadTouchArea != null) {
			mPadTouchArea.setInteractiveTouch(true);
			int pCount = event.getPointerCount();
			if (pCount > 1) {
				event.setLocation(event.getX(1), event.getY(1));
			} else {
				event.setLocation(event.getX(0), event.getY(0));
			}
			event.setAction(MotionEvent.ACTION_MOVE);
			mPadTouchArea.onPadTouchAreaTouch(view, event);
			mPadTouchArea.setInteractiveTouch(false);
		}
	}

	private void upMultiCompsInteractive(View view, MotionEvent event, boolean norDUIActionUPFocus) {
		// True means the up was already handled elsewhere, so nothing is forwarded.
		if (norDUIActionUPFocus) {
			return;
		}
		DUIDebugLog.d(TAG, "ACTION_UP gameGesture = " + mGameGesture);
		if (mGameGesture != null) {
			mGameGesture.onGestureTouch(view, event);
			// The gesture view always gets the up, whether or not it owned the touch.
			mIsGestureTouch = false; //reset gesture touch flag
		}
		DUIDebugLog.d(TAG, "ACTION_UP gestureTouchArea =  " + mGestureTouchArea);
		if (mGestureTouchArea != null) {
			// The gesture area gets an extra UP only when mGameGesture also exists and the finger
			// lifted under 10 units from the down point; the same event is then relabelled DOWN
			// for the call below. mDownEventFliger must already hold the down position.
			int distance2point = DUIUtils.distanceBetweenTwoPoints((int)mDownEventFliger[0], (int)mDownEventFliger[1], (int)event.getX(0), (int)event.getY(0));
			if ((mGameGesture != null) && (distance2point < 10)) {
				DUIDebugLog.d(TAG, "ACTION_UP gestureTouchArea =  " + mGestureTouchArea
							 + "mGameGesture" + mGameGesture);
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				event.setAction(MotionEvent.ACTION_DOWN);
			}
			mGestureTouchArea.onGestureTouchAreaTouch(view, event);
		} else if (mPadTouchArea != null) {
			mPadTouchArea.onPadTouchAreaTouch(view, event);
		}
	}

	private void pUpMultiCompsInteractive(View view, MotionEvent event, int pointerUPIndex,boolean pointerUPRs) {
		DUIDebugLog.d(TAG, "ACTION_POINTER_UP pointerUPRs = " + pointerUPRs + ",mIsSecondNorDuiFocusScreen = " + mIsSecondNorDuiFocusScreen);
		// True means removing the finger already dealt with this pointer.
		if (pointerUPRs ) {
			return;
		}
		if (mIsGestureTouch && mGameGesture != null) {
			mGameGesture.onGestureTouch(view, event);
		}
		if (mGestureTouchArea != null) {
			// A second finger on the area is replayed as a plain UP at the lifted pointer's
			// position. The area's second-finger, interactive and occupy flags are then all
			// cleared.
			if (mGestureTouchArea.isSecFingerTouch()) {
				DUIDebugLog.d(TAG,"1221 pointerUP for DUI+gtoucharea ");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				mGestureTouchArea.setSecFingerTouch(false);
				mGestureTouchArea.setInteractiveTouch(false);
				mGestureTouchArea.setOccupyScreen(false);
			} else if (mIsSecondNorDuiFocusScreen) {
				DUIDebugLog.d(TAG, "1221 line3223 pointerUP for gtoucharea + norDUI");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				mGestureTouchArea.setOccupyScreen(false);
				mIsSecondNorDuiFocusScreen = false;
			} else {
				// No special state is set, so the raw POINTER_UP is forwarded unchanged.
				DUIDebugLog.d(TAG, "1221 pointerUP for  gtouchare + gtoucharea ");
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			}
		} else if (mPadTouchArea != null) {
			if (mPadTouchArea.isSecFingerTouch()) {
				DUIDebugLog.d(TAG, "1221 pointerUP for DUI+gtoucharea ");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mPadTouchArea.onPadTouchAreaTouch(view, event);
				mPadTouchArea.setSecFingerTouch(false);
				mPadTouchArea.setInteractiveTouch(false);
				mPadTouchArea.setOccupyScreen(false);
			} else if (mIsSecondNorDuiFocusScreen) {
				DUIDebugLog.d(TAG, "1221 line3223 pointerUP for gtoucharea + norDUI");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mPadTouchArea.onPadTouchAreaTouch(view, event);
				mPadTouchArea.setOccupyScreen(false);
				mIsSecondNorDuiFocusScreen = false;
			} else {
				DUIDebugLog.d(TAG, "1221 pointerUP for  gtouchare + gtoucharea ");
				mPadTouchArea.onPadTouchAreaTouch(view, event);
			}
		}
	}

	private void pDownMultiCompsInteractive(View view, MotionEvent event, int pointerDownIndex, boolean pointerDownState) {
		// True only records whether the touch area holds the screen; nothing is dispatched.
		if (pointerDownState) {
			if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN line3127 isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN line3127 isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			}
		} else {
			// The gesture view keeps priority while it owns the touch.
			if (mIsGestureTouch && mGameGesture != null) {
				mGameGesture.onGestureTouch(view, event);
			} else if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				} else {
					DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN norDUI+Gtoucharea");
					// The new finger is presented to the area as a fresh DOWN at its own position
					// and flagged as a second-finger interactive touch.
					mGestureTouchArea.setInteractiveTouch(true);
					mGestureTouchArea.setSecFingerTouch(true);
					event.setLocation(event.getX(pointerDownIndex), event.getY(pointerDownIndex));
					event.setAction(MotionEvent.ACTION_DOWN);
					mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mPadTouchArea.onPadTouchAreaTouch(view, event);
				} else {
					DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN norDUI+Gtoucharea");
					mPadTouchArea.setInteractiveTouch(true);
					mPadTouchArea.setSecFingerTouch(true);
					event.setLocation(event.getX(pointerDownIndex), event.getY(pointerDownIndex));
					event.setAction(MotionEvent.ACTION_DOWN);
					mPadTouchArea.onPadTouchAreaTouch(view, event);
				}
			}
		}
	}

	private void pDownIsComponentsFocus(View view, MotionEvent event) throws Exception{
			int pointerDownIndex = maskPointerID(event);
			DUIDebugLog.d(TAG, "MotionEvent.ACTION_POINTER_DOWN pointerDownIndex" + pointerDownIndex);
			boolean pointerDownState = pointerDown_addFinger_excEvent(event);
			DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN pointerDownState = " + pointerDownState);
			pDownMultiCompsInteractive(view, event, pointerDownIndex, pointerDownState);
	}

	private void pUpIsComponentsFocus(View view, MotionEvent event) throws Exception{
		int pointerUPIndex = maskPointerID(event);
		DUIDebugLog.d(TAG, "MotionEvent.ACTION_POINTER_UP pointerUPIndex=" + pointerUPIndex);
		int fLen = mLstFingerDown.size();
		if (mPointerCount > 1) {
			// Fewer tracked fingers than active pointers means this pointer is not in
			// mLstFingerDown yet. It is added first so the removal below can find it. This path
			// blocks the calling thread for 100 ms.
			if (fLen < mPointerCount) {
				pointerDown_addFinger_excEvent(event);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
				}
			}
		}
		boolean pointerUPRs = actionUP_removeFinger_excEvent(event,pointerUPIndex);
		pUpMultiCompsInteractive(view, event, pointerUPIndex,pointerUPRs);
	}
	
	private void doJoystickMove(MotionEvent event, ControllerBean joystick, int indexPointer) {
		// An index outside the finger list is ignored with no UI change.
		if (indexPointer >= 0 && indexPointer < mLstFingerDown.size()) {
			float[] JPos_1 = mLstFingerDown.get(indexPointer);
			int ox = joystick.getOx();
			int oy = joystick.getOy();
			int r = joystick.getBigR();
			int[] oxy = { ox, oy };
			// distance between center and finger
			int diameter = DUIUtils.distanceBetweenTwoPoints((int)JPos_1[0], (int)JPos_1[1], ox, oy);
			// Outside the big radius, the knob is drawn at the clamped position and a move is
			// always sent.
			if (diameter > r) {
				float[] outOfside = DUIUtils.doNavigatorOutOfRange(r, ox, oy, JPos_1[0], JPos_1[1]);
				moveJSAnalogUI(joystick, (int)outOfside[0],	(int)outOfside[1]);
				doJsMoveCommonEvent(joystick, oxy, (int)outOfside[0], (int)outOfside[1]);
			} else {
				moveJSAnalogUI(joystick, (int)JPos_1[0], (int)JPos_1[1]);
				if(joystick.isNavTapSwitch()){ // tap (single click) handling is enabled
					doJsMoveContainTapEvent(joystick, JPos_1, oxy);
				} else {
					doJsMoveCommonEvent(joystick, oxy, (int)JPos_1[0], (int)JPos_1[1]);
				}
			}
		}
	}
	
	private void doJsMoveContainTapEvent(ControllerBean joystick, float[] JPos_1, int[] oxy) {
		// With tap enabled, moves inside navTap_LimitArea_R of the centre send nothing and mark
		// the tap as still in range. Only leaving that circle sends a move.
		boolean isTapOutOfRang = DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, oxy[0], oxy[1], JPos_1[0], JPos_1[1]);
		if(isTapOutOfRang){
			DUIDebugLog.d(TAG, "joystick move out of tap range");
			doJsMoveCommonEvent(joystick, oxy, (int)JPos_1[0], (int)JPos_1[1]);
			joystick.setTapOutOfRange(true);
		} else {
			joystick.setTapOutOfRange(false);
		}
	}

	public boolean onKeyDown(int keyCode) {
		boolean ret = false;
		if (!cursorEnable || !cursorShown || ivCursor == null)
			return ret;
		
		lpCursor = (FrameLayout.LayoutParams) ivCursor.getLayoutParams();
		lpCursor.gravity = Gravity.LEFT;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				lpCursor.topMargin -= virtualCursorStep;
				// Margins are clamped to 0..height and 0..width. With topMargin 5 and a step of 8,
				// the result is -3, which is clamped to 0. Returning false when the cursor is off
				// lets the key go elsewhere.
				lpCursor.topMargin = lpCursor.topMargin < 0 ? 0 : lpCursor.topMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				lpCursor.topMargin += virtualCursorStep;
				lpCursor.topMargin = lpCursor.topMargin > getHeight() ? getHeight() : lpCursor.topMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				lpCursor.leftMargin -= virtualCursorStep;
				lpCursor.leftMargin = lpCursor.leftMargin < 0 ? 0 : lpCursor.leftMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				lpCursor.leftMargin += virtualCursorStep;
				lpCursor.leftMargin = lpCursor.leftMargin > getWidth() ? getWidth() : lpCursor.leftMargin;
				ret = true;
				break;
		}
		if (ret) {
			ivCursor.setLayoutParams(lpCursor);
		}
		return ret;
	}
	
	public boolean onKeyUp(int keyCode) {
		boolean ret = false;
		if (!cursorEnable || !cursorShown || ivCursor == null)
			return ret;
		
		switch (keyCode) {
			// Arrow keys are consumed on release because the cursor already moved on key down.
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// The click point is the cursor margin minus the shared scale offset: leftMargin
				// 300 with offset 20 gives mx 280.
				int mx = lpCursor.leftMargin - mScaleOffset[0];
				int my = lpCursor.topMargin - mScaleOffset[1];
				// mouse click at the cursor position: button down, then button up
				doRcinputEvent(null, 2, 1, 1, mx, my);
				try {
					// The 50 ms pause separates the press from the release and blocks the calling
					// thread.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
				}
				doRcinputEvent(null, 2, 1, 0, mx, my);
				DUIDebugLog.d(TAG, "sent a click event to server");
				ret = true;
				break;
		}
		return ret;
	}

	public void refreshBtnStatus(ControllerBean[] lstCtrol) {
		if(lstCtrol != null){
			// Iterates mLstCtrl.length times but reads lstCtrol[s], so lstCtrol must have at least
			// as many entries as mLstCtrl. Entries are matched to live components by uid.
			mLen = mLstCtrl.length;
			for (int s = 0; s < mLen; s++) {
				ControllerBean ctrLst = lstCtrol[s];
				int size = mLstImgCtrlComponents.size();
				for (int m = 0; m < size; m++) {
					ControllerBean ctrMap = mLstImgCtrlComponents.get(m);
					if (ctrMap != null && lstCtrol[s] != null
							&& ctrMap.getUid().equals(ctrLst.getUid())) {
						int ctrStatus = ctrLst.getCtrStatus();
						ctrMap.setCtrStatus(ctrStatus);
						// Status 8 hides the button at alpha 0; status 11111 shows it at alpha 150
						// but leaves it disabled. Status 0 only makes it visible again, leaving
						// alpha and enabled state as they were. Other codes are recorded but
						// change nothing on screen.
						switch (ctrStatus) {
	
						case 8:
							setBtnEnable(ctrMap.getImageview(),	ctrMap.getIamgeviewPush(), View.GONE, 0);
							if (isNavigatorComponents(ctrMap)) {
								setBtnEnable(ctrMap.getStick_imageview(),
										ctrMap.getStick_imageviewPush(), View.GONE, 150);
							}
							break;
						case 0:
							if (ctrMap.getImageview() != null) {
								ctrMap.getImageview().setVisibility(View.VISIBLE);
							}
							if (isNavigatorComponents(ctrMap)) {
								if (ctrMap.getStick_imageview() != null) {
									ctrMap.getStick_imageview().setVisibility(
											View.VISIBLE);
								}
							}
							break;
						case 11111:
							setBtnEnable(ctrMap.getImageview(),
									ctrMap.getIamgeviewPush(), View.VISIBLE, 150);
							if (isNavigatorComponents(ctrMap)) {
								setBtnEnable(ctrMap.getStick_imageview(),
										ctrMap.getStick_imageviewPush(),
										View.VISIBLE, 150);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	private static void setBtnEnable(ImageView idleImage,
			ImageView pushImage, int visible,int sAlpha) {
		// The idle image takes the requested visibility and alpha (0 to 255, so 150 is about 59%
		// opaque). The push image is always hidden. Both are left non-clickable, disabled and
		// unfocusable whatever the visibility.
		if (idleImage != null) {
			idleImage.setVisibility(visible);
			idleImage.setAlpha(sAlpha);
			idleImage.setClickable(false);
			idleImage.setEnabled(false);
			idleImage.setFocusable(false);
		}
		if (pushImage != null) {
			pushImage.setVisibility(View.GONE);
			pushImage.setClickable(false);
			pushImage.setEnabled(false);
			pushImage.setFocusable(false);
		}
	}
}
