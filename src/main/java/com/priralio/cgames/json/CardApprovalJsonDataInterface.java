/*
 * Keys for the card approval response: the wrapping object and its result value.
 */
package com.priralio.cgames.json;

public interface CardApprovalJsonDataInterface {

    public static final String CARD_APPROVAL        = "CARD_APPROVAL";
    public static final String SUCCESS_YN           = "SUCCESS_YN";
}
