/*
 * Holds the JSON key names for the set-password reply, including the check flag that is read only
 * outside first setting.
 */
package com.priralio.cgames.json;

public interface SetPasswordJsonDataInterface {
    public static final String SET_PASSWORD = "SET_PASSWORD";
    public static final String PASSWORD_CHECK_YN = "PASSWORD_CHECK_YN";
    public static final String SUCCESS_YN = "SUCCESS_YN";
}
