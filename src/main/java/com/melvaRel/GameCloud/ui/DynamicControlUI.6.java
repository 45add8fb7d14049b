package com.melvaRel.GameCloud.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.GameGesture;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import java.util.List;

/**
 * Touch layer for the on-screen controls. Fingers are tracked by position in mLstFingerDown and
 * matched to pointers by nearest distance, not by pointer id.
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {
	private static final String TAG = DynamicControlUI.class.getSimpleName();
	public static List<ControllerBean> mLstImgCtrlComponents; // add controller
																// image into
																// list
	private static boolean sOnlyJoystickWithoutBtn = true;
	protected GestureTouchArea mGestureTouchArea;
	protected GameGesture mGameGesture;
	protected PadTouchArea mPadTouchArea;
	/**
	 * Recorded finger positions. A finger's list index is what controls store through
	 * setIndexFinger, so every removal must be followed by updateBtnIndex.
	 */
	private List<float[]> mLstFingerDown;
	/**
	 * Pointer indices already claimed by a recorded finger during the current move pass.
	 */
	private List<Integer> mLstHistoryUsedid;
	private List<Integer> mLstExistFingerIndex;
	private int mPointerCount;
	private float[] mDownEventFliger;// records the down finger.
	private boolean mIsGestureTouch;
	private boolean mIsDynamicStatus;
	private boolean mIsSecondNorDuiFocusScreen;
	private boolean mIsFinishInitDui;

	/**
	 * Inclusive hit test on both edges. With loc_x 100 and width 50, x from 100 to 150 hits. On a
	 * miss the incoming flag is returned unchanged, so callers can chain results.
	 */
	private boolean mvEventFocusForBtnsAndJS(float[] FingerLoc,
			int indexPointer, boolean sFage, ControllerBean control) {
		int orgX, orgY, sRangeW, sRangeH;
		orgX = control.getLoc_x();
		orgY = control.getLoc_y();
		sRangeW = control.getWdith();
		sRangeH = control.getHeight();
		if (FingerLoc[0] >= orgX && FingerLoc[0] <= (orgX + sRangeW)
				&& FingerLoc[1] >= orgY && FingerLoc[1] <= (orgY + sRangeH)) {
			DUIDebugLog.d(TAG, "move status = " + control.getMoveStatus()
					+ ",control.getIndexFinger()="
					+ control.getIndexFinger());
			DUIDebugLog.d(
					TAG,
					"control.getIndexFinger()==indexPointer ? "
							+ (control.getIndexFinger() == indexPointer));
			control.setMoveStatus(true);
			control.setIndexFinger(indexPointer);
			visiblePushImage(control);
			mvEventFocusPerform(control, 1, indexPointer);
			DUIDebugLog
					.d(TAG,
							"**********Frist time into here MOVE ACTION other button ********** ");
			sFage = true;
		}
		return sFage;
	}

	private boolean mvEventFocusForNav(float[] FingerLoc, int indexPointer,
			boolean sFage, ControllerBean control) {
		int focusLocX, focusLocY, fStickW, fStickH;
		focusLocX = control.getStick_loc_x();
		focusLocY = control.getStick_loc_y();
		fStickW = control.getStick_width();
		fStickH = control.getStick_height();
		if (FingerLoc[0] >= focusLocX && FingerLoc[0] <= (focusLocX + fStickW)
				&& FingerLoc[1] >= focusLocY
				&& FingerLoc[1] <= (focusLocY + fStickH)) {
			DUIDebugLog.d(TAG, "navigator without range be focused");
			control.setMoveStatus(true);
			control.setIndexFinger(indexPointer);
			visiblePushImage(control);
			mvEventFocusPerform(control, 1, indexPointer);
			DUIDebugLog
					.d(TAG,
							"**********Frist time into here MOVE ACTION avigator without range ********** ");
			sFage = true;
		}
		return sFage;
	}

	/**
	 * userChangeLoc runs on every hit. When getCtrStatus is 11111, only the location changes, and
	 * move status and finger index keep their old values.
	 */
	private boolean mvEventFocusForRangeCtrl(float[] FingerLoc,
			int indexPointer, boolean sFage, ControllerBean control) {
		if (FingerLoc[0] >= control.getRange_sx()
				&& FingerLoc[0] <= control.getRange_ex()
				&& FingerLoc[1] >= control.getRange_sy()
				&& FingerLoc[1] <= control.getRange_ey()) {
			DUIDebugLog
					.d(TAG,
							"--First time into here joystick & navigator range by uesr Change Loc-----");
			userChangeLoc(control, (int) FingerLoc[0], (int) FingerLoc[1]);
			if (control.getCtrStatus() != 11111) {
				visiblePushImage(control);
				control.setMoveStatus(true);
				control.setIndexFinger(indexPointer);
			} // if status == joystick's status, only update joystick loc on screen
			sFage = true;
		}
		return sFage;
	}

	/**
	 * Acts only on a control already bound to this finger index. Anything else passes the flag
	 * through untouched.
	 */
	private boolean mvEventFocusMultiAffect(int indexPointer, boolean sFage,
			ControllerBean control) {
		if (control.getIndexFinger() == indexPointer) {
			DUIDebugLog
					.d(TAG,
							"***2  Joystick or navigator move***");
			mvEventFocusPerform(control, 1, indexPointer);
			sFage = true;
		}
		return sFage;
	}

	// MOVE EVENT sub function
	private void mvEventFocusPerform(ControllerBean control, int keyEvent,
			int indexPointer) {
		switch (control.getType()) {
		case 6:
			doButtonsRcinputEvent(control, 6, keyEvent);
			break;
		case 32:
			motionBtnActionUp(control);
			break;
		case 3:
			if (sOnlyJoystickWithoutBtn) {
				doJoystickMove(null, control, indexPointer);
			} else {
				if (isJSAnalog(control)) {
					doJoystickMove(null, control, indexPointer);
				} else {
					doButtonsRcinputEvent(control, 3, keyEvent);
				}
			}
			break;
		case 4:
		case 9:
		case 10:
			// Guards against -1 and against an index left stale by a removed finger before reading
			// the position.
			if (indexPointer != -1 && mLstFingerDown.size() > indexPointer) {
				float[] nLoc = mLstFingerDown.get(indexPointer);
				doNavigatorMoveEvent(control, nLoc[0], nLoc[1]);// update
																// navigator
																// loc
			}
			break;
		case 41:
			doJoystickButtonRcinputEvent(control, 41, keyEvent);
			break;

		default:
			break;
		}
	}

	// MOVE EVENT sub function
	// moves the finger loc to the nearest pointer not yet used, returns that pointer index
	private int updateMoveLoc(MotionEvent event, int pointerCount,
			float[] orgFingerLoc) throws Exception {
		// Greedy nearest match. Ties go to the lowest pointer index because the comparison is
		// strict. If every pointer is already claimed, or there are none, the location stays as it
		// is and -1 is returned. Distances use truncated int coordinates.
		int distance = 0;
		int userId = -1;
		int usedId = -1;
		int minDistance = Integer.MAX_VALUE;
		float[] minDistanceLoc = new float[] { orgFingerLoc[0], orgFingerLoc[1] };

		boolean isUsedID;
		for (int e = 0; e < pointerCount; e++) {
			userId = e;
			isUsedID = false;
			if (mLstHistoryUsedid != null && mLstHistoryUsedid.size() > 0) {
				isUsedID = mLstHistoryUsedid.contains(userId);
			}
			if (!isUsedID) {
				float eX, eY;
				eX = event.getX(e);
				eY = event.getY(e);
				distance = DUIUtils.distanceBetweenTwoPoints((int) eX, (int) eY,
						(int) orgFingerLoc[0], (int) orgFingerLoc[1]);
				if (distance < minDistance) {
					minDistance = distance;
					minDistanceLoc[0] = eX;
					minDistanceLoc[1] = eY;
					usedId = e;
				}
			}
		}
		orgFingerLoc[0] = minDistanceLoc[0];
		orgFingerLoc[1] = minDistanceLoc[1];
		return usedId;
	}

	/**
	 * After removing finger removePointer, controls bound to later fingers shift down by one. With
	 * fingers [A,B,C] and 1 removed, a control on 2 becomes 1. Controls with a negative index or
	 * no move status are skipped.
	 */
	private synchronized void updateBtnIndex(int removePointer) {
		if (mLstImgCtrlComponents != null) {
			int sLen = mLstImgCtrlComponents.size();
			for (int i = 0; i < sLen; i++) {
				ControllerBean control = mLstImgCtrlComponents.get(i);
				if (control == null) {
					continue;
				}
				if (!control.getMoveStatus()) {
					continue;
				}

				int indexPos = control.getIndexFinger();
				if (indexPos < 0) {
					continue;
				}
				if (indexPos > removePointer) {
					indexPos = indexPos - 1;
					control.setIndexFinger(indexPos);
				}
			}
		}
	}

	/**
	 * Returns the pointer nearest the recorded finger, or -1 only when pointerCount is 0. Several
	 * recorded fingers may map to the same pointer.
	 */
	private int checkFingerExist(MotionEvent event, int pointerCount,
			float[] fingerPointer) {
		int distance = 0;
		int newIndex = -1;
		int newaddFinger[] = null;
		int minDistance = Integer.MAX_VALUE;
		for (int ex = 0; ex < pointerCount; ex++) {
			newaddFinger = new int[] { (int) event.getX(ex),
					(int) event.getY(ex) };
			distance = DUIUtils.distanceBetweenTwoPoints(newaddFinger[0],
					newaddFinger[1], (int) fingerPointer[0],
					(int) fingerPointer[1]);
			if (distance < minDistance) {
				minDistance = distance;
				newIndex = ex;
			}
		}
		return newIndex;
	}

	/**
	 * Nearest recorded finger to the given point, or -1 when no finger is recorded.
	 */
	private int findUpLocOnFingerDown(int[] upLoc) {
		int distance = 0;
		int size = -1;
		int indexFinger = -1;
		float[] pFinger;
		int minDistance = Integer.MAX_VALUE;
		size = mLstFingerDown.size();
		for (int u = 0; u < size; u++) {
			pFinger = mLstFingerDown.get(u);
			distance = DUIUtils.distanceBetweenTwoPoints(upLoc[0], upLoc[1],
					(int) pFinger[0], (int) pFinger[1]);
			if (distance < minDistance) {
				minDistance = distance;
				indexFinger = u;
			}
		}
		return indexFinger;
	}

	/**
	 * Each pointer that is not the nearest match of any recorded finger counts as new. It is
	 * appended and passed to actionDown with its new list index. With no recorded fingers, nothing
	 * is added.
	 */
	private boolean pointerDown_addFinger_excEvent(MotionEvent event)
			throws Exception {
		int isExistIndex = -1;
		int fingerSize = 0;
		float[] pFinger;
		fingerSize = mLstFingerDown.size();
		for (int fIndex = 0; fIndex < fingerSize; fIndex++) {
			pFinger = mLstFingerDown.get(fIndex);
			isExistIndex = checkFingerExist(event, mPointerCount, pFinger);
			mLstExistFingerIndex.add(isExistIndex);
		}

		boolean pointerDownFocus = false;
		if (mLstExistFingerIndex != null && mLstExistFingerIndex.size() > 0) {
			for (int e = 0; e < mPointerCount; e++) {
				boolean isExist = mLstExistFingerIndex.contains(e);
				DUIDebugLog.d(TAG, "existFingerIndex.contains(e):" + isExist);
				if (!isExist) {
					float newFinger[] = new float[] { event.getX(e),
							event.getY(e) };
					mLstFingerDown.add(newFinger);
					DUIDebugLog.d(TAG, "DUI 1206 add new finger index pointer :"
							+ e + ",x:" + newFinger[0] + ",y:" + newFinger[1]);
					boolean sFalg = actionDown((int) newFinger[0],
							(int) newFinger[1], (mLstFingerDown.size() - 1));

					// Only the last new finger's result is returned. mIsDynamicStatus, however,
					// latches true once any finger hits.
					pointerDownFocus = sFalg;
					if (!mIsDynamicStatus) {
						mIsDynamicStatus = sFalg;
					}
				}
			}
		}
		DUIDebugLog.d(TAG, "1001 DUI pointerDownFocus =" + pointerDownFocus);
		// Cleared so the next call starts from an empty match list.
		if (mLstExistFingerIndex != null) {
			mLstExistFingerIndex.clear();
		}
		return pointerDownFocus;
	}

	private boolean actionUP_removeFinger_excEvent(MotionEvent event,
			int pointerUPIndex) throws Exception {
		boolean upRs = false;
		DUIDebugLog.d(TAG, "DUI 1206 pointerUPIndex = " + pointerUPIndex);
		// get up finger index,0, 1.only need one finger.
		int fingerIndex = -1;
		int[] upLoc = new int[] { (int) event.getX(pointerUPIndex),
				(int) event.getY(pointerUPIndex) };
		fingerIndex = findUpLocOnFingerDown(upLoc);
		DUIDebugLog.d(TAG,
				"DUI 1206 ACTION_UP findUpLocOnFingerDown(x=" + upLoc[0]
						+ ",y=" + upLoc[1] + ") index=" + fingerIndex);
		if (fingerIndex != -1) {
			// actionUP runs while the finger still occupies fingerIndex. The removal and the index
			// shift come after it.
			upRs = actionUP(fingerIndex);
			DUIDebugLog.d(TAG,
					"actionUP_removeFinger_excEvent fingerIndex = "
							+ fingerIndex);
			if (mLstFingerDown != null && fingerIndex < mLstFingerDown.size()) {
				DUIDebugLog.d(TAG, "actionUP_removeFinger_excEvent remove ");
				mLstFingerDown.remove(fingerIndex);
			}

			updateBtnIndex(fingerIndex);
		}
		return upRs;
	}

	/**
	 * The return value is mIsDynamicStatus, so the event is consumed while any control holds
	 * focus. Exceptions are logged and swallowed, and the current status is still returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pointerUPIndex = -1;
		float[] dFinger = null;
		try {
			if (mLstImgCtrlComponents == null || this == null) {
				return false;
			}
			if (!mIsFinishInitDui) {
				DUIDebugLog.d(TAG, "-------DUI is initing");
				return false;
			}
			
			int action = event.getAction();
			DUIDebugLog.d(TAG, "---------------DUI touch begin ----------");
			mPointerCount = event.getPointerCount();

			DUIDebugLog.d(TAG, "pointerCount" + mPointerCount + ",DUI size ="
					+ mLstImgCtrlComponents.size());
			// Runs before the action switch so fingers that disappeared are released before new
			// positions are handled.
			touchBeginReleaseCompsProtect(event);
			boolean sFage;
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// only one pointer,
				DUIDebugLog.d(TAG, "MotionEvent.ACTION_DOWN");
				dFinger = new float[] { event.getX(0), event.getY(0) };
				mDownEventFliger[0] = dFinger[0];
				mDownEventFliger[1] = dFinger[1];
				mLstFingerDown.add(dFinger);
				sFage = downIsComponentsFocus(v,event, dFinger);
				DUIDebugLog.d(TAG, "actionDown sFage = " + sFage);
				if (!mIsDynamicStatus) {
					mIsDynamicStatus = sFage;
				}
				// A first finger that misses every component is not tracked, so later moves ignore
				// it.
				if (!sFage) {
					mLstFingerDown.clear();
				}
				DUIDebugLog.d(TAG, "ACTION_DOWN mIsDynamicStatus = "
						+ mIsDynamicStatus);
				DUIDebugLog.d(TAG, "ACTION_DOWN fingerDown size = "
						+ mLstFingerDown.size());
				break;
			case MotionEvent.ACTION_UP:
				pointerUPIndex = maskPointerID(event);
				DUIDebugLog
						.d(TAG, "MotionEvent.ACTION_UP actionUPIndex" + pointerUPIndex);
				boolean norDUIActionUPFocus = actionUP_removeFinger_excEvent(
						event, pointerUPIndex);
				// ACTION_UP is the last pointer leaving, so every recorded finger is dropped, not
				// just the matched one.
				mLstFingerDown.clear(); // release finger all.
				mIsDynamicStatus = false;
				DUIDebugLog.i(TAG,
						"ACTION_UP norDUIActionUPFocus = "
								+ norDUIActionUPFocus);
				upMultiCompsInteractive(v, event, norDUIActionUPFocus);
				actionUpResetData();
				break;
			case MotionEvent.ACTION_MOVE:
				DUIDebugLog.d(TAG,"===MOVE begin====");
				touchMoveEvent(v,event);
				DUIDebugLog.d(TAG,"===MOVE end====");
				break;
			case MotionEvent.ACTION_POINTER_DOWN://two finger down begin
				pDownIsComponentsFocus(v,event);
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN fingerDown size = "
						+ mLstFingerDown.size() + ",pointerCount:" + mPointerCount);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				DUIDebugLog.d(TAG, "ACTION_POINTER_UP pointerCount="
						+ event.getPointerCount());
				pUpIsComponentsFocus(v, event);
				break;
			default:
				break;
			}
			printLogEndofOnTouch();
			DUIDebugLog.d(TAG, "--------------- DUI touch end ----------");
		} catch (Exception e) {
			DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
		}    
		return mIsDynamicStatus;
	}

	private int maskPointerID(MotionEvent event) {
		int actionUPIndex;
		int action = event.getAction();
		// For example, action 0x0106 gives (0x0106 & 0xff00) >> 8 = 1.
		actionUPIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		return actionUPIndex;		
	}

	/**
	 * History is cleared so each move event reassigns pointers from scratch, in list order. All
	 * positions are updated before leave and focus checks so those checks see one consistent
	 * frame.
	 */
	private void touchMoveEvent(View v,MotionEvent event) throws Exception {
		int fSize;
		boolean sFage = false;
		fSize = mLstFingerDown.size();
		mLstHistoryUsedid.clear();
		DUIDebugLog.d(TAG, "touchMoveEvent mLstFingerDown size = "
				+ fSize);
		float[] moveFinger;
		for (int p = 0; p < fSize; p++) {

			moveFinger = mLstFingerDown.get(p);
			int usedId = updateMoveLoc(event, mPointerCount,
					moveFinger);
			DUIDebugLog.d(TAG,
					"touchMoveEvent mLstFingerDown userId = "
							+ usedId);
			mLstHistoryUsedid.add(usedId);
		}
		moveEventLeaveComponents(mLstFingerDown);

		DUIDebugLog.d(TAG,
				"touchMoveEvent mLstHistoryUsedid size = "
						+ mLstHistoryUsedid.size());
		for (int p = 0; p < fSize; p++) {
			moveFinger = mLstFingerDown.get(p);
			boolean focusComponent = moveEventFocusComponents(moveFinger, p);
			DUIDebugLog.d(TAG, "ACTION_MOVE move fouces event = "
					+ focusComponent);

			if (!mIsDynamicStatus) {
				mIsDynamicStatus = focusComponent;
			}
			if (!sFage) {
				sFage = focusComponent;
			}
		}

		// sFage is true if any finger hit a component in this event.
		moveIsAddOtherCompsFocus(sFage);
		moveMultiCompsInteractiveEvent(v,event);
	}

	private void printLogEndofOnTouch() {
		DUIDebugLog.d(TAG,
				"pointerCount :" + mPointerCount + ",fingerDown.size():"
						+ mLstFingerDown.size());
	}

	// releases fingers that vanished without an ACTION_POINTER_UP
	private void touchBeginReleaseCompsProtect(MotionEvent event) throws Exception {
		// Only checked while a control holds focus, and only when fewer pointers remain than
		// recorded fingers.
		if (mIsDynamicStatus) {
			mLstExistFingerIndex.clear();
			int fLen = mLstFingerDown.size();
			if (fLen > 0 && mPointerCount < fLen) {
				DUIDebugLog.d(TAG, "fLen > 0 && pointerCount < fLen");
				int ex;
				int existId,eventLoc[] = null;
				for (ex = 0; ex < mPointerCount; ex++) {
					eventLoc = new int[] { (int) event.getX(ex),
							(int) event.getY(ex) };
					existId = findUpLocOnFingerDown(eventLoc);
					mLstExistFingerIndex.add(existId);
				}
				boolean isExistId;
				for (int fx = 0; fx < mLstFingerDown.size(); fx++) {
					isExistId = mLstExistFingerIndex.contains(fx);
					if (!isExistId) {
						actionUP(fx);// must run before the finger is removed
						mLstFingerDown.remove(fx);
						updateBtnIndex(fx);
						DUIDebugLog.d(TAG,
								"avoid not execute action_pointer_up custom to execute  fingerDown["
										+ fx + "] ActionUP  ");
					}
				}
				mLstExistFingerIndex.clear();
			}
		}//end if is dui status

	}

	/**
	 * Only the first non-null handler runs: the game gesture, then the gesture area, then the pad
	 * area.
	 */
	private void moveMultiCompsInteractiveEvent(View v,MotionEvent event) {
		// gtouch
		if (mIsGestureTouch && mGameGesture != null) {
			DUIDebugLog.d(TAG, "ACTION_MOVE mGameGesture.onGestureTouch ");
			mGameGesture.onGestureTouch(v,event);
		} else if (mGestureTouchArea != null) {
			DUIDebugLog.d(TAG, "ACTION_MOVE gestureTouchArea.isOccupyScreen() = "
					+ mGestureTouchArea.isOccupyScreen());
			if (mGestureTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG,
								"ACTION_MOVE gtoucharea isOccupyScreen ");
				if (mIsSecondNorDuiFocusScreen) {
					DUIDebugLog
							.d(TAG,
									"ACTION_MOVE line3346 gtoucharea mIsSecondNorDuiFocusScreen = true ");
					// The interactive flag is set only for the duration of this one call.
					mGestureTouchArea.setInteractiveTouch(true);
					mGestureTouchArea.onGestureTouchAreaTouch(v, event);
					mGestureTouchArea.setInteractiveTouch(false);
				} else {
					DUIDebugLog
							.d(TAG,
									"ACTION_MOVE line3356 gtoucharea gtouch+gtouch ");
					mGestureTouchArea.onGestureTouchAreaTouch(v, event);
				}
			} else if (mGestureTouchArea.isSecFingerTouch()) {// gtouch is down
				DUIDebugLog.d(TAG,
								"ACTION_MOVE line3361 gtoucharea isSecFingerTouch = true ");
				interactiveGtouchareEvent(v, event);
			} else {
				DUIDebugLog.d(TAG,
						"ACTION_MOVE line3364 gtoucharea gtouch+gtouch ");
			}

		} 
		else if (mPadTouchArea != null) {
			DUIDebugLog.d(TAG, "ACTION_MOVE mPadTouchArea.isOccupyScreen() = "
					+ mPadTouchArea.isOccupyScreen());
			if (mPadTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG,
								"ACTION_MOVE mPadTouchArea isOccupyScreen ");
				if (mIsSecondNorDuiFocusScreen) {
					DUIDebugLog
							.d(TAG,
									"ACTION_MOVE line3346 mPadTouchArea mIsSecondNorDuiFocusScreen = true ");
					mPadTouchArea.setInteractiveTouch(true);
					mPadTouchArea.onPadTouchAreaTouch(v, event);
					mPadTouchArea.setInteractiveTouch(false);
				} else {
					DUIDebugLog
							.d(TAG,
									"ACTION_MOVE line3356 mPadTouchArea gtouch+gtouch ");
					mPadTouchArea.onPadTouchAreaTouch(v, event);
				}
			} else if (mPadTouchArea.isSecFingerTouch()) {// pad touch is down
				DUIDebugLog.d(TAG,
								"ACTION_MOVE line3361 mPadTouchArea isSecFingerTouch = true ");
				interactiveGtouchareEvent(v, event);
			} else {
				DUIDebugLog.d(TAG,
						"ACTION_MOVE line3364 mPadTouchArea gtouch+gtouch ");
			}

		}
	}
}
