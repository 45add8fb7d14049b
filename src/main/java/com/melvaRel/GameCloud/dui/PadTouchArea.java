/*
 * Turns raw touch events on a pad area into remote mouse input (pointer moves, left clicks and
 * drags, right clicks and drags, and wheel steps) and sends each to a DUIKeyEventListener.
 * onPadTouchAreaTouch is the main entry point: it classifies each gesture by finger count, travel
 * distance, hold time and the controller's per-component boundaries, and keeps the result in
 * mConponentType and mControlStatus across calls. Positions pass through changeSendPos, which
 * applies the offset and scale set by the two setters. padTouchAreaRcinputEvent then turns them
 * into offsets from the last held event and forwards them. setControlData must run first, because
 * the touch handler returns false for every event until a controller is set.
 */
package com.melvaRel.GameCloud.dui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melvaRel.GameCloud.bean.ControllerBean;

public class PadTouchArea extends FrameLayout {

	private final static String TAG = PadTouchArea.class.getSimpleName();

	/**
	 * Number of fingers seen in the current event; forced to 1 while interactive touch is on.
	 */
	private int mFingerCount = 0;
	/**
	 * Value returned from onPadTouchAreaTouch: set true on down and move, false on up, and left
	 * unchanged by pointer down/up events.
	 */
	private boolean mOnTouchStatus = false;

	/**
	 * Subtracted from raw touch coordinates in changeSendPos before scaling.
	 */
	private int mCursorScaleOffsetX;
	private int mCursorScaleOffsetY;

	private double mScaleX;
	private double mScaleY;

	/**
	 * The press currently held toward the listener; null when nothing is held.
	 */
	private LastKeyEvent mLastKeyEvent;
	/**
	 * When true, one-finger gestures are sent as pointer moves (code 0) instead of left click or
	 * left drag.
	 */
	private boolean mDefaultMouseMove = false;
	/**
	 * When true, the left press goes out on ACTION_DOWN and only the release is sent on ACTION_UP.
	 */
	private boolean mCtrDownEvent = false;
	/**
	 * Gesture stage: MotionEvent.ACTION_DOWN (0) or 1 after a first finger, 3 to 5 after a right
	 * click, right drag or scroll, and -1 after release; one-finger moves are handled only in the
	 * first two stages.
	 */
	private int mControlStatus;
	/**
	 * Current component: 1 left click, 2 left drag, 3 right click, 4 right drag, 5 scroll.
	 */
	private int mConponentType;
	private int[] mSingleDownPos;
	/**
	 * Second finger's last tracked position; updated on each scroll step, so the scroll delta is
	 * measured from the previous move.
	 */
	private int[] mPointerDownPos;
	private int[] mPointerUpPos;
	/**
	 * Pixel travel a finger must exceed before a move counts as a drag, a mouse move or a right
	 * drag.
	 */
	private final static int DISTANCE_DOWN_TO_MOVE = 10;
	/**
	 * Second fingers closer than this to the first start a scroll; farther ones try a right click.
	 */
	private final static int DISTANCE_TWO_FINGERS_TYPE = 360;


	private int mDuiTapZoom;
	/**
	 * Scaled output of changeSendPos, read by the send calls that follow it.
	 */
	private int mLocSendX;
	private int mLocSendY;

	
	private boolean interactiveTouch;
	private boolean occupyScreen;
	private boolean secFingerTouch;
	
	/**
	 * Location of the extra-button pointer recorded on its pointer down and used when it is
	 * released.
	 */
	private float mAfterButtonLocX;
	private float mAfterButtonLocY;
	

	/**
	 * Offsets sent to the listener, relative to the last held event's location.
	 */
	private int offsetlocX=0;
	private int offsetLocY=0;
	

	

    public boolean isInteractiveTouch() {
		return interactiveTouch;
	}

	public void setInteractiveTouch(boolean interactTouch) {
		interactiveTouch = interactTouch;
	}

	public boolean isSecFingerTouch() {
		return secFingerTouch;
	}

	public void setSecFingerTouch(boolean secFingerTouch) {
		this.secFingerTouch = secFingerTouch;
	}

	public boolean isOccupyScreen() {
		return occupyScreen;
	}

	public void setOccupyScreen(boolean occupyScreen) {
		this.occupyScreen = occupyScreen;
		DUIDebugLog.d(TAG, "line78 setOccupyScreen = "+this.occupyScreen);
	}

