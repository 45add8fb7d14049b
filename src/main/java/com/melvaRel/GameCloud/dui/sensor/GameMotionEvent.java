/*
 * Turns accelerometer readings into virtual controller key presses and releases that are sent
 * through a DUIKeyEventListener. The sensor listener stores the latest x, y, z reading, applies
 * pending balance resets and checks for a long press on the balance icon. While enabled, a Timer
 * thread runs every 100 ms and passes that reading first to shake detection and then to tilt
 * detection. Tilt detection maps two angles, measured against a stored balance, to up/down and
 * left/right keys. Shake detection counts quick reversals per axis and holds one shake key. Both
 * paths turn a direction into an index of the server code array through changeEventValue and
 * mirror the pressed state onto status images on the UI thread.
 */
package com.melvaRel.GameCloud.dui.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;

import java.util.Timer;
import java.util.TimerTask;

public class GameMotionEvent {

    private static final String TAG = GameMotionEvent.class.getSimpleName();

    /**
     * Direction codes stored in _lastKeyIndex, _lastDirectIndex and _lastShakeDir and passed to
     * changeEventValue; -1 in those arrays means no direction.
     */
    private static final int MOTION_CONTROL_UP = 1;
    private static final int MOTION_CONTROL_DOWN = 2;
    private static final int MOTION_CONTROL_RIGHT = 3;
    private static final int MOTION_CONTROL_LEFT = 4;
    private static final int MOTION_CONTROL_DEEP_UP = 5;
    private static final int MOTION_CONTROL_DEEP_DOWN = 6;

    private static final int SHAKE_STATUS_NO = 0;
    private static final int SHAKE_STATUS_YES = 1;


    /**
     * Hold time in milliseconds after which a press on the balance icon calls
     * AdjustBalanceListener; it is compared only when a new sensor reading arrives.
     */
    private static final int ICON_TAP_SECONDS_LONG = 2000;

    /**
     * Degrees used to build the mOriConditionX/Y windows; ORI_LEVEL_ACTION / 3, which is 3 by
     * integer division, is also the hysteresis used in actionMotionMode.
     */
    private static final int ORI_LEVEL_ACTION = 10;
    private static final int ORI_LEVEL_MAX_ACTION = 90;

    private Context mContext;
    /**
     * Set by the first sensor reading and never cleared; the timer task does nothing until then,
     * so it never acts before a real reading exists.
     */
    private boolean mActionSensor = false;

    /**
     * Long-press state: mMotionIconDown is set from outside, and mOverSeconds marks that the 2000
     * ms threshold was passed for the current hold.
     */
    private boolean mMotionIconDown = false;
    private boolean mOverSeconds = false;

    /**
     * Index of the shake code in mMotionEvent and of the shake image in mImgArrayMotionStatus.
     */
    public static final int UGC_CONTROLLER_MODE_SHAKE = 4;
    public static final int UGC_CONTROLLER_MODE_RESET = 5;

    /**
     * The timer runs mTask every 100 ms while enabled. Both are dropped on disable and rebuilt on
     * the next enable, which matters because a java.util.TimerTask that has been scheduled cannot
     * be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * A tilt key is pressed only when the adjusted angle is more than 15 degrees away from
     * balance.
     */
    private static final float GRAVITATION_ANGLE_RANGE = 15.0f;
    /**
     * V (0) and H (1) index _lastKeyIndex, _lastDirectIndex and _lastKeyTime for the up/down and
     * left/right groups.
     */
    private static final int GRAVITATION_V_DIRECTION = 0;
    private static final int GRAVITATION_H_DIRECTION = 1;
    private static final int GRAVITATION_D_DIRECTION = 2;
    private static final int GRAVITATION_TOTAL_DIRECTION = 3;
    /**
     * A tilt must persist for more than 50 ms before its key changes. Shake reversals must come
     * within 500 ms of each other, each swing must differ by at least 0.38 from the last turning
     * point, and more than 3 reversals start a shake.
     */
    private static final float GRAVITATION_EFFECTIVE_DIRECT_TIME = 50.0f;
    private static final int GRAVITATION_EFFECTIVE_SHAKE_TIME = 500;
    private static final double GRAVITATION_EFFECTIVE_SHAKE_D_ACCELERATE = 0.38;
    private static final int GRAVITATION_EFFECTIVE_SHAKE_TIMES = 3;

    /**
     * Current tilt angles in degrees, in [0, 360) after the balance offset is applied.
     */
    private float angelV;
    private float angelH;

    /**
     * Neutral angles in degrees, in [-90, 90], captured by setBalance and subtracted from each new
     * tilt angle.
     */
    private float balanceangelH;
    private float balanceangelV;

    /**
     * When true, the next sensor reading becomes the new balance and the flag is cleared.
     */
    private boolean resetBalance;
    private long mAdjustBalDownCurTime;

