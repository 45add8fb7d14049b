/*
 * Holds the JSON key names for the reset-password reply: the wrapping object and its success flag.
 */
package com.priralio.cgames.json;

public interface ResetPasswordJsonDataInterface {
    public static final String RESET_PASSWORD = "RESET_PASSWORD";
    public static final String SUCCESS_YN = "SUCCESS_YN";
}
