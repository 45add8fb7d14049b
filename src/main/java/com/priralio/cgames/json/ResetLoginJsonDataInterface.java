/*
 * Holds the JSON key names for the reset-login reply: the wrapping object and its success flag.
 */
package com.priralio.cgames.json;

public interface ResetLoginJsonDataInterface {
    public static final String RESET_LOGIN = "RESET_LOGIN";
    public static final String SUCCESS_YN = "SUCCESS_YN";
}
