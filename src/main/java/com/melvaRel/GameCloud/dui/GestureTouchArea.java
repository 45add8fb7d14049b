/*
 * Turns touch events into remote mouse input events: mouse move, left click and drag, right click
 * and drag, and wheel scroll. They are sent through a key event listener in screen coordinates
 * that are offset and scaled. setControlData must run first, because onGestureTouchAreaTouch
 * returns false while no ControllerBean is set. The bean's rectangles then decide which gestures
 * may send anything. Each gesture is chosen from the finger count, how far a finger moved from its
 * down point, and how far apart two fingers start. The fields mConponentType and mControlStatus
 * carry that choice from one event to the next. gesTouchAreaRcinputEvent remembers the last
 * pressed button in mLastKeyEvent, so a different press first sends the release of the old one.
 */
package com.melvaRel.GameCloud.dui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melvaRel.GameCloud.bean.ControllerBean;

/**
 * A FrameLayout whose touch handling is done by onGestureTouchAreaTouch, which the owner calls
 * with each MotionEvent. The results go to the DUIKeyEventListener given to the constructor.
 */
public class GestureTouchArea extends FrameLayout {
    private static final String TAG = GestureTouchArea.class.getSimpleName();

    /**
     * Pixel gap between the first and second finger at ACTION_POINTER_DOWN. A smaller gap starts
     * scroll mode and a gap this size or larger starts a right click. It is public, static and not
     * final, so changing it affects every instance.
     */
    public static int DISTANCE_TWO_FINGERS_TYPE = 180;
    /**
     * Pixels a finger must move from its down point before a move counts as a drag or mouse move
     * rather than a tap. The test is strictly greater, so a move of exactly 10 is still a tap.
     */
    private static final int DISTANCE_DOWN_TO_MOVE = 10;


    // When set, every touch is handled as a single finger.
    private boolean interactiveTouch;
    // Screen: whether to occupy the screen whole.
    private boolean occupyScreen;
    // Whether to operate with two-finger
    private boolean secFingerTouch;
    /**
     * When 1 and DuiManagement.NATIVE_ZOOM_SWITCH is on, the next touch event is not handled and
     * the value is reset to 0, so only one event is skipped.
     */
    private int mDuiTapZoom;
    // Touch the screen to count the number of fingers
    private int mFingerCount = 0;

    private int mCursorOffsetX;
    private int mCursorOffsetY;
    private double mScaleX;
    private double mScaleY;
    /**
     * Position of the first finger at ACTION_DOWN, used by single finger ACTION_MOVE to measure
     * the distance moved; a new array is made for every ACTION_DOWN.
     */
    private int[] mSingleDownPos;
    /**
     * Last position computed by changeSendPos; every send that uses these fields calls
     * changeSendPos just before it.
     */
    private int mLocSendX;
    private int mLocSendY;

    // No boundaries configured: every touch is sent as a mouse move
    private boolean mDefaultMouseMove = false;
    /**
     * True when only left button boundaries are configured. In that case the left down is sent at
     * ACTION_DOWN and leftClickEventDown sends only the up.
     */
    private boolean mCtrDownEvent = false; // Does send the upEvent only ?
    private ControllerBean mControl;
    // 1 left click, 2 left drag, 3 right click, 4 right drag, 5 scroll
    private int mConponentType;
    // Last state value (0 default mouse move, -1 initial, otherwise as mConponentType)
    private int mControlStatus;

    /**
     * Second finger position at ACTION_POINTER_DOWN. During scroll it is overwritten on every
     * move, so it holds the baseline for the next scroll step.
     */
    private int mPointerDownPos[] = new int[2];
    /**
     * Where the second finger last lifted. Scroll events are sent at this raw position, which is
     * not run through changeSendPos.
     */
    private int mPointerUpPos[] = new int[2];

    // For The button and the left bottom interact.
    private float mAfterButtonLocX;
    /**
     * Position of the touch area pointer saved by forExtraButtonAndLeftClickPinterDown and read by
     * forExtraButtonAndLeftClickPinterUp.
     */
    private float mAfterButtonLocY;

