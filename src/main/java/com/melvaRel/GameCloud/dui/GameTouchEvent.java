/*
 * Routes each touch on the game view to one of three handlers: viewport drag and pinch zoom when
 * Constants.RC_VIEWPORT_OPEN is set, a single tap zoom when native zoom is switched on and
 * mTapZoomTimes is 0, otherwise scaled position tracking with an optional mouse click. The
 * constructor registers this object as the view's touch listener and destroyGTouchListener removes
 * it. Mode, drag start and finger spacing persist between calls, so the events of one gesture must
 * arrive in order. The scale factors are static and shared by every instance; until setScaleValue
 * is called they are 0.0, so every sent mouse position is 0.
 */
package com.melvaRel.GameCloud.dui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.ui.DynamicControlUI;

public class GameTouchEvent implements View.OnTouchListener{
	
	private static final String TAG = GameTouchEvent.class.getSimpleName();
	private DUIKeyEventListener mDUISendKeyEventListener;
	
	/**
	 * Viewport modes: DRAG is set by the first finger, ZOOM by a second finger more than the
	 * threshold away, and NONE on release.
	 */
	private static final int NONE = 0;//none
	private static final int DRAG = 1; //move
	private static final int ZOOM = 2;
	/**
	 * Enable states for sendDUIViewportZoomEvent: DOWN while pinching, UP when the fingers ended
	 * farther apart, and DEFAULT otherwise, which is sent with all coordinates 0.
	 */
	private static final int VIEWPORT_EABLE_STATE_DOWN = 1;
	private static final int VIEWPORT_EABLE_STATE_UP = 2;
	private static final int VIEWPORT_EABLE_STATE_DEFAULT = -1;
	private int mMode = NONE;// default status
	private DynamicControlUI mDynamicControlUI;

	private int mVpDragStart_X = 0;
	private int mVpDragStart_Y = 0;
	private View mGView;//gameView  
	private static double mXscale,mYscale;
	private PointF mPointF = new PointF();
	/**
	 * Holds squared spacing from spacing(), not pixels, so the threshold of 10 means about 3.2
	 * pixels apart.
	 */
	private float mOldDist = 1f;
	private int mStartdest = 0;
	private int mEnddest = 0;
	/**
	 * While this is 1, onTouch skips the native zoom path; only setmTapZoomTimes can re-arm it.
	 */
	private int mTapZoomTimes = 0;
	
	private int mLocSendX;
	private int mLocSendY;
			
	public GameTouchEvent(View gameView){
		 mGView = gameView;
		 if(mGView != null){
			 DUIDebugLog.d(TAG, "construct GameTouchEvent mGView != null");
				mGView.setOnTouchListener(this);
			}
	}
	public void setDynamicControlUI(DynamicControlUI objDynamicControlUI) {
		mDynamicControlUI = objDynamicControlUI;
	}
	
	
	public static void setScaleValue(double xScale,double yScale) {
		mXscale = xScale;
		mYscale = yScale;
		DUIDebugLog.d(TAG, "setScaleValue xscale = "+mXscale+",yscale = "+mYscale);
	}
	
	
	//called by the view's
	public void destroyGTouchListener(){
			if(mGView != null){
				DUIDebugLog.d(TAG, "destroyGTouchListener ");
				mGView.setOnTouchListener(null);
				mGView = null;
			}
	}
	
	public void setmTapZoomTimes(int mTapZoomTimes) {
		this.mTapZoomTimes = mTapZoomTimes;
	}
	public int getmTapZoomTimes() {
		return mTapZoomTimes;
	}
	
