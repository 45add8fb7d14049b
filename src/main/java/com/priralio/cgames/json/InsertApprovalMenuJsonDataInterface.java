/*
 * Response keys: the section name and its two fields.
 */
package com.priralio.cgames.json;

public interface InsertApprovalMenuJsonDataInterface {
	String APPROVAL_ALARM_TYPE = "APPROVAL_ALARM_TYPE";

	String MYGAME_URL = "MYGAME_URL";
	String PACKAGE_YN = "PACKAGE_YN";
}