    /**
     * May be null, in which case button state is still tracked but nothing is sent.
     */
    private DUIKeyEventListener mDUIKeyEventListener;
    /**
     * The button press that has been sent but not yet released, or null; fields of -1 mean empty.
     */
    private LastKeyEvent mLastKeyEvent;

    public GestureTouchArea(Context context, DUIKeyEventListener objDUIKeyEventListener) {
        super(context);
        this.mDUIKeyEventListener = objDUIKeyEventListener;
        DUIDebugLog.d(TAG, "initial GestureTouchArea contruct");
    }

    /**
     * Whether every touch is handled as a single finger.
     */
    public boolean isInteractiveTouch() {
        return interactiveTouch;
    }

    /**
     * Whether every touch is handled as a single finger.
     */
    public void setInteractiveTouch(boolean interactiveTouch) {
        this.interactiveTouch = interactiveTouch;
    }

    /**
     * Whether to operate with two fingers in the touch area or not.
     */
    public boolean isSecFingerTouch() {
        return secFingerTouch;
    }

    public void setSecFingerTouch(boolean secFingerTouch) {
        this.secFingerTouch = secFingerTouch;
    }

    /**
     * Whether need to occupy the screen whole or not.
     */
    public boolean isOccupyScreen() {
        return occupyScreen;
    }

    public void setOccupyScreen(boolean occupyScreen) {
        this.occupyScreen = occupyScreen;
        DUIDebugLog.d(TAG, "line78 setOccupyScreen = " + this.occupyScreen);
    }

    /**
     * Returns the tap zoom value (1 means the next touch is skipped), not a boolean despite the is
     * prefix.
     */
    public int ismDuiTapZoom() {
        return mDuiTapZoom;
    }

    public void setmDuiTapZoom(int mDuiTapZoom) {
        this.mDuiTapZoom = mDuiTapZoom;
    }

    /**
     * ctr must not be null because it is dereferenced at once. For example, a bean with only a
     * left click rectangle sets mCtrDownEvent, and a bean with no rectangles at all sets
     * mDefaultMouseMove. Neither flag is set back to false here.
     */
    public void setControlData(ControllerBean ctr) {
        mControl = ctr;
        if (mControl.getGtLeftClickBoundary() == null
                && mControl.getGtLeftDragBoundary() == null
                && mControl.getGtRightClickBoundary() == null
                && mControl.getGtRightDragBoundary() == null
                && mControl.getGtScrollBoundary() == null) {
            // No boundaries at all: every touch is sent as a mouse move.
            DUIDebugLog.e(TAG, "If there is no leftdrag or rightdrag specified ,the default is to send mouse move");
            // In this mode single finger touches send only mouse move down and up events (event
            // value 0), and the boundaries are not consulted for them.
            mDefaultMouseMove = true;
        } else if (mControl.getGtRightClickBoundary() == null
                && mControl.getGtRightDragBoundary() == null
                && mControl.getGtScrollBoundary() == null) {
            // Only left button boundaries: the left down event is sent on ACTION_DOWN.
            mCtrDownEvent = true;
        }
        DUIDebugLog.d(TAG, "setControlData=> Does default mouse move component ? " + mDefaultMouseMove);
        DUIDebugLog.d(TAG, "setControlData=> Does need to send downEvent in ActionDown ? " + mCtrDownEvent);
        // Fill in missing right and bottom boundaries with the screen size.
        defaultBoundaryMax(mControl.getGtLeftClickBoundary());
        defaultBoundaryMax(mControl.getGtLeftDragBoundary());
        defaultBoundaryMax(mControl.getGtRightClickBoundary());
        defaultBoundaryMax(mControl.getGtRightDragBoundary());
        defaultBoundaryMax(mControl.getGtScrollBoundary());
    }

