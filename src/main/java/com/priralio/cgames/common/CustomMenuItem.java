/*
 * Plain holder of a caption and an id; a new item has an empty caption and id -1 until they are
 * set.
 */
package com.priralio.cgames.common;

/**
 * One entry of CustomMenu: the caption shown and the id handed back on selection.
 */
public class CustomMenuItem {
	private String mCaption = "";
	private int mId = -1;

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
}
