/*
 * Singleton factory that starts three kinds of background Runnables, each on a new Thread, and
 * returns the Runnable so the caller can steer or stop it. One sends a navigation tap event after
 * a timeout unless it is stopped first. One sends the latest x/y offset about every 5 ms while
 * running. One fades a background view's alpha down, then hides and removes it. All UI changes
 * from the fade thread are posted to one shared Handler, so they run on that Handler's looper
 * thread.
 */
package com.melvaRel.GameCloud.dui;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.ui.DynamicControlUI;

/**
 * 组件线程类(单例)
 */
public class CompsThreads {

	private static final String TAG 				= CompsThreads.class.getSimpleName();
	/**单例实例*/
	private static final  CompsThreads mNavigatorComps 	= new CompsThreads();
	/**用于投递界面操作的Handler*/
	private final Handler mHandler = new Handler();
	
	private CompsThreads(){}
	
	public static CompsThreads getNavigatorComps(){
		return mNavigatorComps;
	}
	
	public TrackNavigatorThread getTrackNavigatorThread(){
		// Each call starts a new thread; the loop runs until the caller calls setRun(false) on the
		// returned object.
		TrackNavigatorThread trackNavigatorThread = new TrackNavigatorThread();
		Thread thread = new Thread(trackNavigatorThread);
		thread.start();
		DUIDebugLog.d(TAG, "new getTrackNavigatorThread");
		return trackNavigatorThread ;
	}
	
	public TapCompsEventThread getTapCompsEventThread(ControllerBean ctr){
		// The constructor sets ctr's tap flag before the thread starts; ctr must be non-null, or
		// the constructor throws NullPointerException.
		TapCompsEventThread mTapNavigatorThread = new TapCompsEventThread(ctr);
		Thread sThread = new Thread(mTapNavigatorThread);
		sThread.start();
		DUIDebugLog.d(TAG, "new getTapCompsEventThread");
		return mTapNavigatorThread;
	}
	
	public AutoGoneRangeBgThread getAutoRangeBgThread(FrameLayout rootViewDUI,View vBackground,ControllerBean ctr){
		// All setup must finish before start(), because run reads the view, the controller and
		// isRunning as set here.
		AutoGoneRangeBgThread autoGoneRangeBgThread = new AutoGoneRangeBgThread(rootViewDUI);
		autoGoneRangeBgThread.setNeedRunView(vBackground);
		autoGoneRangeBgThread.setControl(ctr);
		autoGoneRangeBgThread.setRunStatus(true);
		Thread surf =new Thread(autoGoneRangeBgThread);
		surf.start();
		DUIDebugLog.d(TAG, "new getAutoRangeBgThread");
		return autoGoneRangeBgThread;
	}

	/**
	 * 当用户点击导航按钮时,超时前未被停止则发送导航点击事件
	 */
	public class TapCompsEventThread implements Runnable {
		
		/**
		 * Cleared by stopExce, by an interrupt during the sleep, or after the event is sent; run
		 * checks it after each sleep.
		 */
		private boolean executing = false;
		private ControllerBean ctr;

		public TapCompsEventThread(ControllerBean nCtr) {
			ctr = nCtr;
			executing = true;
			ctr.setTapNav(true);
		}
		
		/**
		 * Cancels a pending tap: if this is called before the timeout ends, run sees executing
		 * false on waking and exits without sending.
		 */
		public void stopExce(ControllerBean nCtr, boolean isActionUp){
			ctr = nCtr;
			executing = false;
			ctr.setNavTabThreadObj(null);
			DUIDebugLog.d(TAG, "TapCompsEventThread ---stopExce");
		}
		
		@Override
		public void run() {
			while (executing) {
				DUIDebugLog.d(TAG, "-----start TapCompsEventThread thread-------");
				try {
					// A stop or interrupt during this wait suppresses the event.
					Thread.sleep(DynamicControlUI.navTap_detect_timeout);
				} catch (InterruptedException e) {
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
					executing = false;
				}
				if(executing == false){
					DUIDebugLog.d(TAG, "TapCompsEventThread run stop ");
					ctr.setNavTabThreadObj(null);
					break;
				}
				if(ctr != null){
					DUIDebugLog.d(TAG, "TapCompsEventThread rcInput event");
					// The timeout ran out while still executing, so exactly one tap event is sent
					// and the flag is cleared to end the loop.
					DynamicControlUI.navTapRcEvent(ctr,1);
					executing = false;
				}
			}
			DUIDebugLog.d(TAG, "-----stop TapCompsEventThread thread-------");
			ctr.setNavTabThreadObj(null);
		}
	}

	/**
	 * 跟踪导航窗的状态,并向服务器端发送坐标
	 * 发送频率为5ms
	 */
	public class TrackNavigatorThread implements Runnable{
		
		private boolean ctrRun = false;
		/**
		 * setXY writes the latest offset from another thread, and each cycle reads it; (0,0) means
		 * no movement.
		 */
		private int sendKeyX = 0;
		private int sendKeyY = 0;
		