    // If the right boundary or bottom boundary are 0, the display Size will replace them by default.
    private void defaultBoundaryMax(int[] orgBoundary) {
        // Arrays are read as {left, top, right, bottom}; any array without exactly four entries is
        // left as is.
        DUIDebugLog.d(TAG, "defaultBoundaryMax orgBoundary[] != null ? " + (orgBoundary != null));
        if (orgBoundary != null && orgBoundary.length == 4) {
            DUIDebugLog.d(TAG, "Before [0]=" + orgBoundary[0] + ",[1]=" + orgBoundary[1] + ",[2]" + orgBoundary[2]
                    + ",[3]" + orgBoundary[3]);
            // A zero right edge becomes the larger screen dimension and a zero bottom becomes the
            // smaller, as for a landscape screen. For sScreenWH {1080, 1920}, {0, 0, 0, 0} becomes
            // {0, 0, 1920, 1080}.
            if (orgBoundary[2] == 0) {
                orgBoundary[2] = (DUIUtils.sScreenWH[0] > DUIUtils.sScreenWH[1]) ? DUIUtils.sScreenWH[0] :
                        DUIUtils.sScreenWH[1];
            }
            if (orgBoundary[3] == 0) {
                orgBoundary[3] = (DUIUtils.sScreenWH[0] < DUIUtils.sScreenWH[1]) ? DUIUtils.sScreenWH[0] :
                        DUIUtils.sScreenWH[1];
            }
            DUIDebugLog.d(TAG, "Changed and exit [0]=" + orgBoundary[0] + ",[1]=" + orgBoundary[1] + ",[2]"
                    + orgBoundary[2] + ",[3]" + orgBoundary[3]);
        }
    }


