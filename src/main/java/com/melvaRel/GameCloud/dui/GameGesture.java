package com.melvaRel.GameCloud.dui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.ui.DynamicControlUI;

/**
 * in this class, we can three gesture operations by side and center 
 * gestureSingle(sliding event from screen)
 * gestureTwoFingers(sliding event by twoFingers))
 *
 */
public class GameGesture extends FrameLayout {
	
	private static final String TAG = GameGesture.class.getSimpleName();
	/**
	 * Side length in pixels of every square corner zone tested below. A coordinate counts as
	 * inside only when it is strictly less than 200 from the edge.
	 */
	private static final int DEFINE_AREA = 200;//define pixel in game
	private static final String CENTERSLIDE_UID = "CenterSlide";// center sliding two fingers will exit the game
	private static final String EDGESLIDE_UID = "EdgeSlide";// edge sliding two fingers will  zoom in 
	private static final String TOPDOWNSLIDE_UID = "TopdownSlide";//to entry the dui view
	//single touch gesture statuss
	private boolean mGestureStatus= false;//default is false.
	//sliding two fingers park
	private int[] mDownLocs;//single finger
	private int[] mLocal2;//another fingers local 
	private int mMode = 0;//two fingers sliding gesture
	private int mlastDistance2Fliger;//last distance between two fingers 
	private int mOriginalDistance2Fliger;
	private boolean mTouchSingleGesture = false;//touch single gesture and return for check
	private boolean mIsZoomOutTwoSlidingEvent = false;//check whether is zoom out
	private boolean mIsZoomInTwoSlidingEvent = false;//check whether is zoom in
	private Context mContext;
	private AppToolsListener appToolsListener;
	//single touch gesture with external use param
	private boolean mSingleGestureStatus = false;
	private boolean mFlag = false;
	private GestureDetector mGestureDetector;//single touch sliding gesture

