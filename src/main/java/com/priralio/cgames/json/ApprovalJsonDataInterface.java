/*
 * Keys for the approval response: the wrapping object and its result value.
 */
package com.priralio.cgames.json;

public interface ApprovalJsonDataInterface {

    public static final String APPROVAL         = "APPROVAL";
    public static final String SUCCESS_YN       = "SUCCESS_YN";
}
