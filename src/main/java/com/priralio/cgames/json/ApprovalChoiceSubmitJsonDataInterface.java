/*
 * Keys for the submit response: the wrapping object name and the result value inside it.
 */
package com.priralio.cgames.json;

public interface ApprovalChoiceSubmitJsonDataInterface {

    public static final String APPROVAL_CHOICE_SUBMIT        = "APPROVAL_CHOICE_SUBMIT";
    public static final String SUCCESS_YN                    = "SUCCESS_YN";
}
