/*
 * Keeps both the built dialog and its builder. The constructor creates a dialog with a neutral
 * button, title, message and icon; setPositive, setNegative and setNeutral change only the
 * builder, so they take effect through Show(title, message), which creates a fresh dialog, while
 * Show() displays the constructor's dialog. Button clicks and cancels reach the interface tagged
 * with the caller's ResponseNum. CloseDialog dismisses the dialog and drops the builder and
 * listener, after which both Show methods and all callbacks do nothing.
 */
package com.priralio.cgames.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps an AlertDialog and reports button clicks and cancels to the interface, tagged with the
 * caller's ResponseNum.
 */
public class MAlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private Context mContext = null;
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder builder = null;
	private int nResponseNum = -1;
	private MAlertDialogInterface dialogInterface = null;
	
	public MAlertDialog(Context context, int ResponseNum, String strTitle, String strMessage, int nIcon, String strNeutral, MAlertDialogInterface alertDialogInterface) 
	{
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
        builder.setNeutralButton(strNeutral, this);
		builder.setOnCancelListener(this);
	    // Title and message are set on the created dialog, not the builder, which is why
	    // Show(title, message) must set them again on each new dialog.
	    alertDialog = builder.create();
	       	
        if(strTitle != null && strTitle.length() > 0) {
        	alertDialog.setTitle(strTitle);
        }
        
        if(strMessage != null && strMessage.length() > 0) {
        	alertDialog.setMessage(strMessage);
        }
        
		// Zero or negative values mean no icon.
		if ( nIcon > 0 )
		{
			alertDialog.setIcon(nIcon);
		}
        
        nResponseNum = ResponseNum;
        dialogInterface = alertDialogInterface;
	}

	public void CloseDialog()
	{
		if(alertDialog != null) {
			if(alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
		builder = null;
		dialogInterface = null;
	}
	
	public void setPositive(String strPositive) {
		if(builder != null) {
			builder.setPositiveButton(strPositive, this);
		}
	}
	
	public void setNegative(String strNegative) {
		if(builder != null) {
			builder.setNegativeButton(strNegative, this);
		}
	}
	
	public void setNeutral(String strNeutral) {
		if(builder != null) {
			builder.setNeutralButton(strNeutral, this);
		}
	}
	
	public void Show(String strTitle, String strMessage)
	{
		if(builder != null) {
			alertDialog = builder.create();
	       	
	        if(strTitle != null && strTitle.length() > 0) {
	        	alertDialog.setTitle(strTitle);
	        }
	        
	        if(strMessage != null && strMessage.length() > 0) {
	        	alertDialog.setMessage(strMessage);
	        }
			alertDialog.show();
		}
	}
	
	public void Show() {
		if(alertDialog != null) {
			alertDialog.show();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if ( dialogInterface != null )
		{
			// Any other button value is ignored.
			switch(which)
			{
			case AlertDialog.BUTTON_POSITIVE:
			    dialogInterface.MAlertDialogResponse(nResponseNum, MAlertDialogInterface.POSITIVE);
			    break;
			case AlertDialog.BUTTON_NEGATIVE:
			    dialogInterface.MAlertDialogResponse(nResponseNum, MAlertDialogInterface.NEGATIVE);
			    break;
			case AlertDialog.BUTTON_NEUTRAL:
			    dialogInterface.MAlertDialogResponse(nResponseNum, MAlertDialogInterface.NEUTRAL);
			    break;
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if ( dialogInterface != null )
		{
			// Reported when the dialog is cancelled by the user; a dismiss through CloseDialog is
			// not a cancel.
			dialogInterface.MAlertDialogResponse(nResponseNum, MAlertDialogInterface.CANCEL);
		}		
	}

}