    /**
     * Read by setCustomLevelLoc to shift the level windows.
     */
    private float[] mOrientationLoc = new float[3];
    /**
     * Unshifted level windows: X holds ±10 and ±90, Y holds ±10.
     */
    private int[] mOriConditionX = { -ORI_LEVEL_ACTION, ORI_LEVEL_ACTION, -ORI_LEVEL_MAX_ACTION, ORI_LEVEL_MAX_ACTION };
    private int[] mOriConditionY = { -ORI_LEVEL_ACTION, ORI_LEVEL_ACTION };

    /**
     * Server key codes: indexes 0 to 3 are the four directions as returned by changeEventValue,
     * and index 4 is the shake key.
     */
    private int[] mMotionEvent;

    /**
     * Selects the alternate direction mapping in changeEventValue.
     */
    private boolean mIsTabletDevice = false;
    private SensorEventListener mSeListener;

    private View mImgDisplayStatus;

    /**
     * Status images indexed like mMotionEvent; an image is shown while the matching key is
     * pressed.
     */
    private ImageView[] mImgArrayMotionStatus;

    private DUIKeyEventListener mDUIKeyEventListener;

    private AdjustBalanceListener mAdjustBalanceListener;

    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;

    /**
     * SHAKE MODE
     */

    private float[] mAcceLoc = new float[3];
    /**
     * Per-axis shake state for x, y and negated z. _tmpDefaultShakeA is the reference each swing
     * is measured from; it starts as the first reading and moves to the reading at each reversal.
     * _tmpDefaultShakeAInit marks whether that reference is set.
     */
    private float[] _tmpDefaultShakeA;
    private int[] _tmpDefaultShakeAInit;
    /**
     * Direction of the last swing past the threshold; -1 before the first swing and after a shake
     * ends.
     */
    private int[] _lastShakeDir;
    private int[] _shakeCount;
    private long[] _lastShakeTime;
    /**
     * 1 while the axis counts as shaking; the shake key stays down while any axis is 1.
     */
    private int[] _isShaking;

    /**
     * _lastKeyIndex is the tilt key now held per group, with -1 meaning none. _lastDirectIndex is
     * the key computed on the previous tick. _lastKeyTime is when that key first appeared after a
     * tick with none.
     */
    private int[] _lastKeyIndex;
    private int[] _lastDirectIndex;
    private long[] _lastKeyTime;

    /**
     * enableMotion acts only when the requested value differs from this, so repeated calls with
     * the same value change nothing.
     */
    private boolean mEnable;


    /**
     * sContext must be an Activity, because notifyChangeStatusImage casts it. The arrays are
     * allocated before initAllData, which writes into them. The first TimerTask is built here, but
     * nothing runs and no sensor is registered until enableMotion(true).
     */
    public GameMotionEvent(final Context sContext) {

        this.mAcceLoc = new float[3];
        this._tmpDefaultShakeA = new float[3];
        this._tmpDefaultShakeAInit = new int[3];
        this._lastShakeDir = new int[3];
        this._shakeCount = new int[3];
        this._lastShakeTime = new long[3];
        this._isShaking = new int[3];

        this._lastKeyIndex = new int[3];
        this._lastDirectIndex = new int[3];
        this._lastKeyTime = new long[3];

        mContext = sContext;

        DUIDebugLog.d(TAG, "Initial GameMotionEvent");
        mIsTabletDevice = DUIUtils.checkIsTabletDevices(mContext);
        initAllData();

        mSensorManager = (SensorManager)sContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        impSensorEventListerer();
        mainTask();
    }

    /**
     * SEND VIRTUAL CONTROLLER KEY EVENT TO SRAEMING SERVER
     */
    public void setMotionEvent (int[] motion_event) {
        // null or empty is accepted; with no codes, every key send is skipped.
        if ((motion_event == null) || motion_event.length == 0) {
            DUIDebugLog.d(TAG, "Server motion event data is NULL");
        } else {
            for (int i = 0; i < motion_event.length; i++) {
                DUIDebugLog.i(TAG, "motion form server  event [" + i + "] data is " + motion_event[i]);
            }
        }
        // The array is stored as given, so later changes by the caller are seen by the timer
        // thread.
        this.mMotionEvent = motion_event;
    }

    /**
     * SHOW THE CONTROLLER STATUS WITH GAME IMAGES
     */
    public void setMotionStatusImageView (ImageView[] imgMotionStatus) {
        // imgMotionStatus must be non-null, because its length is read here.
        DUIDebugLog.d(TAG, "setMotionStatusImage = " + imgMotionStatus.length);

        this.mImgArrayMotionStatus = imgMotionStatus;
    }

    public ImageView[] getMotionStatusImageViews () {
        return this.mImgArrayMotionStatus;
    }