    /**
     * Time of ACTION_DOWN; reset to 0 once the first qualifying move has chosen between mouse move
     * and drag, so that choice is made only once per gesture.
     */
    private long mactivedowntime=0;
   

	public int ismDuiTapZoom() {
		return mDuiTapZoom;
	}

	public void setmDuiTapZoom(int duiTapZoom) {
		this.mDuiTapZoom = duiTapZoom;
	}

	private static class LastKeyEvent {
		protected int eventValue = -1;
		protected int eventLocX = -1;
		protected int eventLocY = -1;
	}

	private DUIKeyEventListener mDUIKeyEventListener;

	public PadTouchArea(Context context, DUIKeyEventListener duiKeyEventListener) {
		super(context);
		mPointerDownPos = new int[2];
		mPointerUpPos = new int[2];
		mDUIKeyEventListener = duiKeyEventListener;
		DUIDebugLog.d(TAG, "initial PadTouchArea contruct");
	}
    private ControllerBean mControl;
    
    /**
     * With no component boundaries at all, touches become plain pointer moves; with only left
     * click or left drag boundaries, the left press is sent on down. Every given boundary then
     * gets its zero edges filled in.
     */
    public void setControlData(ControllerBean ctr) {
		mControl = ctr;
		if ( mControl.getGtLeftClickBoundary() == null
				&& mControl.getGtLeftDragBoundary() == null
				&& mControl.getGtRightClickBoundary() == null
				&& mControl.getGtRightDragBoundary() == null
				&& mControl.getGtScrollBoundary() == null ) {
			// If there is no leftdrag or rightdrag specified ,the default is to send mouse move
			DUIDebugLog.e(TAG, "If there is no leftdrag or rightdrag specified ,the default is to send mouse move");
			mDefaultMouseMove = true;
		} else if ( mControl.getGtRightClickBoundary() == null
				&& mControl.getGtRightDragBoundary() == null
				&& mControl.getGtScrollBoundary() == null ){
			mCtrDownEvent = true;
		}
		DUIDebugLog.d(TAG, "setControlData=> Does default mouse move component ? " + mDefaultMouseMove);
		DUIDebugLog.d(TAG, "setControlData=> Does need to send downEvent in ActionDown ? " + mCtrDownEvent);
		defaultBoundaryMax(mControl.getGtLeftClickBoundary());
		defaultBoundaryMax(mControl.getGtLeftDragBoundary());
		defaultBoundaryMax(mControl.getGtRightClickBoundary());
		defaultBoundaryMax(mControl.getGtRightDragBoundary());
		defaultBoundaryMax(mControl.getGtScrollBoundary());
		
    }

	/**
	 * Writes into the array it is given. A zero right edge takes the larger screen dimension and a
	 * zero bottom edge the smaller one, e.g. sScreenWH {1080,1920} gives right 1920 and bottom
	 * 1080. Arrays that are null or not of length 4 are left alone.
	 */
	private void defaultBoundaryMax( int[] orgBoundary) {
		DUIDebugLog.d( TAG, "defaultBoundaryMax orgBoundary[] != null ? " + (null!=orgBoundary));
		if(null != orgBoundary && 4 == orgBoundary.length) {
			
			DUIDebugLog.d(TAG,"Before "+"[0]="+orgBoundary[0]+",[1]="+orgBoundary[1]+",[2]"+orgBoundary[2]+",[3]"+orgBoundary[3]);
			if(0 == orgBoundary[2]){
				orgBoundary[2] = DUIUtils.sScreenWH[0] > DUIUtils.sScreenWH[1] ? DUIUtils.sScreenWH[0] : DUIUtils.sScreenWH[1];
			}
			if (0 == orgBoundary[3]){
				orgBoundary[3] = DUIUtils.sScreenWH[0] <DUIUtils.sScreenWH[1] ? DUIUtils.sScreenWH[0] : DUIUtils.sScreenWH[1];
			}
			
			DUIDebugLog.d(TAG,"Changed and exit "+"[0]="+orgBoundary[0]+",[1]="+orgBoundary[1]+",[2]"+orgBoundary[2]+",[3]"+orgBoundary[3]);
		}
	}