	public void setDUISendKeyEventListener(DUIKeyEventListener objDUISendKeyEventListener)
	{
		mDUISendKeyEventListener =  objDUISendKeyEventListener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//this flag indicate that the touch enent is consumed or not.
		boolean eventstatus;
		// Without a listener nothing can be sent, so the event is left unconsumed.
		if (mDUISendKeyEventListener == null){
			DUIDebugLog.i(TAG, "mDUISendKeyEventListener == null return false");
			eventstatus = false;
		}
		else if(Constants.RC_VIEWPORT_OPEN){
			eventstatus = viewPortTouchEvent(event);//viewport event
		}else if(DuiManagement.NATIVE_ZOOM_SWITCH && mTapZoomTimes == 0){
			//mTapZoomTimes add for donot send tap zoom repeatedly
			DUIDebugLog.d(TAG, "onTouch line67 mTapZoomTimes = "+mTapZoomTimes);
			eventstatus = nativeZoomTouchEvent(event);//nativeZoom event
			// Set after handling, so only the first event gets tap zoom and the events after it go
			// to mouseMoveTouchEvent.
			mTapZoomTimes = 1;
		}
		else{
			eventstatus = mouseMoveTouchEvent(event);//rcInput event
		}
		return eventstatus;

	}
	private boolean viewPortTouchEvent(MotionEvent event) {
		boolean tFlag = false;
		
		// Masking drops the pointer index bits so that ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Touch down first finger
		case MotionEvent.ACTION_DOWN:
			mMode = DRAG;
			mVpDragStart_X = (int) event.getX();
			mVpDragStart_Y = (int) event.getY();
			tFlag = true;
			
			break;
		// Touch mouse up
		case MotionEvent.ACTION_UP:
			if (mMode == DRAG) {
				mMode = NONE;
			}
			tFlag  =  false;
			break;
		// Touch mouse slide
		case MotionEvent.ACTION_MOVE:
			if(mMode==DRAG){
				final int vpDragMove_X = (int) event.getX();
				final int vpDragMove_Y = (int) event.getY();

				// The drag start moves only when the listener returns 1; otherwise the next move
				// is measured from the old start, so small moves accumulate.
				int vpDragRs = rcViewportDragEvent(vpDragMove_X, vpDragMove_Y);
				if (vpDragRs == 1) {
					mVpDragStart_X = vpDragMove_X;
					mVpDragStart_Y = vpDragMove_Y;
				}
			}
			else if(mMode==ZOOM){
				// Example: a spacing of 30 px (900) growing to 31 px (961) changes by 61, which is
				// over 10, so a zoom DOWN event is sent.
				int newDist = spacing(event);
				if(newDist > 10){
					float distance =  Math.abs(newDist - mOldDist);
					if(distance>10f) {
						midPoint(mPointF, event);
						rcViewportZoomEvent(event, VIEWPORT_EABLE_STATE_DOWN);
					}
				}
				mOldDist = newDist;
			}
			tFlag  =  true;
			break;
			
			// Touch second finger
		case MotionEvent.ACTION_POINTER_DOWN:
			
			// mStartdest keeps the squared spacing at pinch start for the comparison on
			// ACTION_POINTER_UP.
			mOldDist = spacing(event);
			mStartdest = (int) mOldDist;
			DUIDebugLog.d(TAG, "viewPortTouchEvent oldDist="+mOldDist);
			if(mOldDist > 10f){
				midPoint(mPointF, event);
				mMode = ZOOM;
				DUIDebugLog.d(TAG, "viewPortTouchEvent mode=ZOOM");
				rcViewportZoomEvent(event, VIEWPORT_EABLE_STATE_DOWN);
			}
			
			tFlag  =  true; 
			break;
		// Second finger away
		case MotionEvent.ACTION_POINTER_UP:
			mMode = NONE;
			// Example: a start of 900 and an end of 1600 sends UP; an end of 400 sends DEFAULT.
			// Pinches starting 10 or less apart send nothing.
			mEnddest = spacing(event);
			if(mStartdest > 10){
				if(mEnddest > mStartdest){//Zoom up
					rcViewportZoomEvent(event, VIEWPORT_EABLE_STATE_UP);
				}
				else{//Zoom down
					rcViewportZoomEvent(event, VIEWPORT_EABLE_STATE_DEFAULT);
				}
			}
			tFlag  =  true;
			break;
		
	}
		return tFlag;
	}
	/*send viewPort drag event*/
	private int rcViewportDragEvent(int vpDragCurrentX,int vpDragCurrentY){
		// No null check here; onTouch reaches this only after checking the listener.
		return mDUISendKeyEventListener.sendDUIViewportDragEvent(DuiManagement.RCINPUT_PLAYER_INDEX,mVpDragStart_X,mVpDragStart_Y,vpDragCurrentX,vpDragCurrentY);
	}
	/*send viewPort zoom event*/
	private void rcViewportZoomEvent(MotionEvent event, int enableState){
		if(mDUISendKeyEventListener != null){
			if(enableState != VIEWPORT_EABLE_STATE_DEFAULT){
				// Sends the horizontal and vertical span between the fingers next to the midpoint
				// that midPoint last stored.
				final int x = (int) Math.abs(event.getX(0) - event.getX(1));
				final int y = (int) Math.abs(event.getY(0) - event.getY(1));
				mDUISendKeyEventListener.sendDUIViewportZoomEvent((int)mPointF.x, (int)mPointF.y,x,y,enableState);
			}else{
				mDUISendKeyEventListener.sendDUIViewportZoomEvent(0,0,0,0,enableState);
			}
		}
	}

	private boolean nativeZoomTouchEvent(MotionEvent event) {
		boolean tFlag = false;
		// The action is not masked, so pointer events fall through and return false.
		switch (event.getAction()) {
		// Touch down first finger
		case MotionEvent.ACTION_DOWN:
			int mCurrentLocX = (int) event.getX();
			int mCurrentLocY = (int) event.getY();
			DUIDebugLog.d(TAG, "setZoomByPosition open----------");
			// Sends raw view coordinates; the scale factors used for mouse events are not applied
			// here.
			mDUISendKeyEventListener.sendDUIViewportTapZoomEvent(1, mCurrentLocX, mCurrentLocY, DuiManagement.ZOOM_W, DuiManagement.ZOOM_H);
			tFlag = true;
			
			break;
			// Touch mouse up
		case MotionEvent.ACTION_UP:
			
			tFlag  =  false;
			break;
		}
		return tFlag;		
	}
	
	private boolean mouseMoveTouchEvent(MotionEvent event) {
		
		int xpos = (int) event.getX();
		int ypos = (int) event.getY();
		boolean mouseFalg = false;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
		//Touch event down
				case MotionEvent.ACTION_DOWN:
					
					changeSendPos(xpos, ypos);
					DUIDebugLog.d(TAG, "mouseMoveTouchEvent line206 ");
					//if enabled the mouse op, send a mouse tap (button 1) down and up
					if (mDynamicControlUI != null && mDynamicControlUI.getMouseActive()) {
						// Button 1 down, a 10 ms pause on the calling thread, then button 1 up,
						// giving one click at the scaled position.
						rcInputMouseEvent(1, 1, mLocSendX, mLocSendY);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							DUIDebugLog.d(TAG, "excepion = "+e.getMessage());
						}
						rcInputMouseEvent(1, 0,mLocSendX,mLocSendY);						
					}
					
					mouseFalg = true;
					break;
				//Touch event up
				case MotionEvent.ACTION_UP:
					
					changeSendPos(xpos, ypos);
					DUIDebugLog.d(TAG, "mouseMoveTouchEvent ACTION_UP line249 ");
					mouseFalg = false;
					break;
				//Touch event slide
				case MotionEvent.ACTION_MOVE:
					
					changeSendPos(xpos, ypos);
					mouseFalg = true;
					break;
				}
		return mouseFalg;
	}
	
	//squared distance between the first two pointers
	private int spacing(MotionEvent event) {
		// Example: fingers at (0,0) and (30,40) give 900 + 1600 = 2500, the square of 50 px.
		final int x = (int)event.getX(0) - (int)event.getX(1);
		final int y = (int)event.getY(0) - (int)event.getY(1);
		return (x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		final int x = (int)event.getX(0) + (int)event.getX(1);
		final int y = (int)event.getY(0) + (int)event.getY(1);
		// Integer division truncates, so x-sums of 101 and 200 give 150.
		point.set(x / 2, y / 2);
	}


	private void changeSendPos(int xpos, int ypos) {
		DUIDebugLog.i(TAG, "changeSendPos xpos = "+xpos+",ypos = "+ypos+",xcale = "+mXscale+",mYscale = "+mYscale);
		// Example: xpos 540 with mXscale 2.0 sends 1080; fractions are truncated.
		mLocSendX = (int) (xpos * mXscale);
		mLocSendY = (int) (ypos * mYscale);
	}
	/*send mouse event*/
	private void rcInputMouseEvent(int keyEvent,int downEvent,int x,int y) {
		if (mDUISendKeyEventListener != null) {
			mDUISendKeyEventListener.sendDUIRcinputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, null, 2, keyEvent, downEvent, x, y);
			
		}
	}	
}