		public TrackNavigatorThread(){
			DUIDebugLog.d(TAG, "TrackNavigatorThread construct init");
			ctrRun = true;
		}
		public void setXY(int sendX ,int sendY){
			sendKeyX = sendX ;
			sendKeyY = sendY ;
		}
		//设置是否暂停线程
		public void setRun(boolean isRun){
			ctrRun = isRun;
			DUIDebugLog.d(TAG, "setRun = " + ctrRun);
		}
		@Override
		public void run() {
			DUIDebugLog.d(TAG, "-----begin run tracknavigator thread------");
			while(ctrRun){
				DUIDebugLog.d(TAG, "-----TracknavigatorThread running------");
				
				if(ctrRun){
					DUIDebugLog.d(TAG, "==============while start ctrRun true");
				}else{
					DUIDebugLog.d(TAG, "==============while start ctrRun false");
				}
				
				// Sending is skipped only when both axes are zero; for example, (0,3) is still
				// sent.
				if(sendKeyX == 0 && sendKeyY == 0){
					//移动大小为0,不发送消息
					DUIDebugLog.d(TAG, "TracknavigatorThread X & Y both are 0 ,don't send to server");
				} else {
					//发送给服务器端
					DynamicControlUI.doRcinputEvent(null, 10, 0, 1, sendKeyX, sendKeyY);
					DUIDebugLog.d(TAG, "---TracknavigatorThread  sendKeyX: " + sendKeyX +" ,sendKeyY: " + sendKeyY);
					
				}
				try{
					// An interrupt only cuts one sleep short and does not end the loop; only
					// setRun(false) does.
					Thread.sleep(5);
				} catch (InterruptedException e){
					DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
				}
			}
			DUIDebugLog.d(TAG, "-----TracknavigatorThread exit------");
		}
	}

	/**
	 * 视口移动后渐隐
	 */
	public class AutoGoneRangeBgThread implements Runnable{
		
		private View vRangeBackGround;
		private boolean isRunning = false;
		/**
		 * Starting alpha and step counter, lowered 150, 149, ... 1 with a 10 ms sleep per step, so
		 * a full fade takes about 1.5 s plus posting time.
		 */
		private int alphaTimes = 150;
		private ControllerBean ctr;
		private FrameLayout mViewRootDUI;
		
		public AutoGoneRangeBgThread(FrameLayout rootDUI){
			mViewRootDUI = rootDUI;
		}
		protected void setRunStatus(boolean runStatus){
			isRunning = runStatus;
		}
		/**
		 * Sets isRunning true only if the view exists and has a background drawable; a later
		 * setRunStatus call can override this.
		 */
		protected void setNeedRunView(View runBackground){
			vRangeBackGround = runBackground ;
			if( vRangeBackGround == null || vRangeBackGround.getBackground() == null){
				isRunning = false ;
			}else{
				isRunning = true;
			}
		}
		protected void setControl(ControllerBean ctr){
			this.ctr = ctr;
		}
		@Override
		public void run() {
			if(isRunning){
				while(alphaTimes > 0){
				    // The lock covers one step: the stop check, the visibility check and posting
				    // the alpha change.
				    synchronized (vRangeBackGround) {
						// A stop request removes the view on the Handler's thread and skips the
						// hide step after the loop.
						if(isRunning == false){
							DUIDebugLog.d(TAG,"exit AutoGoneRangeBackground thread");
							alphaTimes = 0;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mViewRootDUI.removeView(vRangeBackGround);
								}
							});
							return;
						}
						// If either controller image has been set GONE, the fade aborts: both
						// images are posted back to VISIBLE and the loop breaks. The
						// hide-and-remove after the loop still runs.
						if(ctr.getStick_imageview() != null && ctr.getStick_imageview().getVisibility() == View.GONE 
						   ||  ctr.getImageview() != null && ctr.getImageview().getVisibility() == View.GONE){
							
							DUIDebugLog.i(TAG,"stick image gone and exit thread");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(ctr.getStick_imageview() != null){
										ctr.getStick_imageview().setVisibility(View.VISIBLE);
									}
									if(ctr.getImageview() != null){
										ctr.getImageview().setVisibility(View.VISIBLE);
									}
								}
							});
							break;
						}
				    	mHandler.post(new Runnable()
				    	{
							@Override
							public void run() {
								// Reads alphaTimes when it runs on the Handler's thread, not when
								// posted, so the value applied can be lower than at posting.
								vRangeBackGround.getBackground().setAlpha(alphaTimes);
							}
						});
				    	alphaTimes --;
					}
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    	DUIDebugLog.d(TAG,"excepion = " + e.getMessage());
                    }
				}
				// Reached after the count hits 0 or the abort break. It hides the view, has
				// DynamicControlUI hide the navigator for ctr, then detaches the view from the
				// root layout.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						vRangeBackGround.setVisibility(View.GONE);
						DynamicControlUI.goneNav(ctr);
						mViewRootDUI.removeView(vRangeBackGround);
					}
				});
				DUIDebugLog.d(TAG,"--AutoGoneRangeBackground thread end---");
			}
		}
	}
}