	public boolean onPadTouchAreaTouch(View v, MotionEvent event) { //pad joystick area tounch event 

		
		if( null == mControl) {
			return false;
		}

		// native zoom open (1): consume the tap once and reset to closed (0)
		if(DuiManagement.NATIVE_ZOOM_SWITCH && 1 == mDuiTapZoom){
		    DUIDebugLog.d(TAG, "DuiManagement.NATIVE_ZOOM_SWITCH && this.mDuiTapZoom == DuiManagement.NATIVE_ZOOM_OPEN");
			mDuiTapZoom = 0;
			return false;
		}
		// Interactive touch treats every event as one finger, so two-finger scroll and right drag
		// never run in that mode.
		if(isInteractiveTouch() ){
			mFingerCount = 1;
		}
		else{
	     	mFingerCount = event.getPointerCount();
		}	
		final int sPosX_1 = (int) event.getX(0);
		final int sPosY_1 = (int) event.getY(0);
        DUIDebugLog.d(TAG, "********** sPosX_1="+ sPosX_1+",sPosY_1="+sPosY_1);		
		boolean isOutBoundary = false;  // can send events to server leftdrag rightdrag....
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A fresh array each gesture holds the first finger's start point for the
			// move-distance test.
			mSingleDownPos = new int[2];
			mSingleDownPos[0] = (int) event.getX(0);
			mSingleDownPos[1] = (int) event.getY(0);
			mactivedowntime = System.currentTimeMillis();
			DUIDebugLog.d(TAG, "ACTION_DOWN mactivedowntime="+mactivedowntime);
			DUIDebugLog.d(TAG, "ACTION_DOWN x="+mSingleDownPos[0]+",y="+mSingleDownPos[1]);
			DUIDebugLog.d(TAG, "ACTION_DOWN current mDefaultMouseMove = " + mDefaultMouseMove);
			// The value here is whatever setControlData or an earlier move left, since ACTION_UP
			// clears it.
			if ( mDefaultMouseMove ) {
				changeSendPos(sPosX_1, sPosY_1 );
				DUIDebugLog.d(TAG, "-----action down mouse move down");
				padTouchAreaRcinputEvent(0, 1, mLocSendX, mLocSendY);
				mControlStatus = MotionEvent.ACTION_DOWN;
			} else {
				mConponentType = 1;  // the LeftClick component
				mControlStatus = 1;
				if(mCtrDownEvent) {
					changeSendPos(sPosX_1, sPosY_1 );
					padTouchAreaRcinputEvent(1, 1, mLocSendX, mLocSendY);
				}
			}
			mOnTouchStatus = true;  
			break;
			
		case MotionEvent.ACTION_MOVE:
			DUIDebugLog.d(TAG, "ACTION_MOVE fingerCount = " + mFingerCount);
			switch (mFingerCount) {
			case 1:
				// Only the first-finger stages are handled; after a right click or scroll,
				// single-finger moves are ignored.
				if (mControlStatus == MotionEvent.ACTION_DOWN || mControlStatus==1) {
					DUIDebugLog.e(TAG, "1120 is single left click or mouse move");
					int disSingleMove = DUIUtils.distanceBetweenTwoPoints(sPosX_1, sPosY_1, mSingleDownPos[0], mSingleDownPos[1]);
					DUIDebugLog.d(TAG, "The distance from down to move ="+disSingleMove);
					if (disSingleMove > DISTANCE_DOWN_TO_MOVE) {
						DUIDebugLog.d(TAG , "ACTION_MOVE line 239  System.currentTimeMillis()= "+System.currentTimeMillis() + "mactivedowntime = "+mactivedowntime);
						// a quick move right after the down is a mouse move, a slow one is a left drag
						if(0 != mactivedowntime && (System.currentTimeMillis() - mactivedowntime) > 300){
							mDefaultMouseMove = false;
							DUIDebugLog.d(TAG , "ACTION_MOVE line 241 gap = "+ (System.currentTimeMillis() - mactivedowntime));
							DUIDebugLog.d(TAG , "ACTION_MOVE line 242 = "+mDefaultMouseMove);
							mactivedowntime = 0;
						}else if(0 != mactivedowntime && ( (System.currentTimeMillis() - mactivedowntime) <= 300) ){
							mDefaultMouseMove = true;
							DUIDebugLog.d(TAG , "ACTION_MOVE line 241 gap = "+ (System.currentTimeMillis() - mactivedowntime));
							DUIDebugLog.d(TAG , "ACTION_MOVE line 246 = "+mDefaultMouseMove);
							mactivedowntime = 0;
						}
						if ( mDefaultMouseMove ) {
							changeSendPos(sPosX_1, sPosY_1 );
							DUIDebugLog.d(TAG, "-----sDefaultMouseMove mouse move ");
							padTouchAreaRcinputEvent(0, 1, mLocSendX, mLocSendY);
						} else {
							mConponentType = 2;  // LeftDrag component
							if (mConponentType == 2) {
								DUIDebugLog.d(TAG, "sPosX_1 ="+sPosX_1+",sPosY_1="+sPosY_1);
								// A drag press is sent only while the finger stays inside the left
								// drag boundary; moves outside it send nothing.
								isOutBoundary = checkComponentBoundary(
										mControl.getGtLeftDragBoundary(), sPosX_1,sPosY_1);
								DUIDebugLog.d(TAG, "Left drag boundary isOutBoundary = " + isOutBoundary);
								if (isOutBoundary) {
									changeSendPos( sPosX_1, sPosY_1);
									DUIDebugLog.d(TAG, "-----Left mouse drag");
									padTouchAreaRcinputEvent(1, 1, mLocSendX, mLocSendY );
								}
							}
						}
					}
				}
				break;
			case 2:
				if (mConponentType == 5) {
					// both fingers must lie in the scroll boundary
					isOutBoundary = checkComponentBoundary(
							mControl.getGtScrollBoundary(),(int)event.getX(0),(int) event.getY(0));
					boolean isOutBoundaryY= checkComponentBoundary(
							mControl.getGtScrollBoundary(),(int)event.getX(1),(int) event.getY(1));
					DUIDebugLog.d(TAG," Scroll Boundary isOutBoundaryY = "+isOutBoundaryY);
					if (isOutBoundary&&isOutBoundaryY) {
						// The sign of deltaY picks the direction; each qualifying move sends one
						// step regardless of its size, at the last pointer-up position.
						float deltaY = event.getY(1) - mPointerDownPos[1];
						mPointerDownPos[0] = (int)event.getX(1);
						mPointerDownPos[1] = (int)event.getY(1);
						DUIDebugLog.d(TAG, "-----mouse Scroll ");
						if( deltaY < 0) {
							DUIDebugLog.d(TAG, "Touch Area State: Scroll Up"+"\t" + (int)deltaY);	
							padTouchAreaRcinputEvent(10, 1, mPointerUpPos[0], mPointerUpPos[1]);
						} else if ( deltaY > 0 ) {
							DUIDebugLog.d(TAG, "Touch Area State: Scroll Down"+"\t" + (int)deltaY);
							padTouchAreaRcinputEvent(11, 1, mPointerUpPos[0], mPointerUpPos[1]);
						}
						mControlStatus = 5;
					}
				} else {				
					mDefaultMouseMove = false;
					// Right drag starts only after the second finger travels more than
					// DISTANCE_DOWN_TO_MOVE from its pointer-down point.
					final int disSecondMove = DUIUtils.distanceBetweenTwoPoints((int)event.getX(1), (int)event.getY(1), mPointerDownPos[0], mPointerDownPos[1]);
					DUIDebugLog.d(TAG, "The distance from two fingers pointerDown to pointerMove ="+disSecondMove);
					if ( disSecondMove > DISTANCE_DOWN_TO_MOVE) {
						mConponentType = 4;  // right drag component
						if (mConponentType == 4) {					 // right drag
							isOutBoundary = checkComponentBoundary(mControl.getGtRightDragBoundary(),  (int)event.getX(1),(int)event.getY(1));
							if (isOutBoundary) {
								DUIDebugLog.d(TAG, "-----Right drag");
								changeSendPos((int)event.getX(1), (int)event.getY(1));
								padTouchAreaRcinputEvent(2, 1, mLocSendX, mLocSendY );
								mControlStatus = 4;
							}
						}
					}
				}
				break;
			default:
				break;
			}	
			mOnTouchStatus = true;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			// Index 1 is taken as the new finger, which holds when one finger is already down.
			mPointerDownPos[0] = (int) event.getX(1);
			mPointerDownPos[1] = (int) event.getY(1);
			// Example: first finger at (100,100), second at (300,100) gives distance 200 < 360, so
			// this is a scroll; at (600,100) it would be 500 and a right click.
			final int distance = DUIUtils.distanceBetweenTwoPoints(sPosX_1, sPosY_1, mPointerDownPos[0], mPointerDownPos[1]);
			DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN distanceBetweenTwoPoints = " + distance);
			// two close fingers scroll, two distant fingers right click
			if(distance < DISTANCE_TWO_FINGERS_TYPE) {
				mConponentType = 5;
				mControlStatus= 5;
			} else {
				isOutBoundary = checkComponentBoundary(mControl.getGtRightClickBoundary(), mPointerDownPos[0], mPointerDownPos[1]);
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN Right click isOutBoundary="+isOutBoundary);
				if( isOutBoundary ) {  
					mConponentType = 3;  // right click
					changeSendPos(mPointerDownPos[0], mPointerDownPos[1]);
					DUIDebugLog.d(TAG, "-----Right click DOWN");
					// Dropping the held event here means the right press starts with zero offsets
					// and does not first release the previous press.
					if(null != mLastKeyEvent) {
						if(-1 != mLastKeyEvent.eventValue) {
							mLastKeyEvent.eventValue = -1;
							mLastKeyEvent.eventLocX = -1;
							mLastKeyEvent.eventLocY = -1;
						}
						mLastKeyEvent = null;
					}
					padTouchAreaRcinputEvent(2, 1, mLocSendX, mLocSendY);
					mControlStatus = 3;
					
				}
			}		
			break;
						
		case MotionEvent.ACTION_POINTER_UP:
			// Always reads index 1, whichever finger actually lifted.
			mPointerUpPos[0] = (int)event.getX(1);
			mPointerUpPos[1] = (int)event.getY(1);
			if (mConponentType == 3) { 											 // right click
				// The boundary test uses the second finger's down position, as the press did, while
				// the release is sent at the second finger's position.
				isOutBoundary = checkComponentBoundary( mControl.getGtRightClickBoundary(), mPointerDownPos[0], mPointerDownPos[1]);
				DUIDebugLog.d(TAG, "ACTION_POINTER_UP Right click isOutBoundary="+isOutBoundary);
				if (isOutBoundary) {
					DUIDebugLog.d(TAG, "-----Right click UP");
					changeSendPos(mPointerUpPos[0], mPointerUpPos[1]);
					padTouchAreaRcinputEvent(2, 0,  mLocSendX, mLocSendY );
					mControlStatus = 3;
				}
			} else if (mConponentType == 4 && mControl.getGtRightDragBoundary() != null) { //right drag up
				changeSendPos(mPointerUpPos[0], mPointerUpPos[1]);
				DUIDebugLog.d(TAG, "-----Right Drag UP");
				padTouchAreaRcinputEvent(2, 0,  mLocSendX, mLocSendY );			
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mDefaultMouseMove) {
				changeSendPos(sPosX_1, sPosY_1);
				DUIDebugLog.d(TAG, "-----sDefaultMouseMove UP");
				padTouchAreaRcinputEvent(0, 0, mLocSendX, mLocSendY);
			} else {

				if (mConponentType == 1) {        // LeftClick
					isOutBoundary = checkComponentBoundary(
							mControl.getGtLeftClickBoundary(), sPosX_1, sPosY_1);
					DUIDebugLog.d(TAG, "Action_up LeftClick isOutBoundary=" + isOutBoundary);
					if (isOutBoundary) {
						changeSendPos(sPosX_1, sPosY_1);
						// Despite its name, the call sends a release, or a full press and release,
						// for the left button.
						leftClickEventDown();
					}
				} else if (mConponentType == 2 && mControl.getGtLeftDragBoundary() != null) { //Left drag UP
					changeSendPos(sPosX_1,sPosY_1);
					DUIDebugLog.d(TAG, "-----Left drag UP");
					padTouchAreaRcinputEvent(1, 0, mLocSendX, mLocSendY);
				}
				// Resets the component so the next plain tap counts as a left click.
				mConponentType = 1;
			}
			// All gesture state is cleared so the next ACTION_DOWN starts fresh.
			mControlStatus = -1;
			mOnTouchStatus = false;
			mDefaultMouseMove = false;
			mactivedowntime = 0;
		    break;
		default:
			break;
		}
		return mOnTouchStatus;
	}
	
    private void changeSendPos(int xpos,int ypos){
        DUIDebugLog.i(TAG,"changeSendPos xpos = "+xpos+",mCursorScaleOffsetX = "+mCursorScaleOffsetX+",xcale = "+mScaleX);
        DUIDebugLog.i(TAG,"changeSendPos ypos = "+ypos+",mCursorScaleOffsetY = "+mCursorScaleOffsetY+",ycale = "+mScaleY);
        // Example: xpos 120, offset 20, scale 1.5 gives (120-20)*1.5 = 150; the result is
        // truncated to int.
        mLocSendX = (int)((xpos - mCursorScaleOffsetX) * mScaleX);
        mLocSendY = (int)((ypos - mCursorScaleOffsetY) * mScaleY);
    }

    public void setScaleValue(double xScale,double yScale){
        DUIDebugLog.i(TAG,"setScaleValue xScale = "+xScale+",yScale = "+yScale);
        // A zero scale is ignored, keeping the earlier value; before any call both scales are 0.0,
        // so every sent position would be 0.
        if(0 != xScale){
            mScaleX = xScale;
        }
        if(0 != yScale){
            mScaleY = yScale;
        }
    }
	
    public void setCursorScaleOffsetValue(int offsetX,int offsetY) {
      DUIDebugLog.i(TAG,"setCursorScaleOffsetValue mCursorScaleOffsetX = "+mCursorScaleOffsetX+",mCursorScaleOffsetY = "+mCursorScaleOffsetY);
      mCursorScaleOffsetX = offsetX;
      mCursorScaleOffsetY = offsetY;
    }
	
	
	/******************** Algorithm **********************/
	
	/**
	 * @name checkComponentBoundary
	 * @Description  check the given location that is or not in the component boundary range
	 * @param sBoundary : component boundary as left, top, right, bottom values
	 * @param sScrLocX,sScrLocY : the given location
	 * @return boolean: true if the given location lies in the given boundary, otherwise false
	 */
	private static boolean checkComponentBoundary(int[] sBoundary, int sScrLocX, int sScrLocY) {
		boolean flag = false;
		if (null != sBoundary && 4 == sBoundary.length) {
			DUIDebugLog.d( TAG, "checkComponentBoundary boundary Left = " + sBoundary[0]);
			DUIDebugLog.d( TAG, "checkComponentBoundary boundary Top = " + sBoundary[1]);
			DUIDebugLog.d( TAG, "checkComponentBoundary boundary Right = " + sBoundary[2]);
			DUIDebugLog.d( TAG, "checkComponentBoundary boundary bottom = " + sBoundary[3]);
			// Edges are inclusive: a point exactly on the left or bottom line counts as inside.
			if (sScrLocX >= sBoundary[0] && sScrLocX <= sBoundary[2] && sScrLocY >= sBoundary[1] && sScrLocY <= sBoundary[3]) {
				DUIDebugLog.d(TAG, "checkComponentBoundary is true");
				flag = true;
			}
		}
		return flag;
	}
	
	// eventValue: 0 mouse move, 1 left button, 2 right button, 10 scroll up, 11 scroll down; touchAction: 1 down, 0 up
	private void padTouchAreaRcinputEvent( int eventValue, int touchAction, int locX, int locY ) {

		if (1 == touchAction) {
			// Pressing a different code while another is held first releases the held one; that
			// nested release call sets mLastKeyEvent to null, so a new holder is created below.
			if (null != mLastKeyEvent && eventValue != mLastKeyEvent.eventValue && -1 != mLastKeyEvent.eventValue) {
				releaseLastGtouchareaKeyEvent();
			}
			if (null == mLastKeyEvent) {
				mLastKeyEvent = new LastKeyEvent();
				offsetlocX=0;offsetLocY=0;
			} else {
				DUIDebugLog.d(TAG, "mLastKeyEvent.eventLocX = "+mLastKeyEvent.eventLocX+",mLastKeyEvent.eventLocY = "+mLastKeyEvent.eventLocY);
				// Example: a held event at (100,80) followed by a press at (130,90) sends offsets
				// (30,10).
				offsetlocX = locX - mLastKeyEvent.eventLocX;
				offsetLocY = locY - mLastKeyEvent.eventLocY;
			}
			mLastKeyEvent.eventValue = eventValue;
			mLastKeyEvent.eventLocX = locX;
			mLastKeyEvent.eventLocY = locY;
		} else {
			// When nothing is held, the release keeps and sends the offsets from the previous
			// call.
			if (null != mLastKeyEvent) {
				if (-1 != mLastKeyEvent.eventValue) {
					mLastKeyEvent.eventValue = -1;
					mLastKeyEvent.eventLocX = -1;
					mLastKeyEvent.eventLocY = -1;
				}
				mLastKeyEvent = null;
				offsetlocX=0;offsetLocY=0;
			}
		}
		
		// Only positive jumps over 200 are zeroed; large negative offsets pass through.
		if(offsetlocX >200 || offsetLocY >200 ){
			offsetlocX =0;offsetLocY =0;   //Abnormal data discard
		}

		if(null != mDUIKeyEventListener) {
			// The listener receives only the code, action and relative offsets; locX and locY
			// appear in the log alone.
			mDUIKeyEventListener.sendDUIRcinputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, null, 10, eventValue,touchAction, offsetlocX, offsetLocY);
		}
		DUIDebugLog.d(TAG, "padTouchAreaRcinputEvent send code =" + eventValue
				+ ",touchAction=" + touchAction
				+ ",locX=" + locX
				+ ",locY=" + locY);
	}
	

	private void leftClickEventDown() {
		DUIDebugLog.d(TAG, "entry leftClickEventDown line512");
		if (null != mControl.getGtLeftClickBoundary()) {
			DUIDebugLog.d(TAG, "leftClickEventDown rcinput");
			DUIDebugLog.d(TAG, "Does send the upEvent only ? " + mCtrDownEvent);
			// With mCtrDownEvent the press already went out on ACTION_DOWN, so only the release is
			// sent here.
			if (mCtrDownEvent) {
				padTouchAreaRcinputEvent(1, 0, mLocSendX, mLocSendY);
			} else {
				DUIDebugLog.d(TAG, "leftClick sends the downEvent & upEvent at the same. ");
				padTouchAreaRcinputEvent(1, 1, mLocSendX, mLocSendY);
				try {
					// Blocks the calling thread for 40 ms between press and release so they arrive
					// as separate events.
					Thread.sleep(40);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = "+ e.getMessage());
				}
				padTouchAreaRcinputEvent(1, 0, mLocSendX, mLocSendY);
			}
		}
	}
	/**
	 * for extra button + left click: sends the left click stored by the pointer down, if it lies in the left click boundary
	 */
	public void forExtraButtonAndLeftClickPinterUp(){
		// Does nothing unless a controller was set and the stored pointer lies in the left click
		// boundary.
		if(null != mControl){
				boolean isOutBoundary = checkComponentBoundary(
						mControl.getGtLeftClickBoundary(), (int)mAfterButtonLocX, (int)mAfterButtonLocY);
				DUIDebugLog.d(TAG, "1001 dui button+ gtoucharea ActionPointer_up LeftClick isOutBoundary=" + isOutBoundary);
				if (isOutBoundary) {
					changeSendPos((int)mAfterButtonLocX, (int)mAfterButtonLocY);
					leftClickEventDown();
				}
		}
		
	}
	
	public void forExtraButtonAndLeftClickPinterDown(MotionEvent event ){
		// Extracts the index of the pointer that caused this action, so the location of that
		// pointer is recorded rather than of pointer 0.
		final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		mConponentType = 1;  // the LeftClick component
		mAfterButtonLocX = event.getX(index);
		mAfterButtonLocY = event.getY(index);
		DUIDebugLog.d(TAG, "1001 dui button+ gtoucharea ActionPointer_down "+index+"mAfterButtonLocX"+mAfterButtonLocX+"mAfterButtonLocY"+mAfterButtonLocY);
	}
	
	/**
	 * Sends a release for the held code at its last location; the inner call has already set
	 * mLastKeyEvent to null.
	 */
	public void releaseLastGtouchareaKeyEvent() {
		DUIDebugLog.d(TAG, "======releaseLastGtouchareaKeyEvent====== mLastKeyEvent = "+ mLastKeyEvent);
		if (null != mLastKeyEvent) {
			padTouchAreaRcinputEvent(mLastKeyEvent.eventValue, 0, mLastKeyEvent.eventLocX,mLastKeyEvent.eventLocY);
			mLastKeyEvent = null;
		}
	}

}