    /**
     * AUTO ADJUST THE ORIENTATION AFTER CALLING THIS METHOD
     */
    public void setCustomLevelLoc () {
        // The unshifted windows are restored first, so repeated calls do not add up offsets.
        this.mOriConditionX[0] = -ORI_LEVEL_ACTION;
        this.mOriConditionX[1] = ORI_LEVEL_ACTION;
        this.mOriConditionX[2] = -ORI_LEVEL_MAX_ACTION;
        this.mOriConditionX[3] = ORI_LEVEL_MAX_ACTION;

        this.mOriConditionY[0] = -ORI_LEVEL_ACTION;
        this.mOriConditionY[1] = ORI_LEVEL_ACTION;

        // The int cast truncates toward zero. Example: mOrientationLoc[0] = 5.7 gives 5, so X
        // becomes -5, 15, -85 and 95.
        final int cSensorLocX = (int)this.mOrientationLoc[0];
        final int cSensorLocY = (int)this.mOrientationLoc[1];

        DUIDebugLog.i(TAG, "setCustomLevelLoc x=" + cSensorLocX + ",y="
                + cSensorLocY);

        this.mOriConditionX[0] += cSensorLocX;
        this.mOriConditionX[1] += cSensorLocX;
        this.mOriConditionX[2] += cSensorLocX;
        this.mOriConditionX[3] += cSensorLocX;

        this.mOriConditionY[0] += cSensorLocY;
        this.mOriConditionY[1] += cSensorLocY;
        DUIDebugLog.i(TAG, "setCustomLevelLoc X [0]=" + this.mOriConditionX[0]
                + ",[1]=" + this.mOriConditionX[1] + ",[2]=" + this.mOriConditionX[2]
                + ",[3]=" + this.mOriConditionX[3]);
        DUIDebugLog.i(TAG,
                "setCustomLevelLoc Y [0]=" + this.mOriConditionY[0] + ",[1]="
                        + this.mOriConditionY[1]);

    }

    private void mainTask () {
        this.mTask = new TimerTask() {
            @Override
            public void run () {
                // Ticks are skipped until the first reading arrives. After that, both steps read
                // the same latest sample, with shake handled before tilt.
                if (!mActionSensor) {
                    return;
                }

                actionShakeMode(mAcceLoc[0], mAcceLoc[1], mAcceLoc[2]);
                actionMotionMode(mAcceLoc[0], mAcceLoc[1], mAcceLoc[2]);
            }
        };
    }

    /**
     * ENABLE OR DISABLE MOTION SENSOR
     */
    public void enableMotion (boolean enable) {
        // Enable acts only on a change from disabled; an existing Timer is kept without being
        // scheduled again.
        if (enable && (!this.mEnable)) {

            if (mTimer == null) {

                mTimer = new Timer();

                if (this.mTask == null) {
                    mainTask();
                }

                // Runs at once, then every 100 ms on the Timer's own thread, so both detection
                // methods run off the UI thread.
                this.mTimer.schedule(mTask, 0, 100);
            }

            DUIDebugLog.d(TAG, "---registerListener sensor ----");
            // Readings arrive independently of the timer. Each tick processes only the most recent
            // one, and readings between ticks are overwritten.
            this.mSensorManager.registerListener(mSeListener, mAccelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else if (!enable && (this.mEnable)) {
            // Held tilt and shake keys are released while the codes and listener are still in
            // place, so the server is not left with a key down.
            releaseLastKeyEvent();
            if (this.mTimer != null) {
                this.mTimer.cancel();
                mTimer = null;
            }
            DUIDebugLog.d(TAG, "---unregisterListener sensor ----");
            this.mSensorManager.unregisterListener(mSeListener);
            // Dropping the task makes the next enable build a fresh one.
            if (this.mTask != null) {
                this.mTask = null;
            }

            this.mImgDisplayStatus = null;

        }
        this.mEnable = enable;
    }

    private void impSensorEventListerer () {
        mSeListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged (final Sensor sensor, final int accuracy) {

            }

            @Override
            public void onSensorChanged (final SensorEvent event) {
                // Set before the sensor type is checked, so any reading starts the timer work.
                mActionSensor = true;

                synchronized (this) {
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_ACCELEROMETER:

                            mAcceLoc[0] = event.values[0];
                            mAcceLoc[1] = event.values[1];
                            mAcceLoc[2] = event.values[2];

                            // A pending reset is applied with the reading just stored, so the
                            // balance matches the newest sample.
                            if (resetBalance) {
                                DUIDebugLog.d(
                                        TAG,
                                        "0929 motion resetBalance init system cb mAcceLoc x="
                                                + mAcceLoc[0] + ",y=" + mAcceLoc[1]);
                                setBalance();
                                resetBalance = false;
                            }

                            // Checked on every reading: once more than 2000 ms have passed since
                            // the recorded press, the balance listener is called. mOverSeconds is
                            // cleared after the call, so the check stays active while the icon is
                            // down. Without a listener it stays true, and the check stops running.
                            if (mMotionIconDown == true && mOverSeconds == false && mAdjustBalDownCurTime != 0) {
                                final long currentTime = System.currentTimeMillis();
                                DUIDebugLog.i(TAG, "currentTime - mAdjustBalDownCurTime= "
                                        + (currentTime - mAdjustBalDownCurTime));
                                if (currentTime - mAdjustBalDownCurTime > ICON_TAP_SECONDS_LONG) {
                                    mOverSeconds = true;
                                    if (mAdjustBalanceListener != null) {
                                        DUIDebugLog.d(TAG,
                                                "exec line222 adjustBalanceListener.doResetBalanceLocation()");
                                        mAdjustBalanceListener.doResetBalanceLocation();
                                        mOverSeconds = false;
                                    }
                                }
                            }

                            break;
                    }

                }
            }
        };
    }

