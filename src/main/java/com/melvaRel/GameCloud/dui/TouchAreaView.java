/*
 * Turns touches on an on-screen stick into mouse button and wheel codes. A first finger pressed on
 * the keypad background drags the stick view, and its position relative to the keypad centre
 * selects the dead zone or one of four ring sectors. A second finger then presses, drags and
 * releases the button tied to that sector, or scrolls the wheel from the bottom sector, and each
 * event is offset, scaled and passed to the DUIKeyEventListener. setKeyPadRegion must run before
 * touches arrive, because it sets the centre, radii and stick size that hit testing and drawing
 * read.
 */
package com.melvaRel.GameCloud.dui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Vector;

public class TouchAreaView extends FrameLayout {
    public static final String TAG = "TouchAreaView";

    /**
     * Values passed as keyCode through onSendTouchEvent, chosen from the stick sector.
     */
    public static final int MOVE_MOUSE_BUTTON = 0;
    public static final int LEFT_MOUSE_BUTTON = 1;
    public static final int RIGHT_MOUSE_BUTTON = 2;
    public static final int MIDDLE_MOUSE_BUTTON = 4;
    public static final int Mouse_Wheel_Scrolls_Up = 10;
    public static final int Mouse_Wheel_Scrolls_Down = 11;
    /**
     * Multipliers applied after the cursor offset is subtracted; setScaleValue never sets them to
     * 0.
     */
    private double mXscale = 1.0;
    private double mYscale = 1.0;


    // 响应播放器键盘事件侦听器
    private DUIKeyEventListener mDUIKeyEventListener;

    // 摇杆背景
    private Drawable mCmdKeyNormalBack;
    private Drawable mCmdKeyPressedBack;

    /**
     * Tracks which stick background is showing, so drawState swaps it only when mTouchAreaEnable
     * changes.
     */
    private boolean mCmdKeyPressed;

    // 触摸区域视图
    private View mKeyPad;
    private View mCmdKey;
    /**
     * Keypad centre in this layout's coordinates; mRadiuses holds the dead-zone radius at index 0
     * and the outer ring radius at index 1. Both are filled by setKeyPadRegion.
     */
    private int[] mKeyPadCenter;
    private int[] mRadiuses;
    /**
     * Stick width and height; null until setKeyPadRegion, yet drawState reads it on every handled
     * touch.
     */
    private int[] mStickWH;

    // 鼠标按键按下和抬起时的坐标信息
    private int[] mPointerDownPos;
    /**
     * Last position of the second pointer. mPointerDownPos is also the baseline for the scroll
     * delta, and mPointerUpPos is the position reported with wheel events.
     */
    private int[] mPointerUpPos;

    /**
     * Set while a first-finger gesture is active; onSendTouchEvent sends nothing unless it is set,
     * and onTouchEvent returns it.
     */
    private boolean mTouchAreaEnable;

    /**
     * Results of findState: -1 outside the outer radius, 0 inside the dead zone, and 1 to 4 for
     * the ring sectors, with top, right, bottom and left giving D, M, S and R.
     */
    private static final int touchAreaState_O = -1;
    private static final int touchAreaState_I = 0;
    private static final int touchAreaState_D = 1;
    private static final int touchAreaState_M = 2;
    private static final int touchAreaState_S = 3;
    private static final int touchAreaState_R = 4;
    /**
     * mState is the sector under the first finger and is recomputed only on ACTION_MOVE.
     * mPressedState copies it when the second finger goes down, so the release goes to the pressed
     * button even if the stick has moved since.
     */
    private int mState;
    private int mPressedState;

    private int mCursorOffsetX;
    private int mCursorOffsetY;
    private OnTouchListener mOtListener;

    /**
     * A zero argument leaves that axis unchanged; e.g. setScaleValue(0, 2.0) keeps mXscale and
     * sets mYscale to 2.0.
     */
    public void setScaleValue(double xScale, double yScale) {
        if (xScale != 0) {
            this.mXscale = xScale;
        }

        if (yScale != 0) {
            this.mYscale = yScale;
        }
    }

