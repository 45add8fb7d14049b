/*
 * Turns device tilt into one analog wheel axis and shows the tilt by rotating an idle image. A
 * fused gyroscope filter reports angles through onAngularVelocitySensorChanged, which stores a
 * pitch in degrees. Once enableMotion(true) starts a timer, actionMotionMode runs every 10 ms: it
 * reads that pitch, applies a dead zone and a back-to-middle heuristic, maps the angle to an
 * analog level through a table built by level2Degree, and sends the level through the key event
 * listener. Disabling stops the timer, releases the sensors and sends the midpoint.
 */
package com.melvaRel.GameCloud.dui.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * android wheel device without center point
 * 
 */
public class GameWheelEvent extends FrameLayout implements FusedGyroscopeSensorListener  {
    private static final String TAG = GameWheelEvent.class.getSimpleName();
    private static final int GCWHEEL_ANALOG_MAX_POINT = 255;
    /**
     * Analog output spans 0..255, and this value is the centred wheel; wheelRcinputEvent
     * suppresses repeated midpoints.
     */
    private static final int GCWHEEL_ANALOG_MID_POINT = 128;
	
	public final static int UGC_CONTROLLER_MODE_SHAKE = 4;
	public final static int UGC_CONTROLLER_MODE_RESET = 5;

    private boolean mIsTabletDevice = false;
    private Context mContext;
    
    private ImageView[] mImgArrayMotionStatus;
    private View mImgDisplayStatus;
    
    private boolean mEnable;
    private DUIKeyEventListener mDUIKeyEventListener;
    
    /**
     * Tilt in degrees that maps to full lock on either side; only a positive constructor argument
     * replaces the default.
     */
    private int mAngle = 30;
    /**
     * Dead-zone half-width in degrees: angles within it send the midpoint and reset the
     * back-to-middle counters, and level2Degree pushes the two outermost keys out by this amount.
     */
    private int mBoundaryAngle = 5;
    /**
     * Selects WHEEL_LEAVE4 or WHEEL_LEAVE8; the constructor accepts only 4 or 8 and keeps 4 for
     * anything else.
     */
    private int mLevel = 4;
    
    /**
     * Analog outputs ordered from full left to full right; level2Degree pairs each one with an
     * angle threshold.
     */
    private static final int[] WHEEL_LEAVE4 = {
        0, 32, 64, 128, 192, 224, GCWHEEL_ANALOG_MAX_POINT
    };
    private static final int[] WHEEL_LEAVE8 = {
        0, 16, 32, 64, 96, 128, 160, 192, 224, 240, GCWHEEL_ANALOG_MAX_POINT
    };
    
    /**
     * Created only when idle image bytes are supplied, so every use checks for null.
     */
    private GSensitiveView mGSensitiveView;
    private int mWidth;
    private int mHeight;

    public GameWheelEvent(Context sContext, int angle, int boundaryangle, int level,
            byte[] idle_image, int idle_imageLen, int width, int height, int x, int y)
    {   
        super(sContext);
        
        mContext = sContext;
        
        if (angle > 0) {
    		mAngle = angle;
    	}
        if (boundaryangle > 0) {
    		mBoundaryAngle = boundaryangle;
    	}
        if (level == 4 || level == 8) {
    		mLevel = level;
    	}
        // Without image bytes no preview view is added, and mWidth and mHeight stay 0.
        if (idle_image != null && idle_imageLen > 0) {
        	Bitmap bitmap = DUIUtils.decodeBitmap(idle_image, idle_imageLen);
        			
        	mWidth = (width <= 0) ? bitmap.getWidth() : width;
        	mHeight = (height <= 0) ? bitmap.getHeight() : height;
        	
        	Bitmap scaleBitmap = DUIUtils.BitmapUtils.scaleBitmap(bitmap, mWidth, mHeight);
        	// scaleBitmap may return the same object; the original is recycled only when a new
        	// bitmap replaced it, because the view keeps drawing the scaled one.
        	if (!scaleBitmap.equals(bitmap)) {
        		bitmap.recycle();
        	}
        										
        	mGSensitiveView = new GSensitiveView(sContext, scaleBitmap, mAngle);
	        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mWidth, mHeight);
	        mGSensitiveView.setLayoutParams(flp);
	        mGSensitiveView.setX(x);
	        mGSensitiveView.setY(y);
	        
	        addView(mGSensitiveView);
        }
        
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        
        // Runs after mAngle, mBoundaryAngle and mLevel are settled, because the thresholds are
        // computed from them.
        mSparseIntArray = level2Degree((mLevel == 4)? WHEEL_LEAVE4 : WHEEL_LEAVE8, mAngle);
        