    /**
     * Runs on the UI thread through notifyChangeStatusImage. A missing array, an index at or
     * beyond its length, and null slots are all skipped. isVisible is a View visibility constant
     * such as View.VISIBLE or View.GONE.
     */
    private void setCurrentMotionStatusImgs (final int indexOriention, final int isVisible) {

        DUIDebugLog.d(TAG, "----setCurrentMotionStatusImg index = " + indexOriention);

        if (this.mImgArrayMotionStatus != null) {

            DUIDebugLog.d(TAG, "mImgArrayMotionStatus != null");

            if (this.mImgArrayMotionStatus.length > indexOriention) {
                DUIDebugLog.d(TAG, "display motion status image");

                ImageView curStatusImg = this.mImgArrayMotionStatus[indexOriention];

                if (curStatusImg != null) {
                    curStatusImg.setVisibility(isVisible);
                }

            }
        }
    }

    // touchAction: 1 presses the key, 0 releases it
    private void motionRcinputEvent (final int eventValue, final int touchAction) {

        // Nothing is sent until a listener is set. The player index comes from DuiManagement, and
        // the other arguments are fixed for every motion key.
        if (this.mDUIKeyEventListener != null) {
            this.mDUIKeyEventListener.sendDUIRcinputEvent(
                    DuiManagement.RCINPUT_PLAYER_INDEX,
                    null,
                    32,
                    eventValue,
                    touchAction,
                    0,
                    0);

            DUIDebugLog.d(TAG, "motionRcinputEvent send code ="
                    + eventValue + ",touchAction=" + touchAction);
        }
    }

    /**
     * Must be on the System.currentTimeMillis clock, because it is compared with it; 0 turns the
     * long-press check off.
     */
    public void setCurAdjustBalDownTime (final long currentDownTime) {
        this.mAdjustBalDownCurTime = currentDownTime;
    }

    public void setmMotionIconDown (boolean mMotionIconDown) {
        this.mMotionIconDown = mMotionIconDown;
    }

    public boolean ismMotionIconDown () {
        return mMotionIconDown;
    }

    public void addListenerAdjustBalance (AdjustBalanceListener adjustBalanceListener) {
        this.mAdjustBalanceListener = adjustBalanceListener;
    }

    /**
     * Called from onSensorChanged once the balance icon has been held for more than 2000 ms.
     */
    public interface AdjustBalanceListener {
        public void doResetBalanceLocation () ;
    }

    public View getmImgDisplayStatus () {
        return mImgDisplayStatus;
    }

    public void setmImgDisplayStatus (final View mImgDisplayStatus) {
        this.mImgDisplayStatus = mImgDisplayStatus;
    }

