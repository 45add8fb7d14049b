/*
 * Holds the JSON key names for the phone-confirm reply, which carries a success flag and server
 * info.
 */
package com.priralio.cgames.json;

public interface PhoneConfirmJsonDataInterface {
    public static final String PHONE_CONFIRM = "PHONE_CONFIRM";
    public static final String SUCCESS_YN = "SUCCESS_YN";
	public static final String SERVER_INFO = "SERVER_INFO";
}