    public void setCursorScaleOffsetValue(int x, int y) {
        mCursorOffsetX = x;
        mCursorOffsetY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        int eventType = event.getActionMasked();// 操作码
        float eventX = event.getX(0);// 第一个触点X坐标
        float eventY = event.getY(0);// 第一个触点Y坐标
        if (eventType == MotionEvent.ACTION_DOWN) {
            boolean mFoucsFlag = findBallTouchFocus((int) eventX, (int) eventY);
            DUIDebugLog.d(TAG, "findBallTouchFocus " + mFoucsFlag) ;
            if (!mFoucsFlag) {
                return flag;
            }
        }
        // A move outside the outer radius is replaced by the point DUIUtils.doNavigatorOutOfRange
        // returns for a radius 2 pixels smaller than the ring. findState classifies that point and
        // drawState draws it.
        if (eventType == MotionEvent.ACTION_MOVE) {
            boolean falg = checkOutOfPanel(eventX, eventY);
            if (falg) {
                float drawLoc[] = DUIUtils.doNavigatorOutOfRange(mRadiuses[1] - 2, mKeyPadCenter[0], mKeyPadCenter[1], eventX, eventY);
                DUIDebugLog.d(TAG, "before orgX=" + eventX + ",orgY=" + eventY);
                eventX = drawLoc[0];
                eventY = drawLoc[1];
                DUIDebugLog.d(TAG, "after change eventX=" + eventX + ",eventY=" + eventY);
            }

            mState = findState(eventX, eventY);
            DUIDebugLog.d(TAG, "findState (eventX, eventY)...." + mState);
        }


        switch (eventType) {
            // mState is not recomputed on ACTION_DOWN, so it holds what the last gesture left.
            // That is 0 after actionUpResetState or at construction, which enables the gesture and
            // centres the stick.
            case MotionEvent.ACTION_DOWN:
                // 如果触摸范围无效则关闭触摸区域
                mTouchAreaEnable = (mState < 0) ? false : true;
                drawState(eventX, eventY, mStickWH);
                break;

            // The second pointer's drag is forwarded only while the gesture is enabled and a
            // second pointer exists.
            case MotionEvent.ACTION_MOVE:// 移动
                drawState(eventX, eventY, mStickWH);
                if (mTouchAreaEnable
                        && event.getPointerCount() > 1)
                    actionPointerMove(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_UP:// 松开
                actionUpResetState(eventX, eventY);
                break;

            // On cancel, any held button is released before the stick is reset.
            case MotionEvent.ACTION_CANCEL:
                if (mTouchAreaEnable && event.getPointerCount() > 1)
                    actionPointerUp(event.getX(1), event.getY(1));
                actionUpResetState(eventX, eventY);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (mTouchAreaEnable && event.getPointerCount() > 1)
                    actionPointerDown(event.getX(1), event.getY(1));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mTouchAreaEnable && event.getPointerCount() > 1)
                    actionPointerUp(event.getX(1), event.getY(1));
                break;
        }
        DUIDebugLog.d(TAG, "-----------------------------");
        // Returns false after ACTION_UP and ACTION_CANCEL, because actionUpResetState clears the
        // flag.
        flag = mTouchAreaEnable;
        return flag;
    }

    /**
     * Setting mState to the dead zone makes drawState recentre the stick. Clearing
     * mTouchAreaEnable restores the normal background and stops onSendTouchEvent from sending.
     */
    public void actionUpResetState(float eventX,float eventY) {
        mState = 0; // reset state
        mTouchAreaEnable = false;// reset
        drawState(eventX, eventY, mStickWH);
    }