    /**
     * Example on x with reference 0.0 and readings 0.5, 0.0, 0.5, 0.0 each 100 ms apart: the first
     * swing starts count 1, and each reversal within 500 ms adds one. The fourth swing makes the
     * count 4, which is above 3, so the shake key is pressed. It is released once 500 ms pass
     * without a reversal on that axis.
     */
    private void actionShakeMode (final float x, final float y, final float z) {
        long tmpTime;
        final float[] tmpValue = new float[3];

        int nowDir = 0;

        tmpTime = System.currentTimeMillis();

        tmpValue[0] = x;
        tmpValue[1] = y;
        // z is negated here as in actionMotionMode and setBalance.
        tmpValue[2] = -z;

        for (int i = 0; i < 3; i++) {

            // The first reading on an axis only sets the reference; no swing is judged on it.
            if (this._tmpDefaultShakeAInit[i] == 0) {
                this._tmpDefaultShakeA[i] = tmpValue[i];
                this._tmpDefaultShakeAInit[i] = 1;
            } else {

                final float d_value = tmpValue[i] - this._tmpDefaultShakeA[i];
                // A difference of exactly 0 counts as the negative direction, because getDir
                // returns 0 and only a value above 0 picks the positive case.
                final int tmpDir = getDir(d_value);

                switch (i) {

                    case 0:

                        if (tmpDir > 0) {
                            nowDir = MOTION_CONTROL_UP;
                        } else {
                            nowDir = MOTION_CONTROL_DOWN;
                        }

                        break;
                    case 1:
                        if (tmpDir > 0) {
                            nowDir = MOTION_CONTROL_RIGHT;
                        } else {
                            nowDir = MOTION_CONTROL_LEFT;
                        }
                        break;
                    case 2:
                        if (tmpDir > 0) {
                            nowDir = MOTION_CONTROL_DEEP_UP;
                        } else {
                            nowDir = MOTION_CONTROL_DEEP_DOWN;
                        }

                        break;
                }

                // Swings below 0.38 change nothing. A swing in the same direction as the last one
                // leaves the count, reference and time unchanged.
                if (Math.abs(d_value) >= GRAVITATION_EFFECTIVE_SHAKE_D_ACCELERATE) {

                    if (this._lastShakeDir[i] < 0) {
                        this._lastShakeDir[i] = nowDir;
                        this._shakeCount[i] = 1;
                        this._tmpDefaultShakeA[i] = tmpValue[i];
                        this._lastShakeTime[i] = tmpTime;
                    } else if (this._lastShakeDir[i] != nowDir) {

                        // A reversal counts toward a shake only within 500 ms of the previous one;
                        // a slower one restarts the count at 1.
                        if (tmpTime - this._lastShakeTime[i] <= GRAVITATION_EFFECTIVE_SHAKE_TIME) {
                            this._shakeCount[i] += 1;
                        } else {
                            this._shakeCount[i] = 1;
                        }

                        this._lastShakeDir[i] = nowDir;
                        this._tmpDefaultShakeA[i] = tmpValue[i];
                        this._lastShakeTime[i] = tmpTime;
                    }
                    // More than 3 reversals on an axis that is not yet shaking start a shake. The
                    // key is pressed only if no other axis is already shaking, so all axes share
                    // one press.
                    if (this._shakeCount[i] > GRAVITATION_EFFECTIVE_SHAKE_TIMES && this._isShaking[i] == 0) {

                        if (!checkShakStatus()) {

                            // release last tilt event
                            for (int j = 0; j < 3; j++) {
                                if (this._lastKeyIndex[j] >= 0) {

                                    // Held tilt keys are released here whenever the server gave
                                    // their code, before the shake key goes down.
                                    int indexEvent = changeEventValue(this._lastKeyIndex[j], 0);
                                    if (mMotionEvent != null
                                            && mMotionEvent.length > indexEvent) {

                                        notifyChangeStatusImage(indexEvent, View.GONE);
                                        motionRcinputEvent(mMotionEvent[indexEvent], 0);

                                    }

                                    this._lastKeyIndex[j] = -1;
                                }
                            }

                            // keyevent
                            if (this.mMotionEvent != null && this.mMotionEvent.length == 5) {

                                notifyChangeStatusImage(UGC_CONTROLLER_MODE_SHAKE, View.VISIBLE);
                                motionRcinputEvent(this.mMotionEvent[4], 1);

                            }

                        }

                        // Marked even when another axis already holds the key, so the release
                        // waits for every shaking axis.
                        this._isShaking[i] = 1;
                    }
                }

                // A shaking axis ends once 500 ms pass since its last reversal. The key is
                // released only when no other axis is still shaking.
                if (this._isShaking[i] == 1 && tmpTime - this._lastShakeTime[i] > GRAVITATION_EFFECTIVE_SHAKE_TIME) {

                    this._isShaking[i] = 0;

                    if (!checkShakStatus()) {

                        DUIDebugLog.i(TAG, "0928 shake shaking event up");

                        if (this.mMotionEvent != null && this.mMotionEvent.length == 5 ) {

                            notifyChangeStatusImage(UGC_CONTROLLER_MODE_SHAKE, View.GONE);
                            motionRcinputEvent(this.mMotionEvent[4], 0);
                        }
                    }

                    // The reference is kept, so the next swing is measured from the last turning
                    // point.
                    this._shakeCount[i] = 0;
                    this._lastShakeDir[i] = -1;

                }

            }
        }

    }

    /**
     * Returns true when any of the three axes is marked as shaking.
     */
    private boolean checkShakStatus () {
        boolean res = true;

        for (int i = 0; i < 3; i++) {
            if (this._isShaking[i] == 1) {
                return res;
            }
        }
        res = false;

        return res;
    }

