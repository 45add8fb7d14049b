/*
 * Draws and drives an upright seek bar as a plain View. The value lives in mProgress, which the
 * private setProgress keeps within 0..mMax while also redrawing and notifying the listener. onDraw
 * maps the value to a thumb position. onTouchEvent maps a finger's y back to a value, then passes
 * the same progress and max to every registered wheel.
 */
package com.priralio.cgames.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priralio.cgames.R;

import kankan.wheel.widget.WheelView;

/**
 * Seek bar standing upright: max at the top, 0 at the bottom. Takes android:max, android:progress,
 * android:progressDrawable (the track) and android:thumb from XML. Dragging it moves the wheels
 * given to setWheelView along with it.
 */
public class VerticalSeekBar extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	/**
	 * Used when the XML gives no max.
	 */
	private int mMax = 100;
	private int mProgress = 0;
	private Drawable mTrack, mThumb;
	private OnSeekBarChangeListener mListener;
	/**
	 * Empty rather than null, so the touch loop needs no check before setWheelView is called.
	 */
	private WheelView[] mWheels = new WheelView[0];

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Max, progress and track come from the ProgressBar attributes, and the thumb from the
		// SeekBar attributes. Each TypedArray is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
		mMax = a.getInt(R.styleable.ProgressBar_android_max, mMax);
		// Assigned directly rather than through setProgress, so no listener call happens for the
		// XML value.
		mProgress = a.getInt(R.styleable.ProgressBar_android_progress, 0);
		mTrack = a.getDrawable(R.styleable.ProgressBar_android_progressDrawable);
		a.recycle();
		a = context.obtainStyledAttributes(attrs, R.styleable.SeekBar);
		mThumb = a.getDrawable(R.styleable.SeekBar_android_thumb);
		a.recycle();
	}

	public void setWheelView(WheelView... wheels) {
		// Varargs, so a call with no wheels leaves an empty array.
		mWheels = wheels;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	public void setMax(int max) {
		mMax = max;
		// Lowering the max pulls progress down; for example, progress 80 with setMax(50) becomes
		// 50 and reports fromUser false.
		setProgress(Math.min(mProgress, max), false);
		invalidate();
	}

	public int getMax() {
		return mMax;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		// Clamped first; an unchanged value returns with no redraw and no callback.
		progress = Math.max(0, Math.min(mMax, progress));
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (mTrack != null) {
			mTrack.setBounds(0, 0, w, h);
			mTrack.draw(canvas);
		}
		if (mThumb != null && mMax > 0) {
			// Falls back to the view's width as the thumb height when the drawable has no
			// intrinsic height.
			int th = mThumb.getIntrinsicHeight() > 0 ? mThumb.getIntrinsicHeight() : w;
			// Integer math from the top: with h 300, thumb 40, max 100 and progress 25, top is
			// 260*75/100 = 195. Progress max puts the thumb at 0. The mMax > 0 guard keeps this
			// from dividing by zero.
			int top = (h - th) * (mMax - mProgress) / mMax;
			mThumb.setBounds(0, top, w, top + th);
			mThumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consumed while disabled or before layout; a zero height would divide by zero in the
		// mapping below.
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
		// Clamped, so dragging past either end pins the value at max or 0.
		float y = Math.max(0, Math.min(getHeight(), event.getY()));
		// Height 300, y 75 and max 100 give round(25) = 25, so progress is 75; the top edge gives
		// max.
		setProgress(mMax - Math.round(mMax * y / getHeight()), true);
		// Runs on every touch event, even when the progress did not change.
		for (WheelView wheel : mWheels) {
			wheel.scrollToProgress(mProgress, mMax);
		}
		// Reported after the last setProgress, so the listener sees the final value before the
		// stop.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
		return true;
	}
}
