/*
 * Callback for MAlertDialog: receives the caller's ResponseNum and one of the four response codes
 * below.
 */
package com.priralio.cgames.util;

public interface MAlertDialogInterface {

	public static final int POSITIVE = 0;
	public static final int NEGATIVE = 1;
	public static final int NEUTRAL = 2;
	public static final int CANCEL =3;
	
	public void MAlertDialogResponse(int ResponseNum, int response);
}