        DUIDebugLog.d(TAG, "Initial GameWheelEvent angle = " + angle 
                + ", boundaryangle = " + boundaryangle + ", level =" + level);
        DUIDebugLog.d(TAG, "Initial GameWheelEvent mAngle = " + mAngle 
                + ", mBoundaryAngle = " + mBoundaryAngle + ", mLevel =" + mLevel);
        
        //Detect the device is a tablet or not
        mIsTabletDevice = DUIUtils.checkIsTabletDevices(mContext);

        // Sensors are registered here while motion is still disabled. Readings reach this view
        // only after enableMotion(true) adds it as an observer.
        mSensorManager = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
    	fusedGyroscopeSensor = new FusedGyroscopeSensor();
        setSensors();
    }

    
    /**
     * Sensors are registered here and feed fusedGyroscopeSensor; they are released when motion is
     * disabled and registered again on enable. registerListener returns false when the device
     * lacks the sensor, so gravity falls back to the accelerometer.
     */
    private void setSensors() {
        mSensorsRegistered = true;
        boolean hasGravity = mSensorManager.registerListener(fusedGyroscopeSensor,
                mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_FASTEST);
        if(!hasGravity)  {
            mSensorManager.registerListener(fusedGyroscopeSensor,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        mSensorManager.registerListener(fusedGyroscopeSensor,
                mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_FASTEST);
        // Without a gyroscope the toast appears on every registration attempt, both at
        // construction and on each re-enable.
        boolean isSucceed = 
        		mSensorManager.registerListener(fusedGyroscopeSensor,
                mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_FASTEST);
        //Print warning message when device does not support gyroscope 
        if (!isSucceed) {
        	 Toast.makeText(mContext, "Wheel should not be used on the device, please contact administrator", Toast.LENGTH_SHORT)
             .show();
        }
        
    }

    private void releaseSensors() {
        mSensorManager.unregisterListener(fusedGyroscopeSensor);
        // A fresh filter on the next enable, so the gyroscope is not integrated over the pause.
        fusedGyroscopeSensor = new FusedGyroscopeSensor();
        mSensorsRegistered = false;
    }
    

    /**
     * Set imageView array for key status indicator
     * @param imgMotionStatus - Pass imageView array to pointer
     */
    public void setMotionStatusImageView(ImageView[] imgMotionStatus) {
        DUIDebugLog.d(TAG, "setMotionStatusImage = " + imgMotionStatus.length);
        mImgArrayMotionStatus = imgMotionStatus;
    }
    
    public ImageView[] getMotionStatusImageViews() {
    	return mImgArrayMotionStatus;
    }
    
    private final SensorManager mSensorManager;
    private boolean mSensorsRegistered;
    private Timer mTimer;
    private TimerTask mTask;
    
    private FusedGyroscopeSensor fusedGyroscopeSensor;
    
    /**
     * Prepare timer for pitch angle 
     */
    private void mainTask(){
        // The task reads the last yDegree written by the sensor callback rather than waiting for a
        // new sample, so one reading can be processed on several ticks.
        mTask =  new TimerTask() {                
            @Override
            public void run() {
                actionMotionMode(yDegree);
            }
        };
    }   

    public boolean isMotionEnable(){
        return mEnable;
    }
        
    
    public void enableMotion(boolean bolEnable) {
        
        // Returns when the requested state equals the current one: both conditions are true only
        // for the pairs (false,false) and (true,true).
        if(false == bolEnable || true == mEnable) {
            if(true == bolEnable || false == mEnable) {
                return;
            }
        }
        
        //Control start/stop the timer 
        if(true == bolEnable && false == mEnable) {
            if(null == mTimer) {
                mTimer = new Timer();
                if(null == mTask)
                    mainTask();
                // Runs actionMotionMode immediately and then every 10 ms on the timer's own
                // thread.
                mTimer.schedule(mTask, 0, 10);
            }
            
            //Register Listener
            DUIDebugLog.d(TAG, "---register sensor observer----");
            if (!mSensorsRegistered) {
                setSensors();
            }
            // On re-enable this attaches to the new filter instance that releaseSensors created
            // and setSensors just registered.
            fusedGyroscopeSensor.registerObserver(this);
        } else if(false == bolEnable && true == mEnable) {
            
            releaseLastKeyEvent();
            
            if(null != mTimer) {
                mTimer.cancel();
                mTimer = null;
            }
            
            DUIDebugLog.d(TAG, "---unregister sensor observer----");
            // Must precede releaseSensors, which replaces fusedGyroscopeSensor. Removing the
            // observer afterwards would target the new filter and leave this view attached to the
            // old one.
            fusedGyroscopeSensor.removeObserver(this);
            releaseSensors();
                
            if(null != mTask) {
                // A TimerTask cannot be scheduled twice, so it is dropped here and mainTask builds
                // a new one on the next enable.
                mTask = null;
            }
            
            mImgDisplayStatus = null;

            // Leaves the receiver with a centred wheel instead of the last steering level.
            wheelRcinputEvent(GCWHEEL_ANALOG_MID_POINT);
        }
        
        mEnable = bolEnable;
    }
    
    
    
    /**
     * Send input event for wheel
     * 
     * @param xAnalog the value of x axis
     */
    private void wheelRcinputEvent(int xAnalog) {
    	// Sends nothing without a listener, and skips a midpoint that directly follows another
    	// midpoint. prexAnalog starts at -1, so the first centre event is always sent. Off-centre
    	// values are sent on every call, even when unchanged.
    	if (mDUIKeyEventListener != null && 
    			(xAnalog != GCWHEEL_ANALOG_MID_POINT || prexAnalog != GCWHEEL_ANALOG_MID_POINT)) {
            prexAnalog = xAnalog;
			mDUIKeyEventListener.sendDUIRcinputEvent(
					DuiManagement.RCINPUT_PLAYER_INDEX, null, 3, 184, 1,
					xAnalog, 128);
			DUIDebugLog.d(TAG, "wheelRcinputEvent  xAnalog=" + xAnalog);
    	}
    }
    
    
    /**
     * Get internal imageView on touch panel
     * @return internal imageView on touch panel
     */
    public View getmImgDisplayStatus() {
        return mImgDisplayStatus;
    }
    
    /**
     * Set the image on wheel panel
     * @param mImgDisplayStatus - internal imageView on touch panel
     */
    public void setmImgDisplayStatus(View mImgDisplayStatus) {
        this.mImgDisplayStatus = mImgDisplayStatus;
    }

    
    private int preAngel;
    private int yDegree;

	private WindowManager mWindowManager;

	private Display mDisplay;

	private SparseIntArray mSparseIntArray;
    
    /**
     * 
     * @param y -pitch angle from sensor event
     */
    @SuppressLint("FloatMath") 
    public void actionMotionMode(int y) {
    	int angle_val = y;
    	
    	// The angle is negated in every rotation except ROTATION_270, so the steering direction
    	// follows the screen orientation.
    	if (!isScreenFlipped()) 
    		angle_val = -angle_val;

    	
    	// A true result means the midpoint was already sent for this tick, so no level is
    	// computed.
    	if (checkBacktoMiddle(angle_val)) 
    		return;
    		
    	
    	// Example with mAngle 30, boundary 5 and four levels: the keys are -35,-23,-15,0,15,22,35.
    	// An angle of 10 gives index 4 and output 192; an angle of -10 gives index 2 and output
    	// 64.
    	int lev_val = normalizeToLevel(angle_val);
    		
    	DUIDebugLog.d(TAG, "angle: " + angle_val + ", output: " + mSparseIntArray.valueAt(lev_val));
    		
    	// The next tick's checkBacktoMiddle compares against this stored angle to detect movement
    	// toward the centre.
    	recordCurAngle(angle_val);    	

    	wheelRcinputEvent(mSparseIntArray.valueAt(lev_val));
    		
    	if (mGSensitiveView != null) {
	    	mGSensitiveView.setDegrees(angle_val);
    	}    		
    }
    	

    /**
     * Stores the angle clamped to ±mAngle and set to zero inside the dead zone. Angles coming from
     * actionMotionMode already lie beyond the boundary.
     */
    private void recordCurAngle(int curAngle) {
    	if (Math.abs(curAngle) < mBoundaryAngle) {
    		preAngel = 0;
    	} else if (curAngle < -mAngle) {
    		preAngel = -mAngle;
    	} else if (curAngle > mAngle) {
    		preAngel = mAngle;
    	} else {
    		preAngel = curAngle;
    	}	
    }
    
    /**
     * These count ticks that moved toward the centre on each side since the last reset. Outward
     * movement does not lower them.
     */
    private int isLeftBacktoMiddle = 0;
    private int isRightBacktoMiddle = 0;
    /**
     * Ticks remaining in a forced-centre period; while this is positive, moderate tilts send the
     * midpoint instead of a level.
     */
    private int backtoMiddleCountdown = 0;
    /**
     * The last value sent, compared by wheelRcinputEvent to suppress repeated midpoints.
     */
    int prexAnalog = -1;
    /**
     * More inward ticks than this on one side, which means three, force the centre.
     */
    private int checkLimit = 2;
    
    private boolean checkBacktoMiddle(int curAngle) {    	
    	boolean result = true;
    	
    	// Inside the dead zone: the preview is centred, the midpoint is sent and all counters are
    	// cleared.
    	if (Math.abs(curAngle) <= mBoundaryAngle) {
    		if (mGSensitiveView != null)
    			mGSensitiveView.setDegrees(0);
    		wheelRcinputEvent(GCWHEEL_ANALOG_MID_POINT);
			resetBacktoMiddleValues();    	
    	} else if (backtoMiddleCountdown > 0 && Math.abs(curAngle) < mAngle*0.66) {
			backtoMiddleCountdown--;    		
			if (backtoMiddleCountdown == 0) 
    			resetBacktoMiddleValues();
    		
    		wheelRcinputEvent(GCWHEEL_ANALOG_MID_POINT);
    	} else {
    		if (backtoMiddleCountdown == 0) {
				// Inward means closer to zero than the previous clamped angle. For example, -20
				// after -25 satisfies preAngel < curAngle and raises the left counter.
				if (curAngle < 0 && preAngel < curAngle) {
					isLeftBacktoMiddle++;  			
				} else if (curAngle > 0 && preAngel > curAngle) {
					isRightBacktoMiddle++;
				}   			
				if (isLeftBacktoMiddle > checkLimit || isRightBacktoMiddle > checkLimit) {
	    			resetBacktoMiddleValues();
	    			// Sends the midpoint on the next ten ticks whose tilt stays under the 66
	    			// percent limit.
	    			backtoMiddleCountdown = 10;
	    			DUIDebugLog.d(TAG, "force middle");
	    			wheelRcinputEvent(GCWHEEL_ANALOG_MID_POINT); 
	    			return result;
	    		}
    		}
    		result = false;
    	}
    	return result;
    }
    
    private void resetBacktoMiddleValues() {
    	isLeftBacktoMiddle = 0;
    	isRightBacktoMiddle = 0;
    	backtoMiddleCountdown = 0;
    }

    /**
     * Spreads the levels linearly over -angle..angle as keys, truncating with integer division.
     * SparseIntArray keeps the keys sorted, and levels that round to the same angle overwrite each
     * other, which leaves fewer entries.
     */
    private SparseIntArray level2Degree(int[] level, int angle) {
    	SparseIntArray sparse = new SparseIntArray(level.length);
    	
    	for (int i = 0; i < level.length; i++) {
    		int boundary = 0;
    		if (i == 0)
    			boundary = -mBoundaryAngle;
    		else if (i == level.length - 1)
    			boundary = mBoundaryAngle;
    		
    		// For angle 30 and level 64: 30*2*64/255 = 15, and 15 minus 30 gives the key -15.
    		int mappingAngle = angle * 2 * level[i] / GCWHEEL_ANALOG_MAX_POINT - angle + boundary;
  			sparse.put(mappingAngle, level[i]);
    	}
    	
    	return sparse;
    }
    

    /**
     * Only ROTATION_270 counts as flipped; rotations 0, 90 and 180 all negate the angle.
     */
    private boolean isScreenFlipped() {
    	return mDisplay.getRotation() == Surface.ROTATION_270;
    }

    /**
     * Returns an index into mSparseIntArray, not an output value. Angles at or beyond the outer
     * keys clamp to the ends. A positive angle in (key i, key i+1] takes index i+1 and a negative
     * one takes index i, so both round away from the centre.
     */
    private int normalizeToLevel(int degree) {
      	
    	int index;
    	int size = mSparseIntArray.size();
    	
	    for(index = 0; index < size - 1; index++) {
	       int curLevelValue = mSparseIntArray.keyAt(index);
	       int nextLevelValue = mSparseIntArray.keyAt(index + 1);
	       
    	   if (degree <= mSparseIntArray.keyAt(0)) {
	    		index = 0;
	    		break;
	    	}
	    	
	    	if (degree >= mSparseIntArray.keyAt(size - 1)) {
	    		index = size - 1;
	    		break;
	    	}
	    	
	    	if (degree > 0 && degree > curLevelValue && degree <= nextLevelValue) {
	    		index += 1;
	    		break;
	    	}
	    	
	    	if (degree < 0 && degree > curLevelValue && degree <= nextLevelValue) {
	    		break;
	    	}
     	}
    	
    	return index;
    	
    }

    /**
     * mContext must be an Activity, otherwise the cast throws ClassCastException.
     */
    public void notifyChangeStatusImage(int row, int isVisible) {

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * release key event on touch panel
     */
    public void releaseLastKeyEvent() {
    	releaseAllStatusImage();
    }
    
    /**
     * release all image status on touch panel
     */
    private void releaseAllStatusImage() {
    	// Rows 0 to 4 are each passed View.GONE.
    	for (int i = 0; i < 5; i++) {
    		DUIDebugLog.d(TAG, "releaseAllStatusImage i = " + i);
    		notifyChangeStatusImage(i, View.GONE);
    	}
    }
    
    /**
     * Set listener for sending touch panel event
     * @param objDUIKeyEventListener 
     */
    public void setDUISendKeyEventListener(DUIKeyEventListener objDUIKeyEventListener) {
        mDUIKeyEventListener = objDUIKeyEventListener;
    }
    
    @Override
	public void onAngularVelocitySensorChanged(float[] params, long timeStamp)
    {
		// Pattern "#" formats to a whole number with half-even rounding, and the text is then
		// parsed back. params[1] is treated as radians, so 0.5 becomes 28.65 degrees and yDegree
		// becomes 29.
		DecimalFormat df = new DecimalFormat("#");     

		yDegree = Integer.parseInt(df.format( Math.toDegrees(params[1])));
	}
    
    /**
     * A transparent overlay surface that redraws the idle bitmap rotated by the wheel angle.
     * Drawing goes through the surface holder, so the timer thread can call it.
     */
    private static class GSensitiveView extends SurfaceView {

    	private Bitmap mBitmap;
    	private Paint mPaint;
    	private int mDegrees;
    	private PorterDuffXfermode mClearMode;
    	private PorterDuffXfermode mSrcMode;
    	private int maxAngle;

    	public GSensitiveView(Context context, Bitmap bitmap, int angle) {
	        super(context);
	        mBitmap = bitmap;
	        mPaint = new Paint();
    		maxAngle = angle;

    		// The transparent format and media-overlay z order let the surface show above another
    		// SurfaceView while its cleared pixels stay see-through.
    		getHolder().setFormat(PixelFormat.TRANSPARENT);
            setZOrderMediaOverlay(true);

            mClearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            mSrcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	    }

    	/*
     	 * The maxAngle degree should be mapped to 90 degree
     	 */
	    public void setDegrees(int degrees) {
	    	mDegrees = degrees;
			// Scales maxAngle to 90 degrees, truncating with integer division. With maxAngle 30,
			// an input of 20 gives 60 and an input of 45 gives 135, which is clamped to 90.
			int deg = mDegrees * 90 / maxAngle;
			if (mDegrees * 90 / maxAngle > 90) {
				deg = 90;
			} else if (mDegrees * 90 / maxAngle < -90) {
				deg = -90;
			}

			// lockCanvas returns null while the surface is not ready, and the frame is then
			// skipped.
			Canvas canvas = getHolder().lockCanvas();
	    	if (canvas != null) {
	    		// The CLEAR pass wipes the previous frame to transparent before the SRC pass draws
	    		// the bitmap, so earlier rotations do not stay visible.
	    		mPaint.setXfermode(mClearMode);
	    		canvas.drawPaint(mPaint); 
	    		mPaint.setXfermode(mSrcMode);	    		
	    		// The rotation pivots on the bitmap centre, which matches the view centre because
	    		// the bitmap was scaled to the view's size.
	    		canvas.rotate(deg, mBitmap.getWidth()/2, mBitmap.getHeight()/2);
	    		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	    		getHolder().unlockCanvasAndPost(canvas);
	    	}
	    }
    }

}
