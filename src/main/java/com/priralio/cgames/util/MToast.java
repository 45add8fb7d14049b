/*
 * Shows a toast whose view is inflated from the app's toast layout, with the message placed in its
 * text view.
 */
package com.priralio.cgames.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.cgames.R;

/**
 * Toast drawn with the app's own toast layout.
 */
public class MToast {
	public static void show(Context context, String msg) {
		// Passes false, so this form always uses the long duration.
		show(context, msg, false);
	}

	/**
	 * bShort picks the short duration; the shown Toast is returned so the caller can cancel it.
	 */
	public static Toast show(Context context, String msg, boolean bShort) {
		// Inflated with no parent; the layout must contain a TextView with id text, or the next
		// line throws.
		View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) layout.findViewById(R.id.text)).setText(msg);
		Toast toast = new Toast(context);
		toast.setDuration(bShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		return toast;
	}
}