    /**
     * asin of a component over the magnitude gives an angle in [-90, 90] degrees. The method then
     * applies hysteresis and the balance offset, picks at most one key per group, and debounces
     * changes before sending.
     */
    @SuppressLint("FloatMath")
    public void actionMotionMode (final float x, final float y, final float z) {
        final float acc_z = -z;

        // up down
        final float sqrtL = (float) Math.sqrt(x * x + y * y + acc_z * acc_z);

        // With zero magnitude the previous angle is kept.
        if (sqrtL != 0) {
            this.angelV = (float) ((Math.asin(x / sqrtL) / Math.PI) * 180.0);
        }

        // Hysteresis: while UP is held the angle is lowered by 3, and while DOWN is held it is
        // raised by 3. A key pressed above 15 degrees is therefore released only once the raw tilt
        // returns to 12 degrees.
        if ((this._lastKeyIndex[0]) != -1) {

            switch (this._lastKeyIndex[0]) {
                case MOTION_CONTROL_UP:

                    this.angelV -= (ORI_LEVEL_ACTION / 3);

                    break;
                case MOTION_CONTROL_DOWN:

                    this.angelV += (ORI_LEVEL_ACTION / 3);
                    break;
            }
        }

        // Adding 360 before the modulo keeps the result in [0, 360), because the shifted angle is
        // at least -93 and the balance at most 90. Example: raw 20 with balance 5 gives 15, inside
        // the dead zone; raw -20 with balance 0 gives 340.
        this.angelV = this.angelV + 360 - this.balanceangelV;
        this.angelV = this.angelV % 360;

        // left right
        if (sqrtL != 0) {
            this.angelH = (float) ((Math.asin(y / sqrtL) / Math.PI) * 180.0);
        }
        // Same hysteresis for RIGHT and LEFT.
        if ((this._lastKeyIndex[1]) != -1) {

            switch (this._lastKeyIndex[1]) {
                case MOTION_CONTROL_RIGHT:

                    this.angelH -= (ORI_LEVEL_ACTION / 3);
                    break;
                case MOTION_CONTROL_LEFT:

                    this.angelH += (ORI_LEVEL_ACTION / 3);
                    break;
            }
        }

        this.angelH = this.angelH + 360 - this.balanceangelH;
        this.angelH = this.angelH % 360;


        int keyV = -1;
        int keyH = -1;

        // direction
        if (this.angelV > GRAVITATION_ANGLE_RANGE
                && this.angelV < 180) {
            keyV = MOTION_CONTROL_DOWN;
        } else if (this.angelV > 180
                && this.angelV < (360 - GRAVITATION_ANGLE_RANGE)) {
            keyV = MOTION_CONTROL_UP;
        }

        // Positive y angles past 15 degrees give LEFT, and negative ones give RIGHT.
        if (this.angelH > GRAVITATION_ANGLE_RANGE
                && this.angelH < 180) {
            keyH = MOTION_CONTROL_LEFT;
        } else if (this.angelH > 180
                && this.angelH < (360 - GRAVITATION_ANGLE_RANGE)) {

            keyH = MOTION_CONTROL_RIGHT;
        }

        // Acts only when the previous tick also saw a key and more than 50 ms have passed since
        // that key first appeared. A new tilt is pressed on the second tick that sees it. A return
        // to level releases on the first tick, and a change straight to the opposite key swaps the
        // keys at once.
        if (this._lastDirectIndex[GRAVITATION_V_DIRECTION] >= 0) {
            final long tmpTime = System.currentTimeMillis();
            if (tmpTime - this._lastKeyTime[GRAVITATION_V_DIRECTION] > GRAVITATION_EFFECTIVE_DIRECT_TIME) {
                if (keyV != this._lastKeyIndex[GRAVITATION_V_DIRECTION]) {

                    if (keyV >= 0) {
                        // The held key is released before the new one is pressed, so both keys of
                        // a pair are never down together.
                        if (this._lastKeyIndex[GRAVITATION_V_DIRECTION] >= 0) {

                            final int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_V_DIRECTION], 0);

                            if (this.mMotionEvent != null
                                    && this.mMotionEvent.length > indexEvent) {
                                motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
                            }
                            notifyChangeStatusImage(indexEvent, View.GONE);
                            DUIDebugLog.w(TAG, "0929 motion GRAVITATION_V_DIRECTION lastkeyindex ACTION UP");

                        }

                        int indexEvent = changeEventValue(keyV, 1);

                        if (this.mMotionEvent != null
                                && this.mMotionEvent.length > indexEvent) {
                            motionRcinputEvent(this.mMotionEvent[indexEvent], 1);
                        }

                        notifyChangeStatusImage(indexEvent, View.VISIBLE);
                        DUIDebugLog.w(TAG, "0929 motion new GRAVITATION_V_DIRECTION index ACTION DOWN");

                    } else {
                        // keyV is -1 here and differs from the held key, so a held key always
                        // exists to release.
                        int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_V_DIRECTION], 0);

                        notifyChangeStatusImage(indexEvent, View.GONE);
                        if (this.mMotionEvent != null
                                && this.mMotionEvent.length > indexEvent) {
                            motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
                        }

                        DUIDebugLog.w(TAG, "0929 motion GRAVITATION_V_DIRECTION lastkeyindex index ACTION UP");
                    }