    /**
     * Handles one MotionEvent and returns whether it was consumed. The return is true after DOWN
     * and MOVE and false after UP, and pointer events leave it as it was. Only pointers 0 and 1
     * are ever read.
     */
    public boolean onGestureTouchAreaTouch(View v, MotionEvent event) {
        int sPosX_1 = 0;
        int sPosY_1 = 0;
        if (mControl == null) {
            return false;
        }
        // MotionEvent reports input details from the touch screen
        //and other input controls.

        // 1: native zoom open, 0: closed
        if (DuiManagement.NATIVE_ZOOM_SWITCH && this.mDuiTapZoom == 1) {
            DUIDebugLog.d(TAG, "DuiManagement.NATIVE_ZOOM_SWITCH && this.mDuiTapZoom == DuiManagement.NATIVE_ZOOM_OPEN");
            // Clearing the flag means only this single event is passed over; the following events
            // are handled normally.
            this.mDuiTapZoom = 0;
            return false;
        } else {
            // With interactiveTouch set, mFingerCount is forced to 1, so two-finger moves take the
            // single finger path using pointer 0 only.
            if (interactiveTouch == true) {
                mFingerCount = 1;
            } else {
                mFingerCount = event.getPointerCount();
            }
            sPosX_1 = (int) event.getX(0);
            sPosY_1 = (int) event.getY(0);
        }

        DUIDebugLog.d(TAG, "********** sPosX_1=" + sPosX_1 + ",sPosY_1=" + sPosY_1);
        // ACTION_MASK removes the pointer index bits, so a second finger's down or up reaches the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new array is made here on every down, and the single finger MOVE branch relies
                // on it having been set.
                mSingleDownPos = new int[2];
                mSingleDownPos[0] = (int) event.getX(0);
                mSingleDownPos[1] = (int) event.getY(0);
                DUIDebugLog.d(TAG, "ACTION_DOWN x=" + mSingleDownPos[0] + ",y=" + mSingleDownPos[1]);
                DUIDebugLog.d(TAG, "ACTION_DOWN current mDefaultMouseMove = " + mDefaultMouseMove);
                if (mDefaultMouseMove) {
                    changeSendPos(sPosX_1, sPosY_1);
                    DUIDebugLog.d(TAG, "-----action down mouse move down");
                    // Event value 0 with action 1 is a mouse move press at the scaled touch point;
                    // status 0 lets later single finger moves continue it.
                    gesTouchAreaRcinputEvent(0, 1, mLocSendX, mLocSendY);
                    mControlStatus = 0;
                } else {
                    mConponentType = 1;
                    mControlStatus = 1;
                    // When Action down, mouse can only send the down event.
                    if (mCtrDownEvent) {
                        // The left down is sent only when the touch starts inside the left click
                        // rectangle, because checkComponentBoundary returns true for a point
                        // inside it.
                        boolean isOutBoundary = checkComponentBoundary
                                (mControl.getGtLeftClickBoundary(), sPosX_1, sPosY_1);
                        DUIDebugLog.d(TAG, "ACTION_DOWN only LeftClick CtrDownEvent isOutBoundary=" + isOutBoundary);
                        if (isOutBoundary) {
                            changeSendPos(sPosX_1, sPosY_1);
                            gesTouchAreaRcinputEvent(1,
                                    1, mLocSendX, mLocSendY);
                        }
                    }
                }
                // Marks the gesture as consumed, and onGestureTouchAreaTouch returns this flag at
                // its end.
                mOnTouchStatus = true;
            }
            break;
            case MotionEvent.ACTION_UP: {
                DUIDebugLog.d(TAG, "ACTION_UP-----mDefaultMouseMove = " + mDefaultMouseMove);
                // Event value 0 with action 0 releases the mouse move; sending any release also
                // clears mLastKeyEvent.
                if (mDefaultMouseMove) {
                    changeSendPos(sPosX_1, sPosY_1);
                    DUIDebugLog.d(TAG, "-----sDefaultMouseMove UP");
                    gesTouchAreaRcinputEvent(0, 0, mLocSendX, mLocSendY);
                } else {
                    // Type 1 means the finger never moved past DISTANCE_DOWN_TO_MOVE, so this is a
                    // tap. A click is sent only if it lifts inside the left click rectangle.
                    if (mConponentType == 1) {
                        boolean isOutBoundary = checkComponentBoundary
                                (mControl.getGtLeftClickBoundary(), sPosX_1, sPosY_1);
                        DUIDebugLog.d(TAG, "Action_up LeftClick isOutBoundary=" + isOutBoundary);
                        if (isOutBoundary) {
                            changeSendPos(sPosX_1, sPosY_1);
                            leftClickEventDown();
                        }
                    } else if ((mConponentType == 2)
                            && mControl.getGtLeftDragBoundary() != null) {
                        changeSendPos(sPosX_1, sPosY_1);
                        DUIDebugLog.d(TAG, "-----Left drag UP");
                        gesTouchAreaRcinputEvent(1,
                                0, mLocSendX, mLocSendY);
                    }
                    // Gestures of type 3, 4 or 5 send nothing here, because their button release
                    // was handled at ACTION_POINTER_UP or is still pending in mLastKeyEvent.
                    mConponentType = 1;
                }
                // Status -1 stops later single finger MOVE events from acting until the next
                // ACTION_DOWN sets it back to 0 or 1.
                mControlStatus = -1;
                // After the up the gesture is no longer consumed, so this event returns false.
                mOnTouchStatus = false;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                DUIDebugLog.d(TAG, "ACTION_MOVE fingerCount = " + mFingerCount);
                // Counts above two match no case, so their moves send nothing.
                switch (mFingerCount) {
                    case 1:
                        // Statuses 3, 4 and 5 are set by two-finger gestures, so once one of those
                        // happens, the finger left on the screen moves nothing until the next
                        // ACTION_DOWN.
                        if (mControlStatus == 1
                                || mControlStatus == 0) {
                            DUIDebugLog.e(TAG, "1120 is single left click or mouse move");
                            int disSingleMove = DUIUtils.distanceBetweenTwoPoints(sPosX_1, sPosY_1,
                                    mSingleDownPos[0], mSingleDownPos[1]);
                            DUIDebugLog.d(TAG, "The distance from down to move =" + disSingleMove);
                            // For example, a down at (100, 100) and a move at (106, 108) give a
                            // distance of 10, which is still a tap, while (108, 108) gives about
                            // 11 and starts a drag or move.
                            if (disSingleMove > DISTANCE_DOWN_TO_MOVE) {
                                DUIDebugLog.d(TAG, "ACTION_MOVE disSingleMove > DISTANCE_DOWN_TO_MOVE");
                                if (mDefaultMouseMove) {
                                    changeSendPos(sPosX_1, sPosY_1);
                                    DUIDebugLog.d(TAG, "-----sDefaultMouseMove mouse move ");
                                    gesTouchAreaRcinputEvent(0, 1,
                                            mLocSendX, mLocSendY);
                                } else {
                                    // The status stays 1, so every further move far enough from
                                    // the down point sends another left down at the new position.
                                    // The same event value does not trigger a release in
                                    // gesTouchAreaRcinputEvent.
                                    mConponentType = 2;
                                    if (mConponentType == 2) {
                                        boolean isOutBoundary = false;
                                        DUIDebugLog.d(TAG, "sPosX_1 =" + sPosX_1 + ",sPosY_1=" + sPosY_1);
                                        isOutBoundary = checkComponentBoundary
                                                (mControl.getGtLeftDragBoundary(), sPosX_1, sPosY_1);
                                        DUIDebugLog.d(TAG, "Left drag boundary isOutBoundary = " + isOutBoundary);
                                        // Moves outside the left drag rectangle send nothing, but
                                        // the type stays 2, so ACTION_UP will still send a left up
                                        // when a drag rectangle exists.
                                        if (isOutBoundary) {
                                            changeSendPos(sPosX_1, sPosY_1);
                                            DUIDebugLog.d(TAG, "-----Left mouse drag");
                                            gesTouchAreaRcinputEvent(1,
                                                    1, mLocSendX, mLocSendY);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // Two-finger movement or scroll events
                        if (mConponentType == 5) {
                            // Both fingers must be inside the scroll rectangle. Only the vertical
                            // change of the second finger is used, and each move with a nonzero
                            // change sends exactly one scroll step whatever its size.
                            boolean isOutBoundaryX = false;
                            boolean isOutBoundaryY = false;
                            isOutBoundaryX = checkComponentBoundary
                                    (mControl.getGtScrollBoundary(), (int) event.getX(0), (int) event.getY(0));
                            isOutBoundaryY = checkComponentBoundary
                                    (mControl.getGtScrollBoundary(), (int) event.getX(1), (int) event.getY(1));
                            DUIDebugLog.d(TAG, " Scroll Boundary isOutBoundaryY = " + isOutBoundaryY);
                            if (isOutBoundaryX && isOutBoundaryY) {
                                float mouseScroll = 0;
                                // For example, a stored y of 400 and a current y of 380 give -20,
                                // so a scroll up (10) is sent. A current y of 420 gives +20 and a
                                // scroll down (11), and no change sends nothing.
                                mouseScroll = (event.getY(1) - mPointerDownPos[1]);
                                mPointerDownPos[0] = (int) event.getX(1);
                                mPointerDownPos[1] = (int) event.getY(1);
                                DUIDebugLog.d(TAG, "-----mouse Scroll ");
                                // Solve the mouse scroll wheel
                                if (mouseScroll < 0) {
                                    DUIDebugLog.d(TAG, "Touch Area State: Scroll Up\t" + (int) mouseScroll);
                                    // Scroll presses are never released here; the pending press
                                    // stays in mLastKeyEvent until a different press, any release,
                                    // or releaseLastGtouchareaKeyEvent.
                                    gesTouchAreaRcinputEvent(10,
                                            1, mPointerUpPos[0], mPointerUpPos[1]);
                                } else if (mouseScroll > 0) {
                                    DUIDebugLog.d(TAG, "Touch Area State: Scroll Down\t" + (int) mouseScroll);
                                    gesTouchAreaRcinputEvent(11,
                                            1, mPointerUpPos[0], mPointerUpPos[1]);
                                }
                                mControlStatus = 5;
                            }
                            // This break leaves the finger count switch, so while scrolling the
                            // right drag check below is skipped.
                            break;
                        }

                        // Distance the second finger moved since it went down.
                        int disSecondMove = DUIUtils.distanceBetweenTwoPoints((int) event.getX(1),
                                (int) event.getY(1), mPointerDownPos[0], mPointerDownPos[1]);
                        DUIDebugLog.d(TAG, "The distance from two fingers pointerDown to pointerMove ="
                                + disSecondMove);
                        // Moving the second finger more than 10 pixels turns a right click or a
                        // plain two-finger touch into a right drag (type 4).
                        if (disSecondMove > DISTANCE_DOWN_TO_MOVE) {
                            mConponentType = 4;
                            if (mConponentType == 4) {
                                boolean isOutBoundary = checkComponentBoundary
                                        (mControl.getGtRightDragBoundary(), (int) event.getX(1),
                                                (int) event.getY(1));
                                // A right click already pressed at ACTION_POINTER_DOWN uses the
                                // same event value 2, so this press does not release it first.
                                if (isOutBoundary) {
                                    DUIDebugLog.d(TAG, "-----Right drag");
                                    changeSendPos((int) event.getX(1), (int) event.getY(1));
                                    gesTouchAreaRcinputEvent(2,
                                            1, mLocSendX, mLocSendY);
                                    mControlStatus = 4;
                                }
                            }
                        }
                        break;
                }
                mOnTouchStatus = true;
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                //Second finger down
                mPointerDownPos[0] = (int) event.getX(1);
                mPointerDownPos[1] = (int) event.getY(1);
                // Compares the two fingers' starting points, e.g. (500, 300) and (600, 300) are
                // 100 apart, which is below 180, so scroll mode starts. At (800, 300) the gap is
                // 300, so a right click is tried instead.
                int distance = DUIUtils.distanceBetweenTwoPoints(sPosX_1, sPosY_1,
                        mPointerDownPos[0], mPointerDownPos[1]);
                DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN distanceBetweenTwoPoints = " + distance);
                // Whether into the two fingers scrolling mode or the right click.
                if (distance < DISTANCE_TWO_FINGERS_TYPE) {
                    // Scroll mode sends nothing at this point; mPointerDownPos now serves as the
                    // first baseline for the scroll deltas in ACTION_MOVE.
                    mConponentType = 5;
                    mControlStatus = 5;
                } else {
                    boolean isOutBoundary = false;
                    isOutBoundary = checkComponentBoundary
                            (mControl.getGtRightClickBoundary(),
                                    mPointerDownPos[0], mPointerDownPos[1]);
                    DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN Right click isOutBoundary=" + isOutBoundary);
                    if (isOutBoundary) {
                        mConponentType = 3;
                        changeSendPos(mPointerDownPos[0], mPointerDownPos[1]);
                        DUIDebugLog.d(TAG, "-----Right click DOWN");
                        gesTouchAreaRcinputEvent(2,
                                1, mLocSendX, mLocSendY);
                        mControlStatus = 3;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Always reads pointer index 1, so the position recorded is the second pointer's
                // even when the first finger is the one lifting.
                mPointerUpPos[0] = (int) event.getX(1);
                mPointerUpPos[1] = (int) event.getY(1);
                // Type 3 is a right click that never moved past DISTANCE_DOWN_TO_MOVE, and type 4
                // is a right drag.
                if (mConponentType == 3) {
                    boolean isOutBoundary = false;
                    // The boundary is checked at the second finger's down position, while the up is
                    // sent where the second finger lifted.
                    isOutBoundary = checkComponentBoundary
                            (mControl.getGtRightClickBoundary(), mPointerDownPos[0], mPointerDownPos[1]);
                    DUIDebugLog.d(TAG, "ACTION_POINTER_UP Right click isOutBoundary=" + isOutBoundary);
                    if (isOutBoundary) {
                        DUIDebugLog.d(TAG, "-----Right click UP");
                        changeSendPos(mPointerUpPos[0], mPointerUpPos[1]);
                        gesTouchAreaRcinputEvent(2,
                                0, mLocSendX, mLocSendY);
                        mControlStatus = 3;
                    }
                } else if ((mConponentType == 4)
                        && mControl.getGtRightDragBoundary() != null) {
                    // The right up is sent whether or not the finger was inside the drag
                    // rectangle, as long as a right drag rectangle exists.
                    changeSendPos(mPointerUpPos[0], mPointerUpPos[1]);
                    DUIDebugLog.d(TAG, "-----Right Drag UP");
                    gesTouchAreaRcinputEvent(2,
                            0, mLocSendX, mLocSendY);
                }
            }
            break;

            default:
                //don't process;
                break;
        }
        // Pointer down and up events return whatever the last DOWN or MOVE left here.
        return mOnTouchStatus;
    }

    /**
     * Shared between events: set at ACTION_DOWN and ACTION_MOVE, and cleared at ACTION_UP.
     */
    private boolean mOnTouchStatus = false;

    private void changeSendPos(int xpos, int ypos) {
        DUIDebugLog.i(TAG, "changeSendPos xpos = " + xpos + ",ypos = " + ypos);
        DUIDebugLog.i(TAG, "changeSendPos cursorOffsetX = " + mCursorOffsetX + ",mCursorOffsetY = " + mCursorOffsetY);
        DUIDebugLog.i(TAG, "changeSendPos mScaleX = " + mScaleX + ",mScaleY = " + mScaleY);
        // Subtracts the offset, then scales and truncates toward zero. For example, an offset of
        // 100 and a scale of 1.5 map x=300 to 300 and x=50 to -75. With the scale still 0, every
        // result is 0.
        mLocSendX = (int) ((xpos - mCursorOffsetX) * mScaleX);
        mLocSendY = (int) ((ypos - mCursorOffsetY) * mScaleY);
    }

    public void setScaleValue(double xScale, double yScale) {
        // A zero scale is ignored and the previous one kept; both scales start at 0, so this must
        // be called with nonzero values before positions mean anything.
        if (xScale != 0) {
            mScaleX = xScale;
        }
        if (yScale != 0) {
            mScaleY = yScale;
        }
    }

    /**
     * The offset is subtracted from raw touch coordinates before scaling in changeSendPos.
     */
    public void setCursorScaleOffsetValue(int offsetX, int offsetY) {
        this.mCursorOffsetX = offsetX;
        this.mCursorOffsetY = offsetY;
    }

    /**
     * Returns true when the point lies inside the rectangle {left, top, right, bottom} with all
     * edges included. For {0, 0, 100, 50}, (100, 50) is inside and (101, 50) is not. A null array,
     * or one without four entries, always gives false.
     */
    private static boolean checkComponentBoundary(int[] sBoundary, int sScrLocX, int sScrLocY) {
        if (null != sBoundary && sBoundary.length == 4) {
            DUIDebugLog.d(TAG, "checkComponentBoundary boundary Left = " + sBoundary[0]);
            DUIDebugLog.d(TAG, "checkComponentBoundary boundary Top = " + sBoundary[1]);
            DUIDebugLog.d(TAG, "checkComponentBoundary boundary Right = " + sBoundary[2]);
            DUIDebugLog.d(TAG, "checkComponentBoundary boundary bottom = " + sBoundary[3]);

            if (sScrLocX >= sBoundary[0] && sScrLocX <= sBoundary[2]
                    && sScrLocY >= sBoundary[1] && sScrLocY <= sBoundary[3]) {
                DUIDebugLog.d(TAG, "checkComponentBoundary is true");
                return true;
            }
        }
        return false;
    }

    //发送遥控键盘input事件
    // eventValue: 0 mouse move, 1 left button, 2 right button, 10 scroll up, 11 scroll down;
    // touchAction: 1 down, 0 up; -1 marks an empty last event.
    private void gesTouchAreaRcinputEvent(int eventValue, int touchAction, int locX, int locY) {
        // touchAction 1 records the press in mLastKeyEvent; any other action clears it, even when
        // it releases a different event value.
        if (touchAction == 1) {
            // For example, with a left down pending, a right down first sends a left up at the
            // left down's stored position and then the right down.
            if (mLastKeyEvent != null && eventValue != mLastKeyEvent.eventValue
                    && mLastKeyEvent.eventValue != -1) {
                releaseLastGtouchareaKeyEvent();
            }
            if (mLastKeyEvent == null) {
                mLastKeyEvent = new LastKeyEvent();
            }
            mLastKeyEvent.eventValue = eventValue;
            mLastKeyEvent.eventLocX = locX;
            mLastKeyEvent.eventLocY = locY;
        } else {
            // Setting the fields to -1 and dropping the reference both leave no pending press.
            if (mLastKeyEvent != null) {
                if (mLastKeyEvent.eventValue != -1) {
                    mLastKeyEvent.eventValue = -1;
                    mLastKeyEvent.eventLocX = -1;
                    mLastKeyEvent.eventLocY = -1;
                }
                mLastKeyEvent = null;
            }
        }
        // The state above is updated even with no listener, so releases stay balanced if one is
        // given later.
        boolean bEnable = (mDUIKeyEventListener == null) ? false : true;
        DUIDebugLog.i(TAG, "mDUISendKeyEventListener != null ? " + bEnable);
        if (mDUIKeyEventListener != null) {
            // The player index, null and 35 are passed unchanged with every event. The listener
            // gets the event value, the action (1 down, 0 up) and the coordinates given to this
            // method.
            mDUIKeyEventListener.sendDUIRcinputEvent
                    (DuiManagement.RCINPUT_PLAYER_INDEX, null ,
                            35, eventValue, touchAction, locX, locY);
            DUIDebugLog.d(TAG, "gesTouchAreaRcinputEvent send code =" + eventValue
                    + ",touchAction=" + touchAction + ",locX=" + locX + ",locY=" + locY);
        }
    }


    /**
     * Sends a left click at the last changeSendPos result, and does nothing when no left click
     * rectangle is configured.
     */
    private void leftClickEventDown() {
        DUIDebugLog.d(TAG, "entry leftClickEventDown line483");
        if (mControl.getGtLeftClickBoundary() != null) {
            DUIDebugLog.d(TAG, "leftClickEventDown rcinput");
            DUIDebugLog.d(TAG, "Does send the upEvent only ? " + mCtrDownEvent);
            // In this mode the matching down was sent at ACTION_DOWN, so only the up is sent here.
            if (mCtrDownEvent) {
                gesTouchAreaRcinputEvent(1,
                        0, mLocSendX, mLocSendY);
            } else {
                DUIDebugLog.d(TAG, "leftClick sends the downEvent & upEvent at the same. ");
                gesTouchAreaRcinputEvent(1,
                        1, mLocSendX, mLocSendY);
                // Blocks the calling thread for 40 ms between the down and the up. If interrupted,
                // the up is still sent right away.
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
                }
                gesTouchAreaRcinputEvent(1,
                        0, mLocSendX, mLocSendY);
            }
        }
    }

    /**
     * Introduction : The processing of the combination of touchArea and extra button
     */
    public void forExtraButtonAndLeftClickPinterUp() {
        // Uses the position saved by forExtraButtonAndLeftClickPinterDown, so that method must be
        // called first; otherwise the position is 0 or left over from an earlier call.
        if (mControl != null) {
            boolean isOutBoundary = false;
            isOutBoundary = checkComponentBoundary
                    (mControl.getGtLeftClickBoundary(), (int) mAfterButtonLocX, (int) mAfterButtonLocY);
            DUIDebugLog.d(TAG, "1001 dui button+ gtoucharea ActionPointer_up LeftClick isOutBoundary=" +
                    isOutBoundary);
            if (isOutBoundary) {
                changeSendPos((int) mAfterButtonLocX, (int) mAfterButtonLocY);
                leftClickEventDown();
            }
        }
    }

    /**
     * Introduction : The processing of the combination of touchArea and extra button
     */
    public void forExtraButtonAndLeftClickPinterDown(MotionEvent event) {
        // Pulls the index of the pointer that changed out of the action bits, so the position
        // comes from that finger and not from pointer 0 or 1.
        int index = (event.getAction()
                & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        mConponentType = 1;
        mAfterButtonLocX = event.getX(index);
        mAfterButtonLocY = event.getY(index);
        DUIDebugLog.d(TAG, "1001 dui button+ gtoucharea ActionPointer_down " + index
                + "mAfterButtonLocX" + mAfterButtonLocX + "mAfterButtonLocY" + mAfterButtonLocY);
    }


    /**
     * Holds the pressed event value and where it was sent, so that the release can be sent at the
     * same place.
     */
    private static class LastKeyEvent {
        protected int eventValue = -1;
        protected int eventLocX = -1;
        protected int eventLocY = -1;
    }


    /**
     * Sends the release for the pending press at its recorded position. The inner send already
     * clears mLastKeyEvent, and the fields are read into arguments before that happens.
     */
    public void releaseLastGtouchareaKeyEvent() {
        DUIDebugLog.d(TAG, "======releaseLastGtouchareaKeyEvent====== mLastKeyEvent = " + mLastKeyEvent);
        if (mLastKeyEvent != null) {
            // Action 0 takes the release path of gesTouchAreaRcinputEvent, so this does not call
            // back into this method.
            gesTouchAreaRcinputEvent(mLastKeyEvent.eventValue,
                    0, mLastKeyEvent.eventLocX, mLastKeyEvent.eventLocY);
            mLastKeyEvent = null;
        }
    }
}