	public GameGesture(Context context) {
		super(context);
		mContext = context;
		initGestureDetector();
	}
	/**
	 * onTouch
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean onGestureTouch(View v, MotionEvent event) {
		DUIDebugLog.d(TAG, "onGestureTouch event.getAction() ="+event.getAction()+" ,mTouchSingleGesture = "+mTouchSingleGesture);
		// The corner check on ACTION_DOWN decides where the whole gesture goes. A down in the
		// top-left zone sends every later event to the GestureDetector; any other down sends them
		// to the two-finger handler. The choice holds until the next down, or until onFling clears
		// it.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mDownLocs = new int[2];
			mDownLocs[0] = (int)event.getX();
			mDownLocs[1] = (int)event.getY();
			mTouchSingleGesture = checkSlidingSingleArea(mDownLocs);
			DUIDebugLog.d(TAG, "touchSingleGesture = "+mTouchSingleGesture);
		}
		if(mTouchSingleGesture){
			DUIDebugLog.d(TAG, "onGestureTouch line 55");
			if(mGestureDetector != null){
				mGestureStatus = mGestureDetector.onTouchEvent(event);
				DUIDebugLog.d(TAG, "gestureSingle gestureStatus="+mGestureStatus);
			}
		}
		else{
			DUIDebugLog.d(TAG, "onGestureTouch line 62");
			// Needs mDownLocs from an earlier ACTION_DOWN. It runs before slidingTwofingersEvent,
			// so on ACTION_UP the true set here is cleared inside that call and the method returns
			// false.
			mFlag =checkSlidingTwoFingersArea(mDownLocs);
			mGestureStatus = slidingTwofingersEvent(event);
			DUIDebugLog.d(TAG, "slidingTwofingersEvent gestureStatus="+mGestureStatus);
		}
		return mGestureStatus;
	
	}
	private void initGestureDetector(){
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			/**
			 * single touch scroll no response
			 */
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				// Scrolls are claimed only when the down landed in the top-left zone.
				return mSingleGestureStatus;
			}
			/**
			 * check single finger event area
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				DUIDebugLog.d(TAG, "GestureDetector onDown");
				mDownLocs = new int[2];
				mDownLocs[0] = (int)e.getX();
				mDownLocs[1] = (int)e.getY();
				mSingleGestureStatus = checkSlidingSingleArea(mDownLocs);
				DUIDebugLog.d(TAG, "checkSlidingSingleArea(downLocs) = "+mSingleGestureStatus);
				return mSingleGestureStatus;
			}
			/**
			 * if the up y minus the down y is greater than half the screen height, it will execute.
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				DUIDebugLog.d(TAG, "GestureDetector onFling");
				boolean status = true;
				int[] upLocs = new int[2];
				upLocs[0] = (int)e2.getX();
				upLocs[1] = (int)e2.getY();
				
				
				// The finger must travel downward more than half the screen height. On a
				// 1080-pixel-tall screen that means more than 540 px. Upward or shorter flings
				// fall to the else branch.
				if(upLocs[1]-mDownLocs[1]>(DUIUtils.sScreenWH[1] >>1)){
					//perform operation by top sliding event
					topdownSlideSingleGestureRcEvent(upLocs[0],upLocs[1]);
				}
				else{
					// Clearing mTouchSingleGesture mid-gesture sends the remaining events of this
					// touch to the two-finger path.
					mTouchSingleGesture = false;
					mGestureStatus = false;
					status = false;
				}
				return status;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
		});
	}
	// sliding event two fingers
	private boolean slidingTwofingersEvent(MotionEvent event) {
         DUIDebugLog.d(TAG, "---------- ");
         DUIDebugLog.d(TAG, "sMode = "+mMode);
		// Masking removes the pointer index, so ACTION_POINTER_DOWN matches whichever finger index
		// arrives.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			DUIDebugLog.d(TAG, "ACTION_DOWN ");
			DUIDebugLog.d(TAG, "checkSlidingTwoFingersArea = "+mFlag);
			break;
		case MotionEvent.ACTION_UP:
			DUIDebugLog.d(TAG, "ACTION_UP ");
			if(mIsZoomOutTwoSlidingEvent){
				DUIDebugLog.d(TAG, "the two filger is zoom out");
			}else if(mIsZoomInTwoSlidingEvent){
				DUIDebugLog.d(TAG, "the two filger is zoom in");
			}
			else{
				DUIDebugLog.d(TAG, "the two filger is not zoom in or out");
			}
			//clean the resources before saving the next finger gesture data
			actionUpReleaseRes();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN ");
			//define local for two fingers's array
			mLocal2 = new int[2];
			//monitor the second fingers status
			mLocal2[0] = (int) event.getX(1);
			mLocal2[1] = (int)event.getY(1);
			//cal the original value of distance between two fingers
			mOriginalDistance2Fliger =  DUIUtils.distanceBetweenTwoPoints(mDownLocs[0], mDownLocs[1], mLocal2[0], mLocal2[1]);
			// Zero means no previous sample yet. The first ACTION_MOVE only records a distance and
			// fires nothing.
			mlastDistance2Fliger = 0;
			boolean secondFingerValid = checkSlidingTwoFingersArea(mLocal2);
			//the res mark indicate the second finger is effective
			if(secondFingerValid) {
				// checkSlidingTwoFingersArea always returns true, so every second finger switches
				// tracking on.
				mMode = 1;
			}else{
				mFlag = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			DUIDebugLog.d(TAG, "ACTION_POINTER_UP ");
			if (event.getPointerCount() <= 2) {
				mMode = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mMode == 1){
				//monitor the first fingers status
				int[] mLoc1 = new int[2];
				mLoc1[0]= (int)event.getX(0);
				mLoc1[1]= (int)event.getY(0);
				//monitor the second fingers status
				int[] mLoc2 = new int[2];
				mLoc2[0]= (int)event.getX(1);
				mLoc2[1]= (int)event.getY(1);
				int distance2Finger =  DUIUtils.distanceBetweenTwoPoints(mLoc1[0], mLoc1[1], mLoc2[0], mLoc2[1]);
				//confirm the zoom in or out according to the positive or negative value
				int  x_ev_param = distance2Finger - mOriginalDistance2Fliger;
				//enlarge the distance between two fingers or make them longer. 
				if(x_ev_param > 50){
					mIsZoomInTwoSlidingEvent = true;
				}
				else if (x_ev_param < -50){
					mIsZoomOutTwoSlidingEvent = true;
				}
				else{
					mIsZoomOutTwoSlidingEvent = false;
					mIsZoomInTwoSlidingEvent = false;
				}
				//compare with the last recorded distance between two fingers
				if(mlastDistance2Fliger != 0){
					// Each move that changes the spacing by more than 8 px fires an event, so one
					// long pinch can send the keycode many times. Spreading calls the edge handler
					// and pinching calls the center handler.
					if((distance2Finger - mlastDistance2Fliger) > 8){
						//make sure the the two filger is zoom in 
						DUIDebugLog.d(TAG, "the two filger is zoom in mLoc1[0] = "+mLoc1[0]+", mLoc2[0] = "+mLoc2[0]+", mLoc1[1] = "+mLoc1[1]+", mLoc2[1] = "+mLoc2[1]);
						// Midpoint of the two fingers. (100,300) and (300,500) give (200,400).
						int xloc = (mLoc1[0]+mLoc2[0])/2;
						int yloc =  (mLoc1[1]+mLoc2[1])/2;
						edgeSlideTwoGestureRcEvent(xloc,yloc);
					}else if((distance2Finger - mlastDistance2Fliger) < -8){
						//make sure the the two filger is zoom out 
						DUIDebugLog.d(TAG, "the two filger is zoom out mLoc1[0] = "+mLoc1[0]+", mLoc2[0] = "+mLoc2[0]+", mLoc1[1] = "+mLoc1[1]+", mLoc2[1] = "+mLoc2[1]);
						int xloc = (mLoc1[0]+mLoc2[0])/2;
						int yloc =  (mLoc1[1]+mLoc2[1])/2;
						centerSlideTwoGestureRcEvent(xloc,yloc);
					}
				}
				mlastDistance2Fliger = distance2Finger;
			
			}
			break;
			
		}
		 DUIDebugLog.d(TAG, "---------- ");
		return mFlag;
	}
	/**
	 * detect whether the touch event is occurred in the left_up corner 
	 * @param downLoc - detect params
	 * @return true if both coordinates are inside the DEFINE_AREA corner
	 */
	private boolean checkSlidingSingleArea(int[] downLoc){
		boolean result = true;
		DUIDebugLog.d(TAG, "x="+downLoc[0]+",y = "+downLoc[1]);
		if(downLoc[0]<DEFINE_AREA&&downLoc[1] < DEFINE_AREA){
			DUIDebugLog.d(TAG, "Single finger downLoc[0] ="+downLoc[0]+",downLoc[1]="+downLoc[1]+" is return "+result);
		} else {
			result = false;
		}
		
		return result;
	}
	/**
	 * logs whether the touch event is occurred in the right_up or left_down corner of a square filed  
	 * @param downLoc - detect params
	 * @return always true
	 */
	private boolean checkSlidingTwoFingersArea(int[] downLoc){
		// Only logs; the result does not depend on the corner test.
		if(downLoc[0]>(DUIUtils.sScreenWH[0]-DEFINE_AREA)&&downLoc[1]<DEFINE_AREA || downLoc[0]<DEFINE_AREA&&downLoc[1]>(DUIUtils.sScreenWH[1]-DEFINE_AREA) ){
			DUIDebugLog.d(TAG, "Two finger checkSlidingTwoFingersArea is return "+true);
		}
		return true;
	}
	
