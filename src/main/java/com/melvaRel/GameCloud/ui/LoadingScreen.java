/*
 * Full-screen black overlay shown over a FrameLayout while content loads. The constructor builds
 * one of two view trees once, chosen by style type, and keeps it. start adds that tree to the
 * parent and gives it focus, and stop removes it, optionally after starting an exit animation.
 * mShowing records whether the overlay is attached, so a repeated start or stop does nothing.
 */
package com.melvaRel.GameCloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;

/**
 * The purpose for LoadingScreen's class is to provide the style of loading.
 */
public class LoadingScreen {
	private static final String TAG = LoadingScreen.class.getSimpleName();
	/**
	 * Style codes for the constructor; any other value, including 1, gets the TYPE_LOGO layout.
	 */
	public static final int TYPE_LOGO = 0;
	public static final int TYPE_LOGO_LGU = 2;

	/**
	 * True only between a start and the matching stop; it prevents adding the view twice or
	 * removing it when it is not attached.
	 */
	private Boolean mShowing = false;

	private ViewGroup mParentLayout;
	private ViewGroup mLoadingScreenView;

	public LoadingScreen(Context context, FrameLayout parentLayout, int styleType) {
		mParentLayout = parentLayout;

		switch (styleType) {
		case TYPE_LOGO:
			mLoadingScreenView = buildLoadingScreenView(context);			
			break;
		case TYPE_LOGO_LGU:
			mLoadingScreenView = buildLGULoadingScreenView(context);
			break;
		default:
			mLoadingScreenView = buildLoadingScreenView(context);
			break;
		}
	}

	/**
	 * Black, vertical, touch-consuming container holding a FrameLayout that centers a 427 by 256
	 * pixel ProgressBar with GameActivityRes.ANIM_LOADING_ANIMATION_BG as its indeterminate
	 * drawable. It is focusable in touch mode so the requestFocus call in start can take focus.
	 */
	private ViewGroup buildLGULoadingScreenView(Context context) {

		LinearLayout llWaitingView = new LinearLayout(context);

		llWaitingView.setBackgroundColor(Color.BLACK);
		llWaitingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// swallow touches so nothing below the loading screen reacts
		llWaitingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// linear layout main view
		llWaitingView.setOrientation(LinearLayout.VERTICAL);
		llWaitingView.setFocusable(true);
		llWaitingView.setFocusableInTouchMode(true);

		FrameLayout fLayout = new FrameLayout(context);

		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		fLayout.setLayoutParams(flParams);

		llWaitingView.addView(fLayout);
		
		
		// waiting icon layout main view
		FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(427, 256);
		ivParams.gravity = Gravity.CENTER;
		
		ProgressBar pb = new ProgressBar(context);
		pb.setLayoutParams(ivParams);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(GameActivityRes.ANIM_LOADING_ANIMATION_BG));

		fLayout.addView(pb);
		
