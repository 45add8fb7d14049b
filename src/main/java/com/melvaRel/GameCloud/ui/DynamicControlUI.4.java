package com.melvaRel.GameCloud.ui;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.AppToolsListener;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import com.melvaRel.GameCloud.dui.sensor.GameMotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay holding the on-screen controls. It maps a touch point to controls and turns presses and
 * releases into input events according to control type.
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = DynamicControlUI.class.getSimpleName();
    protected GestureTouchArea mGestureTouchArea;
    protected PadTouchArea mPadTouchArea;
    protected GameMotionEvent mGameMotion;
    /**
     * Shared by all instances. Order matters, because the first joystick or navigator containing a
     * point wins.
     */
    public static List<ControllerBean> mLstImgCtrlComponents;
    private AppToolsListener mAppToolsListener;

    /**
     * While true, a joystick up always takes the analog path and never the button fallback.
     */
    private static boolean sOnlyJoystickWithoutBtn = true;
    /**
     * In milliseconds. It is shared and mutable, and it is read on every tap up.
     */
    public static int navTap_detect_timeout = 500;

    private boolean mIsViewPort = false;
    private boolean mIsZoomStatus = false;


    /**
     * Returns null when the list is null or no control contains the point, never an empty list.
     * Edges are inclusive, so a control 100 pixels wide answers to 101 columns. Joysticks and
     * navigators match alone and end the scan. Plain buttons accumulate, so overlapping buttons
     * fire together.
     */
    private final List<ControllerBean> findCtrComponents(int locX, int locY) {

        List<ControllerBean> lstOverLayCtr = null;
        if (mLstImgCtrlComponents != null) {
            int sLen = mLstImgCtrlComponents.size();
            DUIDebugLog.i(TAG, "mLstImgCtrlComponent size =" + sLen);

            for (int i = 0; i < sLen; i++) {
                ControllerBean control = mLstImgCtrlComponents.get(i);
                if (control == null) {
                    DUIDebugLog.d(TAG, "control == null ");

                } else if (isRandomRangeDefine(control)) {
                    //calculate for joystick and navigator using random range define
                    if ((locX >= control.getRange_sx()) && (locX <= control.getRange_ex())
                            && (locY >= control.getRange_sy()) && (locY <= control.getRange_ey())) {
                        DUIDebugLog.d(TAG, "for random range define findControl UID :" + control.getUid());
                        lstOverLayCtr = new ArrayList<>();
                        lstOverLayCtr.add(control);
                        break;
                    }
                } else if (isNavigatorComponents(control)) {
                    //without using random range and joystick is navigator UI logic
                    if ((locX >= control.getStick_loc_x()) && (locX <= (control.getStick_loc_x() + control.getStick_width()))
                            && (locY >= control.getStick_loc_y()) && (locY <= (control.getStick_loc_y() + control.getStick_height()))) {
                        DUIDebugLog.d(TAG, "for navigator without random range findControl  UID :" + control.getUid());
                        lstOverLayCtr = new ArrayList<>();
                        lstOverLayCtr.add(control);
                        break;
                    }
                    DUIDebugLog.d(TAG, "for navigator without range not find control X=" + locX + ",Y=" + locY);
                } else {
                    //calculate for other button and joystick
                    if ((locX >= control.getLoc_x()) && (locX <= (control.getLoc_x() + control.getWdith()))
                            && (locY >= control.getLoc_y()) && (locY <= (control.getLoc_y() + control.getHeight()))) {
                        DUIDebugLog.d(TAG, "other button findControl  UID :" + control.getUid());
                        // A type 3 hit replaces any buttons gathered from earlier entries, so list
                        // order decides whether an overlapping button still fires.
                        if (control.getType() == 3) {
                            lstOverLayCtr = new ArrayList<>();
                            lstOverLayCtr.add(control);
                            break;
                        }
                        if (lstOverLayCtr == null) {
                            DUIDebugLog.i(TAG, "findCtrComponents create lstOverLayCtr object ");
                            lstOverLayCtr = new ArrayList<>();
                        }
                        lstOverLayCtr.add(control);
                    }
                }


            }
        }
        return lstOverLayCtr;
    }

    /**
     * Only joysticks and navigators with range_control 1 or 2 use their range box instead of their
     * drawn bounds.
     */
    private boolean isRandomRangeDefine(ControllerBean control) {
        return isTypeNavAndJSComponents(control) && isRandomRangeCtr(control);
    }

    private static boolean isRandomRangeCtr(ControllerBean control) {
        return (control.getRange_control() == 1) ||
                (control.getRange_control() == 2);
    }

    private static boolean isNavigatorComponents(ControllerBean controll) {
        return (controll.getType() == 4)
                || (controll.getType() == 9)
                || (controll.getType() == 10);
    }

    private static boolean isTypeNavAndJSComponents(ControllerBean control) {
        return (control.getType() == 3) || isNavigatorComponents(control);
    }

    private static boolean isNavAndJSAnalogComponents(ControllerBean control) {
        return (isJSAnalog(control) || isNavigatorComponents(control));
    }

    private static boolean isJSAnalog(ControllerBean control) {
        return (control.getTap_down() == 184)
                || control.getTap_down() == 185;
    }

    /**
     * Returns true only for types 3, 6, 41 and 11. Other types have no press action here.
     */
    private static boolean doMultEventDown(ControllerBean control, int aX, int aY) {
        boolean hasDownEntry = false;
        if (control != null) {
            final int deviceType = control.getType();
            switch (deviceType) {

                case 3: {
                    hasDownEntry = true;
                    doButtonsRcinputEvent(control, 3, 1);
                    break;
                }
                case 6: {
                    hasDownEntry = true;

                    doButtonsRcinputEvent(control, 6, 1);
                    break;
                }


                case 41: {
                    hasDownEntry = true;
                    doJoystickButtonRcinputEvent(control, 41, 1);
                    break;
                }

                case 11: {
                    hasDownEntry = true;
                    // Type 11 latches. Each down flips the stored state and sends a press or a
                    // release, so the up handler sends no event for it.
                    if (control.getOldSwitchCompBtn() == 0) {
                        control.setOldSwitchCompBtn(1);
                        doButtonsRcinputEvent(control, 11, 1);
                        DUIDebugLog.d(TAG,"---switch is down----");
                    } else {
                        control.setOldSwitchCompBtn(0);
                        doButtonsRcinputEvent(control, 11, 0);
                        DUIDebugLog.d(TAG,"---switch is UP----");
                    }
                    break;
                }

            }
        }
        return hasDownEntry;
    }

    private static void doJoystickButtonRcinputEvent(ControllerBean control, int deviceType, int keyStatus) {

        DUIDebugLog.d(TAG, "doJoystickButtonRcinputEvent xyvalue = " + control.getXyvalue()
                + ", zzrvalue = " + control.getZzrvalue());
        int xyValue = control.getXyvalue();
        int zzrValue = control.getZzrvalue();

        if (keyStatus == 1) {
            //packed value: high byte is the first axis, low byte the second
            if (control.getJoystick_type() == 184 && xyValue != -1) {
                // Packed as 0xXXYY: 0x40C0 gives 64 on the first axis and 192 on the second. A
                // value of -1 means the axis is not set, and nothing is sent.
                int xValue = (xyValue & 0xff00) >> 8;
                int yValue = xyValue & 0xff;
                doRcinputEvent(null, 3, 184,
                        1, xValue, yValue);
            } else if (control.getJoystick_type() == 185 && zzrValue != -1) {
                int zValue = (zzrValue & 0xff00) >> 8;
                int rValue = zzrValue & 0xff;
                doRcinputEvent(null, 3, 185,
                        1, zValue, rValue);
            }
            // The last sent key is recorded even when no event went out because the packed value
            // was -1.
            control.setLastSentKey(control.getJoystick_type());
        } else {
            //release recenters the analog stick
            if (control.getJoystick_type() == 184 && xyValue != -1) {
                // 128 is the midpoint of the 0-255 axis range, so a release reports a centred
                // stick.
                doRcinputEvent(null, 3, 184,
                        1, 128, 128);
            } else if (control.getJoystick_type() == 185 && zzrValue != -1) {
                doRcinputEvent(null, 3,
                        185, 1, 128, 128);
            }
            control.setLastSentKey(-1);
        }
    }

    private static void doButtonsRcinputEvent(ControllerBean control, int deviceType, int keyStatus) {

        DUIDebugLog.d(TAG,"doButtonsRcinputEvent getTap_down:"+control.getTap_down());
        // A control without a tap_down key is sent as device 2, code 1 at its getOxy point. The
        // last sent key is left unchanged in that case.
        if (control.getTap_down() == -1) {
            doRcinputEvent(null, 2, 1, keyStatus,
                    DUIUtils.getOxy(control)[0], DUIUtils.getOxy(control)[1]);

        } else {
            doRcinputEvent(null, deviceType, control.getTap_down(), keyStatus, 0, 0);
            if (keyStatus == 1) {
                control.setLastSentKey(control.getTap_down());
            } else {
                control.setLastSentKey(-1);
            }
            DUIDebugLog.d(TAG, "doButtonsRcinputEvent deviceType: "+deviceType+" button Send keycode=" + control.getTap_down()+",key status: "+keyStatus);
        }

    }

    private boolean doMultEventUp(ControllerBean control) {

        boolean hasUpEntry = false;
        if (control != null) {
            final int deviceType = control.getType();
            DUIDebugLog.d(TAG, "DUI group entry deviceType =" + deviceType);
            switch (deviceType) {

                case 6: {
                    gonePushImage(control);
                    doButtonsRcinputEvent(control, 6, 0);
                    hasUpEntry = true;
                    break;
                }
                case 41: {
                    gonePushImage(control);
                    doJoystickButtonRcinputEvent(control, 41, 0);
                    hasUpEntry = true;
                    break;
                }
                case 3: {
                    if (sOnlyJoystickWithoutBtn) {
                        upEventJoystickForWithoutJSBtnLogic(control);
                    } else {
                        upEventJoystickForContainJSBtnLogic(control);
                    }
                    hasUpEntry = true;
                    break;
                }


                case 4:
                case 9:
                case 10: {
                    upEventNavigator(control);
                    hasUpEntry = true;
                    break;
                }
                case 11: {
                    // State 0 means the last down released the switch, and only then does the
                    // pressed image go back.
                    if (control.getOldSwitchCompBtn()==0){
                        gonePushImage(control);
                        DUIDebugLog.d(TAG,"Action_Up switch button is up");
                    }
                    hasUpEntry = true;
                    break;
                }

                // Types 18 and 19 act but leave hasUpEntry false, so the caller sees them as not
                // handled.
                case 18: {
                    upEventTapViewport(control);
                    break;
                }
                case 12: {
                    // Viewport toggles on each tap. The pressed image stays shown while viewport
                    // mode is on, and the listener is called on both transitions.
                    if (mIsViewPort) {
                        gonePushImage(control);
                        mIsViewPort = false;
                    } else {
                        mIsViewPort = true;
                    }
                    if (mAppToolsListener != null) {
                        mAppToolsListener.viewPort();
                    }
                    hasUpEntry = true;
                    break;
                }
                case 13: {
                    gonePushImage(control);
                    if (mAppToolsListener != null) {
                        mAppToolsListener.keyboardEvent();
                    }
                    hasUpEntry = true;
                    break;
                }
                case 14: {
                    gonePushImage(control);
                    if (mAppToolsListener != null) {
                        mAppToolsListener.textBoxEvent();
                    }
                    hasUpEntry = true;
                    break;
                }
                case 15: {
                    gonePushImage(control);
                    if (mAppToolsListener != null) {
                        mAppToolsListener.exitGameEvent();
                    }
                    hasUpEntry = true;
                    break;
                }
                case 16: {
                    gonePushImage(control);
                    if (mAppToolsListener != null) {
                        mAppToolsListener.exitServerGame();
                    }
                    hasUpEntry = true;
                    break;
                }
                case 17: {
                    DUIDebugLog.d(TAG, "group ACTION UP switch group");
                    gonePushImage(control);
                    switchGroupDUI(control);
                    hasUpEntry = true;
                    break;
                }
                case 19: {
                    gonePushImage(control);
                    if (mAppToolsListener != null) {
                        mAppToolsListener.reloadAllDUI();
                    }
                    break;
                }
                case 32: {
                    motionBtnActionUp(control);
                    hasUpEntry = true;
                    break;
                }
                case 40: {
                    gonePushImage(control);
                    hasUpEntry = true;
                    break;
                }

            }
        }
        return hasUpEntry;
    }

    private void upEventTapViewport(ControllerBean control) {
        // Same toggle for zoom: the pressed image stays shown while zoom is on.
        if (mIsZoomStatus) {
            gonePushImage(control);
            mIsZoomStatus = false;
        } else {
            mIsZoomStatus = true;
        }
        if (mAppToolsListener != null) {
            mAppToolsListener.zoomPosition();
        }

        // The gesture area takes precedence. The pad area is updated only when there is no gesture
        // area.
        if (mGestureTouchArea !=null){
            if (DuiManagement.NATIVE_ZOOM_SWITCH){
                mGestureTouchArea.setmDuiTapZoom(1);
            }else {
                mGestureTouchArea.setmDuiTapZoom(0);
            }
        }else if (mPadTouchArea !=null){
            if (DuiManagement.NATIVE_ZOOM_SWITCH){
                mPadTouchArea.setmDuiTapZoom(1);
            }else {
                mPadTouchArea.setmDuiTapZoom(0);
            }
        }
    }

    private void upEventNavigator(ControllerBean control) {
        upEventNavCommon(control);
        if (control.isNavTapSwitch()) {
            upEventTapWithoutThread(control);
        }
        // Type 10 also has a tracking thread. It is stopped first, then a zero release tagged with
        // the control uid is sent.
        if (control.getType() == 10) {
            startOrStopTrackNavThread(control, false);
            doRcinputEvent(control.getUid(), 10, 0, 0, 0, 0);

            control.setLastSentKey(-1);
            DUIDebugLog.d(TAG, "DEVICE_TYPE_TRACK_NAVIGATOR release 0.0");
        }
    }

    private void upEventNavContainTapUsedThread(ControllerBean control) {

        DUIDebugLog.d(TAG, "Action_up control.isTapNav()= " + control.isTapNav());
        if (control.isTapNav()) {

            long tapUpTime = System.currentTimeMillis();
            long spendTime = tapUpTime - control.getTapDownBeginTime();
            // The limit is navTap_detect_timeout (500 ms unless changed), not the 300 ms the log
            // text mentions.
            if (spendTime < navTap_detect_timeout) {
                DUIDebugLog.d(TAG, "Navigator (delay 300ms and move range < R * 30%) only send up event");

                // The delay thread is stopped before the up event is sent.
                stopTapDelayThread(control, true);
                if (control.getType() == 10) {
                    startOrStopTrackNavThread(control, false);
                    DUIDebugLog.d(TAG, " ----- stopTrackNavigatorThread -----");
                }

                navTapRcEvent(control, 0);

            } else {
                control.setNavBtnTapDown(false);
            }
            // Tap state is cleared on every up, whether or not a tap was sent.
            control.setTapNav(false);
            control.setTapDownBeginTime(0L);
            control.setNavTabThreadObj(null);
            DUIDebugLog.d(TAG, "Tap navigator up event");
        }
    }

    private void upEventJoystickForContainJSBtnLogic(ControllerBean control) {

        // Only analog sticks (tap_down 184 or 185) recenter. Any other joystick acts as a button
        // with its tap_down key.
        if (isJSAnalog(control)) {
            upEventJoystickCommon(control);

        } else {
            gonePushImage(control);
            doButtonsRcinputEvent(control, 3, 0);
        }


    }

    private void upEventJoystickForWithoutJSBtnLogic(ControllerBean control) {
        upEventJoystickCommon(control);
        if (control.isNavTapSwitch()) {
            upEventTapWithoutThread(control);
        }
    }

    /**
     * Clears the balance-adjust press time and flag so the next press starts over.
     */
    private void motionBtnActionUp(ControllerBean control) {
        gonePushImage(control);
        if (mGameMotion != null) {
            DUIDebugLog.d(TAG, "motion set balance leve");
            mGameMotion.notifyChangeStatusImage(5,
                    8);
            mGameMotion.setCurAdjustBalDownTime(0L);
            mGameMotion.setmMotionIconDown(false);
        }
    }

    private void upEventTapWithoutThread(ControllerBean control) {

        long tapUpTime = System.currentTimeMillis();
        long spendTime = tapUpTime - control.getTapDownBeginTime();
        boolean isOutofRange = control.isTapOutOfRange();

        DUIDebugLog.i(TAG, "action up tap isOutofRange = " + isOutofRange);
        // A tap counts only if the finger lifts within navTap_detect_timeout ms and never left the
        // tap range. A begin time of 0 makes spendTime huge, so an up with no recorded down sends
        // no tap.
        if (spendTime < navTap_detect_timeout && !isOutofRange) {
            DUIDebugLog.i(TAG, "ACTION_UP no delay thread send tap event");
            navTapRcEvent(control, 0);

        }
        // Reset so the next gesture starts from a clean state.
        control.setTapDownBeginTime(0L);
        control.setTapOutOfRange(false);
    }

    /**
     * Restores the idle look: pressed image gone, normal image shown.
     */
    private static void gonePushImage(ControllerBean ctr) {

        if (ctr.getIamgeviewPush() != null) {
            ctr.getIamgeviewPush().setVisibility(View.GONE);
        }
        if (ctr.getImageview() != null) {
            ctr.getImageview().setVisibility(View.VISIBLE);
        }
    }


    /**
     * The normal image is hidden only when a pressed image exists, so a control never ends up with
     * both hidden.
     */
    private static void visiblePushImage(ControllerBean oCtr) {

        if (oCtr.getIamgeviewPush() != null) {
            oCtr.getIamgeviewPush().setVisibility(View.VISIBLE);
            if (oCtr.getImageview() != null) {
                oCtr.getImageview().setVisibility(View.GONE);
            }
        }
    }

    private void userChangeLoc(ControllerBean ctr, int xpos, int ypos) {
        DUIDebugLog.d(TAG, "updated locX=" + xpos + ",locY=" + ypos);
        // Centres the image on the touch point: x 300 with a 120-wide image gives loc_x 240.
        ctr.setLoc_x(xpos - (ctr.getImageWidth() >> 1));
        ctr.setLoc_y(ypos - (ctr.getImageHeight() >> 1));
        // Only joysticks and navigators move their views here. Other types just get new loc
        // values.
        switch (ctr.getType()) {
            case 3: {
                ctr.setOx(DUIUtils.getCircularLoc(ctr.getLoc_x(), ctr.getImageWidth()));
                ctr.setOy(DUIUtils.getCircularLoc(ctr.getLoc_y(), ctr.getImageHeight()));
                userChangeLocForJSUI(ctr);

                break;
            }
            case 4:
            case 9:
            case 10: {

                ctr.setNavLocX(ctr.getLoc_x());
                ctr.setNavLocY(ctr.getLoc_y());
                // Centres the stick in the panel: loc_x 240, image 120 and stick 40 give 240 + 60
                // - 20 = 280.
                ctr.setStick_loc_x(ctr.getLoc_x() + (ctr.getImageWidth() >> 1) - (ctr.getStick_width() >> 1));
                ctr.setStick_loc_y(ctr.getLoc_y() + (ctr.getImageHeight() >> 1) - (ctr.getStick_height() >> 1));
                ctr.setOx(DUIUtils.getCircularLoc(ctr.getLoc_x(), ctr.getImageWidth()));
                ctr.setOy(DUIUtils.getCircularLoc(ctr.getLoc_y(), ctr.getImageHeight()));
                userChangeLocForNavUI(ctr);
                break;
            }

        }
    }

    private void userChangeLocForNavUI(ControllerBean ctr) {

        ImageView iNavPanel = ctr.getImageview();
        if (iNavPanel != null) {
            // ImageView.setAlpha(int) takes 0-255, so 255 is fully opaque.
            iNavPanel.setAlpha(255);
            if (iNavPanel.getVisibility() == View.GONE) {
                iNavPanel.setVisibility(View.VISIBLE);
            }
            // The cast requires the view to sit in a FrameLayout.
            FrameLayout.LayoutParams lpNav = (FrameLayout.LayoutParams) iNavPanel.getLayoutParams();
            setDUILayoutParams(lpNav, ctr.getLoc_x(), ctr.getLoc_y());

            iNavPanel.setLayoutParams(lpNav);
        }


        ImageView iNavStick = ctr.getStick_imageview();
        if (iNavStick != null) {
            iNavStick.setAlpha(255);
            FrameLayout.LayoutParams lpNav = (FrameLayout.LayoutParams) iNavStick.getLayoutParams();
            setDUILayoutParams(lpNav, ctr.getStick_loc_x(), ctr.getStick_loc_y());
            iNavStick.setLayoutParams(lpNav);
            iNavStick.setVisibility(View.VISIBLE);
        }

        ImageView iNavStickPush = ctr.getStick_imageviewPush();
        if (iNavStickPush != null) {
            // When a pressed stick exists, it replaces the plain stick while the control is being
            // moved.
            if (iNavStick != null) {
                iNavStick.setVisibility(View.GONE);
            }
            iNavStickPush.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lpNav = (FrameLayout.LayoutParams) iNavStickPush.getLayoutParams();
            setDUILayoutParams(lpNav, ctr.getStick_loc_x(), ctr.getStick_loc_y());
            iNavStickPush.setLayoutParams(lpNav);
        }

        if (ctr.getCtrStatus() == 11111) {
            setBtnEnable(iNavStick, iNavStickPush, View.VISIBLE, 150);
        }

        // Background pieces move only when there is one view per panel bean. getNavPanelbean()
        // must be non-null whenever nav image views exist.
        if (ctr.getNavImageViews() != null && ctr.getNavImageViews().length == ctr.getNavPanelbean().length) {
            final int len = ctr.getNavImageViews().length;
            for (int i = 0; i < len; i++) {

                ImageView panelBg = ctr.getNavImageViews()[i];
                if (panelBg != null) {
                    FrameLayout.LayoutParams lpNav = (FrameLayout.LayoutParams) panelBg.getLayoutParams();
                    setDUILayoutParams(lpNav, ctr.getLoc_x(), ctr.getLoc_y());
                    panelBg.setLayoutParams(lpNav);
                }
            }
        }
    }

    private void userChangeLocForJSUI(ControllerBean ctr) {

        ImageView iJoystick = null, iJoystickPush = null;
        iJoystick = ctr.getImageview();
        if (iJoystick != null) {
            iJoystick.setAlpha(255);
            FrameLayout.LayoutParams lpJoystick = (FrameLayout.LayoutParams) iJoystick.getLayoutParams();
            setDUILayoutParams(lpJoystick, ctr.getLoc_x(), ctr.getLoc_y());
            iJoystick.setLayoutParams(lpJoystick);
            iJoystick.setVisibility(View.VISIBLE);
        }

        if (ctr.getIamgeviewPush() != null) {
            iJoystickPush = ctr.getIamgeviewPush();
            if (iJoystick != null) {
                iJoystick.setVisibility(View.GONE);
            }
            iJoystickPush.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lpJoystick = (FrameLayout.LayoutParams) iJoystickPush.getLayoutParams();
            setDUILayoutParams(lpJoystick, ctr.getLoc_x(), ctr.getLoc_y());
            iJoystickPush.setLayoutParams(lpJoystick);
        }

        if (ctr.getCtrStatus() == 11111) {
            setBtnEnable(iJoystick, iJoystickPush, View.VISIBLE, 150);
        }

    }


    private static void setDUILayoutParams(FrameLayout.LayoutParams layoutParams, int locX, int locY) {

        // 51 = top | left
        layoutParams.gravity = 51;
        // With top-left gravity, the margins are offsets from the parent's top-left corner, so loc
        // values act as absolute pixel positions in this layout.
        layoutParams.leftMargin = locX;
        layoutParams.topMargin = locY;
    }
}
