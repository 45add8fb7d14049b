/*
 * Turns device tilt into three-state X and Y directions. The sensor listener stores the latest
 * pitch and roll in mCurOrt, and a timer samples them every 150 ms and classifies each against
 * fixed bounds. The result is posted through a Handler to SwiveRollTransverter, which compares it
 * with the previous sample. setEnable starts and stops the sampling and the sensor together.
 */
package com.melvaRel.GameCloud.dui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Swive {
    
	private SensorManager mSensorManager;// 定义传感器管理器  
	private Sensor mOrientationSensor;
	private SensorEventListener mSeListener;
	private float[] mCurOrt;
	private Timer mTimer;
	private TimerTask mTask;
	private int[] mThreshold; 
	private Handler mHandler;
	private SwiveRollTransverter mTransverter;
	private boolean mEnable;

	public Swive(Context context) {
		mSensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		mOrientationSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSeListener=new SensorEventListener(){
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Orientation values 1 and 2 are pitch and roll in degrees; azimuth at index 0 is
				// dropped.
				mCurOrt[0]=event.values[1];
				mCurOrt[1]=event.values[2];
			}};
			mCurOrt=new float[2];
			mThreshold=new int[]{-15,15,50,70};
			// The no-argument Handler binds to the constructing thread's Looper, so Swive must be
			// created on a thread that has one.
			mHandler=new Handler();
			mTransverter=new SwiveRollTransverter();
			
		mTask=new TimerTask(){
		private int valueX;
		private int valueY;

			@Override
			public void run() {
				// Each axis gives 1 below its lower bound, -1 above its upper bound, 0 between:
				// pitch -20 gives valueX 1, pitch 10 gives 0, roll 80 gives valueY -1.
				valueX=mCurOrt[0]<mThreshold[0]?1:mCurOrt[0]>mThreshold[1]?-1:0;
				valueY=mCurOrt[1]<mThreshold[2]?1:mCurOrt[1]>mThreshold[3]?-1:0;
				mTransverter.setValue(valueX, valueY);
				
				mHandler.post(mTransverter);
			}};
		}
	
	public void setEnable(boolean enable){
		// Acts only on a state change, so repeating the current value does nothing.
		if(enable&&!mEnable){
			if(null==mTimer){
				mTimer=new Timer();
				// A new wrapper is scheduled for each Timer because a TimerTask cannot be
				// scheduled again after its Timer is cancelled; mTask is only run through it.
				mTimer.schedule(new TimerTask(){
					@Override
					public void run() {
						mTask.run();
					}}, 0, 150);
			}
			mSensorManager.registerListener(mSeListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }else if(!enable&&mEnable){
        	if(null!=mTimer){
        		mTimer.cancel();
	        	mTimer=null;
        	}
        	mSensorManager.unregisterListener(mSeListener,mOrientationSensor);
        }
		mEnable=enable;
	}
	
	class SwiveRollTransverter implements Runnable{
		private int valueX,valueY;
		private int lastX,lastY;

		public void setValue(int valueX,int valueY){
			this.valueX=valueX;
			this.valueY=valueY;
		}

		// Tilt transitions are detected here but currently trigger no action.
		@Override
		public void run() {
			if(valueX!=lastX){
				if(valueX>0){
					if(lastX<0){}
				}else if(valueX<0){
					if(lastX>0){}
				}else{
					if(lastX>0){}
				}
			}
			if(valueY!=lastY){
				if(valueY>0){
					if(lastY<0){}
				}else if(valueY<0){
					if(lastY>0){}
				}else{
					if(lastY>0){}
				}
			}
			lastX=valueX;
			lastY=valueY;
		}
	}
}
