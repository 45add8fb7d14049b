/*
 * Builds the key view once, on the first open, and leaves it attached to the root frame, so later
 * opens and closes only switch visibility and play the optional animations. One shared touch
 * listener reads each key's server code from the view tag. A press sends a down event and records
 * the code in sLastKeyboardEvent, and a release or cancel sends the matching up event. The Close
 * key sends nothing and hides the board on release. The listener is static and set separately;
 * until it is set, presses only change key backgrounds and sLastKeyboardEvent.
 */
package com.melvaRel.GameCloud.dui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On-screen keyboard laid over the game. Each key press and release goes out through the DUI key
 * listener as a keyboard event (device type 1) with the key's server code, the codes
 * SystemHardKeyboard sends for hard keys (letters and digits are their ASCII capitals).
 */
public class SoftKeyboard {

	/**
	 * Used only inside this class: -1 never reaches the listener, because the touch handler tests
	 * for it before sending.
	 */
	private static final int KEY_CLOSE = -1;
	private static final int KEY_DELETE = 8;
	private static final int KEY_ENTER = 13;
	private static final int KEY_SPACE = 32;
	private static final int KEY_SHIFT = 160;

	/** Server code of the key held last, 0 when none is held. */
	public static int sLastKeyboardEvent = 0;
	/**
	 * Static, so every SoftKeyboard instance sends through the one listener last given to
	 * setDUISendKeyEventListener; while it is null, sendKey only updates sLastKeyboardEvent.
	 */
	private static DUIKeyEventListener sDUISendKeyEventListener;

	private Activity mActivity;
	private LinearLayout mKeyboardView;
	private boolean mIsOpened = false;

	public SoftKeyboard(Activity activity) {
		mActivity = activity;
	}

	public static void setDUISendKeyEventListener(DUIKeyEventListener listener) {
		sDUISendKeyEventListener = listener;
	}

	public boolean isOpened() {
		return mIsOpened;
	}

	/**
	 * Does nothing when already open. The view is added to rootView only while it has no parent,
	 * so reopening reuses the same view. An animation id of 0 means no animation is played.
	 */
	public void openKeyboard(FrameLayout rootView) {
		if (mIsOpened) {
			return;
		}
		if (mKeyboardView == null) {
			mKeyboardView = createKeyboardView();
		}
		if (mKeyboardView.getParent() == null) {
			rootView.addView(mKeyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		mIsOpened = true;
		mKeyboardView.setVisibility(View.VISIBLE);
		// Raises the keyboard above any sibling added to the frame after it.
		mKeyboardView.bringToFront();
		if (DUIRes.ANIM_KEYBOARD_OPEN != 0) {
			mKeyboardView.startAnimation(AnimationUtils.loadAnimation(mActivity, DUIRes.ANIM_KEYBOARD_OPEN));
		}
	}

	public void closeKeyboard() {
		// Returning unless open also keeps this method from touching mKeyboardView before the
		// first openKeyboard has created it.
		if (!mIsOpened) {
			return;
		}
		mIsOpened = false;
		// A view gone while animating is still drawn until its animation ends.
		if (DUIRes.ANIM_KEYBOARD_CLOSE != 0) {
			mKeyboardView.startAnimation(AnimationUtils.loadAnimation(mActivity, DUIRes.ANIM_KEYBOARD_CLOSE));
		}
		mKeyboardView.setVisibility(View.GONE);
	}

	private LinearLayout createKeyboardView() {
		LinearLayout board = new LinearLayout(mActivity);
		board.setOrientation(LinearLayout.VERTICAL);
		board.setBackgroundResource(DUIRes.DRAWABLE_KEYBOARD_BG);
		// touches between the keys stay off the game
		board.setClickable(true);
		// 44 dp per row converted to pixels; at density 3.0 each row is 132 px high.
		int keyHeight = (int) (44 * mActivity.getResources().getDisplayMetrics().density);
		// Row 3 gets Shift before its letters; row 4 has no characters and holds only Close and
		// Space; Del ends row 0 and Enter ends row 2.
		String[] rows = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM", ""};
		for (int r = 0; r < rows.length; r++) {
			LinearLayout line = new LinearLayout(mActivity);
			board.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight));
			if (r == 3) {
				addKey(line, "Shift", KEY_SHIFT, 2);
			} else if (r == 4) {
				addKey(line, "Close", KEY_CLOSE, 2);
				addKey(line, "Space", KEY_SPACE, 6);
			}
			for (char c : rows[r].toCharArray()) {
				// A char passed as int is its character code, so '1' sends 49 and 'Q' sends 81.
				addKey(line, String.valueOf(c), c, 1);
			}
			if (r == 0) {
				addKey(line, "Del", KEY_DELETE, 1);
			} else if (r == 2) {
				addKey(line, "Enter", KEY_ENTER, 2);
			}
		}
		return board;
	}

	private void addKey(LinearLayout line, String label, int vk, float weight) {
		TextView key = new TextView(mActivity);
		key.setText(label);
		key.setTextColor(Color.WHITE);
		key.setGravity(Gravity.CENTER);
		key.setTag(vk);
		key.setBackgroundResource(keyBackground(vk));
		key.setOnTouchListener(mKeyTouchListener);
		// Width 0 with a weight splits the row by weight: in row 4, Close (2) and Space (6) take a
		// quarter and three quarters of the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
		lp.setMargins(2, 2, 2, 2);
		line.addView(key, lp);
	}

	/**
	 * Only these four keys have their own backgrounds; every character, and Enter, uses the normal
	 * key background.
	 */
	private static int keyBackground(int vk) {
		switch (vk) {
		case KEY_CLOSE:
			return DUIRes.DRAWABLE_KEYBOARD_KEY_CLOSE;
		case KEY_DELETE:
			return DUIRes.DRAWABLE_KEYBOARD_KEY_DELETE;
		case KEY_SPACE:
			return DUIRes.DRAWABLE_KEYBOARD_KEY_SPACE;
		case KEY_SHIFT:
			return DUIRes.DRAWABLE_KEYBOARD_KEY_SHIFT;
		default:
			return DUIRes.DRAWABLE_KEYBOARD_KEY_BG_NOR;
		}
	}

	private View.OnTouchListener mKeyTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// addKey always stores an Integer tag, so this cast holds for every key view made
			// here.
			int vk = (Integer) v.getTag();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(DUIRes.DRAWABLE_KEYBOARD_KEY_BG_PRESS);
				// Close sends no down event, so the server never sees a press from it without a
				// release.
				if (vk != KEY_CLOSE) {
					sendKey(vk, 1);
				}
				break;
			case MotionEvent.ACTION_UP:
			// Cancel counts as a release, so a key whose touch is taken away still sends its up
			// event and gets its normal background back.
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(keyBackground(vk));
				if (vk == KEY_CLOSE) {
					closeKeyboard();
				} else {
					sendKey(vk, 0);
				}
				break;
			}
			// Returning true consumes every event, moves included, so touches on a key never reach
			// the game view below.
			return true;
		}
	};

	private static void sendKey(int vk, int down) {
		// A release clears the value to 0, whichever key was released.
		sLastKeyboardEvent = (down == 1) ? vk : 0;
		if (sDUISendKeyEventListener != null) {
			sDUISendKeyEventListener.sendDUIRcinputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, null, 1, vk, down, 0, 0);
		}
	}
}