// keycode mapped for a gesture action:
//   1 - no mapping found, a prompt is shown
//   0 - do nothing
//   otherwise the specified keycode is sent
	/** top to bottom single finger slide
	 * @param xpos x pixel from the screen
	 * @param ypos y pixel from the screen
	 */
	 private void topdownSlideSingleGestureRcEvent(final int xpos, final int ypos) {
	  DUIDebugLog.d(TAG, "===============topdownSlideSingleGestureRcEvent===================");
	  
	  int keycode = mappingGestureKeycode(TOPDOWNSLIDE_UID);
	  if(1 == keycode) {
	   
	        Toast.makeText(mContext, "Sliding from top to bottom on the left boundary of screen will display the tools options", Toast.LENGTH_SHORT).show();
	   }else if(keycode == 0) {
	       DUIDebugLog.d(TAG, "===============nothing have been done===================");
	 }
	 else {
	  DUIDebugLog.d(TAG, "===============topdownSlideSingleGestureRcEvent nothing have been done=================== xpos = "+xpos+", ypos = "+ypos);
	  sendGestureRcEvent(keycode, xpos, ypos);
	 }
	 }
	/** two fingers pinch in; exits the game when no keycode is mapped
	 * @param xpos x pixel from the screen
	 * @param ypos y pixel from the screen
	 */
	private void centerSlideTwoGestureRcEvent(final int xpos, final int ypos) {
		DUIDebugLog.d(TAG, "===============centerSlideTwoGestureRcEvent===================");
		int keycode = mappingGestureKeycode(CENTERSLIDE_UID);
		if(1 == keycode) {
			Toast.makeText(mContext, " If there is no mapping field of " +
								     " EdgeSlide action, no action will be performed, otherwise the specified keycode will be sent.", Toast.LENGTH_SHORT).show();
			// The exit happens only when a listener has been set.
			if (appToolsListener != null) {
				appToolsListener.exitGameEvent();
			}
		}
		else if(keycode == 0) {
			DUIDebugLog.d(TAG, "===============nothing have been done===================");
		}
		else {
			DUIDebugLog.d(TAG, "===============centerSlideTwoGestureRcEvent nothing have been done=================== xpos = "+xpos+", ypos = "+ypos);
			sendGestureRcEvent(keycode, xpos, ypos);
		}
	}
	/** two fingers spread out; sends the mapped keycode if any
	 * @param xpos x pixel from the screen
	 * @param ypos y pixel from the screen
	 */
	private void edgeSlideTwoGestureRcEvent(int xpos, int ypos) {
		DUIDebugLog.d(TAG, "===============edgeSlideTwoGestureRcEvent===================");
		int keycode = mappingGestureKeycode(EDGESLIDE_UID);
		// Here both 0 and 1 do nothing, and unlike the other handlers no prompt is shown.
		if(keycode != 0 && 1 != keycode) {	
			DUIDebugLog.d(TAG, "===============edgeSlideTwoGestureRcEvent nothing have been done=================== xpos = "+xpos+", ypos = "+ypos);
			sendGestureRcEvent(keycode,xpos, ypos);
			
		}else{
			DUIDebugLog.d(TAG, "===============nothing have been done===================");
		}
	}
	 /** sends a key down and key up rc event for the gesture keycode
	  * @param keycode 
	  * @param xpos
	  * @param ypos
	  */
	 private void sendGestureRcEvent(int keycode,int xpos, int ypos){
			if(DynamicControlUI.mDUISendKeyEventListener != null){
				// Sends a press (1), then a release (0) 20 ms later. The sleep blocks the calling
				// thread. Nothing is sent while the listener is null.
				DynamicControlUI.doRcinputEvent(null, 2, keycode, 1, xpos, ypos);
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					DUIDebugLog.d(TAG, " sendGestureRcEvent exception ="+e.getMessage());
				}
				DynamicControlUI.doRcinputEvent(null, 2, keycode, 0, xpos, ypos);
			}
	 }
	
	/** release all resources about gesture event 
	 */
	private void actionUpReleaseRes(){
		//clean the resources of sliding event with two fingers
		mMode = 0;//NONE
		// The distance fields are left as they are. mlastDistance2Fliger is zeroed again on the
		// next ACTION_POINTER_DOWN.
		mFlag  = false;
		mIsZoomOutTwoSlidingEvent=false;
		mIsZoomInTwoSlidingEvent=false;
		
	}
	
	private int mappingGestureKeycode(String uid) {
			// Stays 1 when uid or the list is null or nothing matches. The first entry with an
			// equal uid wins, and null entries and null uids are skipped.
			int gestureKeycode = 1;//returned when no mapping is found
			if(uid != null) {
				if(DynamicControlUI.mLstImgCtrlComponents != null) {
					int sLen = DynamicControlUI.mLstImgCtrlComponents.size();
					//identified uid = supplied ones
					DUIDebugLog.i(TAG, "mLstImgCtrlComponent size ="+sLen);
					ControllerBean control = null;
					for (int i = 0; i < sLen; i++) {//traverse the lst
						control = DynamicControlUI.mLstImgCtrlComponents.get(i);
							if(control == null){
								DUIDebugLog.d(TAG, "control == null ");
							}
							else {
								DUIDebugLog.i(TAG, "mappingGestureKeycode control.getUid = "+control.getUid()+" , control.getTap_down() = "+control.getTap_down()+" , control.getType = "+control.getType());
								if(control.getUid() != null){
									if(uid.equals(control.getUid())){
										gestureKeycode = control.getTap_down();
										break;
									}
								}
							}
				}
				
			}
		}
			return gestureKeycode;
	}
	 
	
	
	 public void setAppToolsListener(AppToolsListener appToolsListener){
		 this.appToolsListener = appToolsListener;
	 }
}