    /**
     * Both child views start with FrameLayout default layout params, which drawState casts and
     * setKeyPadRegion replaces. mCmdKey is added last, so it draws over the keypad. The listener
     * is installed through super because this class's setOnTouchListener ignores its argument.
     */
    public TouchAreaView(Context context, DUIKeyEventListener DUIKeyEventListener) {
        super(context);

        mDUIKeyEventListener = DUIKeyEventListener;

        mRadiuses = new int[]{0, 0};
        mKeyPadCenter = new int[]{0, 0};
        mKeyPad = new View(this.getContext());
        this.addView(mKeyPad);
        mCmdKey = new View(this.getContext());
        this.addView(mCmdKey);

        mPointerDownPos = new int[2];
        mPointerUpPos = new int[2];

        mOtListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        };
        super.setOnTouchListener(mOtListener);
    }

    /**
     * Sends a release (type 0) for the button saved at pointer down. The scroll sector sends a
     * wheel-up release, and the dead zone or outside sends nothing.
     */
    private void actionPointerUp(float x, float y) {
        mPointerUpPos[0] = (int) x;
        mPointerUpPos[1] = (int) y;
        switch (mPressedState) {
            case touchAreaState_D:
                onSendTouchEvent(LEFT_MOUSE_BUTTON, 0, mPointerUpPos[0], mPointerUpPos[1]);
                DUIDebugLog.d(TAG, "actionPointer Up D");
                break;
            case touchAreaState_M:
                onSendTouchEvent(MIDDLE_MOUSE_BUTTON, 0, mPointerUpPos[0], mPointerUpPos[1]);
                DUIDebugLog.d(TAG, "actionPointer Up M");
                break;
            case touchAreaState_R:
                onSendTouchEvent(RIGHT_MOUSE_BUTTON, 0, mPointerUpPos[0], mPointerUpPos[1]);
                DUIDebugLog.d(TAG, "actionPointer Up R");
                break;
            case touchAreaState_S:
                onSendTouchEvent(Mouse_Wheel_Scrolls_Up, 0, mPointerUpPos[0], mPointerUpPos[1]);
                DUIDebugLog.d(TAG, "actionPointer Up S");
                break;
        }

    }

    /**
     * Records the press position and sector, then sends a press (type 1) for D, M or R. The scroll
     * sector sends nothing until the pointer moves.
     */
    private void actionPointerDown(float x, float y) {
        mPointerDownPos[0] = (int) x;
        mPointerDownPos[1] = (int) y;
        mPressedState = mState;
        switch (mState) {
            case touchAreaState_D:
                DUIDebugLog.d(TAG, "Touch Area State: Left\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(LEFT_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);
                break;
            case touchAreaState_M:
                DUIDebugLog.d(TAG, "Touch Area State: Middle\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(MIDDLE_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);
                break;
            case touchAreaState_R:
                DUIDebugLog.d(TAG, "Touch Area State: Right\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(RIGHT_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);
                break;
            default:
                break;

        }
    }

    /**
     * deltaY is taken against the previous position before it is overwritten, so each move scrolls
     * at most one step; e.g. y going from 300 to 290 gives -10 and one wheel-up. It switches on
     * mState, not mPressedState, so sector changes apply mid-drag.
     */
    private void actionPointerMove(float x, float y) {
        float deltaY = y - mPointerDownPos[1];
        mPointerDownPos[0] = (int) x;
        mPointerDownPos[1] = (int) y;
        switch (mState) {
            case touchAreaState_D:
                DUIDebugLog.d(TAG, "Touch Area State: Left Drag\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(LEFT_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);
                break;
            case touchAreaState_M:
                DUIDebugLog.d(TAG, "Touch Area State: Middle Drag\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(MIDDLE_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);

                break;
            case touchAreaState_R:
                DUIDebugLog.d(TAG, "Touch Area State: Right Drag\t" + mPointerDownPos[0] + ", " + mPointerDownPos[1]);
                onSendTouchEvent(RIGHT_MOUSE_BUTTON, 1, mPointerDownPos[0], mPointerDownPos[1]);

                break;
            case touchAreaState_S:
                if (deltaY < 0) {
                    DUIDebugLog.d(TAG, "Touch Area State: Scroll Up\t" + (int) deltaY);
                    onSendTouchEvent(Mouse_Wheel_Scrolls_Up, 1, mPointerUpPos[0], mPointerUpPos[1]);
                } else if (deltaY > 0) {
                    DUIDebugLog.d(TAG, "Touch Area State: Scroll Down\t" + (int) deltaY);
                    onSendTouchEvent(Mouse_Wheel_Scrolls_Down, 1, mPointerUpPos[0], mPointerUpPos[1]);

                }
                break;
            default:
                break;
        }
    }

    /**
     * deltaY is flipped so that up is positive, and squared distances are compared with the
     * squared radii. Inside the ring, the slope deltaY/deltaX splits the circle at the diagonals.
     * With centre (100,100) and radii 20 and 50, the point (130,110) gives deltaX 30, deltaY -10,
     * squared distance 1000 and slope -0.33, so M. The point (100,60) takes the vertical branch to
     * D.
     */
    private int findState(float x, float y) {
        int result = 0;
        float deltaX = x - mKeyPadCenter[0];
        float deltaY = mKeyPadCenter[1] - y;
        if (deltaX * deltaX + deltaY * deltaY < mRadiuses[0] * mRadiuses[0]) {
            result = touchAreaState_I;
        } else if (deltaX * deltaX + deltaY * deltaY > mRadiuses[1] * mRadiuses[1]) {
            result = touchAreaState_O;
        } else {
            // deltaX may be 0 here, but the ratio is only read in the branches where deltaX is
            // non-zero.
            float tanAlpha = deltaY / deltaX;
            if (deltaX > 0) {
                if (tanAlpha < -1)
                    result = touchAreaState_S;
                else if (tanAlpha > 1)
                    result = touchAreaState_D;
                else
                    result = touchAreaState_M;
            } else if (deltaX < 0) {
                if (tanAlpha < -1)
                    result = touchAreaState_D;
                else if (tanAlpha > 1)
                    result = touchAreaState_S;
                else
                    result = touchAreaState_R;
            } else {
                if (deltaY > 0)
                    result = touchAreaState_D;
                else
                    result = touchAreaState_S;
            }
        }

        return result;
    }

    /**
     * Ring sectors centre the stick on the touch point and the dead zone centres it on the keypad.
     * For -1 the margins are left as they were. Halving with >> 1 rounds down, so a 61-pixel stick
     * shifts by 30.
     */
    private void drawState(float x, float y, int[] _handWH) {
        LayoutParams l = (LayoutParams) mCmdKey.getLayoutParams();
        if (mState > touchAreaState_I)
            l.setMargins((int) x - (_handWH[0] >> 1),
                    (int) y - (_handWH[1] >> 1), 0, 0);
        else if (mState == touchAreaState_I)
            l.setMargins(mKeyPadCenter[0] - (_handWH[0] >> 1),
                    mKeyPadCenter[1] - (_handWH[1] >> 1), 0, 0);
        mCmdKey.setLayoutParams(l);
        // The pressed background shows while the gesture is enabled, and the guard flag keeps
        // repeated moves from resetting it.
        if (mTouchAreaEnable && !mCmdKeyPressed) {
            mCmdKey.setBackgroundDrawable(mCmdKeyPressedBack);
            mCmdKeyPressed = true;
        } else if (!mTouchAreaEnable && mCmdKeyPressed) {
            mCmdKey.setBackgroundDrawable(mCmdKeyNormalBack);
            mCmdKeyPressed = false;
        }
    }

    /**
     * Index 0 is the keypad background, 1 the stick's normal background (applied at once) and 2
     * its pressed background. A shorter vector leaves the later fields unset.
     */
    public void setKeysBackgroundDrawable(Vector<Drawable> _keyDrawables) {
        if (_keyDrawables != null) {
            if (_keyDrawables.size() > 0)
                mKeyPad.setBackgroundDrawable(_keyDrawables.get(0));
            if (_keyDrawables.size() > 1) {
                mCmdKey.setBackgroundDrawable(_keyDrawables.get(1));
                mCmdKeyNormalBack = _keyDrawables.get(1);
            }
            if (_keyDrawables.size() > 2) {
                mCmdKeyPressedBack = _keyDrawables.get(2);

            }
        }
    }

    // disable user defined onTouchListener so it can't be replaced
    public final void setOnTouchListener(OnTouchListener l) {
    }

    /**
     * region is read as {left, top, right, bottom}. E.g. region {100,200,300,400} with stickWH
     * {60,60} gives centre (200,300), a dead-zone radius of 30 and an outer radius of 100. The
     * outer radius uses only the width, and stickWH is kept by reference.
     */
    public void setKeyPadRegion(int[] region, int[] bgWH, int[] stickWH) {
        mStickWH = stickWH;
        mKeyPadCenter[0] = (region[2] + region[0]) >> 1;
        mKeyPadCenter[1] = (region[3] + region[1]) >> 1;
        mRadiuses[0] = (stickWH[0]) >> 1;
        mRadiuses[1] = (region[2] - region[0]) >> 1;
        DUIDebugLog.d(TAG, new StringBuilder()
                .append("key pad region changed:\n\tcenter: ")
                .append(mKeyPadCenter[0]).append(", ")
                .append(mKeyPadCenter[1]).append("\n\tradiuses: ")
                .append(mRadiuses[0]).append(", ").append(mRadiuses[1])
                .toString());

        DUIDebugLog.d(TAG, new StringBuilder()
                .append("setKeyPadRegion locX=").append(region[0])
                .append(",locY=").append(region[1])
                .append(",locX+width=").append(region[2])
                .append(",locY+height=").append(region[3]).toString());

        // key pad
        LayoutParams l0 = new LayoutParams(bgWH[0], bgWH[1]);
        // Top-left gravity makes the margins act as absolute offsets, centring the bgWH-sized
        // background on the keypad centre.
        l0.setMargins(mKeyPadCenter[0] - (bgWH[0] >> 1), mKeyPadCenter[1]
                - (bgWH[1] >> 1), 0, 0);
        l0.gravity = Gravity.LEFT | Gravity.TOP;
        mKeyPad.setLayoutParams(l0);

        DUIDebugLog.d(TAG, "////////////stickWH : " + stickWH[0] + "," + stickWH[1]);

        // command key
        LayoutParams l1 = new LayoutParams(stickWH[0],
                stickWH[1]);
        // The stick starts centred on the keypad, the same position drawState uses for the dead
        // zone.
        l1.setMargins(mKeyPadCenter[0] - (stickWH[0] >> 1), mKeyPadCenter[1]
                - (stickWH[1] >> 1), 0, 0);
        l1.gravity = Gravity.LEFT | Gravity.TOP;
        mCmdKey.setLayoutParams(l1);
    }

    /**
     * Output coordinates are (x - offset) * scale, truncated; x 500 with offset 100 and scale 1.5
     * gives 600. Nothing is sent while the gesture is disabled or no listener is set.
     */
    private void onSendTouchEvent(int keyCode, int type, int x, int y) {
        if (mTouchAreaEnable) {
            int locSendX = (int) ((x - mCursorOffsetX) * mXscale);
            int locSendY = (int) ((y - mCursorOffsetY) * mYscale);
            if (mDUIKeyEventListener != null) {
                mDUIKeyEventListener.sendDUIRcinputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, null,
                        5, keyCode, type, locSendX,
                        locSendY);
            }
        }
    }

    /**
     * 判断点坐标是否超出摇杆范围
     *
     * @param cLocX
     * @param cLocY
     * @return true表示超出
     */
    private boolean checkOutOfPanel(float cLocX, float cLocY) {
        boolean outOfRange = false;
        int ox = mKeyPadCenter[0];
        int oy = mKeyPadCenter[1];
        int panelR = mRadiuses[1];
        int diameter = DUIUtils.distanceBetweenTwoPoints((int) cLocX, (int) cLocY, ox, oy);
        DUIDebugLog.d(TAG, "move diameter=" + diameter);
        // Strictly greater, so a point exactly on the outer radius is not clamped.
        if (diameter > panelR) {
            outOfRange = true;
            DUIDebugLog.d(TAG, "outOfRange diameter>radiuses ");
        }

        return outOfRange;
    }

    /**
     * Hit-tests against the keypad view's laid-out bounds in this layout's coordinates. The right
     * edge counts as inside, but the bottom edge does not.
     */
    private boolean findBallTouchFocus(int cLocX, int cLocY) {
        boolean mFlag = false;
        int[] ballCurrent = new int[2];
        ballCurrent[0] = mKeyPad.getLeft();
        ballCurrent[1] = mKeyPad.getTop();

        if ((cLocX >= ballCurrent[0] && cLocX <= ballCurrent[0] + mKeyPad.getWidth())
                && (cLocY >= ballCurrent[1] && cLocY < ballCurrent[1] + mKeyPad.getHeight())) {
            mFlag = true;
            DUIDebugLog.d(TAG, "findBallTouchFocus TRUE");
        }
        return mFlag;
    }
}
