/*
 * Builds an on-screen game controller overlay from an array of ControllerBean descriptions and
 * turns multi-touch input on it into input events sent through a static DUIKeyEventListener.
 * setDynamicUI creates image views and special surfaces for each control and fills the static
 * hit-test list mLstImgCtrlComponents; only after that, and after the optional one-second delay,
 * does onTouch accept touches. onTouch keeps one position per finger in mLstFingerDown, binds
 * controls to finger indices on down or move, and routes down, move and up through per-type
 * handlers that compute key codes or axis values and call doRcinputEvent. Touches that hit no
 * control fall through to the gesture view or a gesture or pad touch area. Group switches, pause
 * and destroy first release every key still recorded as sent, and group switches rebuild the
 * overlay through mHandlerUI.
 */
package com.melvaRel.GameCloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.DUICFGSettingsBean;
import com.melvaRel.GameCloud.bean.GroupControllBean;
import com.melvaRel.GameCloud.bean.MotionStatusImgBean;
import com.melvaRel.GameCloud.bean.NavPanelBean;
import com.melvaRel.GameCloud.dui.AppToolsListener;
import com.melvaRel.GameCloud.dui.CompsThreads;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.GameGesture;
import com.melvaRel.GameCloud.dui.GameTouchEvent;
import com.melvaRel.GameCloud.dui.GestureTouchArea;
import com.melvaRel.GameCloud.dui.PadTouchArea;
import com.melvaRel.GameCloud.dui.SoftKeyboard;
import com.melvaRel.GameCloud.dui.TouchAreaView;
import com.melvaRel.GameCloud.dui.sensor.GameMotionEvent;
import com.melvaRel.GameCloud.dui.sensor.GameWheelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Touch-driven overlay that builds on-screen controls from an array of ControllerBean and forwards
 * their input through a shared DUIKeyEventListener.
 * Frame layout that draws on-screen joysticks and navigators and turns their touch moves into
 * input events. Nav type 4 sends keys, type 9 sends mouse offsets and type 10 feeds a track
 * thread.
 * Overlay holding the on-screen controls. It maps a touch point to controls and turns presses and
 * releases into input events according to control type.
 * Touch layer that hit-tests pointer positions against the shared control list and routes down,
 * move and up events to them; a control stays bound to one pointer id from down until up or leave.
 * Touch layer for the on-screen controls. Fingers are tracked by position in mLstFingerDown and
 * matched to pointers by nearest distance, not by pointer id.
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {
	
	/**
	 * Selects a component for enableComponentsInGame and isComponentsEnable; GAME_WHEEL is the
	 * only value, so the default branches there are not reached.
	 */
	public enum Components{GAME_WHEEL}
	
	private static final String TAG = DynamicControlUI.class.getSimpleName();
	/**
	 * Passed as imageType to createImageView: the stick value places the view at the stick
	 * location, any other value at the control location.
	 */
	private static final  String IMAGE_TYPE_NORMAL = "normal";
	private static final  String IMAGE_TYPE_NAVIGATOR_STICK = "stick";
	
	private Context mContext;
	/**
	 * The array given to the last setDynamicUIImp, kept whole with null entries and skipped types;
	 * releaseAllLastKeyEvent and refreshBtnStatus walk this array, not the hit-test list.
	 */
	private ControllerBean[] mLstCtrl;
	/**
	 * Drawables decoded for a type 5 touch area, in the order idle, stick idle, stick pushed,
	 * holding only those that decoded; handed to TouchAreaView.
	 */
	private Vector<Drawable> mTakDrawables;
	/**
	 * The one track thread shared by type 10 navigators; fetched on the first press and dropped
	 * when startOrStopTrackNavThread stops it, so the next press fetches a new one.
	 */
	private CompsThreads.TrackNavigatorThread mTrackNavThread;
	/**
	 * Static, so the last constructor or setRcinputKeyEventListener call decides where every
	 * instance sends events; doRcinputEvent drops events while it is null.
	 */
	public static DUIKeyEventListener mDUISendKeyEventListener;
	/**
	 * Shared by all instances. Order matters, because the first joystick or navigator containing a
	 * point wins.
	 * Shared by all instances. actionUP and actionUpResetData read it without a null check, so it
	 * must be set before any up event arrives.
	 */
	public static List<ControllerBean> mLstImgCtrlComponents; // add controller
																// image into
																// list
	
	private AppToolsListener mAppToolsListener;
	/**
	 * Length of mLstCtrl, used as the loop bound in initComponents.
	 */
	private  int mLen;
	/**
	 * Set only while building a type 5 control; the group-switch handler and destoryDynamicUI drop
	 * it.
	 */
	protected TouchAreaView mTouchArea;

	/**
	 * Type 35 surface. Where both it and mPadTouchArea exist, the routing methods below check this
	 * one first and leave the pad area alone.
	 */
	protected GestureTouchArea mGestureTouchArea;
	/**
	 * Cursor layout params captured by onKeyDown and reused by onKeyUp to compute the click
	 * position.
	 */
	protected FrameLayout.LayoutParams lpCursor;
	/**
	 * onKeyDown and onKeyUp do nothing unless both flags are true and ivCursor exists.
	 */
	protected boolean cursorEnable, cursorShown;
	protected ImageView ivCursor;
	protected Button ivCursorStateSwitcher;
	/**
	 * Pixels the cursor moves per D-pad press in onKeyDown.
	 */
	protected int virtualCursorStep;
	protected long cFirstPressed;
	/**
	 * Flipped by each type 18 release; the pushed image is hidden only on the release that turns
	 * it back to false.
	 */
	private boolean mIsZoomStatus = false;
	
	/**
	 * Built by a type 32 control in initMotionData; paused and resumed with the overlay.
	 */
	protected GameMotionEvent mGameMotion;
	/**
	 * Built by a type 39 control in initWheelData; enabled or disabled through
	 * enableComponentsInGame.
	 */
	protected GameWheelEvent mGameWheel;
	/**
	 * Created by initCommonMouseAndViewport; setViewportTapZoom does nothing until then.
	 */
	private GameTouchEvent mGameTouchEvent;
	/**
	 * Created once per instance and kept across group rebuilds; the constructor needs the view's
	 * context to be an Activity.
	 */
	private SoftKeyboard mSoftKeyboard;
	private CompsThreads.TapCompsEventThread mTapCompsEventThread = null;
	private CompsThreads.AutoGoneRangeBgThread mAutoGoneRangeBgThread = null;
	public static int mTest = 0;
	public static final boolean NAVIGATOR_TAP_SWITCH      = true;
	private static final int JOYSTICK_SIMILAR_SQUARE_OFFSET = 30;
	// for nav button or key overlap
	public static int navTap_LimitArea_R = 10;	// the area of nav to ignore tap event
	/**
	 * Window in milliseconds within which a down and up on a tap-enabled control count as a tap;
	 * setDynamicUIImp puts it back to 500 on every build.
	 */
	public static int navTap_detect_timeout   = 500;
	
	public static boolean sUseNativeGroupCtrSwitch = false;
	/**
	 * While true, a joystick up always takes the analog path and never the button fallback.
	 * Static, so every instance uses the same mode; it chooses between the two rule sets in
	 * checkStatusDisable, actionDownForJS, moveEventLeaveComponents and processFocusComponents.
	 */
	private static boolean sOnlyJoystickWithoutBtn = true;
	/**
	 * Static scale factors and cursor offset shared by all instances; setScaleValue fills them,
	 * setMouseScalePos pushes them to the touch surfaces, and onKeyUp subtracts the offset from
	 * the cursor position.
	 */
	private static double[] mScalePos = new double[2];
	private static int[] mScaleOffset = new int[2];
	
	
	//group controller switch
	private static final int HANDLER_CHANGE_DUI_GROUP = 1000;
	/**
	 * Message codes handled by mHandlerUI; changeGroupUIAction posts the literal 1000, which
	 * equals HANDLER_CHANGE_DUI_GROUP.
	 */
	private static final int HANDLER_MOTION_RESET_BALANCE_LOCATION = 2000;
	private static final int WAIT_TIME         = 100;
	
	/**
	 * Pointer count of the event being handled, set at the top of onTouch and read by the
	 * finger-matching helpers.
	 */
	private int mPointerCount = 0;
	/**
	 * What onTouch returns. Once a down, pointer down or move lands on a control it stays true
	 * until ACTION_UP, so the view keeps receiving the rest of the gesture.
	 */
	private boolean mIsDynamicStatus = false;
	/**
	 * Last known position of each finger the overlay tracks. A control's indexFinger is an index
	 * into this list, so every removal must be followed by updateBtnIndex to keep bindings
	 * pointing at the same fingers.
	 */
	private List<float[]> mLstFingerDown = new ArrayList<float[]>();
	/**
	 * Scratch list of pointer or finger indices found to be already tracked; filled and cleared
	 * within a single call.
	 */
	private List<Integer> mLstExistFingerIndex = new ArrayList<Integer>();
	/**
	 * Pointer indices already claimed by a finger during the current move event, so two fingers
	 * never take the same pointer.
	 */
	private List<Integer> mLstHistoryUsedid = new ArrayList<Integer>();
	/**
	 * Position of the first finger at ACTION_DOWN; upMultiCompsInteractive measures how far the
	 * finger moved from it before deciding how to forward the up.
	 */
	private float[] mDownEventFliger = new float[2];// records the down finger.
	public static final int STATUS_DISABLE_ALPHA_VALUE = 150;
	/**
	 * Inner radius for navigator sticks; when it is 0, initNavStickParams uses half the stick
	 * width instead.
	 */
	public static int sNavInnerRadius;
	/**
	 * Registers itself as its own touch listener and replaces the static control list with a new
	 * empty one, which also empties the hit-test list any other instance sees.
	 */
	public DynamicControlUI(Context context, DUIKeyEventListener objDUISendKeyEventListener){
		super(context);
		setOnTouchListener(this);
		mLstImgCtrlComponents = new ArrayList<ControllerBean>();
		mContext = context;
		setRcinputKeyEventListener(objDUISendKeyEventListener);
		DUIDebugLog.d(TAG, "setDUISendKeyEventListener != null ?  " + (objDUISendKeyEventListener != null ? true : false));
	}	
	
	/**
	 * Optional; when it carries a positive gesture touch interval, initGestureTouchArea copies it
	 * into the static GestureTouchArea.DISTANCE_TWO_FINGERS_TYPE.
	 */
	private DUICFGSettingsBean mDUICFGSettingsBean;
	
	public void setDUICFGSettingsBean( DUICFGSettingsBean duiCFGSettingBean) {
		this.mDUICFGSettingsBean = duiCFGSettingBean;
	}
	
	/**
	 * Static: replacing the listener here redirects the input of every instance at once.
	 */
	public static void setRcinputKeyEventListener(DUIKeyEventListener rcInputListener){
		mDUISendKeyEventListener = rcInputListener;
	}
	
	/**
	 * Set true while a type 5 touch area is built and false at the start of every build; reported
	 * by getMouseActive.
	 */
	private boolean mIsMouseActive = false;
	/**
	 * Flipped by every type 12 release; the pushed image is hidden only on the release that turns
	 * it back to false.
	 */
	private boolean mIsViewPort = false;
	/**
	 * True when the first finger missed every control and went to the gesture view or a touch
	 * area, which then also receive later move and pointer events.
	 */
	private boolean mIsGestureTouch = false;
	/**
	 * True when a touch area holds the screen while another finger is on a control; the move and
	 * pointer-up routing then flag the touch area's events as interactive.
	 */
	private boolean mIsSecondNorDuiFocusScreen = false;
	
	
	/**
	 * Copies the current static listener into the new GameTouchEvent, so the listener must be set
	 * before this call; a later listener change does not reach it.
	 */
	public void initCommonMouseAndViewport(View gameSurfaceView){
		mGameTouchEvent = new GameTouchEvent(gameSurfaceView);
		mGameTouchEvent.setDUISendKeyEventListener(mDUISendKeyEventListener);
		mGameTouchEvent.setDynamicControlUI(this);
		DUIDebugLog.d(TAG, " initCommonMouseAndViewport finish ");
	}
	
	/**
	 * Builds immediately, so touches are accepted as soon as this returns.
	 */
	public void setDynamicUI(ControllerBean[] lstCtrol){
		setDynamicUIImp(lstCtrol, false);
	}
	
	/**
	 * Gate read at the top of onTouch; while false every touch is ignored and not consumed.
	 */
	private boolean mIsFinishInitDui = false;
	/**
	 * Builds views only when Constants.CONTROLLER_OPEN is set; with a null array nothing is built,
	 * but the ready flag is still set. A full-size empty View is added first, so it lies under the
	 * controls, then components are created in array order and the overlay is brought to the
	 * front.
	 */
	public void setDynamicUIImp(ControllerBean[] lstCtrol, boolean delay){
		mIsFinishInitDui = false;
		if (Constants.CONTROLLER_OPEN){
			mLstCtrl = null;
			mLstCtrl = lstCtrol;
			if (mLstCtrl != null){			
				View parentV = new View(getContext());
				FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addView(parentV, params);
				
				mLen = mLstCtrl.length;
				DUIDebugLog.d(TAG, "Sum image: " + mLen);

				mIsMouseActive = false;
				initComponents();
				DUIDebugLog.i(TAG, "imageview_map Len =" + mLstImgCtrlComponents.size());
				
				initVirSoftKeyboard();
				// Pushes the stored scale to the touch surfaces just created, since an earlier
				// setScaleValue only reached the ones that existed then.
				setMouseScalePos();
				navTap_detect_timeout = 500;
				DUIDebugLog.d(TAG, "navTap_LimitArea_R=" + navTap_LimitArea_R + ",navTap_detect_timeout="	+ navTap_detect_timeout + ",mouseActive = " + mIsMouseActive);
	
				bringToFront();
			}
		} 
		
		// a delayed init only marks the UI as finished after one second
		if (delay) {
			new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					mIsFinishInitDui = true;
			  }}, 1000);
		} else {
			mIsFinishInitDui = true;
		}
	}
	/* Initial data								*/
	private void initVirSoftKeyboard(){
		// Built once and kept across group rebuilds; the cast needs the view's context to be an
		// Activity.
		if (mSoftKeyboard == null) {
			mSoftKeyboard = new SoftKeyboard((Activity)mContext);
		}
	}
	
	/**
	 * Empties the shared hit-test list and drops the references to the previous group's special
	 * surfaces before a rebuild. It does not remove their views; the group-switch handler does
	 * that with removeAllViews before calling in.
	 */
	private void releaseMemoryBeforeInitComps(){
		mAutoGoneRangeBgThread = null;
		if (mLstImgCtrlComponents != null){
			mLstImgCtrlComponents.clear();
		}
		
		if (mTakDrawables != null) {			//remove and release memory
			mTakDrawables.clear();
			mTakDrawables = null;
		}

		ivCursor = null;
		mGameGesture = null;
		mTouchArea = null;
		mGestureTouchArea = null;
		mGameWheel = null;
		mPadTouchArea = null;
		mGameMotion = null;
		mGameWheel = null;
	}
	
	/**
	 * Walks mLstCtrl in order, so earlier entries come first in mLstImgCtrlComponents and win in
	 * findCtrComponents. Touch areas (types 5, 35 and 38) become their own views and are not put
	 * in the hit-test list. Every other type goes through initNorCtrlComponents before its
	 * type-specific setup, which reads the image views and size fields that step fills in.
	 */
	private void initComponents(){
		releaseMemoryBeforeInitComps();
		for(int i = 0; i<mLen  ; i++){
			ControllerBean controll =  mLstCtrl[i];
			// A null entry ends the whole loop, so controls after it are not built.
			if(controll == null){
				return;
			}
			
			// type 16 is only handled in controller mode
			if (!CloudGamePlayer.sControllerMode && controll.getType() == 16){
				continue;
			}
			
			if(controll.getType() == 33){
				DUIDebugLog.d(TAG, "-----controll.getType() == Constants.DEVICE_TYPE_GESTURE------");
				initGameGesture(controll);
				initNorCtrlComponents(controll);
			} else if (controll.getType() == 5) {
				initTouchArea(controll);
			} else if (controll.getType() == 35){
				initGestureTouchArea(controll);
			} else if (controll.getType() == 38){
				initPadTouchArea(controll);
			} else {
				initNorCtrlComponents(controll);
				if(controll.getType() == 32){	
					initMotionData(controll);
				} else if (controll.getType() == 39){
					initWheelData(controll);
				} else if(controll.getType() == 3){
					initJoystickData(controll);
				} else if ( isNavigatorComponents(controll) ) {
					initNavigatorData(controll);
				} else if(controll.getType() == 12 && Constants.RC_VIEWPORT_OPEN){
					visiblePushImage(controll);				
				}
			}
		}
		DUIDebugLog.d(TAG, "----initial data finish------");
	}
	protected GameGesture mGameGesture;
	//gesture layout
	private void initGameGesture(ControllerBean controll) {
		// Only one gesture view is built even when several type 33 entries exist; each entry still
		// gets its own hit-test entry through initNorCtrlComponents.
		if (mGameGesture == null) {
			mGameGesture = new GameGesture(mContext);
			mGameGesture.setAppToolsListener(mAppToolsListener);
			addView(mGameGesture);
		}
	}
	
	protected PadTouchArea mPadTouchArea;
	private void initGestureTouchArea(ControllerBean controll) {
		// Each type 35 entry adds a new view, and the field keeps only the last one built.
		mGestureTouchArea = new GestureTouchArea(mContext, mDUISendKeyEventListener);		
		mGestureTouchArea.setControlData(controll);
		if (mDUICFGSettingsBean != null && mDUICFGSettingsBean.getGtaTouchInterval() > 0) {
			GestureTouchArea.DISTANCE_TWO_FINGERS_TYPE = mDUICFGSettingsBean.getGtaTouchInterval();
			DUIDebugLog.d(TAG, "mGestureTouchArea.DISTANCE_TWO_FINGERS_TYPE = " + GestureTouchArea.DISTANCE_TWO_FINGERS_TYPE);
		}
		addView(mGestureTouchArea);
	}
	
	private void initPadTouchArea(ControllerBean controll){
		// Each type 38 entry adds a new view, and the field keeps only the last one built.
		mPadTouchArea = new PadTouchArea(mContext, mDUISendKeyEventListener);
		mPadTouchArea.setControlData(controll);	
		addView(mPadTouchArea);
	}
	
	/**
	 * Decodes the idle image (shown) and the pushed image (hidden) into image views stored on the
	 * control. Without an idle image the control's image size falls back to its declared width and
	 * height. The control joins the hit-test list only if it has an image, a nonzero size or a
	 * nonzero stick size; without any of these it is not hit-tested at all.
	 */
	private void initNorCtrlComponents(ControllerBean controll){
		DUIDebugLog.i(TAG, "Componentes UID = " + controll.getUid());
		// Type 33 needs no images; it is listed so a touch on its area is still reported as a
		// control hit.
		if(33 == controll.getType()){
			mLstImgCtrlComponents.add(controll);
			return;
		} 
		
		Bitmap bitmap = null;		
		byte[] idleImage = controll.getIdle_image();
		if(idleImage != null){
			bitmap = DUIUtils.decodeBitmap(idleImage, idleImage.length);			 
			if (bitmap != null) {							
				initImage(controll, bitmap, View.VISIBLE, IMAGE_TYPE_NORMAL, true);
			} 
		} else {
			controll.setImageWidth(controll.getWdith());
			controll.setImageHeight(controll.getHeight());
		}
	
		byte[] idleImagePush = controll.getPushed_image();
		if(idleImagePush!=null){
			bitmap = DUIUtils.decodeBitmap(idleImagePush, idleImagePush.length);			 
			if (bitmap != null) {				
				initImage(controll, bitmap, View.GONE, IMAGE_TYPE_NORMAL, false);
			} 
		}
		
		if(idleImage != null || idleImagePush !=null
				|| (controll.getWdith() != 0 && controll.getHeight() != 0)
				|| (controll.getStick_width() != 0 && controll.getStick_height() != 0)){
			DUIDebugLog.i(TAG, "UID = " + controll.getUid());
			mLstImgCtrlComponents.add(controll);
		}
		
	}
	
	/**
	 * Builds the GameMotionEvent for a type 32 control. The balance listener posts a status-image
	 * update to the UI handler first, then, only while the motion icon is pressed, takes the
	 * current tilt as the new balance, stores it on the control so a group rebuild keeps it, and
	 * clears the pressed flag.
	 */
	private void initMotionData(ControllerBean controll){
		mGameMotion = new  GameMotionEvent(mContext);
		mGameMotion.setMotionEvent(controll.getNavRadiusEvent());
		mGameMotion.enableMotion(true);
		mGameMotion.setDUISendKeyEventListener(mDUISendKeyEventListener);
		mGameMotion.addListenerAdjustBalance(new GameMotionEvent.AdjustBalanceListener() {
			public void doResetBalanceLocation() {				
				Message m = new Message();
				m.what = HANDLER_MOTION_RESET_BALANCE_LOCATION;
				mHandlerUI.sendMessage(m);	
				
				// while the motion icon is pressed, the current position becomes the balance position
				if (mGameMotion != null) {
					DUIDebugLog.d(TAG, "line 170 ismMotionIconDown=" +mGameMotion.ismMotionIconDown());
					if (mGameMotion.ismMotionIconDown()) {
						mGameMotion.setBalance();
						controll.setMotionCurrentBalanceV(mGameMotion.getBalanceangelV());
						controll.setMotionCurrentBalanceH(mGameMotion.getBalanceangelH());
						mGameMotion.setmMotionIconDown(false);
					}
				}				
			  }});
		if(controll.getMotionImageBean() != null && controll.getMotionImageBean().length>0){
			MotionStatusImgBean[] orgMotionImageBean = controll.getMotionImageBean();
			int orgMotionImageSize = orgMotionImageBean.length;
			Bitmap bitmap = null;
			ImageView[] imgMOtionStatusArray = new ImageView[orgMotionImageSize];
			DUIDebugLog.d(TAG, "orgMotionImageSize len = "+ orgMotionImageSize);
			// Status images keep their array position; an entry that is null or fails to decode
			// stays null, so indices still line up with the beans.
			for( int n = 0; n<orgMotionImageSize; n++ ){
				if (orgMotionImageBean[n] != null) {
					bitmap = DUIUtils.decodeBitmap(orgMotionImageBean[n].getPImageData(), orgMotionImageBean[n].getImageLen());
				}
				if (bitmap != null) {
					ImageView imageview = createMotionStatusImage(controll.getLoc_x(), controll.getLoc_y(), bitmap);
					imgMOtionStatusArray[n] = imageview;
				} else {
					imgMOtionStatusArray[n] = null;
				}
				bitmap = null;
			}
			mGameMotion.setMotionStatusImageView(imgMOtionStatusArray);
		}
		// A stored balance of 0 on both axes counts as none, so the device's current orientation
		// becomes the balance.
		if (controll.getMotionCurrentBalanceH() == 0 && controll.getMotionCurrentBalanceV() == 0){
			DUIDebugLog.e(TAG, "0929 motion take device's current position as the motion's balance");
			mGameMotion.setResetBalance(true);
		} else {
			mGameMotion.setBalanceangelV(controll.getMotionCurrentBalanceV());
			mGameMotion.setBalanceangelH(controll.getMotionCurrentBalanceH());
		}
	}
	
	/**
	 * Builds a full-size wheel view for a type 39 control from its angle, boundary, level, image
	 * and location, enabled at once.
	 */
	private void initWheelData(ControllerBean controll) {
		DUIDebugLog.d(TAG, "initWheelData entry ");
		mGameWheel = new GameWheelEvent(mContext, controll.getAngle(), controll.getBoundaryAngle(), controll.getDivideLevel(),
									controll.getIdle_image(), controll.getIdle_imageLen(), controll.getWdith(),
									controll.getHeight(), controll.getLoc_x(), controll.getLoc_y());
		mGameWheel.enableMotion(true);
		mGameWheel.setDUISendKeyEventListener(mDUISendKeyEventListener);
		mGameWheel.setLayoutParams(new  FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mGameWheel);
	}

	public void enableComponentsInGame(Components component, boolean enable){
		switch(component){
		case GAME_WHEEL:
			if (mGameWheel != null) {
				// When enabling, the wheel's last key is released first so no key stays held from
				// before it was disabled.
				if (enable) {
					mGameWheel.releaseLastKeyEvent();
				}
				mGameWheel.enableMotion(enable);
			}
			break;
		default:
			break;		
		}
	}
	
	public boolean isComponentsEnable(Components component){
		boolean ret = false;
		switch(component){
		case GAME_WHEEL:
			if (mGameWheel != null) {
				ret = mGameWheel.isMotionEnable();			
			}
			break;
		default:
			break;		
		}
		return ret;
	}
	
	/**
	 * initControlSize gets the bitmap size before setInitUserChangeLoc runs, because centring in
	 * the range box reads the image size; the view is then created at the resulting location.
	 */
	private void initImage(ControllerBean controll, Bitmap bitmap, int displayStatus, String imageType, boolean isNormal){
		controll.initControlSize(bitmap.getWidth(), bitmap.getHeight());
		setInitUserChangeLoc(controll);
		
		ImageView iv_image = createImageView(bitmap, controll, displayStatus, imageType);
		if (isNormal) {
			controll.setImageview(iv_image);
		} else {
			controll.setIamgeviewPush(iv_image);
		}
	}
	
	/**
	 * Origin comes from the location and the image size set by initNorCtrlComponents; the radius
	 * comes from move_range through DUIUtils.countBigR. A nonzero tap_down turns on tap detection
	 * for this joystick.
	 */
	private void initJoystickData(ControllerBean controll){
		if(controll.getTap_down() != 0){//enable tap 
			controll.setNavTapSwitch(true);
		}	
		controll.setOx(DUIUtils.getCircularLoc(controll.getLoc_x(), controll.getImageWidth()));
		controll.setOy(DUIUtils.getCircularLoc(controll.getLoc_y(), controll.getImageHeight()));
		controll.setBigR(DUIUtils.countBigR(controll.getMove_range()));
		DUIDebugLog.d(TAG, "sIsEnableJoystickPushPanel = " + DuiManagement.sIsEnableJoystickPushPanel);
		if(DuiManagement.sIsEnableJoystickPushPanel){
			createPushPanelImage(controll);
		}
		setRangeBackground(controll);		
	}
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built this view. The group message tears down the gesture, motion, wheel and
	 * touch-area objects, removes every child view and rebuilds with a delayed ready flag, so
	 * touches are ignored for about a second after a switch.
	 */
	private Handler mHandlerUI = new Handler(){
		public void handleMessage(Message msg) {		
			DUIDebugLog.d(TAG, "handleMessage() msg.what=" + msg.what);
			switch(msg.what){				
			case HANDLER_CHANGE_DUI_GROUP:
				if (mGameGesture != null) {
					mGameGesture.removeAllViews();
					mGameGesture = null;
				}
				
				DUIDebugLog.d(TAG, "changeGroupDUIData step 2");
				if (mGameMotion != null) {
					mGameMotion.enableMotion(false);
					mGameMotion = null;
				}
				if (mGameWheel != null) {
					mGameWheel.enableMotion(false);
					mGameWheel = null;
				}
				DUIDebugLog.d(TAG, "changeGroupDUIData step 3");
				// Only one of the two touch areas is cleared here; removeAllViews below takes both
				// views off this layout anyway.
				if (mGestureTouchArea != null){
					mGestureTouchArea.removeAllViews();
					mGestureTouchArea = null;
				} else if (mPadTouchArea != null){
					mPadTouchArea.removeAllViews();
					mPadTouchArea = null;
				}
				DUIDebugLog.d(TAG, "changeGroupDUIData step 4");				
				removeAllViews();
				mTouchArea = null;
				DUIDebugLog.d(TAG, "changeGroupDUIData step 5");
				
				ControllerBean[] curCtrBean = (ControllerBean[])msg.obj;
				setDynamicUIImp(curCtrBean, true);
				System.gc();
				DUIDebugLog.d(TAG, "changeGroupDUIData step 6");
				
				
				break;			
			case HANDLER_MOTION_RESET_BALANCE_LOCATION:
				if (mGameMotion != null) {
					mGameMotion.notifyChangeStatusImage(5, 0);
				}
				break;				
			}
		}
	};//End handler


    /**
     * Draws a hidden circle outline around the push panel.
     * @param controll
     */
    private void createPushPanelImage(ControllerBean controll) {
        int strokeWidth=5;
        int circleColor=Color.argb(128, 184, 184, 184);

        // The bitmap side is 2 * bigR plus twice the stroke, so a stroke centred on the radius
        // stays inside it; e.g. bigR 100 gives a 210 px bitmap with the circle centred at 105. The
        // visibility 8 passed below is View.GONE, so the panel stays hidden until moveJSAnalogUI
        // shows it.
        Bitmap circleBitmap = Bitmap.createBitmap(controll.getBigR() * 2+strokeWidth*2, controll.getBigR() * 2+strokeWidth*2,
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        c.drawCircle(controll.getBigR()+strokeWidth, controll.getBigR()+strokeWidth, controll.getBigR(), paint);
        ImageView imageview = createImageView(circleBitmap, controll, 8, "stick");
        controll.setimageviewPushPanel(imageview);
    }

    //Navigator data Parsing
    private void initNavigatorData(ControllerBean controll) {
        // Sets up a type 4, 9 or 10 navigator. Unlike a joystick, its radius comes from the panel
        // image width through DUIUtils.countBigR, not from move_range. It then adds the optional
        // range background, the direction highlight images and the idle and pushed stick images.
        Bitmap bitmap = null;
        int smallR = sNavInnerRadius;
        if (controll.getTap_down() != 0) {
            controll.setNavTapSwitch(true);// can tap
        }
        controll.setNavLocX(controll.getLoc_x());
        controll.setNavLocY(controll.getLoc_y());
        controll.setOx(DUIUtils.getCircularLoc(controll.getLoc_x(), controll.getImageWidth()));
        controll.setOy(DUIUtils.getCircularLoc(controll.getLoc_y(), controll.getImageHeight()));
        controll.setBigR(DUIUtils.countBigR(controll.getImageWidth()));
        // 7% of bigR, e.g. bigR 150 gives 10; the last navigator built sets it for every control.
        navTap_LimitArea_R = (int) (controll.getBigR() * 0.07);
        DUIDebugLog.d(TAG, "navTap_LimitArea_R=" + navTap_LimitArea_R);
        setRangeBackground(controll);
        if (controll.getNavPanelbean() != null && controll.getNavPanelbean().length > 0) {
            NavPanelBean[] navpanelBeans = controll.getNavPanelbean();
            int navPanelSize = navpanelBeans.length;
            ImageView[] imageView_navPanels = new ImageView[navPanelSize];
            // Highlight images start hidden and keep their array position; an entry that is null
            // or fails to decode stays null so indices match the panel beans.
            for (int n = 0; n < navPanelSize; n++) {
                if (navpanelBeans[n] != null) {
                    bitmap = DUIUtils.decodeBitmap(navpanelBeans[n].getPImageData(), navpanelBeans[n].getImageLen());
                }
                if (bitmap != null) {
                    ImageView imageView_navPanel = createImageView(bitmap, controll, 8, "normal");
                    imageView_navPanels[n] = imageView_navPanel;
                } else {
                    imageView_navPanels[n] = null;
                }
                bitmap = null;
            }
            controll.setNavImageViews(imageView_navPanels);
            // -1 means no direction is highlighted yet.
            controll.setNavOldKeyCode(-1);
        }
        //Navigator stick data
        byte[] navIdleImage = controll.getStick_idle_image();
        byte[] navIdleImagePush = controll.getStick_pushed_image();
        if (navIdleImage != null) {
            bitmap = DUIUtils.decodeBitmap(navIdleImage, navIdleImage.length);
            if (bitmap != null) {
                initNavStickParams(controll, bitmap, smallR);
                ImageView navigatorView = createImageView(bitmap, controll, View.VISIBLE, "stick");
                controll.setStick_imageview(navigatorView);
            }
        }
        if (navIdleImagePush != null) {
            bitmap = DUIUtils.decodeBitmap(navIdleImagePush, navIdleImagePush.length);
            if (bitmap != null) {
                // The stick geometry comes from the idle stick image when there is one; the pushed
                // image sets it only when there is no idle one.
                if (navIdleImage == null) {
                    initNavStickParams(controll, bitmap, smallR);
                }
                ImageView navigatorViewPush = createImageView(bitmap, controll, View.GONE, "stick");
                controll.setStick_imageviewPush(navigatorViewPush);
            }
        }
    }

    /**
     * Stores the stick size and the stick position from DUIUtils.countNavStickLoc; range mode 2
     * also gets a stick position inside its range box. smallR defaults to half the stick width,
     * e.g. 80 px gives 40, unless sNavInnerRadius is set.
     */
    private void initNavStickParams(ControllerBean controll, Bitmap bitmap, int smallR) {
        controll.setStick_width(bitmap.getWidth());
        controll.setStick_height(bitmap.getHeight());
        if (controll.getRange_control() == 2) {
            controll.setRange_stick_locX(DUIUtils.countNavStickLoc(controll.getRange_locX(), controll.getImageWidth(),
                    controll.getStick_width()));
            controll.setRange_stick_locY(DUIUtils.countNavStickLoc(controll.getRange_locY(), controll.getImageHeight(),
                    controll.getStick_height()));
        }
        controll.setStick_loc_x(DUIUtils.countNavStickLoc(controll.getLoc_x(), controll.getImageWidth(),
                controll.getStick_width()));
        controll.setStick_loc_y(DUIUtils.countNavStickLoc(controll.getLoc_y(), controll.getImageHeight(),
                controll.getStick_height()));
        if (smallR == 0) {
            controll.setSmallR(controll.getStick_width() >> 1);// 小圆的半径
        } else {
            controll.setSmallR(smallR);
        }

        // A type 10 navigator uses an inner radius of 0, so 0 is what the key-code lookup receives
        // for it.
        if (controll.getType() == 10) {
            controll.setSmallR(0);
        }

    }

    /**
     * Builds the type 5 TouchAreaView. Missing declared width, height and stick size are filled
     * from the decoded bitmaps, and the key pad region is the control's location extended by its
     * image size, e.g. location (100,200) with a 300x150 image gives {100,200,400,350}. A
     * TouchAreaView that already exists is reused instead of built again.
     */
    private void initTouchArea(ControllerBean controll) {
        DUIDebugLog.d("TouchAreaView", "touch area command key found");
        byte[] idleImage = controll.getIdle_image();
        mIsMouseActive = true;

        DUIDebugLog.d(TAG, "Constants.DEVICE_TYPE_TOUCHAREA");

        mTakDrawables = new Vector<Drawable>();
        Bitmap bitmap;
        if (controll.getIdle_image() != null) {
            bitmap = DUIUtils.decodeBitmap(idleImage, idleImage.length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                if (controll.getWdith() == 0) {
                    controll.setWdith(bitmap.getWidth());
                }
                if (controll.getHeight() == 0) {
                    controll.setHeight(bitmap.getHeight());
                }

                controll.setImageWidth(bitmap.getWidth());
                controll.setImageHeight(bitmap.getHeight());
            }
        }
        if (controll.getStick_idle_image() != null) {
            bitmap = DUIUtils.decodeBitmap(controll.getStick_idle_image(), controll.getStick_idle_image().length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                if (controll.getStick_width() == 0) {
                    controll.setStick_width(bitmap.getWidth());
                }
                if (controll.getStick_height() == 0) {
                    controll.setStick_height(bitmap.getHeight());
                }
            }
        }
        if (controll.getStick_pushed_image() != null) {
            bitmap = DUIUtils.decodeBitmap(controll.getStick_pushed_image(), controll.getStick_pushed_image().length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                if (controll.getStick_width() == 0) {
                    controll.setStick_width(bitmap.getWidth());
                }
                if (controll.getStick_height() == 0) {
                    controll.setStick_height(bitmap.getHeight());
                }
            }
        }

        // try to get key pad coordinates
        int regW = 0;
        int regH = 0;
        if (controll.getImageWidth() != 0) {
            regW = controll.getImageWidth();
        }

        if (controll.getImageHeight() != 0) {
            regH = controll.getImageHeight();
        }

        int[] takRegion = {controll.getLoc_x(), controll.getLoc_y(), controll.getLoc_x() + regW, controll.getLoc_y() + regH};
        int[] bgWH = {regW, regH};
        int[] stickWH = {controll.getStick_width(), controll.getStick_height()};
        if (mTouchArea == null) {
            mTouchArea = new TouchAreaView(getContext(), mDUISendKeyEventListener);
        }
        if (mTakDrawables.size() > 0) {
            mTouchArea.setKeysBackgroundDrawable(mTakDrawables);
        }
        mTouchArea.setKeyPadRegion(takRegion, bgWH, stickWH);
        mTouchArea.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        addView(mTouchArea);
    }

    /**
     * Adds the image view to this layout, positioned by top and left margins. Stick images use the
     * stick location (the range stick location in range mode 2), sized to the bitmap when the
     * stick size is known. Other images use the declared width and height instead of the bitmap
     * size when the decode option is on and the idle image is over 100 KB, or when auto-scale is
     * on.
     */
    private ImageView createImageView(Bitmap bitmap, ControllerBean controll, int visible, String imageType) {
        DUIDebugLog.i(TAG, "createImageView get control Width= " + controll.getWdith() + ", control height = " + controll.getHeight());
        DUIDebugLog.i(TAG, "createImageView getWidth= " + bitmap.getWidth() + ",height = " + bitmap.getHeight());

        ImageView iv = new ImageView(getContext());
        FrameLayout.LayoutParams params = null;
        if (imageType == "stick") {
            int stickWidth = controll.getStick_width();
            int stickHeight = controll.getStick_height();
            if (stickWidth > 0 && stickHeight > 0) {
                params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.LEFT;
            if (controll.getRange_control() == 2) {
                params.setMargins(controll.getRange_stick_locX(), controll.getRange_stick_locY(), 0, 0);
            } else {
                params.setMargins(controll.getStick_loc_x(), controll.getStick_loc_y(), 0, 0);

            }

        } else {
            int norWidth = controll.getWdith();
            int norHeight = controll.getHeight();
            int imageLen = controll.getIdle_imageLen();
            DUIDebugLog.i(TAG, "createImageView sIsDocodeBitmapOptions = " + DuiManagement.sIsDocodeBitmapOptions + ", normal image W= " + norWidth + ",H= " + norHeight);
            if (DuiManagement.sIsDocodeBitmapOptions && imageLen > 100 * 1024 && norWidth != 0 && norHeight != 0) {
                params = new FrameLayout.LayoutParams(norWidth, norHeight);
            } else if (DuiManagement.sIsEnableAutoScaleimageReadXmlWH && norWidth != 0 && norHeight != 0) {
                DUIDebugLog.i(TAG, "sIsEnableAutoScaleimageReadXmlWH is true");
                params = new FrameLayout.LayoutParams(norWidth, norHeight);
            } else {
                params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            }

            params.gravity = Gravity.LEFT;
            if (controll.getRange_control() == 2) {
                params.setMargins(controll.getRange_locX(), controll.getRange_locY(), 0, 0);
            } else {
                params.setMargins(controll.getLoc_x(), controll.getLoc_y(), 0, 0);
            }
        }
        iv.setImageBitmap(bitmap);
        iv.setVisibility(visible);
        // A type 7 control's image becomes the D-pad cursor and starts hidden, whatever visibility
        // was asked for.
        if (controll.getType() == 7) {
            ivCursor = iv;
            ivCursor.setVisibility(View.GONE);
        }
        addView(iv, params);
        return iv;
    }

    /**
     * set ctr init location from random range area
     *
     * @param ctr
     */
    private static void setInitUserChangeLoc(ControllerBean ctr) {
        if (isTypeNavAndJSComponents(ctr) && isRandomRangeCtr(ctr)) {
            // Image size falls back to the declared size when not yet known. E.g. a range box from
            // x 100 to 500 with a 200 px wide control gives locX 200 + 100 - 100 = 200, so the
            // control spans 200 to 400 around the centre 300. actionUP calls this again to put a
            // dragged control back.
            int ctrWidth = ctr.getImageWidth() == 0 ? ctr.getWdith() : ctr.getImageWidth();
            int ctrHeight = ctr.getImageHeight() == 0 ? ctr.getHeight() : ctr.getImageHeight();

            // center the control inside the range area
            int locX = ((ctr.getRange_ex() - ctr.getRange_sx()) >> 1) + ctr.getRange_sx() - (ctrWidth >> 1);
            int locY = ((ctr.getRange_ey() - ctr.getRange_sy()) >> 1) + ctr.getRange_sy() - (ctrHeight >> 1);

            DUIDebugLog.d(TAG, "setInitUserChangeLoc locx=" + locX + ",locY=" + locY);

            ctr.setLoc_x(locX);
            ctr.setLoc_y(locY);
        }
    }


    /**
     * Show a grey background over the random range area
     *
     * @param ctr
     */
    private void setRangeBackground(ControllerBean ctr) {
        // Shows a translucent grey box over the range only when
        // DuiManagement.sEnableShowRangeGreyBg is set; an auto-hide thread from CompsThreads is
        // started for it as well.
        int grayColor = Color.LTGRAY;
        DUIDebugLog.d(TAG, "setRangeBackground switch=" + DuiManagement.sEnableShowRangeGreyBg);
        if (DuiManagement.sEnableShowRangeGreyBg && (ctr != null && isRandomRangeCtr(ctr))) {
            View vBackground = new View(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ctr.getRange_ex() - ctr.getRange_sx(), ctr.getRange_ey() - ctr.getRange_sy());
            setDUILayoutParams(lp, ctr.getRange_sx(), ctr.getRange_sy());
            vBackground.setLayoutParams(lp);
            vBackground.setBackgroundColor(grayColor);
            vBackground.getBackground().setAlpha(150);
            vBackground.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch on the box removes it; returning false leaves that touch
                    // unconsumed by the box.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        DUIDebugLog.d(TAG, "Touch range background gone");
                        v.setVisibility(View.GONE);
                        removeView(v);
                    }
                    return false;
                }
            });
            addView(vBackground);
            startAutoGoneRangeBgThread(vBackground, ctr);
        }
    }

    private void startAutoGoneRangeBgThread(View vBackground, ControllerBean ctr) {
        // Only the last thread is kept; releaseMemoryBeforeInitComps and destoryDynamicUI drop the
        // reference without stopping it.
        mAutoGoneRangeBgThread = CompsThreads.getNavigatorComps().getAutoRangeBgThread(this, vBackground, ctr);
    }

    // Maps the joystick offset from its origin to x/y codes in 0..move_range_c and sends them
    private void doJsMoveCommonEvent(ControllerBean oJoystick, int[] orgXY, int mLocX, int mLocY) {
        if (oJoystick != null) {
            int sendKeyX = 0, sendKeyY = 0;
            // range_c_R is the centre code, e.g. move_range_c 255 gives 128. With bigR 100 and
            // origin x 500: at 500 x is 128; at 550 it is 128 - 30 + 0.5 * 255 = 225, kept within
            // 128..255; at 450 it is |0.5 * 128 - 128| - 30 = 34, kept within 0..128; past 400 or
            // 600 it is 0 or 255. Y follows the same rules.
            int range_c_code = oJoystick.getMove_range_c();
            int range_c_R = (int) Math.round(range_c_code / 2.0);
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent orgX:" + orgXY[0] + ",Y:" + orgXY[1] + ",ccurent x:" + mLocX + ",y:" + mLocY + ",bigR:" + oJoystick.getBigR()
                    + ",range_c_code" + range_c_code);
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent line715 range_c_R = " + range_c_R);
            if (mLocX == orgXY[0]) {//original X point
                sendKeyX = range_c_R;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line718 sendKeyX = " + sendKeyX);
            }
            if (mLocY == orgXY[1]) {//original Y point
                sendKeyY = range_c_R;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line724 sendKeyY = " + sendKeyY);
            }
            if (mLocX < orgXY[0] - oJoystick.getBigR()) {//left of the original x point
                sendKeyX = 0;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line729 sendKeyX = 0 ");
            }
            if (mLocX > orgXY[0] + oJoystick.getBigR()) {//right of the original x point
                sendKeyX = range_c_code;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line734 sendKeyX = " + sendKeyX);
            }
            if (mLocY < orgXY[1] - oJoystick.getBigR()) {//above the original y point
                sendKeyY = 0;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line729 sendKeyY = 0 ");
            }
            if (mLocY > orgXY[1] + oJoystick.getBigR()) {//under the original y point
                sendKeyY = range_c_code;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line744 sendKeyY = " + sendKeyY);
            }
            float x_sendKeyX, y_sendKeyY;
            if (mLocX < orgXY[0] && mLocX >= orgXY[0] - oJoystick.getBigR()) {
                x_sendKeyX = orgXY[0] - mLocX;
                // A finger exactly bigR left of the origin gives 0 directly.
                if (x_sendKeyX / oJoystick.getBigR() == 1) {
                    x_sendKeyX = 0;
                } else {
                    x_sendKeyX = (x_sendKeyX / oJoystick.getBigR() * range_c_R);
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 x_sendKeyX = " + x_sendKeyX);
                    x_sendKeyX = Math.abs(x_sendKeyX - range_c_R) - 30;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 x_sendKeyX  - range_c_R = " + x_sendKeyX);
                sendKeyX = (int) x_sendKeyX;

                if (sendKeyX < 0) {
                    sendKeyX = 0;
                }
                if (sendKeyX > range_c_R) {
                    sendKeyX = range_c_R;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 sendKeyX = " + sendKeyX);
            } else if (mLocX > orgXY[0] && mLocX <= orgXY[0] + oJoystick.getBigR()) {
                x_sendKeyX = mLocX - orgXY[0];
                x_sendKeyX = range_c_R - 30 + (x_sendKeyX / oJoystick.getBigR() * range_c_code);
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line764 x_sendKeyX = " + x_sendKeyX);
                sendKeyX = (int) x_sendKeyX;

                if (sendKeyX < range_c_R) {
                    sendKeyX = range_c_R;
                }

                if (sendKeyX > range_c_code) {
                    sendKeyX = range_c_code;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line764 sendKeyX = " + sendKeyX);
            }

            if (mLocY < orgXY[1] && mLocY >= orgXY[1] - oJoystick.getBigR()) {
                y_sendKeyY = orgXY[1] - mLocY;
                if (y_sendKeyY / oJoystick.getBigR() == 1) {
                    y_sendKeyY = 0;
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY = 0 ");
                } else {
                    y_sendKeyY = (y_sendKeyY / oJoystick.getBigR() * range_c_R);
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY = " + y_sendKeyY);
                    y_sendKeyY = Math.abs(y_sendKeyY - range_c_R) - 30;
                }
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY - range_c_R = " + y_sendKeyY);
                sendKeyY = (int) y_sendKeyY;

                if (sendKeyY < 0) {
                    sendKeyY = 0;
                }
                if (sendKeyY > range_c_R) {
                    sendKeyY = range_c_R;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 sendKeyY = " + sendKeyY);
            } else if (mLocY > orgXY[1] && mLocY <= orgXY[1] + oJoystick.getBigR()) {
                y_sendKeyY = mLocY - orgXY[1];
                y_sendKeyY = range_c_R - 30 + (y_sendKeyY / oJoystick.getBigR() * range_c_code);
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line783 y_sendKeyY = " + y_sendKeyY);
                sendKeyY = (int) y_sendKeyY;
                if (sendKeyY < range_c_R) {
                    sendKeyY = range_c_R;
                }

                if (sendKeyY > range_c_code) {
                    sendKeyY = range_c_code;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line783 sendKeyY = " + sendKeyY);
            }
            // In joystick-only mode the key is the joystick type, otherwise the tap_down code; the
            // same value is recorded as the last sent key so a later release can undo it.
            doRcinputEvent(null, 3, sOnlyJoystickWithoutBtn ? oJoystick.getJoystick_type() : oJoystick.getTap_down(), 1, sendKeyX, sendKeyY);
            oJoystick.setLastSentKey(sOnlyJoystickWithoutBtn ? oJoystick.getJoystick_type() : oJoystick.getTap_down());
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent  sendKeyX: " + sendKeyX + " ,sendKeyY: " + sendKeyY);
        }
    }

	/**
	 * Centres the pushed image, or the idle image when there is no pushed one, on the given point;
	 * the pushed image uses the stored image size, the idle one its measured view size. The push
	 * panel, if any, is pinned at the origin minus bigR and made visible.
	 */
	private void moveJSAnalogUI(ControllerBean oJoystick, int locX, int locY){
		if(oJoystick.getIamgeviewPush() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getIamgeviewPush().getLayoutParams();
			setDUILayoutParams(lpJoystickMove, (locX - (oJoystick.getImageWidth() >> 1)), (locY - (oJoystick.getImageHeight() >> 1)));
			oJoystick.getIamgeviewPush().setLayoutParams(lpJoystickMove);
		} else if(oJoystick.getImageview() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getImageview().getLayoutParams();
			setDUILayoutParams(lpJoystickMove, (locX - (oJoystick.getImageview().getWidth() >> 1)), (locY - (oJoystick.getImageview().getHeight() >> 1)));
			oJoystick.getImageview().setLayoutParams(lpJoystickMove);
		}
		if(oJoystick.getimageviewPushPanel() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getimageviewPushPanel().getLayoutParams();
			setDUILayoutParams(lpJoystickMove, (oJoystick.getOx() - oJoystick.getBigR()), (oJoystick.getOy() - oJoystick.getBigR()));
			oJoystick.getimageviewPushPanel().setLayoutParams(lpJoystickMove);
			oJoystick.getimageviewPushPanel().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clamps the finger to the panel (radius bigR - 2 via DUIUtils), moves the stick image there,
	 * looks up a key code for 4 or 8 directions (other counts leave -1), updates the highlight,
	 * then sends input by type. With tap enabled nothing is sent while the finger stays within
	 * navTap_LimitArea_R of the origin, and the out-of-range flag set here later decides in
	 * upEventTapWithoutThread whether the release is a tap.
	 */
	private void doNavigatorMoveEvent(ControllerBean oNavigator, float nLocX, float nLocY) {
		int ox = oNavigator.getOx();
		int oy = oNavigator.getOy();
		int bigR = oNavigator.getBigR();
		int smallR = oNavigator.getSmallR();
		int keyCode = -1;
		int direction = -1;
		boolean isOutscreen = false;

		DUIDebugLog.d(TAG, "doNavigatorMoveEvent -----smallR=" + smallR);
		DUIDebugLog.i(TAG, "Navigator type=" + oNavigator.getType());

		int diameter = DUIUtils.distanceBetweenTwoPoints((int)nLocX, (int)nLocY, ox, oy);
		if (diameter > bigR) {
			DUIDebugLog.d(TAG, "------- X Y outOf range -----");
			float pArray[] = DUIUtils.doNavigatorOutOfRange(bigR - 2, ox, oy, nLocX, nLocY);
			nLocX = pArray[0];
			nLocY = pArray[1];
		}
		mvNavStickImgLoc(oNavigator, nLocX, nLocY);

		if (oNavigator.getType() == 4) {
			DUIDebugLog.d(TAG, "NAVIGATOR changeOutofScreenEvent ENTRY ");
			// Near the screen edge a type 4 navigator quarters its inner radius, e.g. 40 becomes
			// 10, and skips the highlight update.
			if (DUIUtils.isOutOfScreenPanel((int) nLocX, (int) nLocY, ox, oy, bigR)){
				smallR = smallR >> 2;
				isOutscreen = true;
			}
		}

		if( oNavigator.getNavRadiusEvent() != null ){
			direction = oNavigator.getNavRadiusEvent().length;
			switch (direction) {
			case 4:
				keyCode = DUIUtils.getNavKeyCodeForfour(ox, oy, smallR, bigR, nLocX, nLocY);
				DUIDebugLog.d(TAG, "GameUtils.getNavKeyCodeForfour = " + keyCode);
				break;
			case 8:
				DUIDebugLog.d(TAG, "before getNavKeyCodeForEight nLocX =" + nLocX + ",nLocY="+nLocY+",ox="+ox+",oy="+oy+", smallR=" + smallR);
				keyCode = DUIUtils.getNavKeyCodeForEight(bigR, smallR, ox, oy, nLocX, nLocY);
				DUIDebugLog.d(TAG, "GameUtils.getNavKeyCodeForEight = " + keyCode);
				break;
			default:
				break;
			}
		}

		mvNavPanelBgHighlight(oNavigator, isOutscreen, keyCode);

		if ( oNavigator.isNavTapSwitch() ) {
			DUIDebugLog.i(TAG, "execute has tap event nav");
			if ( DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, ox, oy, (int)nLocX, (int)nLocY) ){
				oNavigator.setTapOutOfRange(true);
				mvNavEventWithoutTap(oNavigator, nLocX, nLocY, keyCode ,direction);
			} else{
				oNavigator.setTapOutOfRange(false);
			}
		} else {
			mvNavEventWithoutTap(oNavigator, nLocX, nLocY, keyCode ,direction);
		}
	}

	/**
	 * Variant that also stops a tap delay thread: once the finger leaves the tap radius the thread
	 * is stopped, a type 10 track thread is started, the tap flags are cleared and move input is
	 * sent by type; inside the radius it only marks a possible tap.
	 */
	private void mvNavContainTapUsedThread(ControllerBean oNavigator, float nLocX, float nLocY,
			int ox, int oy, int keyCode, int direction) {
		if (DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, ox, oy, (int)nLocX, (int)nLocY)){   //削除监听线程
			DUIDebugLog.d(TAG, "move out of tap event area ,and execute normal navigator event");
			stopTapDelayThread(oNavigator, false);
			if(oNavigator.getType() == 10){
				startTrackNavigatorThread(oNavigator);
				startOrStopTrackNavThread(oNavigator, true);
				DUIDebugLog.d(TAG, " ----- startTrackNavigatorThread -----");
			}
			oNavigator.setNavBtnTapDown(false);
			oNavigator.setTapNav(false);
			if (oNavigator.getType() == 4){
				normalNavigatorMoveRcinput(oNavigator, keyCode, (int)nLocX, (int)nLocY);
			}
			if (oNavigator.getType() == 9){
				mouseNavigatorMoveRcinput(oNavigator, (int)nLocX, (int)nLocY);
			}
			if(oNavigator.getType() == 10){
				trackNavigatorMoveRcinput(oNavigator, direction, keyCode, (int)nLocX, (int)nLocY);
			}
		} else {
			oNavigator.setTapNav(true);
		}
	}

	private void mvNavEventWithoutTap(ControllerBean oNavigator,float nLocX,float nLocY, int keyCode, int direction) {
		DUIDebugLog.i(TAG, "normal execute no tap event navigator");
		if (oNavigator.getType() == 4){
			normalNavigatorMoveRcinput(oNavigator, keyCode, (int)nLocX, (int)nLocY);
		}
		if (oNavigator.getType() == 9){
			mouseNavigatorMoveRcinput(oNavigator, (int)nLocX, (int)nLocY);
		}
		if(oNavigator.getType() == 10){
			trackNavigatorMoveRcinput(oNavigator, direction, keyCode, (int)nLocX, (int)nLocY);
		}
	}

	/**
	 * Changes images only when the key code differs from the last highlighted one and the
	 * highlight array matches the panel bean count. Codes become indices: with 4 to 7 panels by
	 * (code % 10) - 1, e.g. 162 gives 1; otherwise by code % 10 % 8, e.g. 162 gives 2 and 168
	 * gives 0. -1 stays -1 and brings back the plain panel.
	 */
	private void mvNavPanelBgHighlight(ControllerBean oNavigator, boolean isOutscreen, int keyCode) {
		if (!isOutscreen && oNavigator.getNavPanelbean() != null
				&& oNavigator.getNavPanelbean().length == oNavigator.getNavImageViews().length) {
			DUIDebugLog.d(TAG, "navigator getNavpanel is not null");

			if (keyCode != oNavigator.getNavOldKeyCode()) {
				int nKeyCode;
				int nOldCode;
				if ((oNavigator.getNavPanelbean().length >= 4)
						&& (oNavigator.getNavPanelbean().length < 8)) {
					nKeyCode = (keyCode == -1) ? -1 : ((keyCode % 10) - 1);
					nOldCode = (oNavigator.getNavOldKeyCode() == -1) ? -1
							: ((oNavigator.getNavOldKeyCode() % 10) - 1);
					DUIDebugLog.d(TAG, "-----keyCode = " + keyCode);
					changeNavigatorImage(oNavigator, nKeyCode, nOldCode);
				} else {
					nKeyCode = (keyCode == -1) ? -1 : (((keyCode % 10) % 8));
					nOldCode = (oNavigator.getNavOldKeyCode() == -1) ? -1
							: (((oNavigator.getNavOldKeyCode() % 10) % 8));
					DUIDebugLog.d(TAG, "-----keyCode = " + keyCode);
					changeNavigatorImage(oNavigator, nKeyCode, nOldCode);
				}
				oNavigator.setNavOldKeyCode(keyCode);
			}
		}
	}

	/**
	 * Shows the pushed stick, hiding the idle one, centred on the point; without a pushed stick
	 * the idle stick moves instead.
	 */
	private void mvNavStickImgLoc(ControllerBean oNavigator, float nLocX, float nLocY) {
		if(oNavigator.getStick_imageviewPush() != null){
			if(oNavigator.getStick_imageview() != null){
				oNavigator.getStick_imageview().setVisibility(View.GONE);
			}
			oNavigator.getStick_imageviewPush().setVisibility(View.VISIBLE);
			LayoutParams lpNavigator = (LayoutParams) oNavigator.getStick_imageviewPush().getLayoutParams();
			setDUILayoutParams(lpNavigator, ((int) nLocX - (oNavigator.getStick_width() >> 1)), ((int) nLocY - (oNavigator.getStick_height() >> 1)));
			oNavigator.getStick_imageviewPush().setLayoutParams(lpNavigator);
		} else if (oNavigator.getStick_imageview() != null) {
			LayoutParams lpNavigator = (LayoutParams) oNavigator.getStick_imageview().getLayoutParams();
			setDUILayoutParams(lpNavigator, ((int) nLocX - (oNavigator.getStick_width() >> 1)), ((int) nLocY - (oNavigator.getStick_height() >> 1)));
			oNavigator.getStick_imageview().setLayoutParams(lpNavigator);
		}
	}

	/**
	 * Sends input only when the key code changes: an up for the old code when one was held, then a
	 * down for the new one, both mapped through DUIUtils.fixNavRcInputCode. E.g. going from 161 to
	 * 162 sends up 161 then down 162; moving back to the centre (-1) sends only the up.
	 */
	private void normalNavigatorMoveRcinput(ControllerBean normalNav, int keyCode, int nNavLocX, int nNavLocY){
		if( normalNav.getOldKeyCode() != keyCode ){
			if( normalNav.getOldKeyCode() != -1 ){  //send old code is up
				doRcinputEvent(normalNav.getUid(), 4, DUIUtils.fixNavRcInputCode(normalNav, normalNav.getOldKeyCode()),
						0, nNavLocX, nNavLocY);
				normalNav.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
				DUIDebugLog.d(TAG, "nav oldKeyCode send UP key" + DUIUtils.fixNavRcInputCode(normalNav, normalNav.getOldKeyCode()));
			}

			if( keyCode != -1 ){  //send new code is down
				doRcinputEvent(normalNav.getUid(), 4, DUIUtils.fixNavRcInputCode(normalNav, keyCode),
						1, nNavLocX, nNavLocY);
				DUIDebugLog.d(TAG, "nav send new keycode" + DUIUtils.fixNavRcInputCode(normalNav, keyCode));
				normalNav.setLastSentKey(DUIUtils.fixNavRcInputCode(normalNav, keyCode));
			}
			normalNav.setOldKeyCode(keyCode);
		}
	}

	/**
	 * Scales the offset from the origin to -32..32 per axis. With bigR 100, a finger 50 px right
	 * gives 16 and 50 px left gives -16; beyond bigR the axis is pinned to 32 or -32. A type 9
	 * event goes out on every move, even when the values are unchanged.
	 */
	private void mouseNavigatorMoveRcinput(ControllerBean mouseNav, int mNavLocX, int mNavLocY){
		int sendKeyX = 0;
		int sendKeyY = 0;
		int mOx,mOy;
		int range_sendkey_R = 32;
		mOx = mouseNav.getOx();
		mOy = mouseNav.getOy();
		DUIDebugLog.d(TAG, "accurent x="+mNavLocX+",Y="+mNavLocY
				+",bigR="+mouseNav.getBigR()+",range_sendkey_R="+range_sendkey_R);

		if (mNavLocX == mOx) { sendKeyX = 0; }
		if (mNavLocY == mOy) { sendKeyY = 0; }
		if (mNavLocX < (mOx - mouseNav.getBigR())) { sendKeyX = -range_sendkey_R; }
		if (mNavLocX > (mouseNav.getBigR() + mOx)) { sendKeyX = range_sendkey_R; }
		if (mNavLocY < (mOy - mouseNav.getBigR())) { sendKeyY = -range_sendkey_R; }
		if (mNavLocY > (mouseNav.getBigR() + mOy)) { sendKeyY = range_sendkey_R; }

		if (mNavLocX < mOx && mNavLocX >= (mOx - mouseNav.getBigR())){
			sendKeyX = (int)(((float)(mNavLocX - mOx)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyX < -range_sendkey_R) { sendKeyX = -range_sendkey_R; }
			if (sendKeyX > 0) { sendKeyX = 0; }
		} else if (mNavLocX > mOx && mNavLocX <= (mouseNav.getBigR() + mOx)){
			sendKeyX = (int)(((float)(mNavLocX - mOx)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyX < 0) { sendKeyX = 0; }
			if (sendKeyX > range_sendkey_R) { sendKeyX = range_sendkey_R; }
		}

		if (mNavLocY < mOy && mNavLocY >= (mOy - mouseNav.getBigR())){
			sendKeyY = (int)(((float)(mNavLocY - mOy)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyY < -range_sendkey_R) { sendKeyY = -range_sendkey_R; }
			if (sendKeyY > range_sendkey_R) { sendKeyY = range_sendkey_R; }
		} else if (mNavLocY > mOy && mNavLocY <= (mouseNav.getBigR() + mOy)){
			sendKeyY = (int)(((float)(mNavLocY - mOy)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyY < 0) { sendKeyY = 0; }
			if (sendKeyY > range_sendkey_R) { sendKeyY = range_sendkey_R; }
		}

		doRcinputEvent(null, 9, 0, 1, sendKeyX, sendKeyY);
		mouseNav.setLastSentKey(0);
		DUIDebugLog.d(TAG, "---DEVICE_TYPE_MOUSE_CENTER  sendKeyX: "+sendKeyX+" ,sendKeyY: "+sendKeyY);
	}

	/**
	 * Turns the key code into signed axis values from DUIUtils.sendValueArithmeticTrackNav and
	 * hands them to the shared track thread with setXY; no event is sent here. With 4 directions,
	 * 161 and 163 set only Y (negative, positive) and 162 and 164 only X (positive, negative);
	 * with 8, codes 161 to 168 set one or both axes with the signs below. Other codes, or no
	 * running thread, leave the thread's values unchanged.
	 */
	private void trackNavigatorMoveRcinput(ControllerBean trackNav, int direction, int keyCode, int tNavLocX, int tNavLocY) {
		int actualSendValueX = 0;
		int actualSendValueY = 0;
		boolean ctrSend = false;
		if( trackNav != null ){
			switch (direction) {
				case 4:{
					switch (keyCode) {
						case 161:{
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 162:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 163:{
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 164:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						default:
							break;
					}
					if(ctrSend && mTrackNavThread != null){
						DUIDebugLog.i(TAG, "4 direction send value X = " + actualSendValueX + ",Y = " + actualSendValueY);
						mTrackNavThread.setXY(actualSendValueX, actualSendValueY);
					}
					break;
				}
				case 8:{
					switch (keyCode) {
						case 161:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 162:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 163:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 164:{
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 165:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 166:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 167:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 168:{
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						default:
							break;
					}
					if(ctrSend && mTrackNavThread != null){
						DUIDebugLog.i(TAG, "8 direction send value X = " + actualSendValueX + ",Y = " + actualSendValueY);
						mTrackNavThread.setXY(actualSendValueX, actualSendValueY);
					}
					break;
				}
				default:	break;
			}
			// Records 0 as the last sent key whatever was computed above.
			trackNav.setLastSentKey(0);
		}
	}

	/**
	 * With no previous highlight it shows the new one and hides the plain panel. Otherwise it
	 * hides the old highlight, or the plain panel when that highlight is missing, then shows the
	 * new highlight, or the plain panel when the new code is -1 or has no highlight image.
	 */
	private static void changeNavigatorImage(ControllerBean oNavigator, int nKeyCode, int nOldCode){
		if( nOldCode == -1 ){
			if(oNavigator.getNavImageView(nKeyCode) != null){
				oNavigator.getNavImageView(nKeyCode).setVisibility(View.VISIBLE);
				if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.GONE);
				}
			}
		} else {
			if(oNavigator.getNavImageView(nOldCode) != null){
				oNavigator.getNavImageView(nOldCode).setVisibility(View.GONE);
			} else if(oNavigator.getImageview() != null){
				oNavigator.getImageview().setVisibility(View.GONE);
			}
			if(nKeyCode == -1){
				if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.VISIBLE);
				}
			} else{
				if(oNavigator.getNavImageView(nKeyCode) != null){
					oNavigator.getNavImageView(nKeyCode).setVisibility(View.VISIBLE);
				} else if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.VISIBLE);
				}
			}
		}
	}


    /**
     * Returns null when nothing is hit. A hit on a range-mode joystick or navigator (anywhere in
     * its range box), on a navigator's stick box, or on a type 3 joystick's box ends the search
     * with just that control, dropping buttons collected before it. Ordinary buttons under the
     * point are all collected, so one touch can press several. Bounds include both edges.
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

    private boolean isRandomRangeDefine(ControllerBean control) {
        return isTypeNavAndJSComponents(control) && isRandomRangeCtr(control);
    }

    /**
     * Range modes 1 and 2 make a joystick or navigator jump to the first touch inside its range
     * box.
     */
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

    /**
     * Used when sOnlyJoystickWithoutBtn is false: then a joystick counts as analog only through
     * its tap_down code.
     */
    private static boolean isNavAndJSAnalogComponents(ControllerBean control) {
        return (isJSAnalog(control) || isNavigatorComponents(control));
    }

    private static boolean isJSAnalog(ControllerBean control) {
        return (control.getTap_down() == 184)
                || control.getTap_down() == 185;
    }

    /**
     * Returns true for types 3, 6, 11 and 41; other types send nothing and return false. Type 11
     * toggles: the first down sends a press and stores 1, the next down sends a release and stores
     * 0.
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

    /**
     * E.g. an xyvalue of 0x1234 on a 184 joystick sends x 0x12 (18) and y 0x34 (52). A stored
     * value of -1 sends nothing, but the last sent key is still set or cleared.
     */
    private static void doJoystickButtonRcinputEvent(ControllerBean control, int deviceType, int keyStatus) {

        DUIDebugLog.d(TAG, "doJoystickButtonRcinputEvent xyvalue = " + control.getXyvalue()
                + ", zzrvalue = " + control.getZzrvalue());
        int xyValue = control.getXyvalue();
        int zzrValue = control.getZzrvalue();

        if (keyStatus == 1) {
            //packed value: high byte is the first axis, low byte the second
            if (control.getJoystick_type() == 184 && xyValue != -1) {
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
            control.setLastSentKey(control.getJoystick_type());
        } else {
            //release recenters the analog stick
            if (control.getJoystick_type() == 184 && xyValue != -1) {
                doRcinputEvent(null, 3, 184,
                        1, 128, 128);
            } else if (control.getJoystick_type() == 185 && zzrValue != -1) {
                doRcinputEvent(null, 3,
                        185, 1, 128, 128);
            }
            control.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
        }
    }

    /**
     * A tap_down of -1 sends device type 2, key 1, at the point DUIUtils.getOxy gives for the
     * control, and leaves the last sent key alone. Otherwise it sends the given device type with
     * tap_down and records or clears it as the last sent key for releaseAllLastKeyEvent.
     */
    private static void doButtonsRcinputEvent(ControllerBean control, int deviceType, int keyStatus) {

        DUIDebugLog.d(TAG,"doButtonsRcinputEvent getTap_down:"+control.getTap_down());
        if (control.getTap_down() == -1) {
            doRcinputEvent(null, 2, 1, keyStatus,
                    DUIUtils.getOxy(control)[0], DUIUtils.getOxy(control)[1]);

        } else {
            doRcinputEvent(null, deviceType, control.getTap_down(), keyStatus, 0, 0);
            if (keyStatus == 1) {
                control.setLastSentKey(control.getTap_down());
            } else {
                control.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
            }
            DUIDebugLog.d(TAG, "doButtonsRcinputEvent deviceType: "+deviceType+" button Send keycode=" + control.getTap_down()+",key status: "+keyStatus);
        }

    }

    /**
     * The release half of each control type. Returns true when the type was handled; types 18 and
     * 19 do their work but leave it false. Types 12 and 18 flip a mode on every release, and their
     * pushed image is hidden only on the release that turns the mode off, so it stays shown while
     * the mode is on.
     */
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
                    // The pushed image stays while the toggle holds state 1 and is hidden only
                    // after the press that set it back to 0.
                    if (control.getOldSwitchCompBtn()==0){
                        gonePushImage(control);
                        DUIDebugLog.d(TAG,"Action_Up switch button is up");
                    }
                    hasUpEntry = true;
                    break;
                }

                case 18: {
                    upEventTapViewport(control);
                    break;
                }
                case 12: {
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
                    // Only posts the new group to the UI handler; the teardown and rebuild run
                    // later on the handler's looper.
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

    /**
     * Besides flipping the zoom mode, tells the active touch area which zoom handling applies: 1
     * when DuiManagement.NATIVE_ZOOM_SWITCH is set, otherwise 0.
     */
    private void upEventTapViewport(ControllerBean control) {
        if (mIsZoomStatus) {
            gonePushImage(control);
            mIsZoomStatus = false;
        } else {
            mIsZoomStatus = true;
        }
        if (mAppToolsListener != null) {
            mAppToolsListener.zoomPosition();
        }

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

    /**
     * Releases the held key and resets the stick images, then a tap-enabled navigator may send its
     * tap. A type 10 navigator also stops its track thread and sends a zero type 10 event.
     */
    private void upEventNavigator(ControllerBean control) {
        upEventNavCommon(control);
        if (control.isNavTapSwitch()) {
            upEventTapWithoutThread(control);
        }
        if (control.getType() == 10) {
            startOrStopTrackNavThread(control, false);
            doRcinputEvent(control.getUid(), 10, 0, 0, 0, 0);

            control.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
            DUIDebugLog.d(TAG, "DEVICE_TYPE_TRACK_NAVIGATOR release 0.0");
        }
    }

    /**
     * Release path for the tap delay thread variant: a release within navTap_detect_timeout of the
     * down stops the thread and any type 10 track thread and sends only the tap up; a later
     * release only clears the tap-down flag. The tap state is reset either way.
     */
    private void upEventNavContainTapUsedThread(ControllerBean control) {

        DUIDebugLog.d(TAG, "Action_up control.isTapNav()= " + control.isTapNav());
        if (control.isTapNav()) {

            long tapUpTime = System.currentTimeMillis();
            long spendTime = tapUpTime - control.getTapDownBeginTime();
            if (spendTime < navTap_detect_timeout) {
                DUIDebugLog.d(TAG, "Navigator (delay 300ms and move range < R * 30%) only send up event");

                stopTapDelayThread(control, true);
                if (control.getType() == 10) {
                    startOrStopTrackNavThread(control, false);
                    DUIDebugLog.d(TAG, " ----- stopTrackNavigatorThread -----");
                }

                navTapRcEvent(control, 0);

            } else {
                control.setNavBtnTapDown(false);
            }
            control.setTapNav(false);
            control.setTapDownBeginTime(0L);
            control.setNavTabThreadObj(null);
            DUIDebugLog.d(TAG, "Tap navigator up event");
        }
    }

    private void upEventJoystickForContainJSBtnLogic(ControllerBean control) {

        // With buttons allowed, a joystick whose tap_down is not 184 or 185 releases like a
        // button.
        if (isJSAnalog(control)) {
            upEventJoystickCommon(control);

        } else {
            gonePushImage(control);
            doButtonsRcinputEvent(control, 3, 0);
        }


    }

    /**
     * In joystick-only mode every joystick recentres, then a short touch that stayed inside the
     * tap radius still sends its tap.
     */
    private void upEventJoystickForWithoutJSBtnLogic(ControllerBean control) {
        upEventJoystickCommon(control);
        if (control.isNavTapSwitch()) {
            upEventTapWithoutThread(control);
        }
    }

    /**
     * Also called from mvEventFocusPerform during moves, so sliding onto or off the motion icon
     * ends the balance-adjust press.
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

    /**
     * E.g. a down at 1000 ms and an up at 1300 ms with the default 500 ms window, never outside
     * the tap radius, sends a tap down and up back to back. An up at 1600 ms, or after leaving the
     * radius, sends nothing.
     */
    private void upEventTapWithoutThread(ControllerBean control) {

        long tapUpTime = System.currentTimeMillis();
        long spendTime = tapUpTime - control.getTapDownBeginTime();
        boolean isOutofRange = control.isTapOutOfRange();

        DUIDebugLog.i(TAG, "action up tap isOutofRange = " + isOutofRange);
        if (spendTime < navTap_detect_timeout && !isOutofRange) {
            DUIDebugLog.i(TAG, "ACTION_UP no delay thread send tap event");
            navTapRcEvent(control, 1);
            navTapRcEvent(control, 0);

        }
        control.setTapDownBeginTime(0L);
        control.setTapOutOfRange(false);
    }

    private static void gonePushImage(ControllerBean ctr) {

        if (ctr.getIamgeviewPush() != null) {
            ctr.getIamgeviewPush().setVisibility(View.GONE);
        }
        if (ctr.getImageview() != null) {
            ctr.getImageview().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing when the control has no pushed image, so its idle image stays shown.
     */
    private static void visiblePushImage(ControllerBean oCtr) {

        if (oCtr.getIamgeviewPush() != null) {
            oCtr.getIamgeviewPush().setVisibility(View.VISIBLE);
            if (oCtr.getImageview() != null) {
                oCtr.getImageview().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Centres the control on the touch, e.g. touch x 300 with a 200 px image gives loc_x 200.
     * Joysticks recompute their origin; navigators also recompute panel and stick positions, e.g.
     * loc 200, width 200 and stick 80 give stick x 200 + 100 - 40 = 260. The images are then moved
     * and shown by the UI helpers.
     */
    private void userChangeLoc(ControllerBean ctr, int xpos, int ypos) {
        DUIDebugLog.d(TAG, "updated locX=" + xpos + ",locY=" + ypos);
        ctr.setLoc_x(xpos - (ctr.getImageWidth() >> 1));
        ctr.setLoc_y(ypos - (ctr.getImageHeight() >> 1));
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
                ctr.setStick_loc_x(ctr.getLoc_x() + (ctr.getImageWidth() >> 1) - (ctr.getStick_width() >> 1));
                ctr.setStick_loc_y(ctr.getLoc_y() + (ctr.getImageHeight() >> 1) - (ctr.getStick_height() >> 1));
                ctr.setOx(DUIUtils.getCircularLoc(ctr.getLoc_x(), ctr.getImageWidth()));
                ctr.setOy(DUIUtils.getCircularLoc(ctr.getLoc_y(), ctr.getImageHeight()));
                userChangeLocForNavUI(ctr);
                break;
            }

        }
    }

    /**
     * Shows the plain panel at full alpha and the sticks at the stick position, with the pushed
     * stick visible and the idle one hidden when both exist, and moves every highlight image onto
     * the panel. Status 11111 then dims the sticks through setBtnEnable.
     */
    private void userChangeLocForNavUI(ControllerBean ctr) {

        ImageView iNavPanel = ctr.getImageview();
        if (iNavPanel != null) {
            iNavPanel.setAlpha(255);
            if (iNavPanel.getVisibility() == View.GONE) {
                iNavPanel.setVisibility(View.VISIBLE);
            }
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

    /**
     * Moves both joystick images to the new location at full alpha; when a pushed image exists it
     * is the one shown. Status 11111 then dims them through setBtnEnable.
     */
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
        layoutParams.leftMargin = locX;
        layoutParams.topMargin = locY;
    }

    // True when the control must not react to touch: enabled non-stick controls (11111) or status 8
    private static boolean checkStatusDisable(ControllerBean ctr) {
        // In joystick-only mode types 3, 4, 9 and 10 are exempt from the 11111 rule; in the other
        // mode the exemption goes to tap_down 184 or 185 and types 4, 9 and 10. Status 8 disables
        // every control.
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

    /**
     * Runs down handling for each control findCtrComponents reports at the point, binding each to
     * the finger index. A disabled control returns false at once and skips the rest; a control
     * already held by another finger returns true at once. Otherwise the result is true if any
     * reported control has a type listed in the switch.
     */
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

                    if (checkStatusDisable(ctr)) {
                        return false;
                    }
                    if (ctr.getMoveStatus()) {
                        DUIDebugLog.d(TAG, "1017 ctr.getMoveStatus() return true");
                        return true;
                    }
                    // Sync status 1 lets actionUP report the release even when the control's own
                    // up handling returns false.
                    ctr.setSyncTouchStatus(1);
                    ctr.setMoveStatus(true);
                    ctr.setIndexFinger(poinerID);
                    visiblePushImage(ctr);
                    DUIDebugLog.d(TAG, "ACTION_DOWN UID = " + ctr.getUid() + ",ctr.getType() = " + ctr.getType());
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

    /**
     * A range-mode navigator jumps to the finger first. The press time is recorded for tap
     * detection, and a type 10 navigator starts its track thread in both branches.
     */
    private void actionDownForNav(int xpos, int ypos, ControllerBean ctr) {
        if (isRandomRangeCtr(ctr)) {
            userChangeLoc(ctr, xpos, ypos);
        }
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

    /**
     * In joystick-only mode every joystick is analog: a range joystick jumps to the finger and a
     * tap-enabled one records its press time. Otherwise only tap_down 184 or 185 is analog and any
     * other joystick is pressed like a button.
     */
    private boolean actionDownForJS(int xpos, int ypos, ControllerBean ctr) {
        boolean rsActionStatus;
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
    /**
     * Releases every control bound to the given finger index: unbinds it, puts a range control
     * back at its range centre before the UI reset, and runs its up handling. The loop ends early
     * if the list has become shorter than when the loop began.
     */
    private boolean actionUP(int buttonUpIndex) throws Exception {
        boolean actionUpRs = false;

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
                    if (btnWithFingerIndex == buttonUpIndex) {
                        DUIDebugLog.d(TAG, "actionUP btnWithFingerIndex == buttonUpIndex");
                        ctr.setMoveStatus(false);
                        ctr.setIndexFinger(-1);
                        setInitUserChangeLoc(ctr);
                        actionUpRs = doMultEventUp(ctr);
                        DUIDebugLog.d(TAG, "actionUP doMultEventUP = " + actionUpRs);
                    }
                }
                // While the result is still false, any control whose sync status is 1 is reset and
                // turns it true, whether or not it was bound to this finger.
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

    /**
     * After ACTION_UP, makes the active touch area release its last key and give up the screen,
     * clears the gesture and shared-screen flags, and resets every control's sync status.
     */
    private void actionUpResetData() {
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
        mIsSecondNorDuiFocusScreen = false;
    }

    /**
     * Sends the centre value round(move_range_c / 2) on both axes as a release, e.g. 255 gives
     * 128; a joystick with status 11111 only has its images reset.
     */
    private static void upEventJoystickCommon(ControllerBean control) {
        upEventJSResetUI(control);
        if (11111 != control.getCtrStatus()) {
            // Release the stick at the centre of its move range
            int sendKeyXY = (int) Math.round((control.getMove_range_c() / 2.0));
            doRcinputEvent(
                    null,
                    3,
                    sOnlyJoystickWithoutBtn ? control.getJoystick_type() : control.getTap_down(),
                    0,
                    sendKeyXY, sendKeyXY);
            control.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
            DUIDebugLog.d(TAG, "----upEventJoystickCommon send keycode:" + (sendKeyXY));
        }
    }

    /**
     * Puts every joystick image back at its location; a range-mode joystick hides its idle image,
     * so it stays out of sight until the next touch moves it.
     */
    private static void upEventJSResetUI(ControllerBean control) {
        if (control.getImageview() != null) {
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

    /**
     * A type 4 navigator releases its held key code and a type 9 sends a zero mouse event; type 10
     * sends nothing here. The old key code then goes back to -1 so the next move sends a fresh
     * down.
     */
    private static void upEventNavCommon(ControllerBean oNav) {
        upEventNavResetUI(oNav);
        if (oNav.getType() == 4) {
            if (oNav.getOldKeyCode() != -1) {
                doRcinputEvent(oNav.getUid(), 4, DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()), 0, 0, 0);
                oNav.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
                DUIDebugLog.d(TAG, "Action_up NAVIGATOR---send keycode:" + DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()));
            }
        } else if (oNav.getType() == 9) {
            doRcinputEvent(oNav.getUid(), 9,
                    0, 0, 0, 0);
            oNav.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
            DUIDebugLog.d(TAG, "Action_up DEVICE_TYPE_MOUSE_NAVIGATOR---send keycode:" + DUIUtils.fixNavRcInputCode(oNav, oNav.getOldKeyCode()));
        }
        oNav.setOldKeyCode(-1);
        goneNav(oNav);
    }

    /**
     * Returns both stick images to the stored stick position and swaps the highlight for the plain
     * panel, using the same code-to-index mapping as mvNavPanelBgHighlight.
     */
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

        if (oNav.getNavPanelbean() != null && oNav.getNavPanelbean().length == oNav.getNavImageViews().length) {
            if (oNav.getNavOldKeyCode() != -1) {
                if (oNav.getImageview() != null) {
                    oNav.getImageview().setVisibility(View.VISIBLE);
                }
                // Map the last key code to the index of its highlighted panel image
                int oKey = 0;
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

    /**
     * A range-mode navigator hides its stick and panel after release; userChangeLocForNavUI shows
     * them again at the next touch.
     */
    public static void goneNav(ControllerBean ctrNav) {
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
     * Releases buttons whose finger has slid outside their location and size box: unbinds the
     * control, hides the pushed image and sends the release through mvEventFocusPerform. Joysticks
     * and navigators are skipped so they keep following a finger that leaves their image, type 11
     * toggles are skipped so sliding off leaves their state, and controls with status 11111 are
     * not checked.
     */
    private synchronized void moveEventLeaveComponents(List<float[]> fingerDown) throws Exception {
        if (mLstImgCtrlComponents != null) {
            int sLen = mLstImgCtrlComponents.size();
            for (int i = 0; i < sLen; i++) {
                ControllerBean control = mLstImgCtrlComponents.get(i);
                if (control == null) {
                    continue;
                }

                if (control.getMoveStatus() && control.getCtrStatus() != 11111) {
                    if (sOnlyJoystickWithoutBtn) {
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
                    // A binding of -1 or past the end of the finger list is left alone.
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
                        control.setMoveStatus(false);
                        control.setIndexFinger(-1);
                        gonePushImage(control);
                        mvEventFocusPerform(control, 0, -1);
                    }
                }
            }
        }
    }

    /**
     * When penetration prevention returns a joystick or navigator held by this finger, only that
     * control and the type 40 image areas are processed, so dragging a stick over buttons does not
     * press them. Otherwise every enabled control except type 11 is checked.
     */
    private synchronized boolean moveEventFocusComponents(float[] FingerLoc, int indexPointer) throws Exception {
        DUIDebugLog.d(TAG, "moveEventFocusComponents indexPointer = " + indexPointer);
        boolean focused = false;
        if (mLstImgCtrlComponents != null) {
            int sLen = mLstImgCtrlComponents.size();
            ControllerBean control = preventNavJSPenetration(indexPointer);
            if (control != null) {
                // A held control that is disabled or a toggle ends the handling with false, and no
                // other control is checked.
                if (checkStatusDisable(control) || control.getType() == 11) {
                    return false;
                }
                // focused is threaded through each call so the result accumulates across controls.
                focused = processFocusComponents(FingerLoc, indexPointer, focused, control);
                List<ControllerBean> imageArea = getPushableImageArea();
                if (imageArea.size() > 0) {
                    for (int i = 0; i < imageArea.size(); i++) {
                        ControllerBean control1 = imageArea.get(i);
                        focused = processFocusComponents(FingerLoc, indexPointer, focused, control1);
                    }
                }
                DUIDebugLog.d(TAG, "preventNavJSPenetration end of step1 ");
                return focused;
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
                focused = processFocusComponents(FingerLoc, indexPointer, focused, control1);
            }
        }
        return focused;
    }

    /**
     * Type 40 controls with a pushed image, which a finger holding a stick can still press.
     */
    private List<ControllerBean> getPushableImageArea() {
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

    /**
     * A joystick or navigator already held and enabled is moved only by its own finger. A control
     * not yet held is hit-tested by its range box, by its stick box for navigators, or by its
     * location box, and is pressed by a finger entering it. A held button is left to
     * moveEventLeaveComponents.
     */
    private boolean processFocusComponents(float[] FingerLoc, int indexPointer, boolean focused, ControllerBean control) {
        if (sOnlyJoystickWithoutBtn) {
            if (control.getMoveStatus() && control.getCtrStatus() != 11111
                    && isTypeNavAndJSComponents(control)) {
                focused = mvEventFocusMultiAffect(indexPointer, focused, control);
            } else {
                if (!control.getMoveStatus()) {
                    DUIDebugLog.d(TAG, "processFocusComponents first into here");
                    if (isRandomRangeDefine(control)) {
                        focused = mvEventFocusForRangeCtrl(FingerLoc, indexPointer, focused, control);
                    } else {
                        if (isNavigatorComponents(control)) {
                            focused = mvEventFocusForNav(FingerLoc, indexPointer, focused, control);
                        } else {
                            focused = mvEventFocusForBtnsAndJS(FingerLoc, indexPointer, focused, control);
                        }
                    }
                }
            }
        } else {
            if (control.getMoveStatus() && control.getCtrStatus() != 11111
                    && isNavAndJSAnalogComponents(control)) {
                focused = mvEventFocusMultiAffect(indexPointer, focused, control);
            } else {
                if (!control.getMoveStatus()) {
                    if (isNavAndJSAnalogComponents(control) && isRandomRangeCtr(control)) {
                        focused = mvEventFocusForRangeCtrl(FingerLoc, indexPointer, focused, control);
                    } else {
                        if (isNavigatorComponents(control)) {
                            focused = mvEventFocusForNav(FingerLoc, indexPointer, focused, control);
                        } else {
                            focused = mvEventFocusForBtnsAndJS(FingerLoc, indexPointer, focused, control);
                        }
                    }
                }
            }
        }
        return focused;
    }

    // Returns the navigator/joystick control already held by this finger, if penetration prevention is on
    private ControllerBean preventNavJSPenetration(int indexFinger) {
        // Returns the first joystick or navigator in list order bound to this finger. With the
        // visible-image option on, one without an idle image gives null and ends the search.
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

	private boolean mvEventFocusForBtnsAndJS(float[] FingerLoc,
			int indexPointer, boolean focused, ControllerBean control) {
		int orgX, orgY, sRangeW, sRangeH;
		orgX = control.getLoc_x();
		orgY = control.getLoc_y();
		sRangeW = control.getWdith();
		sRangeH = control.getHeight();
		// Binding and pressing happen in one step, so a finger that slides onto a button presses
		// it without a down event.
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
			focused = true;
		}
		return focused;
	}

	private boolean mvEventFocusForNav(float[] FingerLoc, int indexPointer,
			boolean focused, ControllerBean control) {
		int focusLocX, focusLocY, fStickW, fStickH;
		focusLocX = control.getStick_loc_x();
		focusLocY = control.getStick_loc_y();
		fStickW = control.getStick_width();
		fStickH = control.getStick_height();
		// Only the stick box counts for a navigator without a range, not the whole panel.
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
			focused = true;
		}
		return focused;
	}

	private boolean mvEventFocusForRangeCtrl(float[] FingerLoc,
			int indexPointer, boolean focused, ControllerBean control) {
		// The control jumps to the finger even with status 11111; only other statuses are bound to
		// the finger and shown pressed.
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
			focused = true;
		}
		return focused;
	}

	private boolean mvEventFocusMultiAffect(int indexPointer, boolean focused,
			ControllerBean control) {
		// Only the finger bound to the control moves it.
		if (control.getIndexFinger() == indexPointer) {
			DUIDebugLog
					.d(TAG,
							"***2  Joystick or navigator move***");
			mvEventFocusPerform(control, 1, indexPointer);
			focused = true;
		}
		return focused;
	}

	// MOVE EVENT sub function
	private void mvEventFocusPerform(ControllerBean control, int keyEvent,
			int indexPointer) {
		// keyEvent 1 presses and 0 releases for buttons. Joysticks and navigators ignore it and
		// read their finger from mLstFingerDown, so an index of -1 does nothing for them. Type 32
		// always ends the motion press.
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
		// Fingers are matched in list order, each to the nearest pointer not yet claimed in this
		// event. If every pointer is claimed, -1 comes back and the finger keeps its old position.
		// E.g. fingers at (100,100) and (400,400) with pointers at (410,390) and (110,90): the
		// first finger takes pointer 1 and the second pointer 0.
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
	 * After the finger at removePointer is removed, bound indices above it drop by one to keep
	 * pointing at the same fingers; e.g. with fingers 0, 1, 2 and finger 1 removed, a control
	 * bound to 2 becomes bound to 1. Controls bound to the removed finger must already be unbound
	 * by actionUP.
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
	 * Returns the pointer nearest to a recorded finger, or -1 only when the event has no pointers;
	 * used to mark which pointers are already tracked.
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
	 * Maps a pointer position back to the nearest recorded finger index, or -1 when no finger is
	 * recorded.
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
	 * appended and passed to actionDown with its new list index. With no recorded fingers, only the
	 * pointer of this action counts as new.
	 */
	private boolean pointerDown_addFinger_excEvent(MotionEvent event)
			throws Exception {
		int isExistIndex = -1;
		int fingerSize = 0;
		float[] pFinger;
		fingerSize = mLstFingerDown.size();
		// Each recorded finger claims its nearest pointer.
		for (int fIndex = 0; fIndex < fingerSize; fIndex++) {
			pFinger = mLstFingerDown.get(fIndex);
			isExistIndex = checkFingerExist(event, mPointerCount, pFinger);
			mLstExistFingerIndex.add(isExistIndex);
		}
		if (fingerSize == 0) {
			int actionIndex = maskPointerID(event);
			for (int e = 0; e < mPointerCount; e++) {
				if (e != actionIndex) {
					mLstExistFingerIndex.add(e);
				}
			}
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

					// The result is that of the last new pointer handled, while mIsDynamicStatus,
					// once true, stays true.
					pointerDownFocus = sFalg;
					if (!mIsDynamicStatus) {
						mIsDynamicStatus = sFalg;
					}
				}
			}
		}
		DUIDebugLog.d(TAG, "1001 DUI pointerDownFocus =" + pointerDownFocus);
		if (mLstExistFingerIndex != null) {
			mLstExistFingerIndex.clear();
		}
		return pointerDownFocus;
	}

	/**
	 * Finds the recorded finger nearest to the lifted pointer, releases its controls, removes it
	 * and shifts the remaining bindings. actionUP must run before the removal, because it matches
	 * controls by the index the finger had.
	 */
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
	 * Returns whether the overlay holds the gesture, not whether this event hit a control. An
	 * exception is logged and swallowed, leaving the finger list as it was when it was thrown.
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
			// Runs before the action switch so fingers that vanished without a pointer up are
			// released first.
			touchBeginReleaseCompsProtect(event);
			boolean focused;
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// only one pointer,
				DUIDebugLog.d(TAG, "MotionEvent.ACTION_DOWN");
				// ACTION_DOWN adds the single finger as the entry at index 0, the index
				// downIsComponentsFocus binds.
				dFinger = new float[] { event.getX(0), event.getY(0) };
				mDownEventFliger[0] = dFinger[0];
				mDownEventFliger[1] = dFinger[1];
				mLstFingerDown.add(dFinger);
				focused = downIsComponentsFocus(v,event, dFinger);
				DUIDebugLog.d(TAG, "actionDown focused = " + focused);
				if (!mIsDynamicStatus) {
					mIsDynamicStatus = focused;
				}
				// A down that hits nothing forgets the finger, so its later moves are not tracked.
				if (!focused) {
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
				// After the lifted finger's controls are released every remaining finger is
				// forgotten, since ACTION_UP ends the gesture.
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

	/**
	 * Index (not id) of the pointer that went down or up; 0 for ACTION_DOWN and ACTION_UP.
	 */
	private int maskPointerID(MotionEvent event) {
		int actionUPIndex;
		int action = event.getAction();
		actionUPIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		return actionUPIndex;		
	}

	/**
	 * Three passes: move every recorded finger to its matched pointer, release buttons whose
	 * fingers left them, then let each finger press or drag controls at its new place. Releasing
	 * first lets a finger leave one button and press another in the same event.
	 */
	private void touchMoveEvent(View v,MotionEvent event) throws Exception {
		int fSize;
		boolean focused = false;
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
			if (!focused) {
				focused = focusComponent;
			}
		}

		// focused is true if any finger hit a component in this event.
		moveIsAddOtherCompsFocus(focused);
		moveMultiCompsInteractiveEvent(v,event);
	}

	private void printLogEndofOnTouch() {
		DUIDebugLog.d(TAG,
				"pointerCount :" + mPointerCount + ",fingerDown.size():"
						+ mLstFingerDown.size());
	}

	// releases fingers that vanished without an ACTION_POINTER_UP
	private void touchBeginReleaseCompsProtect(MotionEvent event) throws Exception {
		if (mIsDynamicStatus) {
			mLstExistFingerIndex.clear();
			int fLen = mLstFingerDown.size();
			// Runs only when fewer pointers remain than recorded fingers: each pointer marks its
			// nearest finger, and unmarked fingers are released and removed.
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
	 * Forwards the move to the active touch surface: the gesture view when the first touch went to
	 * it, else a touch area holding the screen (flagged interactive while a control finger is also
	 * down), else a touch area a second finger entered.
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

	/**
	 * If the first finger hits no control it goes, in this order, to the gesture view, the gesture
	 * touch area or the pad area, whose answer becomes the result; with RC_VIEWPORT_OPEN it goes
	 * nowhere. A touch area reached here is marked as holding the screen.
	 */
	private boolean downIsComponentsFocus(View view, MotionEvent event,float[] dFinger) throws Exception {
		DUIDebugLog.d(TAG, "DUI 1206 Action_down x:" + dFinger[0] + ",Y:" + dFinger[1]);
		boolean focused = actionDown((int)dFinger[0], (int)dFinger[1], 0);
		DUIDebugLog.d(TAG, "line3136 first actionDown return is = " + focused);
		if (!focused && Constants.RC_VIEWPORT_OPEN) {
			return focused;
		}
		if (!focused && mGameGesture != null) { // gesture view touch has priority
			mIsGestureTouch = mGameGesture.onGestureTouch(view, event);
			DUIDebugLog.d(TAG, "====transfer to gesture view touch====");
			focused = mIsGestureTouch;
		} else if (!focused && mGestureTouchArea != null) {
			mIsGestureTouch = mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			mGestureTouchArea.setOccupyScreen(true);
			DUIDebugLog.d(TAG, "====transfer to gesture toucharea view touch====");
			focused = mIsGestureTouch;
		} else if (!focused && mPadTouchArea != null) {
			mIsGestureTouch = mPadTouchArea.onPadTouchAreaTouch(view,event);
			mPadTouchArea.setOccupyScreen(true);
			DUIDebugLog.d(TAG, "====transfer to padtoucharea view touch====");
			focused = mIsGestureTouch;
		}
		return focused;
	}
	
	/**
	 * Runs only after some finger hit a control. With one pointer, the touch area loses the screen
	 * and releases its last key, since that finger now belongs to a control. With more, a touch
	 * area holding the screen learns that a control finger is also down.
	 */
	private void moveIsAddOtherCompsFocus(boolean focused) {
		if (!focused) {
			return;
		}
		if(mPointerCount == 1) {
			DUIDebugLog.d(TAG, "ACTION_MOVE pointer count is 1");
			if (mGestureTouchArea != null && (mGestureTouchArea.isOccupyScreen() || mGestureTouchArea.isSecFingerTouch())) {
				mGestureTouchArea.setOccupyScreen(false);
				mGestureTouchArea.setSecFingerTouch(false);
				mGestureTouchArea.releaseLastGtouchareaKeyEvent();
			}
			if (mPadTouchArea != null && (mPadTouchArea.isOccupyScreen()|| mPadTouchArea.isSecFingerTouch())) {
				mPadTouchArea.setOccupyScreen(false);
				mPadTouchArea.setSecFingerTouch(false);
				mPadTouchArea.releaseLastGtouchareaKeyEvent();
			}
		} else {
			if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_MOVE line3320 isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_MOVE line3320 isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			}
		}
	}

	/**
	 * A finger on a stick or one that left a button ends the shared-screen state, but only while a
	 * touch area holds the screen.
	 */
	private void disableSecNorDUIFocus() {
		if (mGestureTouchArea != null) {
			if (mGestureTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG, "ACTION_MOVE moveLeavEvent mIsSecondNorDuiFocusScreen = false ");
				mIsSecondNorDuiFocusScreen = false;
			}
		} else if (mPadTouchArea != null) {
			if (mPadTouchArea.isOccupyScreen()) {
				DUIDebugLog.d(TAG, "ACTION_MOVE moveLeavEvent mIsSecondNorDuiFocusScreen = false ");
				mIsSecondNorDuiFocusScreen = false;
			}
		}
	}

	// Forwards the move of the second (or only) finger to the touch area as an interactive move.
	private void interactiveGtouchareEvent(View view, MotionEvent event) {
		if (mGestureTouchArea != null) {
			mGestureTouchArea.setInteractiveTouch(true);
			// The event is changed in place, so its location and ACTION_MOVE action stay rewritten
			// for the rest of onTouch.
			int pCount = event.getPointerCount();
			if (pCount > 1) {
				event.setLocation(event.getX(1), event.getY(1));
			} else {
				event.setLocation(event.getX(0), event.getY(0));
			}
			event.setAction(MotionEvent.ACTION_MOVE);
			mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			mGestureTouchArea.setInteractiveTouch(false);
		} else if (mPadTouchArea != null) {
			mPadTouchArea.setInteractiveTouch(true);
			int pCount = event.getPointerCount();
			if (pCount > 1) {
				event.setLocation(event.getX(1), event.getY(1));
			} else {
				event.setLocation(event.getX(0), event.getY(0));
			}
			event.setAction(MotionEvent.ACTION_MOVE);
			mPadTouchArea.onPadTouchAreaTouch(view, event);
			mPadTouchArea.setInteractiveTouch(false);
		}
	}

	/**
	 * Skipped when a control took the release. Otherwise the gesture view, then the active touch
	 * area, get the up. With a gesture view present and the finger within 10 px of its down point,
	 * the gesture touch area first gets the event as ACTION_UP and then gets it again after its
	 * action is set to ACTION_DOWN.
	 */
	private void upMultiCompsInteractive(View view, MotionEvent event, boolean norDUIActionUPFocus) {
		if (norDUIActionUPFocus) {
			return;
		}
		DUIDebugLog.d(TAG, "ACTION_UP gameGesture = " + mGameGesture);
		if (mGameGesture != null) {
			mGameGesture.onGestureTouch(view, event);
			mIsGestureTouch = false; //reset gesture touch flag
		}
		DUIDebugLog.d(TAG, "ACTION_UP gestureTouchArea =  " + mGestureTouchArea);
		if (mGestureTouchArea != null) {
			int distance2point = DUIUtils.distanceBetweenTwoPoints((int)mDownEventFliger[0], (int)mDownEventFliger[1], (int)event.getX(0), (int)event.getY(0));
			if ((mGameGesture != null) && (distance2point < 10)) {
				DUIDebugLog.d(TAG, "ACTION_UP gestureTouchArea =  " + mGestureTouchArea
							 + "mGameGesture" + mGameGesture);
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				event.setAction(MotionEvent.ACTION_DOWN);
			}
			mGestureTouchArea.onGestureTouchAreaTouch(view, event);
		} else if (mPadTouchArea != null) {
			mPadTouchArea.onPadTouchAreaTouch(view, event);
		}
	}

	/**
	 * Skipped when a control took the lifted finger. Otherwise the lift goes to the gesture view
	 * if it holds the touch, and to the active touch area: as an ACTION_UP at the lifted pointer
	 * that clears its second-finger or shared-screen state, or unchanged when neither applies.
	 */
	private void pUpMultiCompsInteractive(View view, MotionEvent event, int pointerUPIndex,boolean pointerUPRs) {
		DUIDebugLog.d(TAG, "ACTION_POINTER_UP pointerUPRs = " + pointerUPRs + ",mIsSecondNorDuiFocusScreen = " + mIsSecondNorDuiFocusScreen);
		if (pointerUPRs ) {
			return;
		}
		if (mIsGestureTouch && mGameGesture != null) {
			mGameGesture.onGestureTouch(view, event);
		}
		if (mGestureTouchArea != null) {
			if (mGestureTouchArea.isSecFingerTouch()) {
				DUIDebugLog.d(TAG,"1221 pointerUP for DUI+gtoucharea ");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				mGestureTouchArea.setSecFingerTouch(false);
				mGestureTouchArea.setInteractiveTouch(false);
				mGestureTouchArea.setOccupyScreen(false);
			} else if (mIsSecondNorDuiFocusScreen) {
				DUIDebugLog.d(TAG, "1221 line3223 pointerUP for gtoucharea + norDUI");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				mGestureTouchArea.setOccupyScreen(false);
				mIsSecondNorDuiFocusScreen = false;
			} else {
				DUIDebugLog.d(TAG, "1221 pointerUP for  gtouchare + gtoucharea ");
				mGestureTouchArea.onGestureTouchAreaTouch(view, event);
			}
		} else if (mPadTouchArea != null) {
			if (mPadTouchArea.isSecFingerTouch()) {
				DUIDebugLog.d(TAG, "1221 pointerUP for DUI+gtoucharea ");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mPadTouchArea.onPadTouchAreaTouch(view, event);
				mPadTouchArea.setSecFingerTouch(false);
				mPadTouchArea.setInteractiveTouch(false);
				mPadTouchArea.setOccupyScreen(false);
			} else if (mIsSecondNorDuiFocusScreen) {
				DUIDebugLog.d(TAG, "1221 line3223 pointerUP for gtoucharea + norDUI");
				event.setLocation(event.getX(pointerUPIndex), event.getY(pointerUPIndex));
				event.setAction(MotionEvent.ACTION_UP);
				mPadTouchArea.onPadTouchAreaTouch(view, event);
				mPadTouchArea.setOccupyScreen(false);
				mIsSecondNorDuiFocusScreen = false;
			} else {
				DUIDebugLog.d(TAG, "1221 pointerUP for  gtouchare + gtoucharea ");
				mPadTouchArea.onPadTouchAreaTouch(view, event);
			}
		}
	}

	/**
	 * When the new finger hit a control, only the shared-screen flag is set. When it missed, it
	 * goes to the gesture view, to a touch area already holding the screen, or starts a
	 * second-finger touch on the area as an ACTION_DOWN at that pointer.
	 */
	private void pDownMultiCompsInteractive(View view, MotionEvent event, int pointerDownIndex, boolean pointerDownState) {
		if (pointerDownState) {
			if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN line3127 isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN line3127 isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mIsSecondNorDuiFocusScreen = true;
				}
			}
		} else {
			if (mIsGestureTouch && mGameGesture != null) {
				mGameGesture.onGestureTouch(view, event);
			} else if (mGestureTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN isOccupyScreen = " + mGestureTouchArea.isOccupyScreen());
				if (mGestureTouchArea.isOccupyScreen()) {
					mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				} else {
					DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN norDUI+Gtoucharea");
					mGestureTouchArea.setInteractiveTouch(true);
					mGestureTouchArea.setSecFingerTouch(true);
					event.setLocation(event.getX(pointerDownIndex), event.getY(pointerDownIndex));
					event.setAction(MotionEvent.ACTION_DOWN);
					mGestureTouchArea.onGestureTouchAreaTouch(view, event);
				}
			} else if (mPadTouchArea != null) {
				DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN isOccupyScreen = " + mPadTouchArea.isOccupyScreen());
				if (mPadTouchArea.isOccupyScreen()) {
					mPadTouchArea.onPadTouchAreaTouch(view, event);
				} else {
					DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN norDUI+Gtoucharea");
					mPadTouchArea.setInteractiveTouch(true);
					mPadTouchArea.setSecFingerTouch(true);
					event.setLocation(event.getX(pointerDownIndex), event.getY(pointerDownIndex));
					event.setAction(MotionEvent.ACTION_DOWN);
					mPadTouchArea.onPadTouchAreaTouch(view, event);
				}
			}
		}
	}

	private void pDownIsComponentsFocus(View view, MotionEvent event) throws Exception{
			// The pointer index is read before pointerDown_addFinger_excEvent runs actionDown for
			// the new finger.
			int pointerDownIndex = maskPointerID(event);
			DUIDebugLog.d(TAG, "MotionEvent.ACTION_POINTER_DOWN pointerDownIndex" + pointerDownIndex);
			boolean pointerDownState = pointerDown_addFinger_excEvent(event);
			DUIDebugLog.d(TAG, "ACTION_POINTER_DOWN pointerDownState = " + pointerDownState);
			pDownMultiCompsInteractive(view, event, pointerDownIndex, pointerDownState);
	}

	private void pUpIsComponentsFocus(View view, MotionEvent event) throws Exception{
		int pointerUPIndex = maskPointerID(event);
		DUIDebugLog.d(TAG, "MotionEvent.ACTION_POINTER_UP pointerUPIndex=" + pointerUPIndex);
		int fLen = mLstFingerDown.size();
		// If fewer fingers are recorded than pointers, the missing ones are added first so the
		// lifted pointer can be matched; the thread then sleeps 100 ms, which holds up the caller
		// of onTouch for that time.
		if (mPointerCount > 1) {
			if (fLen < mPointerCount) {
				pointerDown_addFinger_excEvent(event);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
				}
			}
		}
		boolean pointerUPRs = actionUP_removeFinger_excEvent(event,pointerUPIndex);
		pUpMultiCompsInteractive(view, event, pointerUPIndex,pointerUPRs);
	}
	
	/**
	 * Uses the recorded finger, clamped onto bigR through DUIUtils.doNavigatorOutOfRange when
	 * outside it. Outside the circle input is always sent; inside, a tap-enabled joystick sends
	 * nothing until the finger leaves the tap radius.
	 */
	private void doJoystickMove(MotionEvent event, ControllerBean joystick, int indexPointer) {
		if (indexPointer >= 0 && indexPointer < mLstFingerDown.size()) {
			float[] JPos_1 = mLstFingerDown.get(indexPointer);
			int ox = joystick.getOx();
			int oy = joystick.getOy();
			int r = joystick.getBigR();
			int[] oxy = { ox, oy };
			// distance between center and finger
			int diameter = DUIUtils.distanceBetweenTwoPoints((int)JPos_1[0], (int)JPos_1[1], ox, oy);
			if (diameter > r) {
				float[] outOfside = DUIUtils.doNavigatorOutOfRange(r, ox, oy, JPos_1[0], JPos_1[1]);
				moveJSAnalogUI(joystick, (int)outOfside[0],	(int)outOfside[1]);
				doJsMoveCommonEvent(joystick, oxy, (int)outOfside[0], (int)outOfside[1]);
			} else {
				moveJSAnalogUI(joystick, (int)JPos_1[0], (int)JPos_1[1]);
				if(joystick.isNavTapSwitch()){ // tap (single click) handling is enabled
					doJsMoveContainTapEvent(joystick, JPos_1, oxy);
				} else {
					doJsMoveCommonEvent(joystick, oxy, (int)JPos_1[0], (int)JPos_1[1]);
				}
			}
		}
	}
	
	private void doJsMoveContainTapEvent(ControllerBean joystick, float[] JPos_1, int[] oxy) {
		// The out-of-range flag decides in upEventTapWithoutThread whether the release may still
		// send a tap.
		boolean isTapOutOfRang = DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, oxy[0], oxy[1], JPos_1[0], JPos_1[1]);
		if(isTapOutOfRang){
			DUIDebugLog.d(TAG, "joystick move out of tap range");
			doJsMoveCommonEvent(joystick, oxy, (int)JPos_1[0], (int)JPos_1[1]);
			joystick.setTapOutOfRange(true);
		} else {
			joystick.setTapOutOfRange(false);
		}
	}

	/**
	 * Moves the cursor by virtualCursorStep per D-pad press, kept between 0 and the view's height
	 * or width; e.g. step 20 from top 10 moving up gives 0.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ret = false;
		if (!cursorEnable || !cursorShown || ivCursor == null)
			return ret;
		
		lpCursor = (FrameLayout.LayoutParams) ivCursor.getLayoutParams();
		lpCursor.gravity = Gravity.LEFT;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				lpCursor.topMargin -= virtualCursorStep;
				lpCursor.topMargin = lpCursor.topMargin < 0 ? 0 : lpCursor.topMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				lpCursor.topMargin += virtualCursorStep;
				lpCursor.topMargin = lpCursor.topMargin > getHeight() ? getHeight() : lpCursor.topMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				lpCursor.leftMargin -= virtualCursorStep;
				lpCursor.leftMargin = lpCursor.leftMargin < 0 ? 0 : lpCursor.leftMargin;
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				lpCursor.leftMargin += virtualCursorStep;
				lpCursor.leftMargin = lpCursor.leftMargin > getWidth() ? getWidth() : lpCursor.leftMargin;
				ret = true;
				break;
		}
		if (ret) {
			ivCursor.setLayoutParams(lpCursor);
		}
		return ret;
	}
	
	/**
	 * D-pad releases are only consumed. Center or Enter clicks at the cursor minus the scale
	 * offset, e.g. margin 300 with offset 20 gives x 280, sending the press and release 50 ms
	 * apart on the calling thread.
	 */
	public boolean onKeyUp(int keyCode) {
		boolean ret = false;
		if (!cursorEnable || !cursorShown || ivCursor == null)
			return ret;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				int mx = lpCursor.leftMargin - mScaleOffset[0];
				int my = lpCursor.topMargin - mScaleOffset[1];
				// mouse click at the cursor position: button down, then button up
				doRcinputEvent(null, 2, 1, 1, mx, my);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
				}
				doRcinputEvent(null, 2, 1, 0, mx, my);
				DUIDebugLog.d(TAG, "sent a click event to server");
				ret = true;
				break;
		}
		return ret;
	}

	/**
	 * Copies the status of each given control onto the listed control with the same uid and
	 * updates its images: 8 hides them, 0 shows them, 11111 keeps the idle image at alpha 150. The
	 * outer loop bound is the length of mLstCtrl.
	 */
	public void refreshBtnStatus(ControllerBean[] lstCtrol) {
		if(lstCtrol != null){
			mLen = mLstCtrl.length;
			for (int s = 0; s < mLen; s++) {
				ControllerBean ctrLst = lstCtrol[s];
				int size = mLstImgCtrlComponents.size();
				for (int m = 0; m < size; m++) {
					ControllerBean ctrMap = mLstImgCtrlComponents.get(m);
					if (ctrMap != null && lstCtrol[s] != null
							&& ctrMap.getUid().equals(ctrLst.getUid())) {
						int ctrStatus = ctrLst.getCtrStatus();
						ctrMap.setCtrStatus(ctrStatus);
						switch (ctrStatus) {
	
						case 8:
							setBtnEnable(ctrMap.getImageview(),	ctrMap.getIamgeviewPush(), View.GONE, 0);
							if (isNavigatorComponents(ctrMap)) {
								setBtnEnable(ctrMap.getStick_imageview(),
										ctrMap.getStick_imageviewPush(), View.GONE, 150);
							}
							break;
						case 0:
							if (ctrMap.getImageview() != null) {
								ctrMap.getImageview().setVisibility(View.VISIBLE);
							}
							if (isNavigatorComponents(ctrMap)) {
								if (ctrMap.getStick_imageview() != null) {
									ctrMap.getStick_imageview().setVisibility(
											View.VISIBLE);
								}
							}
							break;
						case 11111:
							setBtnEnable(ctrMap.getImageview(),
									ctrMap.getIamgeviewPush(), View.VISIBLE, 150);
							if (isNavigatorComponents(ctrMap)) {
								setBtnEnable(ctrMap.getStick_imageview(),
										ctrMap.getStick_imageviewPush(),
										View.VISIBLE, 150);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The pushed image is hidden whatever visibility is passed, and both images are made
	 * non-clickable, disabled and unfocusable.
	 */
	private static void setBtnEnable(ImageView idleImage,
			ImageView pushImage, int visible,int sAlpha) {
		if (idleImage != null) {
			idleImage.setVisibility(visible);
			idleImage.setAlpha(sAlpha);
			idleImage.setClickable(false);
			idleImage.setEnabled(false);
			idleImage.setFocusable(false);
		}
		if (pushImage != null) {
			pushImage.setVisibility(View.GONE);
			pushImage.setClickable(false);
			pushImage.setEnabled(false);
			pushImage.setFocusable(false);
		}
	}

	/**
	 * Tears down the special views, motion and wheel, the touch event helper, the soft keyboard
	 * and every list. Because the control list and listener are static, this also empties and
	 * silences any other instance, and onTouch then returns false at its first check. No keys are
	 * released here; onPauseDUI does that.
	 */
	public void destoryDynamicUI() {
		DUIDebugLog.d(TAG, "******destoryDynamicUI()********");
		if (mGameGesture != null) {
			mGameGesture.removeAllViews();
			mGameGesture = null;
		}
		if (mGameMotion != null) {
			DUIDebugLog.d(TAG, "motion destory");
			destroyMotion();
			mGameMotion = null;
		}
		if (mGameWheel != null) {
			DUIDebugLog.d(TAG, "mGameWheel destory");
			destroyWheel();
			mGameWheel = null;
		}
		if (mGestureTouchArea != null) {
			mGestureTouchArea.removeAllViews();
			removeView(mGestureTouchArea);
			mGestureTouchArea = null;
		}
		if (mPadTouchArea != null) {
			mPadTouchArea.removeAllViews();
			removeView(mPadTouchArea);
			mPadTouchArea = null;
		}

		if (mGameTouchEvent != null) {
			DUIDebugLog.d(TAG, "TouchEvent destory");
			mGameTouchEvent.setDUISendKeyEventListener(null);
			mGameTouchEvent.setDynamicControlUI(null);
			mGameTouchEvent.destroyGTouchListener();
			mGameTouchEvent = null;
		}
		if (mSoftKeyboard != null) {
			this.closeSoftKeyboard();
			mSoftKeyboard = null;
		}
		if (mLstFingerDown != null) {
			mLstFingerDown.clear();
			mLstFingerDown = null;
		}
		if (mLstExistFingerIndex != null) {
			mLstExistFingerIndex.clear();
			mLstExistFingerIndex = null;
		}
		if (mLstHistoryUsedid != null) {
			mLstHistoryUsedid.clear();
			mLstHistoryUsedid = null;
		}
		if (mTakDrawables != null) {
			mTakDrawables.clear();
			mTakDrawables = null;
		}
		if (mLstImgCtrlComponents != null) {
			mLstImgCtrlComponents.clear();
			mLstImgCtrlComponents = null;
		}
		if (mAutoGoneRangeBgThread != null) {
			mAutoGoneRangeBgThread = null;
		}
		Constants.RC_VIEWPORT_OPEN = false;
		mLstCtrl = null;
		mTouchArea = null;
		sUseNativeGroupCtrSwitch = false;
		mAppToolsListener = null;
		mDUISendKeyEventListener = null;
		System.gc();
	}

	/**
	 * Removes the motion status views from this layout and stops motion input; the caller drops
	 * the object afterwards.
	 */
	private void destroyMotion() {
		if (mGameMotion.getmImgDisplayStatus() != null) {
			removeView(mGameMotion.getmImgDisplayStatus());
		}
		if (mGameMotion.getMotionStatusImageViews() != null) {
			int statusImgLen = mGameMotion.getMotionStatusImageViews().length;
			DUIDebugLog.d(TAG, "destoryDynamicUI removeMotion view len = "
					+ statusImgLen);
			for (int i = 0; i < statusImgLen; i++) {
				ImageView imgView = mGameMotion.getMotionStatusImageViews()[i];
				if (imgView != null) {
					removeView(imgView);
				}
			}
		}
		mGameMotion.enableMotion(false);
	}

	/**
	 * Removes the wheel's status view and stops its input; the caller drops the object afterwards.
	 */
	private void destroyWheel() {
		if (mGameWheel.getmImgDisplayStatus() != null) {
			removeView(mGameWheel.getmImgDisplayStatus());
		}
		mGameWheel.enableMotion(false);
	}

	public boolean getMouseActive() {
		return mIsMouseActive;
	}

	public void setMouseActive(boolean isActive) {
		this.mIsMouseActive = isActive;
	}

	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setDisplay(int visibility) {
		setVisibility(visibility);
	}

	private void startTrackNavigatorThread(ControllerBean ctr) {
		// A thread is fetched and stored on the control only when none is held, so a second type
		// 10 navigator pressed meanwhile gets no thread object of its own.
		if (mTrackNavThread == null) {
			DUIDebugLog.d(TAG, "====start track navigator thread======");
			mTrackNavThread = CompsThreads.getNavigatorComps()
					.getTrackNavigatorThread();
			ctr.setTrackNavThreadObj(mTrackNavThread);
		}
	}

	private void startOrStopTrackNavThread(ControllerBean ctr, boolean isRun) {
		if (ctr.getTrackNavThreadObj() != null) {
			CompsThreads.TrackNavigatorThread tn = (CompsThreads.TrackNavigatorThread) ctr
					.getTrackNavThreadObj();
			tn.setRun(isRun);
			// Stopping also drops the shared reference, so the next press fetches a new thread.
			if (isRun == false) {
				mTrackNavThread = null;
			}
		}
	}

	private void startTapDelayThread(ControllerBean ctr) {
		// Only one tap delay thread is kept; while one is held, further calls do nothing.
		if (mTapCompsEventThread != null) {
			DUIDebugLog.d(TAG, "TapCompsEventThread !=null return");
		} else {
			mTapCompsEventThread = CompsThreads.getNavigatorComps()
					.getTapCompsEventThread(ctr);
			ctr.setTapDownBeginTime(System.currentTimeMillis());
			ctr.setNavTabThreadObj(mTapCompsEventThread);
		}
	}

	private void stopTapDelayThread(ControllerBean ctr, boolean isActionUp) {
		// Stops the thread stored on the control and drops the shared reference; a control without
		// one is left alone.
		if (ctr.getNavTabThreadObj() != null) {
			CompsThreads.TapCompsEventThread t = (CompsThreads.TapCompsEventThread) ctr
					.getNavTabThreadObj();
			t.stopExce(ctr, isActionUp);
			mTapCompsEventThread = null;
			DUIDebugLog.d(TAG, "mTapCompsEventThread --- stopTapDelayThread");
		}
	}

	public static void navTapRcEvent(ControllerBean ctr, int touchEvent) {
		// A touchEvent of 1 marks the tap as down and records tap_down as the last sent key; any
		// other value clears that state. Either way tap_down goes out with touchEvent as the down
		// flag.
		if (touchEvent == 1) {
			ctr.setNavBtnTapDown(true);
			ctr.setLastSentKey(ctr.getTap_down());
		} else {
			ctr.setNavBtnTapDown(false);
			ctr.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
		}
		// device type 1: keyboard
		doRcinputEvent(ctr.getUid(), 1, ctr.getTap_down(), touchEvent, 0, 0);
		DUIDebugLog.d(TAG, "navTapRcEvent rcInput type "
				+ "DEVICE_TYPE_KEYBOARD, ctr.getTap_down()="
				+ ctr.getTap_down() + ",touchEvent=" + touchEvent);
	}

	private void switchGroupDUI(ControllerBean ctr) {
		DUIDebugLog.e(TAG, "--- changeGroupDUIData begin ----");
		if (ctr != null) {
			// The control's group_switch_id names the group to show next.
			String sGCUID = ctr.getGroup_switch_id();
			changeGroupDUIData(sGCUID);
		}
	}

	/**
	 * Releases every held key, then looks up the trimmed id in CloudGamePlayer.sLstGroupCtrl and
	 * posts the controls of the first match for rebuild. An empty or unknown id leaves the current
	 * group in place, though an unknown one still has its keys released.
	 */
	public void changeGroupDUIData(final String sOrgGid) {
		if (sOrgGid != null && !"".equals(sOrgGid)) {
			final String sGUid = sOrgGid.trim();
			try {
				releaseAllLastKeyEvent(false);
			} catch (Exception e) {
				DUIDebugLog.e(TAG,
						"releaseAllLastKeyEvent exception = " + e.getMessage());
			}

			DUIDebugLog.d(TAG, "changeGroupDUIData switch group uid=" + sGUid);

			if (sGUid != null && CloudGamePlayer.sLstGroupCtrl != null) {
				final int gLen = CloudGamePlayer.sLstGroupCtrl.length;
				DUIDebugLog.d(TAG, "group length = " + gLen);
				if (gLen != 0) {

					for (int g = 0; g < gLen; g++) {
						GroupControllBean groupCtrBean = CloudGamePlayer.sLstGroupCtrl[g];

						if (groupCtrBean != null) {
							final String groupUID = groupCtrBean.getG_id();

							DUIDebugLog.e(
									TAG,
									"groupUID compare = "
											+ (groupUID != null
													&& !"".equals(groupUID) && groupUID
														.equals(sGUid)));

							if (groupUID != null && !"".equals(groupUID)
									&& groupUID.equals(sGUid)) {
								ControllerBean[] currentCtrBean = groupCtrBean
										.getControllerbean();
								if (currentCtrBean != null) {
									changeGroupUIAction(currentCtrBean);
								}
								break;
							}
						}
					}
				}
			}
		} else {
			DUIDebugLog.e(TAG, "changeGroupDUIData sGuid is null ");
		}
	}

	private void changeGroupUIAction(ControllerBean[] currentCtrBean) {
		DUIDebugLog
				.d(TAG,
						"changeGroupDUIData step 1 HANDLER_CHANGE_DUI_GROUP 1000");
		// The rebuild runs later on the handler's looper rather than inside this call.
		Message m = new Message();
		m.what = 1000;
		m.obj = (Object) currentCtrBean;
		mHandlerUI.sendMessage(m);
	}

	public void addAppToolsListener(AppToolsListener appToolsListener) {
		this.mAppToolsListener = appToolsListener;
	}

	/**
	 * For each control with a recorded last key, sends releases by the pause or group-switch rules
	 * and clears the record; then every control stops its threads, resets toggle and joystick
	 * state and is unbound. It also releases the soft keyboard's last key and closes it, releases
	 * the touch area's key and forgets all fingers.
	 */
	private void releaseAllLastKeyEvent(boolean isPauseRelease)
			throws Exception {
		DUIDebugLog.d(TAG, "dui release all key event when change group");
		if (mLstCtrl != null) {

			int len = mLstCtrl.length;

			if (len > 0) {
				DUIDebugLog
						.d(TAG,
								"1001 dui release mLstCtrl != null && mLstCtrl.length > 0");
				for (int i = 0; i < len; i++) {
					if (mLstCtrl != null) {
						ControllerBean ctr = mLstCtrl[i];
						if (ctr != null) {
							int lastKey = ctr.getLastSentKey();
							DUIDebugLog.d(TAG, "1001 dui release type= "
									+ ctr.getType() + " lastKey = " + lastKey);

							if (lastKey != -1) {

								if (isPauseRelease) {
									releaseLastKeyForHomeKey(ctr);
								} else {
									releaseLastKeyForGroupBtn(ctr);
								}
								ctr.setLastSentKey(ControllerBean.LASTSENTKEYCODE_DEFAULT);
							}
							// reset threads, switch button and joystick state
							releaseLastKeyForSepc(ctr);
						}
					}
				}
			}
		}

		if (mSoftKeyboard != null && mSoftKeyboard.isOpened()) {
			if (SoftKeyboard.sLastKeyboardEvent != 0) {
				DUIDebugLog.d(TAG,
						"relase last Soft Keyboard Sent Key when POWER/HOME ");
				doRcinputEvent(null, 1,
						SoftKeyboard.sLastKeyboardEvent, 0, 0, 0);
				SoftKeyboard.sLastKeyboardEvent = 0;
			}
			mSoftKeyboard.closeKeyboard();
		}

		// release key event of gesture
		if (mGestureTouchArea != null) {
			mGestureTouchArea.releaseLastGtouchareaKeyEvent();
		} else if (mPadTouchArea != null) {
			mPadTouchArea.releaseLastGtouchareaKeyEvent();
		}

		// clear finger ids
		if (mLstFingerDown != null) {
			mLstFingerDown.clear();
		}
	}

	/**
	 * Pause rules: joysticks and navigators reset their images and send their release, buttons
	 * hide their pushed image; other types release the recorded key under their own device type.
	 */
	private void releaseLastKeyForHomeKey(final ControllerBean ctr) {
		switch (ctr.getType()) {

		case 3:
			upEventJoystickCommon(ctr);
			break;
		case 4:
		case 9:
		case 10:
			DUIDebugLog.d(TAG, "releaseAllLastKeyEvent navigator");
			upEventNavCommon(ctr);
			break;
		case 6:
			gonePushImage(ctr);
			doButtonsRcinputEvent(ctr, 6, 0);
			break;
		case 11:
		case 40:
			gonePushImage(ctr);
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
			break;
		case 41:
			gonePushImage(ctr);
			doJoystickButtonRcinputEvent(ctr, 41, 0);
			break;
		default:
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
			break;
		}
	}

	/**
	 * Group-switch rules: joysticks are recentred at round(move_range_c / 2) and other types
	 * release the recorded key, without touching images.
	 */
	private void releaseLastKeyForGroupBtn(ControllerBean ctr) {
		if (ctr.getType() == 3) {
			int sendKeyXY = (int) Math.round((ctr.getMove_range_c()) / 2.0);
			doRcinputEvent(null, 3,
					(sOnlyJoystickWithoutBtn ? ctr.getJoystick_type() : ctr
							.getTap_down()), 0, sendKeyXY, sendKeyXY);
		} else if (ctr.getType() == 41) {
			doJoystickButtonRcinputEvent(ctr, 41, 0);
		} else {
			doRcinputEvent(null, ctr.getType(), ctr.getLastSentKey(), 0, 0, 0);
		}
	}

	/**
	 * Runs for every control even without a recorded key, so each joystick gets a centring release
	 * and each type 41 with a held key gets a release.
	 */
	private void releaseLastKeyForSepc(final ControllerBean ctr) {
		if (ctr.getTrackNavThreadObj() != null) {
			startOrStopTrackNavThread(ctr, false);
			ctr.setTrackNavThreadObj(null);
		}
		if (ctr.getNavTabThreadObj() != null) {
			stopTapDelayThread(ctr, true);
		}
		if (ctr.getType() == 11
				&& ctr.getOldSwitchCompBtn() == 1) {
			ctr.setOldSwitchCompBtn(0);
			DUIDebugLog.d(TAG, "---1017 dui release switch button is UP----");
		}

		if (ctr.getType() == 3) {
			int sendKeyXY = (int) Math.round((ctr.getMove_range_c()) / 2.0);
			doRcinputEvent(null, 3,
					(sOnlyJoystickWithoutBtn ? ctr.getJoystick_type() : ctr
							.getTap_down()), 0, sendKeyXY, sendKeyXY);
		} else if (ctr.getType() == 41) {
			if (ctr.getLastSentKey() != ControllerBean.LASTSENTKEYCODE_DEFAULT) {
				doJoystickButtonRcinputEvent(ctr, 41, 0);
			}
		}
		ctr.setMoveStatus(false);
		ctr.setIndexFinger(-1);
	}

	/**
	 * Releases all pressed keys and disables motion input.
	 */
	public void onPauseDUI() {

		try {
			releaseAllLastKeyEvent(true);
		} catch (Exception e) {
			DUIDebugLog.e(TAG,
					"releaseAllLastKeyEvent exception = " + e.getMessage());
		}

		if (mGameMotion != null) {
			mGameMotion.enableMotion(false);
		}
		if (mGameWheel != null) {
			mGameWheel.enableMotion(false);
		}

		if (mTouchArea != null) {
			mTouchArea.actionUpResetState(0.0F, 0.0F);
		}

	}

	/**
	 * Releases the last motion key events and re-enables motion input.
	 */
	public void onResumeDUI() {

		if (mGameMotion != null) {
			DUIDebugLog
					.d(TAG,
							"will release last motion keyevent after POWER or HOME");
			mGameMotion.releaseLastKeyEvent();
			mGameMotion.enableMotion(true);

		}
		if (mGameWheel != null) {
			mGameWheel.releaseLastKeyEvent();
			mGameWheel.enableMotion(true);
		}
	}

	private ImageView createMotionStatusImage(int locX, int locY, Bitmap bitmap) {
		// Status image placed at the control's location and hidden; GameMotionEvent decides which
		// one to show.
		ImageView imgDisplayStatus = new ImageView(mContext);
		// set view size
		LayoutParams imgParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setDUILayoutParams(imgParams, locX, locY);
		imgDisplayStatus.setImageBitmap(bitmap);
		imgDisplayStatus.setLayoutParams(imgParams);
		imgDisplayStatus.setVisibility(View.GONE);
		this.addView(imgDisplayStatus);

		return imgDisplayStatus;
	}

	/**
	 * Stores the values in the static fields, so every instance uses them, then pushes them to
	 * this instance's touch surfaces.
	 */
	public void setScaleValue(double xScale, double yScale, int offsetX,
			int offsetY) {
		mScalePos[0] = xScale;
		mScalePos[1] = yScale;

		mScaleOffset[0] = offsetX;
		mScaleOffset[1] = offsetY;

		setMouseScalePos();
	}

	/**
	 * GameTouchEvent takes the scale through a static setter; each touch surface also gets the
	 * cursor offset.
	 */
	private void setMouseScalePos() {
		GameTouchEvent.setScaleValue(mScalePos[0], mScalePos[1]);

		if (mTouchArea != null) {
			mTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}

		if (mGestureTouchArea != null) {
			mGestureTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mGestureTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}
		if (mPadTouchArea != null) {
			mPadTouchArea.setScaleValue(mScalePos[0], mScalePos[1]);
			mPadTouchArea.setCursorScaleOffsetValue(mScaleOffset[0],
					mScaleOffset[1]);
		}

	}

	/**
	 * Every input leaves through here; with the static listener unset the event is dropped. The
	 * player index comes from DuiManagement.RCINPUT_PLAYER_INDEX.
	 */
	public static void doRcinputEvent(String uid, int deviceType,
			int keyEvent, int downEvent, int x, int y) {
		if (mDUISendKeyEventListener != null) {
			mDUISendKeyEventListener.sendDUIRcinputEvent(
					DuiManagement.RCINPUT_PLAYER_INDEX, uid, deviceType,
					keyEvent, downEvent, x, y);
		}
	}

	/**
	 * Also unhooks the keyboard's static listener; returns false when the keyboard was not open.
	 */
	public boolean closeSoftKeyboard() {
		if (mSoftKeyboard != null && mSoftKeyboard.isOpened()) {
			mSoftKeyboard.closeKeyboard();
			SoftKeyboard.setDUISendKeyEventListener(null);
			return true;
		}
		return false;
	}

	/**
	 * Hooks the current static listener into the keyboard before opening it; returns false when no
	 * keyboard was built.
	 */
	public boolean openSoftKeyboard(FrameLayout rootView) {
		if (mSoftKeyboard != null) {
			SoftKeyboard.setDUISendKeyEventListener(mDUISendKeyEventListener);
			mSoftKeyboard.openKeyboard(rootView);
			return true;
		}
		return false;
	}

	/**
	 * Forwarded to GameTouchEvent; does nothing before initCommonMouseAndViewport.
	 */
	public void setViewportTapZoom(int isTapZoom) {
		if (mGameTouchEvent != null) {
			mGameTouchEvent.setmTapZoomTimes(isTapZoom);
		}
	}
}
