/*
 * Key names for the main-screen JSON response, grouped by section: HOME fields, the TOP user
 * block, the LOGIN result, MENU_LIST entries, top and event game entries, and the CARD_LIST
 * card-company block. GameMainData inherits these constants by implementing the interface.
 */
package com.priralio.cgames.json;

public interface GameMainJsonDataInterface {
	// 메인화면 정보
	String HOME = "HOME";
	String NOTICEYN = "CONFIG_NOTICE_YN";
	String MID_COUNT = "MID_CNT";
	String TOPGAME_COUNT = "TOP_GAME_COUNT";
	String EVENTGAME_COUNT = "EVENT_GAME_COUNT";
	String TOPGAME_LIST = "TOP_GAME_LIST";
	String EVENTGAME_LIST = "EVENT_GAME_LIST";
	String USERGUIDE_URL = "USER_GUIDE_URL";
	String LOGIN_URL = "LOGIN_URL";
	String LOGOUT_URL = "LOGOUT_URL";
	String ID_FIND_URL = "ID_FIND_URL";
	String NORMAL_JOIN_URL = "NORMAL_JOIN_URL";
	String UPLUS_JOIN_URL = "UPLUS_JOIN_URL";
	String TOP_GAME_FLAG = "TOP_GAME_FLAG";
	
	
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
	String TOP_PAY_PWD_YN = "PAY_PWD_YN";
	String TOP_TOKEN = "TOKEN";
	String TOP_FIRST_CONN_YN = "FIRST_CONN_YN";
	String TOP_USERNUM = "USER_NUM";
	String TOP_USERNAME = "USER_NAME";
	String TOP_NAMECHECK_YN = "NAMECHECK_YN";
	
	
	// 로그인 그 외 정보
	String LOGIN = "LOGIN";
	String LOGIN_SUCCESSYN = "SUCCESS_YN";
	String LOGIN_CODE = "CODE";
	String LOGIN_MSG = "MSG";
	
	// 메뉴 리스트
	String MENU_LIST = "MENU_LIST";
	/**
	 * For menu entries, the URL is read from the MID_URL key.
	 */
	String MENU_NAME = "NAME";
	String MENU_URL = "MID_URL";
	String MENU_MID = "MID";
	String MENU_SUBYN = "SUB_YN";
	
	// top게임, 이벤트 게임 ArrayList 값
	String NAME = "PROD_NAME";
	String PID = "PID";
	String DETAILURL = "DETAIL_URL";
	String IMGURL = "IMAGE_URL";
	/**
	 * Resolves to the same IMAGE_URL key as IMGURL.
	 */
	String MENU_IMGURL = "IMAGE_URL";
	String AGE = "GRB_CLASS_CD";
	   
	// 카드 리스트
	String CARD_LIST  = "CARD_LIST" ;
	String CARD_COMP_COUNT = "CARD_COMP_COUNT";
	String CARD_COMP_LIST = "CARD_COMP_LIST";
	// 카드 리스트 ArrayList 값
	String CARD_COMP_CODE = "CARD_COMP_CODE";
	String CARD_COMP_NAME = "CARD_COMP_NAME";	
}
