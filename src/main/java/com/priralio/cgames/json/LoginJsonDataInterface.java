/*
 * Keys for the TOP user block and the LOGIN result block of the login response, used by LoginData.
 */
package com.priralio.cgames.json;

public interface LoginJsonDataInterface {
	// TOP 정보
	String TOP = "TOP";
	String TOP_SEARCH_URL = "SEARCH_URL";
	String TOP_USER_GAMECOUNT = "USER_GAME_COUNT";
	String TOP_USER_AGE = "USER_AGE";
	String TOP_USER_GUBUN = "USER_GUBUN";
	String TOP_UNIQUE_ID = "UNIQUE_ID";
	String TOP_SESSION_ID = "SESSION_ID";
	String TOP_ACCOUNT_TYPE_YN = "ACCOUNT_TYPE_YN";
	String TOP_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	String TOP_ACCOUNT_DESC = "ACCOUNT_DESC";
	String TOP_PAY_PWD_YN = "PAY_PWD_YN";
	String TOP_TOKEN = "TOKEN";
	String TOP_FIRST_CONN_YN = "FIRST_CONN_YN";
	/**
	 * These are named TOP_USER_NUM and TOP_USER_NAME here, but TOP_USERNUM and TOP_USERNAME in the
	 * main-screen interface.
	 */
	String TOP_USER_NUM = "USER_NUM";
	String TOP_USER_NAME = "USER_NAME";
	String TOP_NAMECHECK_YN = "NAMECHECK_YN";
	
	// 로그인 그 외 정보
	String LOGIN = "LOGIN";
	String LOGIN_SUCCESSYN = "SUCCESS_YN";
	String LOGIN_CODE = "CODE";
	String LOGIN_MSG = "MSG";
}
