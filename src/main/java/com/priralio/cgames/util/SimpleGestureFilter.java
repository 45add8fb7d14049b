/*
 * Turns touch events passed in by the owner into left or right swipe reports. onTouchEvent clears
 * the swiped flag and hands the event to a GestureDetector, which calls back onFling on this same
 * object. onFling sets the flag and tells the listener when the fling is long enough and mostly
 * horizontal. In solid mode the event that completed a swipe is then turned into a cancel.
 */
package com.priralio.cgames.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Finds horizontal flings in the touches fed to onTouchEvent and reports them to the listener as
 * SWIPE_LEFT (3) or SWIPE_RIGHT (4). In MODE_SOLID a swipe's event is cancelled for the views.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;
	public final static int MODE_TRANSPARENT = 0;
	public final static int MODE_SOLID = 1;

	private GestureDetector detector;
	private SimpleGestureListener listener;
	private int mode = MODE_TRANSPARENT;
	private float minDistance;
	private boolean swiped;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener sgl) {
		detector = new GestureDetector(activity, this);
		listener = sgl;
		// 60 dp in pixels; at density 2.0 the minimum is 120 px.
		minDistance = 60 * activity.getResources().getDisplayMetrics().density;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void onTouchEvent(MotionEvent event) {
		// Reset per event, so only the event that completed a fling gets cancelled.
		swiped = false;
		detector.onTouchEvent(event);
		if (swiped && mode == MODE_SOLID) {
			// Changes the caller's event in place, so the views it is dispatched to afterwards see
			// a cancel.
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector can pass a null first event when it never saw the down.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// With a 120 px minimum: dx -150 and dy 40 reports SWIPE_LEFT; dx 100 is too short; dx 150
		// with dy 200 is more vertical and is ignored.
		if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		swiped = true;
		listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}
}