		return llWaitingView;

	}
	
	/**
	 * Default style: a black full-screen container whose horizontal row holds the logo column from
	 * leftContainerUI followed by the column from rightContainerUI; the order of the two calls
	 * sets their left-to-right order.
	 */
	private ViewGroup buildLoadingScreenView(Context context) {
		// Linearlayout parameter View
		LinearLayout layParentContainer = new LinearLayout(context);
		layParentContainer.setBackgroundColor(Color.BLACK);
		layParentContainer.setGravity(Gravity.CENTER);
		layParentContainer.setOrientation(LinearLayout.VERTICAL);
		layParentContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Returning true consumes every touch, as in the other style.
		layParentContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

		// inner layout containers
		LinearLayout layInnerContainer = new LinearLayout(context);
		LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		lop.gravity = Gravity.CENTER_HORIZONTAL;
		layInnerContainer.setLayoutParams(lop);
		layInnerContainer.setOrientation(LinearLayout.HORIZONTAL);
		layParentContainer.addView(layInnerContainer);

		leftContainerUI(context, layInnerContainer);
		rightContainerUI(context, layInnerContainer);

		return layParentContainer;
	}

	/**
	 * Builds a vertical column of the DRAWABLE_UBITUS image, the app name in Tahoma, and a
	 * spinner. When the SCREEN_TYPE check against HVGA passes, it uses smaller sizes: an image of
	 * 136 by 33 instead of 176 by 47 pixels, text of 35 instead of 50, and a spinner of 50 instead
	 * of 80 pixels square.
	 */
	@SuppressWarnings("deprecation")
	private static void rightContainerUI(Context context,
			LinearLayout layInnerContainer) {
		LinearLayout llInner = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER_VERTICAL;
		llInner.setLayoutParams(lp);
		llInner.setOrientation(LinearLayout.VERTICAL);

		layInnerContainer.addView(llInner);

		//add UBITUS image
		ImageView ubitus = new ImageView(context);
		ubitus.setBackgroundResource(GameActivityRes.DRAWABLE_UBITUS);

		LinearLayout.LayoutParams lp1;
		if (Constants.SCREEN_TYPE == "HVGA") {
			lp1 = new LinearLayout.LayoutParams(136, 33);
		} else {
			lp1 = new LinearLayout.LayoutParams(176, 47);
		}
		lp1.setMargins(20, 50, 0, 10);
		ubitus.setLayoutParams(lp1);

		llInner.addView(ubitus);

		//add app name text
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/tahoma.ttf");
		TextView gamecloud = new TextView(context);
		gamecloud.setText(GameActivityRes.STRING_APP_NAME);
		
		if (Constants.SCREEN_TYPE == "HVGA") {
			// setTextSize(float) takes scaled pixels (sp), unlike the raw pixel sizes used for the
			// image and spinner.
			gamecloud.setTextSize(35);
		} else {
			gamecloud.setTextSize(50);
		}
		gamecloud.setTypeface(fontFace);
		TextPaint tp = gamecloud.getPaint();
		tp.setFakeBoldText(true);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp2.setMargins(20, 0, 0, 10);
		gamecloud.setLayoutParams(lp2);
		llInner.addView(gamecloud);

		//add waiting icon
		ProgressBar pb = new ProgressBar(context);

		LinearLayout.LayoutParams lp3;
		if (Constants.SCREEN_TYPE == "HVGA") {
			lp3 = new LinearLayout.LayoutParams(50, 50);
		} else {
			lp3 = new LinearLayout.LayoutParams(80, 80);
		}
		lp3.setMargins(50, 10, 0, 0);
		pb.setLayoutParams(lp3);
		llInner.addView(pb);

	}

	/**
	 * Adds a wrap-content column holding only the DRAWABLE_UBITUS_LOGO image, and also centers the
	 * content of the whole row.
	 */
	private static void leftContainerUI(Context context,
			LinearLayout layInnerContainer) {

		LinearLayout layInnerLeftContainer = new LinearLayout(context);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		llp.gravity = Gravity.CENTER;
		layInnerLeftContainer.setLayoutParams(llp);
		layInnerContainer.setGravity(Gravity.CENTER);
		layInnerContainer.addView(layInnerLeftContainer);

		//add logo icon
		ImageView icon = new ImageView(context);
		icon.setBackgroundResource(GameActivityRes.DRAWABLE_UBITUS_LOGO);

		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		llp1.gravity = Gravity.CENTER_HORIZONTAL;
		llp1.setMargins(0, 0, 0, 10);
		icon.setLayoutParams(llp1);

		layInnerLeftContainer.addView(icon);
	}

	/**
	 * Only the first call while hidden attaches the view; as the last child of the FrameLayout it
	 * draws on top of earlier children, and requestFocus moves focus onto the overlay.
	 */
	public void start() {
		synchronized (mShowing) {
			if (mShowing == false) {
				mShowing = true;
				Log.i(TAG, "Start LoadingScreen");
				mParentLayout.addView(mLoadingScreenView);
				mLoadingScreenView.requestFocus();
			}
		}
		DebugLog.i(TAG, "LoadingScreen start() mShowing = " + mShowing);
	}

	/**
	 * Same as stop(null): removes the overlay without an animation.
	 */
	public synchronized void stop() {
		stop(null);
	}

	/**
	 * The animation is started on the overlay just before it is detached from the parent; with a
	 * null animation the view is simply removed, and calling stop while the overlay is not shown
	 * only logs.
	 */
	public void stop(Animation animation) {
		synchronized (mShowing) {
			if (mShowing == true) {

				if (animation != null)
					mLoadingScreenView.startAnimation(animation);

				mParentLayout.removeView(mLoadingScreenView);
				DebugLog.i(TAG, "stop LoadingScreen width Animation");
				mShowing = false;
			}
			DebugLog.i(TAG, "LoadingScreen stop() mShowing = " + mShowing);

		}

	}

}
