/*
 * Holds the JSON key names for the phone-approval reply; PhoneApprovalData reads its success flag
 * through SUCCESS_YN.
 */
package com.priralio.cgames.json;

public interface PhoneApprovalJsonDataInterface {
    public static final String PHONE_APPROVAL = "PHONE_APPROVAL";
    public static final String SUCCESS_YN = "SUCCESS_YN";
}
