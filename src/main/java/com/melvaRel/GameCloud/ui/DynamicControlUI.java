package com.melvaRel.GameCloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.DUICFGSettingsBean;
import com.melvaRel.GameCloud.bean.MotionStatusImgBean;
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
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener {
	
	public enum Components{GAME_WHEEL}
	
	private static final String TAG = DynamicControlUI.class.getSimpleName();
	private static final  String IMAGE_TYPE_NORMAL = "normal";
	private static final  String IMAGE_TYPE_NAVIGATOR_STICK = "stick";
	
	private Context mContext;
	private ControllerBean[] mLstCtrl;
	private Vector<Drawable> mTakDrawables;
	private CompsThreads.TrackNavigatorThread mTrackNavThread;
	public static DUIKeyEventListener mDUISendKeyEventListener;
	public static List<ControllerBean> mLstImgCtrlComponents;
	
	private AppToolsListener mAppToolsListener;
	private  int mLen;
	protected TouchAreaView mTouchArea;

	protected GestureTouchArea mGestureTouchArea;
	protected FrameLayout.LayoutParams lpCursor;
	protected boolean cursorEnable, cursorShown;
	protected ImageView ivCursor;
	protected Button ivCursorStateSwitcher;
	protected int virtualCursorStep;
	protected long cFirstPressed;
	private boolean mIsZoomStatus = false;
	
	protected GameMotionEvent mGameMotion;
	protected GameWheelEvent mGameWheel;
	private GameTouchEvent mGameTouchEvent;
	private SoftKeyboard mSoftKeyboard;
	private CompsThreads.TapCompsEventThread mTapCompsEventThread = null;
	private CompsThreads.AutoGoneRangeBgThread mAutoGoneRangeBgThread = null;
	public static int mTest = 0;
	public static final boolean NAVIGATOR_TAP_SWITCH      = true;
	private static final int JOYSTICK_SIMILAR_SQUARE_OFFSET = 30;
	public static int navTap_LimitArea_R = 10;
	public static int navTap_detect_timeout   = 500;
	
	public static boolean sUseNativeGroupCtrSwitch = false;
	private static boolean sOnlyJoystickWithoutBtn = true;
	private static double[] mScalePos = new double[2];
	private static int[] mScaleOffset = new int[2];
	
	
	//group controller switch
	private static final int HANDLER_CHANGE_DUI_GROUP = 1000;
	private static final int HANDLER_MOTION_RESET_BALANCE_LOCATION = 2000;
	private static final int WAIT_TIME         = 100;
	
	private int mPointerCount = 0;
	private boolean mIsDynamicStatus = false;
	private List<float[]> mLstFingerDown = new ArrayList<float[]>();
	private List<Integer> mLstExistFingerIndex = new ArrayList<Integer>();
	private List<Integer> mLstHistoryUsedid = new ArrayList<Integer>();
	private float[] mDownEventFliger = new float[2];
	public static final int STATUS_DISABLE_ALPHA_VALUE = 150;
	public static int sNavInnerRadius;
	/**
	 * The listener and the component list are static, so creating another instance replaces them
	 * for every instance.
	 */
	public DynamicControlUI(Context context, DUIKeyEventListener objDUISendKeyEventListener){
		super(context);
		setOnTouchListener(this);
		mLstImgCtrlComponents = new ArrayList<ControllerBean>();
		mContext = context;
		setRcinputKeyEventListener(objDUISendKeyEventListener);
		DUIDebugLog.d(TAG, "setDUISendKeyEventListener != null ?  " + (objDUISendKeyEventListener != null ? true : false));
	}	
	
	private DUICFGSettingsBean mDUICFGSettingsBean;
	
	public void setDUICFGSettingsBean( DUICFGSettingsBean duiCFGSettingBean) {
		this.mDUICFGSettingsBean = duiCFGSettingBean;
	}
	
	public static void setRcinputKeyEventListener(DUIKeyEventListener rcInputListener){
		mDUISendKeyEventListener = rcInputListener;
	}
	
	private boolean mIsMouseActive = false;
	private boolean mIsViewPort = false;
	private boolean mIsGestureTouch = false;
	private boolean mIsSecondNorDuiFocusScreen = false;
	
	
	public void initCommonMouseAndViewport(View gameSurfaceView){
		mGameTouchEvent = new GameTouchEvent(gameSurfaceView);
		mGameTouchEvent.setDUISendKeyEventListener(mDUISendKeyEventListener);
		mGameTouchEvent.setDynamicControlUI(this);
		DUIDebugLog.d(TAG, " initCommonMouseAndViewport finish ");
	}
	
	public void setDynamicUI(ControllerBean[] lstCtrol){
		setDynamicUIImp(lstCtrol, false);
	}
	
	private boolean mIsFinishInitDui = false;
	/**
	 * The finish flag is cleared first and set again even when CONTROLLER_OPEN is off or the array
	 * is null, in which case no component is built.
	 */
	public void setDynamicUIImp(ControllerBean[] lstCtrol, boolean delay){
		mIsFinishInitDui = false;
		if (Constants.CONTROLLER_OPEN){
			mLstCtrl = null;
			mLstCtrl = lstCtrol;
			if (mLstCtrl != null){			
				// This full-size blank view is added before any component, so it sits underneath
				// them all.
				View parentV = new View(getContext());
				FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addView(parentV, params);
				
				// mLen has to be set before initComponents, whose loop runs to it.
				mLen = mLstCtrl.length;
				DUIDebugLog.d(TAG, "Sum image: " + mLen);

				mIsMouseActive = false;
				initComponents();
				DUIDebugLog.i(TAG, "imageview_map Len =" + mLstImgCtrlComponents.size());
				
				initVirSoftKeyboard();
				setMouseScalePos();
				// The tap timeout goes back to 500 on every build, dropping any value set since
				// the last one.
				navTap_detect_timeout = 500;
				DUIDebugLog.d(TAG, "navTap_LimitArea_R=" + navTap_LimitArea_R + ",navTap_detect_timeout="	+ navTap_detect_timeout + ",mouseActive = " + mIsMouseActive);
	
				bringToFront();
			}
		} 
		
		// a delayed init only marks the UI as finished after one second
		if (delay) {
			// The flag is set on the timer's own thread. If the UI is rebuilt within that second,
			// this task still sets the flag when it fires.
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
		if (mSoftKeyboard == null) {
			mSoftKeyboard = new SoftKeyboard((Activity)mContext);
		}
	}
	
	/**
	 * This only drops references and clears the component list. Views already attached stay in the
	 * layout unless removeAllViews runs first, as the group change does.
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
	
	private void initComponents(){
		releaseMemoryBeforeInitComps();
		for(int i = 0; i<mLen  ; i++){
			ControllerBean controll =  mLstCtrl[i];
			// A null entry ends the loop, so the entries after it are never built.
			if(controll == null){
				return;
			}
			
			// type 16 is only handled in controller mode
			if (!CloudGamePlayer.sControllerMode && controll.getType() == 16){
				continue;
			}
			
			// Type 33 gets both the gesture layer and a list entry. initNorCtrlComponents adds
			// type 33 without decoding any image.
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
				// This has to run before the type-specific setup, because initJoystickData reads
				// the image width and height that are set here.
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
		// Only one gesture layer is made per build, however many type 33 entries there are. The
		// release step resets it to null.
		if (mGameGesture == null) {
			mGameGesture = new GameGesture(mContext);
			mGameGesture.setAppToolsListener(mAppToolsListener);
			addView(mGameGesture);
		}
	}
	
	protected PadTouchArea mPadTouchArea;
	private void initGestureTouchArea(ControllerBean controll) {
		mGestureTouchArea = new GestureTouchArea(mContext, mDUISendKeyEventListener);		
		mGestureTouchArea.setControlData(controll);
		// The override only applies when the interval is positive. The field is static, so it
		// carries over to later builds and to every GestureTouchArea.
		if (mDUICFGSettingsBean != null && mDUICFGSettingsBean.getGtaTouchInterval() > 0) {
			GestureTouchArea.DISTANCE_TWO_FINGERS_TYPE = mDUICFGSettingsBean.getGtaTouchInterval();
			DUIDebugLog.d(TAG, "mGestureTouchArea.DISTANCE_TWO_FINGERS_TYPE = " + GestureTouchArea.DISTANCE_TWO_FINGERS_TYPE);
		}
		addView(mGestureTouchArea);
	}
	
	private void initPadTouchArea(ControllerBean controll){
		mPadTouchArea = new PadTouchArea(mContext, mDUISendKeyEventListener);
		mPadTouchArea.setControlData(controll);	
		addView(mPadTouchArea);
	}
	
	private void initNorCtrlComponents(ControllerBean controll){
		DUIDebugLog.i(TAG, "Componentes UID = " + controll.getUid());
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
			// With no idle image, the declared width and height are used as the image size.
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
		
		// An entry with no image data and a zero size (or zero stick size) in either dimension is
		// never added to the list.
		if(idleImage != null || idleImagePush !=null
				|| (controll.getWdith() != 0 && controll.getHeight() != 0)
				|| (controll.getStick_width() != 0 && controll.getStick_height() != 0)){
			DUIDebugLog.i(TAG, "UID = " + controll.getUid());
			mLstImgCtrlComponents.add(controll);
		}
		
	}
	
	private void initMotionData(ControllerBean controll){
		mGameMotion = new  GameMotionEvent(mContext);
		mGameMotion.setMotionEvent(controll.getNavRadiusEvent());
		mGameMotion.enableMotion(true);
		mGameMotion.setDUISendKeyEventListener(mDUISendKeyEventListener);
		// The status image update is posted to mHandlerUI so it runs on the handler's thread. The
		// balance is captured only while the icon is down, and the flag is then cleared so the
		// next reset does not capture it again.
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
			// Slots stay aligned with the beans by index. bitmap is reset each pass, so a null
			// bean leaves a null slot instead of reusing the previous image.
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
		// Both values at zero means no balance was saved, so the device's current position becomes
		// the balance.
		if (controll.getMotionCurrentBalanceH() == 0 && controll.getMotionCurrentBalanceV() == 0){
			DUIDebugLog.e(TAG, "0929 motion take device's current position as the motion's balance");
			mGameMotion.setResetBalance(true);
		} else {
			mGameMotion.setBalanceangelV(controll.getMotionCurrentBalanceV());
			mGameMotion.setBalanceangelH(controll.getMotionCurrentBalanceH());
		}
	}
	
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
				// Any key event left from before is released before the wheel is enabled again.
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
	
	/**
	 * Returns false when no wheel was built.
	 */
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
	
	private void initJoystickData(ControllerBean controll){
		// A nonzero tap_down turns on tapping for this joystick.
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
	 * Created without a Looper argument, so messages run on the looper of the thread that built
	 * this view.
	 */
	private Handler mHandlerUI = new Handler(){
		public void handleMessage(Message msg) {		
			DUIDebugLog.d(TAG, "handleMessage() msg.what=" + msg.what);
			switch(msg.what){				
			// Sensors are switched off before their references are dropped, so motion and wheel
			// events stop once the old group is gone.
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
				
				// msg.obj must be a ControllerBean array or null, or this cast throws.
				ControllerBean[] curCtrBean = (ControllerBean[])msg.obj;
				// Rebuilding with delay set keeps mIsFinishInitDui false for a second after the
				// group changes.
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
}
