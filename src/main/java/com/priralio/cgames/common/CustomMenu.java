/*
 * Holds a list of CustomMenuItem. On show it inflates custom_menu and fills its table row by row,
 * with one inflated custom_menu_item per item and perLine items per row for the current
 * orientation. The popup spans the screen width at the bottom. A tap can hide it first and then
 * passes the item to the listener. Each show builds the views anew, so changes to items or
 * per-line counts take effect at the next show.
 */
package com.priralio.cgames.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.priralio.cgames.R;

import java.util.ArrayList;

/**
 * Option menu shown as a popup at the bottom of the screen: items in rows of a table, so many per
 * line by orientation; a tap reports the item to the listener.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Activity mActivity;
	private OnMenuItemSelectedListener mListener;
	private LayoutInflater mInflater;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopup;
	/**
	 * When true, a tap closes the menu before the listener runs.
	 */
	private boolean mHideOnSelect = true;
	private int mItemsPerLinePortrait = 3;
	private int mItemsPerLineLandscape = 6;

	public CustomMenu(Activity activity, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mActivity = activity;
		mListener = listener;
		mInflater = inflater;
	}

	public void setHideOnSelect(boolean hide) {
		mHideOnSelect = hide;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineLandscape = count;
	}

	public boolean isShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	public void clearMenuItems() {
		mMenuItems.clear();
	}

	public void setMenuItems(ArrayList<CustomMenuItem> items) {
		// Keeps the caller's list itself, not a copy: later changes to that list appear at the
		// next show, and clearMenuItems empties it.
		mMenuItems = items;
	}

	public void show(View anchor) {
		// Nothing happens while the menu is already showing or has no items, so a second call does
		// not stack popups.
		if (isShowing() || mMenuItems.isEmpty()) {
			return;
		}
		int perLine = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? mItemsPerLineLandscape : mItemsPerLinePortrait;
		View layout = mInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			// Example: 7 items at 3 per line give rows of 3, 3 and 1; a per-line count of 0 throws
			// ArithmeticException here.
			if (i % perLine == 0) {
				row = new TableRow(mActivity);
				table.addView(row);
			}
			final CustomMenuItem item = mMenuItems.get(i);
			// Inflated with the row as parent but not attached, so the item gets TableRow layout
			// params; row.addView below attaches it.
			View itemView = mInflater.inflate(R.layout.custom_menu_item, row, false);
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mHideOnSelect) {
						// hide runs before the listener, so a listener that calls show again gets
						// a fresh popup.
						hide();
					}
					mListener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		mPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		// Clearing the reference lets isShowing report false and the next show build a new popup.
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}
	}
}
