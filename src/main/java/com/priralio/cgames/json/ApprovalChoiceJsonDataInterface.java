/*
 * Key names for the payment-choice response: APPROVAL_CHOICE names the wrapping object,
 * APPROVAL_CHOICE_CNT and APPROVAL_KIND its count and row array, CHOICE_SUBMIT its status value,
 * and the remaining five keys the fields of each row, read in that order into
 * ApprovalChoiceArrData.
 */
package com.priralio.cgames.json;

public interface ApprovalChoiceJsonDataInterface {
    public static final String APPROVAL_CHOICE      = "APPROVAL_CHOICE";
    public static final String APPROVAL_CHOICE_CNT  = "APPROVAL_CHOICE_CNT";
    public static final String APPROVAL_KIND        = "APPROVAL_KIND";                  // 결재수단 리스트 
    public static final String NAME                 = "NAME";                           // 결재수단 타이틀
    public static final String NUMBER               = "NUMBER";                         // 결재수단 순번
    public static final String ACCOUNT_DESC         = "ACCOUNT_DESC";
    public static final String ACCOUNT_TYPE         = "ACCOUNT_TYPE";                   // 결재수단 타입
    public static final String CHOICE_YN            = "CHOICE_YN";                      // 결재수단 선택 여부
    public static final String CHOICE_SUBMIT        = "CHOICE_SUBMIT";                  // 공통요금 정보전송 성공여부
}