                    // Recorded even when no server code exists for it, so the next tick compares
                    // against it.
                    this._lastKeyIndex[GRAVITATION_V_DIRECTION] = keyV;

                }
            }
        } else if (keyV >= 0) {
            // Stamped only on the tick a key first appears after a tick with none; it is not
            // refreshed while the key stays.
            final long tmpTime = System.currentTimeMillis();
            this._lastKeyTime[GRAVITATION_V_DIRECTION] = tmpTime;
        }
        // Remembered for the next tick's debounce check.
        this._lastDirectIndex[GRAVITATION_V_DIRECTION] = keyV;

        // The horizontal group follows the same debounce steps using keyH.
        if (this._lastDirectIndex[GRAVITATION_H_DIRECTION] >= 0) {
            final long tmpTime = System.currentTimeMillis();
            if (tmpTime - this._lastKeyTime[GRAVITATION_H_DIRECTION] > GRAVITATION_EFFECTIVE_DIRECT_TIME) {
                if (keyH != this._lastKeyIndex[GRAVITATION_H_DIRECTION]) {

                    if (keyH >= 0) {

                        if (this._lastKeyIndex[GRAVITATION_H_DIRECTION] >= 0) {

                            int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_H_DIRECTION], 0);

                            notifyChangeStatusImage(indexEvent, View.GONE);
                            if (this.mMotionEvent != null
                                    && this.mMotionEvent.length > indexEvent) {
                                motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
                            }

                            DUIDebugLog.i(TAG,
                                    "0929 motion GRAVITATION_H_DIRECTION lastkeyindex index ACTION UP");
                        }

                        DUIDebugLog.i(TAG, "0929 motion GRAVITATION_H_DIRECTION new index UPUI_RC_EVENT_DOWN");

                        int indexEvent = changeEventValue(keyH, 1);

                        if (this.mMotionEvent != null
                                && this.mMotionEvent.length > indexEvent) {
                            motionRcinputEvent(this.mMotionEvent[indexEvent], 1);
                        }

                        notifyChangeStatusImage(indexEvent, View.VISIBLE);

                    } else {
                        int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_H_DIRECTION], 0);

                        notifyChangeStatusImage(indexEvent, View.GONE);
                        if (this.mMotionEvent != null
                                && this.mMotionEvent.length > indexEvent) {
                            motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
                        }

                        DUIDebugLog.i(TAG, "0929 motion GRAVITATION_H_DIRECTION lastkeyindex index UPUI_RC_EVENT_UP");
                    }

                    this._lastKeyIndex[GRAVITATION_H_DIRECTION] = keyH;
                }
            }
        } else if (keyH >= 0) {
            final long tmpTime = System.currentTimeMillis();
            this._lastKeyTime[GRAVITATION_H_DIRECTION] = tmpTime;
        }
        this._lastDirectIndex[GRAVITATION_H_DIRECTION] = keyH;
    }

    /**
     * Captures the current reading as the neutral position with the same angle formula as
     * actionMotionMode. Zero magnitude gives 0 on both axes. Example: if asin gives 10 degrees on
     * x now, that pose later reads as 0 in actionMotionMode.
     */
    @SuppressLint("FloatMath")
    public void setBalance () {
        final float ax = this.mAcceLoc[0];
        final float ay = this.mAcceLoc[1];
        final float az = -this.mAcceLoc[2];

        DUIDebugLog.i(TAG, "0929 motion setBalance current system ax= " + ax + ", ay=" + ay
                + ",az=" + az);
        // up down
        final float sqrtL = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        this.balanceangelV = 0;
        if (sqrtL != 0) {
            this.balanceangelV = (float) ((Math.asin(ax / sqrtL) / Math.PI) * 180.0);
        }
        this.balanceangelH = 0;
        if (sqrtL != 0) {
            this.balanceangelH = (float) ((Math.asin(ay / sqrtL) / Math.PI) * 180.0);
        }

        DUIDebugLog.i(TAG, "0929 motion now adjust balanceangelV = " + this.balanceangelV
                + ",balanceangelH = " + this.balanceangelH);
    }


    /**
     * Puts every per-axis tracker back to idle: no held or seen key (-1), no shake, and a shake
     * reference that the next reading will set. It sends no release events; releaseLastKeyEvent
     * does that.
     */
    public void initAllData () {

        for (int i = 0; i < 3; i++) {
            this._lastDirectIndex[i] = -1;
            this._lastKeyIndex[i] = -1;
            this._lastKeyTime[i] = 0;

            this._isShaking[i] = 0;
            this._tmpDefaultShakeA[i] = 0.0f;
            this._tmpDefaultShakeAInit[i] = 0;
            this._lastShakeDir[i] = -1;
            this._lastShakeTime[i] = 0;
            this._shakeCount[i] = 0;

        }
    }

    /**
     * Posts to the UI thread, because detection runs on the Timer thread and views must be changed
     * on the UI thread. mContext must be an Activity, or the cast throws ClassCastException.
     */
    public void notifyChangeStatusImage (final int index, final int isVisible) {

        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run () {
                setCurrentMotionStatusImgs(index, isVisible);
            }
        });

    }

    /**
     * Maps a motion direction to an index into the server event codes
     * (0 up, 1 right, 2 down, 3 left, 4 shake).
     */
    public int changeEventValue (int index, int status) {

        int returnRes = -1;

        switch (index) {

            case MOTION_CONTROL_DOWN:
                if (this.mIsTabletDevice || Build.MODEL.equals("eye 2828")) {
                    DUIDebugLog.e(TAG, "------motion tablet" + status + "sent key left ------");
                    returnRes = 3;
                } else {
                    DUIDebugLog.e(TAG, "------motion " + status + "sent key down ------");
                    returnRes = 2;
                }

                break;
            case MOTION_CONTROL_UP:
                if (this.mIsTabletDevice || Build.MODEL.equals("eye 2828")) {
                    DUIDebugLog.e(TAG, "------motion  tablet" + status + "sent key right ------");
                    returnRes = 1;
                } else {
                    DUIDebugLog.e(TAG, "------motion " + status + "sent key up ------");
                    returnRes = 0;
                }
                break;
            case MOTION_CONTROL_LEFT:
                if (this.mIsTabletDevice || Build.MODEL.equals("eye 2828")) {
                    DUIDebugLog.e(TAG, "------motion tablet" + status + " sent key down ------");
                    returnRes = 2;
                } else {
                    DUIDebugLog.e(TAG, "------motion " + status + " sent key right ------");
                    returnRes = 1;
                }
                break;
            case MOTION_CONTROL_RIGHT:
                if (this.mIsTabletDevice || Build.MODEL.equals("eye 2828")) {
                    DUIDebugLog.e(TAG, "------motion tablet" + status + " sent key up ------");
                    returnRes = 0;

                } else {
                    DUIDebugLog.e(TAG, "------motion " + status + " sent key left ------");
                    returnRes = 3;
                }
                break;

            case MOTION_CONTROL_DEEP_UP:

                returnRes = UGC_CONTROLLER_MODE_SHAKE;

                break;
            case MOTION_CONTROL_DEEP_DOWN:

                returnRes = UGC_CONTROLLER_MODE_SHAKE;

                break;
            default:
                break;
        }

        return returnRes;
    }

    /**
     * Returns the sign of value as 1, -1 or 0.
     */
    private int getDir (final float value) {

        int dir = 0;

        if (value == 0) {
            dir = 0;
        } else if (value > 0) {
            dir = 1;
        } else {
            dir = -1;
        }

        return dir;
    }


    /**
     * Sends releases for held tilt keys and, if any axis is shaking, for the shake key, then hides
     * all five status images. Held tilt state is cleared, while _isShaking is left as it is.
     */
    public void releaseLastKeyEvent () {
        if (_lastKeyIndex[0] >= 0) {

            int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_V_DIRECTION], 0);

            if (this.mMotionEvent != null && this.mMotionEvent.length > indexEvent) {
                motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
            }

            this._lastKeyIndex[0] = -1;
        }

        if (_lastKeyIndex[GRAVITATION_H_DIRECTION] >= 0) {

            int indexEvent = changeEventValue(this._lastKeyIndex[GRAVITATION_H_DIRECTION], 0);

            if (this.mMotionEvent != null && this.mMotionEvent.length > indexEvent) {
                motionRcinputEvent(this.mMotionEvent[indexEvent], 0);
            }

            this._lastKeyIndex[GRAVITATION_H_DIRECTION] = -1;
        }

        if (checkShakStatus()) {

            notifyChangeStatusImage(UGC_CONTROLLER_MODE_SHAKE, View.GONE);
            if (this.mMotionEvent != null && this.mMotionEvent.length > UGC_CONTROLLER_MODE_SHAKE) {
                motionRcinputEvent(this.mMotionEvent[UGC_CONTROLLER_MODE_SHAKE], 0);
            }

        }

        releaseAllStatusImage();
    }

    /**
     * Hides indexes 0 to 4, which are the four directions and shake.
     */
    private void releaseAllStatusImage () {
        for (int i = 0; i < 5; i++) {
            DUIDebugLog.d(TAG, "releaseAllStatusImage i = " + i);
            notifyChangeStatusImage(i, View.GONE);
        }
    }

    /**
     * Balance angles in degrees; tilt angles are measured from these values.
     */
    public float getBalanceangelH () {
        return balanceangelH;
    }

    public void setBalanceangelH (final float balanceangelH) {
        this.balanceangelH = balanceangelH;
    }

    public float getBalanceangelV () {
        return balanceangelV;
    }

    public void setBalanceangelV (final float balanceangelV) {
        this.balanceangelV = balanceangelV;
    }

    /**
     * Takes effect on the next sensor reading, not at once.
     */
    public void setResetBalance (final boolean resetBalance) {
        this.resetBalance = resetBalance;
    }


    /**
     * Receiver of every key event; until it is set, motion changes only the status images.
     */
    public void setDUISendKeyEventListener (DUIKeyEventListener objDUIKeyEventListener) {
        mDUIKeyEventListener = objDUIKeyEventListener;
    }

}
