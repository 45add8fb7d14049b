/*
 * Callback receiving a swipe, with its direction as an int code.
 */
package com.priralio.cgames.util;

public interface SimpleGestureListener {
	void onSwipe(int swipeDirection);
}
