/*
 * Keys for the CHECK_NAME response: the wrapping object and its result value.
 */
package com.priralio.cgames.json;

public interface CheckNameJsonDataInterface {

    public static final String CHECK_NAME            = "CHECK_NAME";
    public static final String SUCCESS_YN            = "SUCCESS_YN";
}
