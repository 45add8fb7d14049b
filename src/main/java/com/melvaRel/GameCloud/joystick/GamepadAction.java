/*
 * Turns gamepad input into simulated mouse actions on the shared player held in
 * GameActivity.m_player. initGamepad starts mouse simulation and maps three gamepad buttons to the
 * left, right and middle mouse buttons; stopGamepad, pauseGamepad and resumeGamepad forward to the
 * matching player calls. Joystick motion events and D-pad key events both end in
 * actionAnalogEvent, which passes left-stick values to handleMousePos and only logs right-stick
 * ones. Each instance keeps the last four stick axis values and a pending D-pad cursor delta
 * between calls.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melvaRel.GameCloud.activity.GameActivity;

public class GamepadAction {
    private static final String TAG = GamepadAction.class.getSimpleName();
    //摇杆输入设备的标示码getSources
    public static final int JOYSTICK_SIGN_CODE = 16778513;

    /**
     * Internal ids used only as switch keys in actionAnalogEvent; only the left id leads to a
     * cursor update.
     */
    public static final int ANALOG_LEFT_KEY_ID = 0x80000001;    // 游戏左手柄摇杆
    public static final int ANALOG_RIGHT_KEY_ID = 0x80000002;    //游戏右手柄摇杆

    /**
     * Values of the upOrDown argument of processKeyCodeEvent, which forwards them unchanged to
     * handleMouseKey for non-D-pad keys.
     */
    public static final int ACTION_KEYUP = 0;
    public static final int ACTION_KEYDOWN = 1;

    /**
     * Mouse button indices given to setMappingKey in initGamepad.
     */
    public static final int MOUSE_LEFT_BUTTON = 0;
    public static final int MOUSE_RIGHT_BUTTON = 1;
    public static final int MOUSE_MIDDLE_BUTTON = 2;

    /**
     * Step sent on D-pad key-down, e.g. DPAD_LEFT down sends (-1, 0) and DPAD_DOWN down sends (0,
     * 1).
     */
    public static final float MOUSE_CURSOR_MOVE_DETA = 1;
    /**
     * Sent as x on any D-pad key-up; y is zero by then because the delta is reset after every
     * send, so a key-up sends (10, 0).
     */
    public static final float MOUSE_CURSOR_KEYUP_VALUE = 10;

    /**
     * 摇杆坐标数组：x,y,z,rz分别为摇杆左手柱的x轴，Y轴，右手柄X轴，Y轴坐标值
     */
    private float[] mLastAnalogAxisValues = new float[]{-1f, -1f, -1f, -1f};

    /**
     * Pending D-pad delta; it is reset to zero right after it is sent, so nothing carries over
     * between key events.
     */
    private float xDetaPos = 0.0f;
    private float yDetaPos = 0.0f;

    /**
     * Returns true only when simulateMouseStart does not return -1; a failed button mapping is
     * logged but does not change the result.
     */
    public boolean initGamepad() {
        boolean isOK = false;
        if (-1 != GameActivity.m_player.simulateMouseStart()) {
            // set the key map for the gamepad buttons
            if (GameActivity.m_player.setMappingKey(KeyEvent.KEYCODE_BUTTON_B, MOUSE_LEFT_BUTTON) != 0) {
                Log.e(TAG, "set the left button map key failed");
            }
            if (GameActivity.m_player.setMappingKey(KeyEvent.KEYCODE_BUTTON_3, MOUSE_RIGHT_BUTTON) != 0) {
                Log.e(TAG, "set the right button map key failed");
            }
            if (GameActivity.m_player.setMappingKey(KeyEvent.KEYCODE_DPAD_CENTER, MOUSE_MIDDLE_BUTTON) != 0) {
                Log.e(TAG, "set the middle button map key failed");
            }

            // Applied only after a successful start, together with the button mappings.
            GameActivity.m_player.setScaleRate(28.0f, 28.0f);
            isOK = true;
        }
        return isOK;
    }

    public void stopGamepad() {
        GameActivity.m_player.simulateMouseStop();
    }

    public void pauseGamepad() {
        GameActivity.m_player.simulateMouseReleaseAll();
    }

    public void resumeGamepad() {
        GameActivity.m_player.simulateMouseRestart();
    }

    /**
     * Returns true only when the source mask equals JOYSTICK_SIGN_CODE exactly and at least one of
     * the four axes differs from the stored values. The stored values start at -1, so the first
     * joystick event with any axis not at -1 is sent. Each stick is compared, sent and stored on
     * its own.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean processAnalogEvent(MotionEvent event) {
        boolean isOK = false;
        // 判断事件的来源是否摇杆
        InputDevice device = event.getDevice();

        // 代表摇杆输入事件
        if (device != null && device.getSources() == JOYSTICK_SIGN_CODE) {
            float axisx = event.getAxisValue(MotionEvent.AXIS_X); // 左手柄x坐标值
            float axisy = event.getAxisValue(MotionEvent.AXIS_Y); // 左手柄y坐标值
            float axisz = event.getAxisValue(MotionEvent.AXIS_Z); // 右手柄x坐标值
            float axisRz = event.getAxisValue(MotionEvent.AXIS_RZ); // 右手柄y坐标值

            // process analog axises
            if (mLastAnalogAxisValues[0] != axisx || mLastAnalogAxisValues[1] != axisy
                    || mLastAnalogAxisValues[2] != axisz || mLastAnalogAxisValues[3] != axisRz) {

                // E.g. stored left (0.5, 0.2) and new (0.5, 0.0): the left pair is sent, while an
                // unchanged right pair is neither sent nor re-stored.
                if (mLastAnalogAxisValues[0] != axisx || mLastAnalogAxisValues[1] != axisy) {
                    actionAnalogEvent(ANALOG_LEFT_KEY_ID, axisx, axisy);
                    mLastAnalogAxisValues[0] = axisx;
                    mLastAnalogAxisValues[1] = axisy;
                }
                if (mLastAnalogAxisValues[2] != axisz || mLastAnalogAxisValues[3] != axisRz) {
                    actionAnalogEvent(ANALOG_RIGHT_KEY_ID, axisz, axisRz);
                    mLastAnalogAxisValues[2] = axisz;
                    mLastAnalogAxisValues[3] = axisRz;
                }
                isOK = true;
            }
        }
        return isOK;
    }

    //设置鼠标玩游戏的按钮
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean processKeyCodeEvent(int keyCode, KeyEvent event, int upOrDown) {
        // Stays true; the only false result comes from a key that handleMouseKey rejects.
        boolean isRet = true;
        Log.d(TAG, "keyevent keyCode = " + keyCode + ",upOrDown=" + upOrDown);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (GamepadAction.ACTION_KEYDOWN == upOrDown) {
                    // -0.0f compares equal to 0.0f, so only x makes the later non-zero test pass.
                    xDetaPos = -GamepadAction.MOUSE_CURSOR_MOVE_DETA;
                    yDetaPos = -0.0f;
                } else {
                    xDetaPos = GamepadAction.MOUSE_CURSOR_KEYUP_VALUE;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (GamepadAction.ACTION_KEYDOWN == upOrDown) {
                    xDetaPos = GamepadAction.MOUSE_CURSOR_MOVE_DETA;
                    yDetaPos = -0.0f;
                } else {
                    xDetaPos = GamepadAction.MOUSE_CURSOR_KEYUP_VALUE;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (GamepadAction.ACTION_KEYDOWN == upOrDown) {
                    xDetaPos = 0.0f;
                    yDetaPos = -GamepadAction.MOUSE_CURSOR_MOVE_DETA;
                } else {
                    xDetaPos = GamepadAction.MOUSE_CURSOR_KEYUP_VALUE;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (GamepadAction.ACTION_KEYDOWN == upOrDown) {
                    xDetaPos = 0.0f;
                    yDetaPos = GamepadAction.MOUSE_CURSOR_MOVE_DETA;
                } else {
                    xDetaPos = GamepadAction.MOUSE_CURSOR_KEYUP_VALUE;
                }
                break;
            default:
                // Any other key goes to the player as a mouse button; a non-zero return ends the
                // call with false before any cursor step is sent.
                int ret = GameActivity.m_player.handleMouseKey(keyCode, upOrDown);
                if (ret != 0) {
                    Log.e(TAG, " handleMouseKey failed, the keyCode = " + keyCode + " unsupported!");
                    return false;
                }
                break;
        }
        // E.g. DPAD_UP key-down leaves (0, -1), which is sent as a left-stick move and then
        // cleared.
        if (0.0f != yDetaPos || 0.0f != xDetaPos) {
            actionAnalogEvent(GamepadAction.ANALOG_LEFT_KEY_ID, xDetaPos, yDetaPos);
            xDetaPos = 0.0f;
            yDetaPos = 0.0f;
        }
        return isRet;
    }

    /**
     * Always returns true; an id matching neither case does nothing.
     */
    private boolean actionAnalogEvent(int diviceid, float locx, float locy) {
        Log.d(TAG, "---------- actionAnalogEvent  ------------ ");
        switch (diviceid) {
            case ANALOG_LEFT_KEY_ID:
                rcInputAnalogEvent(locx, locy);
                break;
            case ANALOG_RIGHT_KEY_ID://temp not to do something
                Log.d(TAG, "---actionAnalogEvent right analog temp not to do something ------ ");
                break;
        }
        return true;
    }

    /**
     * The values are passed to handleMousePos without scaling, so a stick axis value and a D-pad
     * step reach the player in the same form.
     */
    private void rcInputAnalogEvent(float locx, float locy) {
        float xpos = locx;
        float ypos = locy;
        Log.d(TAG, "rcInputKeyEvent analog x = " + xpos + ",y = " + ypos);
        GameActivity.m_player.handleMousePos(xpos, ypos);
    }
}
