package com.melvaRel.GameCloud.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import com.melvaRel.GameCloud.dui.sensor.GameMotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch layer that hit-tests pointer positions against the shared control list and routes down,
 * move and up events to them; a control stays bound to one pointer id from down until up or leave.
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {

    private final static String TAG = DynamicControlUI.class.getSimpleName();
    protected PadTouchArea mPadTouchArea;
    protected GestureTouchArea mGestureTouchArea;
    protected GameMotionEvent mGameMotion;
    /**
     * Static, so every instance uses the same mode; it chooses between the two rule sets in
     * checkStatusDisable, actionDownForJS, moveEventLeaveComponents and processFocusComponents.
     */
    private static boolean sOnlyJoystickWithoutBtn = true;

    private boolean mIsSecondNorDuiFocusScreen = false;
    /**
     * Shared by all instances. actionUP and actionUpResetData read it without a null check, so it
     * must be set before any up event arrives.
     */
    public static List<ControllerBean> mLstImgCtrlComponents = null;
    private boolean mIsGestureTouch = false;

    // True when the control must not react to touch: enabled non-stick controls (11111) or status 8
    private static boolean checkStatusDisable(ControllerBean ctr) {
        // Status 8 disables a control in both modes. In the first mode type 3 is exempt; in the
        // second mode tap_down 184 and 185 are exempt instead.
        return sOnlyJoystickWithoutBtn ?
                (
                ctr.getType() != 3
                        && ctr.getType() != 4
                        && ctr.getType() != 9
                        && ctr.getType() != 10
                        && (ctr.getRange_control() != 1 || ctr.getRange_control() != 2)
                        && ctr.getCtrStatus() == 11111)
                        || ctr.getCtrStatus() == 8
                : (
                ctr.getTap_down() != 184
                        && ctr.getTap_down() != 185
                        && ctr.getType() != 4
                        && ctr.getType() != 9
                        && ctr.getType() != 10
                        && (ctr.getRange_control() != 1 || ctr.getRange_control() != 2)
                        && ctr.getCtrStatus() == 11111)
                        || ctr.getCtrStatus() == 8;
    }

    private boolean actionDown(int xpos, int ypos, int poinerID) throws Exception {
        boolean rsActionStatus = false;

        List<ControllerBean> lstFindCtr = findCtrComponents(xpos, ypos);
        if (lstFindCtr != null) {
            int ctrLen = lstFindCtr.size();
            DUIDebugLog.d(TAG, "actionDown components size=" + ctrLen);
            if (ctrLen > 0) {
                for (int i = 0; i < ctrLen; i++) {
                    ControllerBean ctr = lstFindCtr.get(i);
                    DUIDebugLog.d(TAG, "actionDown find components =" + ctr);
                    if (ctr == null) {
                        continue;
                    }

                    // One disabled control among the hits ends the whole down with false, and the
                    // hits after it are not examined.
                    if (checkStatusDisable(ctr)) {
                        return false;
                    }
                    // A control already held by another pointer is not taken over: the new pointer
                    // is reported as handled and the control keeps its original finger.
                    if (ctr.getMoveStatus()) {
                        DUIDebugLog.d(TAG, "1017 ctr.getMoveStatus() return true");
                        return true;
                    }
                    // Binding the pointer id here is what lets actionUP and
                    // moveEventLeaveComponents later find this control by finger index.
                    ctr.setSyncTouchStatus(1);
                    ctr.setMoveStatus(true);
                    ctr.setIndexFinger(poinerID);
                    visiblePushImage(ctr);
                    DUIDebugLog.d(TAG, "ACTION_DOWN UID = " + ctr.getUid() + ",ctr.getType() = " + ctr.getType());
                    // rsActionStatus is overwritten for each hit, so the result reflects the last
                    // control processed. Types 12 to 19 are consumed with no further action.
                    switch (ctr.getType()) {
                        case 3:
                            rsActionStatus = actionDownForJS(xpos, ypos, ctr);
                            break;
                        case 4:
                        case 9:
                        case 10:

                            actionDownForNav(xpos, ypos, ctr);

                            rsActionStatus = true;
                            break;
                        case 6:
                        case 11:
                        case 41:
                            rsActionStatus = doMultEventDown(ctr, xpos, ypos);
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            rsActionStatus = true;
                            break;
                        case 32:
                            actionDownForMotion();
                            rsActionStatus = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            lstFindCtr.clear();
            DUIDebugLog.d(TAG, " actionDown------end lstFindCtr.clear()---------");
        }
        return rsActionStatus;
    }

    private void actionDownForMotion() {
        long curMotionIconDownTime = System.currentTimeMillis();
        if (mGameMotion != null) {
            mGameMotion.setCurAdjustBalDownTime(curMotionIconDownTime);
            mGameMotion.setmMotionIconDown(true);
        }
    }

    private void actionDownForNav(int xpos, int ypos, ControllerBean ctr) {
        if (isRandomRangeCtr(ctr)) {
            userChangeLoc(ctr, xpos, ypos);
        }
        // Both branches start tracking for type 10; the tap switch only adds recording the down
        // time.
        if (ctr.isNavTapSwitch()) {
            DUIDebugLog.d(TAG, "tap keep current time without thread");
            ctr.setTapDownBeginTime(System.currentTimeMillis());
            if (ctr.getType() == 10) {
                startTrackNavigatorThread(ctr);
                startOrStopTrackNavThread(ctr, true);
            }

        } else {
            if (ctr.getType() == 10) {
                startTrackNavigatorThread(ctr);
                startOrStopTrackNavThread(ctr, true);
            }
        }
    }

    private boolean actionDownForJS(int xpos, int ypos, ControllerBean ctr) {
        boolean rsActionStatus;
        // In this mode a type 3 control always consumes the down. Otherwise a non-analog one is
        // handled as a multi-event button.
        if (sOnlyJoystickWithoutBtn) {
            if (isRandomRangeCtr(ctr)) {
                userChangeLoc(ctr, xpos, ypos);
            }
            if (ctr.isNavTapSwitch()) {
                DUIDebugLog.d(TAG, "tap keep current time without thread");
                ctr.setTapDownBeginTime(System.currentTimeMillis());

            }
            rsActionStatus = true;
        } else {
            if (isJSAnalog(ctr)) {
                if (isRandomRangeCtr(ctr)) {
                    userChangeLoc(ctr, xpos, ypos);
                }
                rsActionStatus = true;
            } else {
                rsActionStatus = doMultEventDown(ctr, xpos, ypos);
            }
        }
        return rsActionStatus;
    }
    private boolean actionUP(int buttonUpIndex) throws Exception {
        boolean actionUpRs = false;

        // btnSize is read once, so the size check inside the loop keeps get(b) in range if the
        // shared list shrinks during iteration.
        int btnSize = mLstImgCtrlComponents.size();
        for (int b = 0; b < btnSize; b++) {
            DUIDebugLog.d(TAG, "mLstImgCtrlComponents SIZE=" + mLstImgCtrlComponents.size() + ",B=" + b);
            if (mLstImgCtrlComponents.size() <= b) {
                DUIDebugLog.d(TAG, "DUI mLstImgCtrlComponents size <= b return");
                actionUpRs = false;
                break;
            }
            ControllerBean ctr = mLstImgCtrlComponents.get(b);
            DUIDebugLog.d(TAG, "DUI actionUP ctr = " + ctr);
            if (ctr != null) {
                if (ctr.getMoveStatus()) {
                    int btnWithFingerIndex = ctr.getIndexFinger();
                    // Only the control bound to the lifted pointer is released; controls held by
                    // other fingers keep their state.
                    if (btnWithFingerIndex == buttonUpIndex) {
                        DUIDebugLog.d(TAG, "actionUP btnWithFingerIndex == buttonUpIndex");
                        ctr.setMoveStatus(false);
                        ctr.setIndexFinger(-1);
                        setInitUserChangeLoc(ctr);
                        actionUpRs = doMultEventUp(ctr);
                        DUIDebugLog.d(TAG, "actionUP doMultEventUP = " + actionUpRs);
                    }
                }
                // Once any control has returned true, later controls keep sync status 1 here;
                // actionUpResetData clears every remaining one.
                if (!actionUpRs) {
                    if (ctr.getSyncTouchStatus() == 1) {
                        ctr.setSyncTouchStatus(0);
                        actionUpRs = true;
                        DUIDebugLog.d(TAG, "actionUP line2405 reset sysctouchStatus up");
                    }
                }
            }
        }
        return actionUpRs;
    }

    private void actionUpResetData() {
        // The gesture area takes precedence: the pad area is reset only when there is no gesture
        // area.
        if (mGestureTouchArea != null) {
            mGestureTouchArea.releaseLastGtouchareaKeyEvent();
            mGestureTouchArea.setSecFingerTouch(false);
            mGestureTouchArea.setOccupyScreen(false);
            mIsSecondNorDuiFocusScreen = false;
            mIsGestureTouch = false;
        } else if (mPadTouchArea != null) {
            mPadTouchArea.releaseLastGtouchareaKeyEvent();
            mPadTouchArea.setSecFingerTouch(false);
            mPadTouchArea.setOccupyScreen(false);
            mIsSecondNorDuiFocusScreen = false;
            mIsGestureTouch = false;
        }
        int btnSize = mLstImgCtrlComponents.size();
        for (int b = 0; b < btnSize; b++) {
            ControllerBean ctr = mLstImgCtrlComponents.get(b);
            if (ctr != null) {

                if (ctr.getSyncTouchStatus() == 1) {
                    ctr.setSyncTouchStatus(0);
                    DUIDebugLog.d(TAG, "actionUP actionUpResetData");
                }
            }
        }
        // Repeated so the flag is also cleared when neither touch area exists.
        mIsSecondNorDuiFocusScreen = false;
    }

    private static void upEventJoystickCommon(ControllerBean control) {
        upEventJSResetUI(control);
        // Controls with status 11111 get their UI reset but no release event.
        if (11111 != control.getCtrStatus()) {
            // Release the stick at the centre of its move range
            int sendKeyXY = (int) Math.round((control.getMove_range_c() / 2.0));
            doRcinputEvent(
                    null,
                    3,
                    sOnlyJoystickWithoutBtn ? control.getJoystick_type() : control.getTap_down(),
                    0,
                    sendKeyXY, sendKeyXY);
            control.setLastSentKey(-1);
            DUIDebugLog.d(TAG, "----upEventJoystickCommon send keycode:" + (sendKeyXY));
        }
    }

    private static void upEventJSResetUI(ControllerBean control) {
        if (control.getImageview() != null) {
            // It is shown first and then hidden again for random-range controls, so those
            // disappear on release while the others snap back to loc_x/loc_y.
            control.getImageview().setVisibility(View.VISIBLE);
            if (isRandomRangeCtr(control)) {
                control.getImageview().setVisibility(View.GONE);
            }
            FrameLayout.LayoutParams lpJoystick = (FrameLayout.LayoutParams) control.getImageview().getLayoutParams();
            setDUILayoutParams(lpJoystick, control.getLoc_x(), control.getLoc_y());
            control.getImageview().setLayoutParams(lpJoystick);
        }
        if (control.getIamgeviewPush() != null) {
            control.getIamgeviewPush().setVisibility(View.GONE);
            FrameLayout.LayoutParams lpJoystick = (FrameLayout.LayoutParams) control.getIamgeviewPush().getLayoutParams();
            setDUILayoutParams(lpJoystick, control.getLoc_x(), control.getLoc_y());
            control.getIamgeviewPush().setLayoutParams(lpJoystick);
        }
        if (control.getimageviewPushPanel() != null) {
            control.getimageviewPushPanel().setVisibility(View.GONE);
            FrameLayout.LayoutParams lpJoystick = (FrameLayout.LayoutParams) control.getimageviewPushPanel().getLayoutParams();
            setDUILayoutParams(lpJoystick, control.getLoc_x(), control.getLoc_y());
            control.getimageviewPushPanel().setLayoutParams(lpJoystick);
        }
    }

    private static void upEventNavCommon(ControllerBean oNav) {
        upEventNavResetUI(oNav);
        // Type 4 sends a release only if a key was pressed. Type 9 always sends an all-zero event.
        if (oNav.getType() == 4) {
            if (oNav.getOldKeyCode() != -1) {
                doRcinputEvent(oNav.getUid(), 4, DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()), 0, 0, 0);
                oNav.setLastSentKey(-1);
                DUIDebugLog.d(TAG, "Action_up NAVIGATOR---send keycode:" + DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()));
            }
        } else if (oNav.getType() == 9) {
            doRcinputEvent(oNav.getUid(), 9,
                    0, 0, 0, 0);
            oNav.setLastSentKey(-1);
            DUIDebugLog.d(TAG, "Action_up DEVICE_TYPE_MOUSE_NAVIGATOR---send keycode:" + DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()));
        }
        // Clearing the old key keeps a second up from sending the release again.
        oNav.setOldKeyCode(-1);
        goneNav(oNav);
    }

    private static void upEventNavResetUI(ControllerBean oNav) {
        int sNavigator_locX = oNav.getStick_loc_x();
        int sNavigator_locY = oNav.getStick_loc_y();
        if (oNav.getStick_imageview() != null) {
            oNav.getStick_imageview().setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lpNavigator = (FrameLayout.LayoutParams) oNav.getStick_imageview().getLayoutParams();
            setDUILayoutParams(lpNavigator, sNavigator_locX, sNavigator_locY);
            oNav.getStick_imageview().setLayoutParams(lpNavigator);
        }
        if (oNav.getStick_imageviewPush() != null) {
            oNav.getStick_imageviewPush().setVisibility(View.GONE);
            FrameLayout.LayoutParams lpNavigator = (FrameLayout.LayoutParams) oNav.getStick_imageviewPush().getLayoutParams();
            setDUILayoutParams(lpNavigator, sNavigator_locX, sNavigator_locY);
            oNav.getStick_imageviewPush().setLayoutParams(lpNavigator);
        }

        // The two arrays must have equal length so that the computed index also addresses a panel
        // image.
        if (oNav.getNavPanelbean() != null && oNav.getNavPanelbean().length == oNav.getNavImageViews().length) {
            if (oNav.getNavOldKeyCode() != -1) {
                if (oNav.getImageview() != null) {
                    oNav.getImageview().setVisibility(View.VISIBLE);
                }
                // Map the last key code to the index of its highlighted panel image
                int oKey = 0;
                // With 4 to 7 panels, code 13 maps to 13 % 10 - 1 = 2. With 8 or more panels (or
                // fewer than 4), code 18 maps to 8 % 8 = 0 and code 17 to 7.
                if (oNav.getNavPanelbean().length >= 4 && oNav.getNavPanelbean().length < 8) {
                    oKey = (oNav.getNavOldKeyCode() % 10 - 1);
                } else {
                    oKey = (oNav.getNavOldKeyCode() % 10 % 8);
                }
                if (oNav.getNavImageView(oKey) != null) {
                    oNav.getNavImageView(oKey).setVisibility(View.GONE);
                }
                oNav.setNavOldKeyCode(-1);
            }
        }
    }

    public static void goneNav(ControllerBean ctrNav) {
        // Only random-range navigators are hidden; fixed ones stay on screen.
        if (isRandomRangeCtr(ctrNav)) {
            if (ctrNav.getStick_imageview() != null) {
                ctrNav.getStick_imageview().setVisibility(View.GONE);
            }
            if (ctrNav.getImageview() != null) {
                ctrNav.getImageview().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Synchronized on this, so it cannot interleave with moveEventFocusComponents.
     */
    private synchronized void moveEventLeaveComponents(List<float[]> fingerDown) throws Exception {
        if (mLstImgCtrlComponents != null) {
            int sLen = mLstImgCtrlComponents.size();
            for (int i = 0; i < sLen; i++) {
                ControllerBean control = mLstImgCtrlComponents.get(i);
                if (control == null) {
                    continue;
                }

                // Only controls that are held and whose status is not 11111 are checked for
                // leaving.
                if (control.getMoveStatus() && control.getCtrStatus() != 11111) {
                    if (sOnlyJoystickWithoutBtn) {
                        // Navigator and stick controls keep their pointer after it leaves their
                        // bounds; only the secondary focus is dropped.
                        if (isTypeNavAndJSComponents(control)) {
                            disableSecNorDUIFocus();
                            continue;
                        }
                    } else {
                        if (isNavAndJSAnalogComponents(control)) {
                            disableSecNorDUIFocus();
                            continue;
                        }
                    }
                    if (control.getType() == 11) {
                        continue;
                    }
                    int indexPointer = control.getIndexFinger();
                    // Skips controls with no finger (-1) or a finger index beyond the current
                    // pointer list, so get() stays in range.
                    if (indexPointer == -1 || indexPointer >= fingerDown.size()) {
                        continue;
                    }
                    float[] fingerLoc = fingerDown.get(indexPointer);
                    int orgX = control.getLoc_x();
                    int orgY = control.getLoc_y();
                    int sRangeW = control.getWdith();
                    int sRangeH = control.getHeight();
                    // The finger has left the control's bounds: release it
                    if (fingerLoc[0] < orgX || fingerLoc[0] > (orgX + sRangeW) || fingerLoc[1] < orgY || fingerLoc[1] > (orgY + sRangeH)) {
                        DUIDebugLog.d(TAG, "%%%moveLeavEvent .getIndexFinger():" + indexPointer);
                        disableSecNorDUIFocus();
                        // Unbinding here means actionUP will no longer match this control for that
                        // pointer.
                        control.setMoveStatus(false);
                        control.setIndexFinger(-1);
                        gonePushImage(control);
                        mvEventFocusPerform(control, 0, -1);
                    }
                }
            }
        }
    }

    private synchronized boolean moveEventFocusComponents(float[] FingerLoc, int indexPointer) throws Exception {
        DUIDebugLog.d(TAG, "moveEventFocusComponents indexPointer = " + indexPointer);
        boolean sFage = false;
        if (mLstImgCtrlComponents != null) {
            int sLen = mLstImgCtrlComponents.size();
            // When this pointer already holds a navigator or stick control, only that control and
            // the type 40 image areas get focus processing. All other controls are ignored, so the
            // finger cannot trigger them by sliding over.
            ControllerBean control = preventNavJSPenetration(indexPointer);
            if (control != null) {
                // A held control that is disabled or of type 11 stops processing for this pointer
                // with false.
                if (checkStatusDisable(control) || control.getType() == 11) {
                    return false;
                }
                // sFage is threaded through each call so the result accumulates across controls.
                sFage = processFocusComponents(FingerLoc, indexPointer, sFage, control);
                List<ControllerBean> imageArea = getPushableImageArea();
                if (imageArea.size() > 0) {
                    for (int i = 0; i < imageArea.size(); i++) {
                        ControllerBean control1 = imageArea.get(i);
                        sFage = processFocusComponents(FingerLoc, indexPointer, sFage, control1);
                    }
                }
                DUIDebugLog.d(TAG, "preventNavJSPenetration end of step1 ");
                return sFage;
            }
            for (int i = 0; i < sLen; i++) {
                ControllerBean control1 = mLstImgCtrlComponents.get(i);
                if (control1 == null) {
                    continue;
                }
                if (checkStatusDisable(control1)) {
                    continue;
                }
                if (control1.getType() == 11) {
                    continue;
                }
                sFage = processFocusComponents(FingerLoc, indexPointer, sFage, control1);
            }
        }
        return sFage;
    }

    private List<ControllerBean> getPushableImageArea() {
        // A new list is built on every call. It holds type 40 controls that have a push image.
        List<ControllerBean> imageAreas = new ArrayList<ControllerBean>();
        if (mLstImgCtrlComponents != null) {
            for (ControllerBean ctr : mLstImgCtrlComponents) {
                if (ctr.getType() == 40 && ctr.getIamgeviewPush() != null) {
                    imageAreas.add(ctr);
                }
            }
        }
        return imageAreas;
    }

    private boolean processFocusComponents(float[] FingerLoc, int indexPointer, boolean sFage, ControllerBean control) {
        // Rule in both modes: a held, non-11111 navigator or stick keeps receiving moves. Free
        // controls are routed by kind, and held controls of other kinds are skipped.
        if (sOnlyJoystickWithoutBtn) {
            if (control.getMoveStatus() && control.getCtrStatus() != 11111
                    && isTypeNavAndJSComponents(control)) {
                sFage = mvEventFocusMultiAffect(indexPointer, sFage, control);
            } else {
                if (!control.getMoveStatus()) {
                    DUIDebugLog.d(TAG, "processFocusComponents first into here");
                    if (isRandomRangeDefine(control)) {
                        sFage = mvEventFocusForRangeCtrl(FingerLoc, indexPointer, sFage, control);
                    } else {
                        if (isNavigatorComponents(control)) {
                            sFage = mvEventFocusForNav(FingerLoc, indexPointer, sFage, control);
                        } else {
                            sFage = mvEventFocusForBtnsAndJS(FingerLoc, indexPointer, sFage, control);
                        }
                    }
                }
            }
        } else {
            if (control.getMoveStatus() && control.getCtrStatus() != 11111
                    && isNavAndJSAnalogComponents(control)) {
                sFage = mvEventFocusMultiAffect(indexPointer, sFage, control);
            } else {
                if (!control.getMoveStatus()) {
                    // In this mode the range path requires the control to be both a navigator or
                    // analog stick and random-range.
                    if (isNavAndJSAnalogComponents(control) && isRandomRangeCtr(control)) {
                        sFage = mvEventFocusForRangeCtrl(FingerLoc, indexPointer, sFage, control);
                    } else {
                        if (isNavigatorComponents(control)) {
                            sFage = mvEventFocusForNav(FingerLoc, indexPointer, sFage, control);
                        } else {
                            sFage = mvEventFocusForBtnsAndJS(FingerLoc, indexPointer, sFage, control);
                        }
                    }
                }
            }
        }
        return sFage;
    }

    // Returns the navigator/joystick control already held by this finger, if penetration prevention is on
    private ControllerBean preventNavJSPenetration(int indexFinger) {
        // Returns null when prevention is off or the list is null. Otherwise the first matching
        // navigator or stick in list order wins.
        if (DuiManagement.sIsCtrPreventPenetrationNavJsComps && mLstImgCtrlComponents != null) {
            boolean isTypeNavJSCompons;
            int idxFinger;
            for (ControllerBean bean : mLstImgCtrlComponents) {
                isTypeNavJSCompons = isTypeNavAndJSComponents(bean);
                idxFinger = bean.getIndexFinger();
                DUIDebugLog.d(TAG, "Ctrl type = " + bean.getType() +
                        ",idxFinger = " + idxFinger);

                if (isTypeNavJSCompons) {
                    if (idxFinger == indexFinger) {
                        DUIDebugLog.d(TAG, "isNavJSPreventPenetration is true");
                        DUIDebugLog.d(TAG, "is only penetration visible img = " +
                                DuiManagement.sIsPenetrationNavJsCompsOnlyVisibleImg
                                );
                        if (DuiManagement.sIsPenetrationNavJsCompsOnlyVisibleImg) {
                            // When only visible images count, a match without an image ends the
                            // search with null, and later controls are not checked.
                            if (bean.getImageview() == null) {
                                DUIDebugLog.d(TAG, "isNavJSPreventPenetration img is null");
                                return null;
                            }
                        }
                        return bean;
                    }
                }
            }
        }
        return null;
    }
}
