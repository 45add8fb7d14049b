/*
 * Gathers the app's shared values in one class: integer codes for requests, dialogs, handler
 * messages, devices, networks and statuses, string keys and identifiers, and a few mutable static
 * fields that act as process-wide switches. The final primitives and strings are compile-time
 * constants, so each class that references one copies its value when compiled and must be rebuilt
 * after the value changes. The non-final statics exist once per process; any class may read or
 * overwrite them at run time, so what a reader sees depends on the code that ran before it.
 */
package com.melvaRel.GameCloud;

/**
 * Holds only static members, so it is used through the class name and carries no per-object state.
 */
public final class Constants {
	/**
	 * SCREEN_TYPE and CONTROLLER_OPEN are not final, so any caller can change them and every later
	 * reader sees the new value.
	 */
	public static String SCREEN_TYPE = "WXGA";
	public static boolean CONTROLLER_OPEN = true;
    /**
     * Billing status values 0 to 2 follow the order init, start, end.
     */
    public static final int BILLING_STATUS_INIT = 0;
    public static final int BILLING_STATUS_START = 1;
    public static final int BILLING_STATUS_END = 2;
    
    /**
     * Request codes 0 to 3 are all different, so a returned result can be matched to the activity
     * started with that code; a new code must not reuse one of them.
     */
    public static final int START_SETTING_REQUEST_CODE = 0;
	public static final int START_GAMEACTIVITY_REQUEST_CODE = 1;
	public static final int START_BILLINGACTIVITY_REQUEST_CODE = 2;
	public static final int START_DEMOVIDEOACTIVITY_REQUEST_CODE = 3;
	/**
	 * Profile modes number 4G as 0, Wi-Fi as 1 and 3G as 2, which does not line up with the
	 * NETWORKTYPE numbering below (LTE is 3 there), so a value from one set cannot stand in for
	 * the other.
	 */
	public static final int SRV_RC_PROFILE_MODE_4G = 0;
	public static final int SRV_RC_PROFILE_MODE_WIFI = 1;
	public static final int SRV_RC_PROFILE_MODE_3G = 2;
    
    /**
     * Two store names are defined, this one and PREFERENCE_DB further down; the key constants that
     * follow are not tied to either, so the caller picks the store each key is used with.
     */
    public static final String REMEMBER_PREFERENCE_DB = "ubigame";
    /**
     * Keys are matched as exact strings; changing a value means anything saved under the old
     * string is no longer found.
     */
    public static final String REMEMEBER_URL_KEY = "webUrl";
    public static final String REMEMEBER_ACCOUNT_KEY = "account";
    public static final String REMEMEBER_PURCHASE_URL_KEY = "purchaseUrl";
    public static final String REMEMEBER_PASSWORD_KEY = "password";
    public static final String REMEMEBER_CACHE_KEY = "cache";
    public static final String REMEMEBER_DOMAIN_KEY = "domain";    
    public static final String REMEMEBER_HAPTIC_ENABLE_KEY = "haptic_enable";
    
    public static final String LOCAL_KEEP_URL = "GC_WEB_URL"; 
    public static final String EULASTATUS = "EULASTATUS";
    /**
     * The value is spelled "SEPCIFY_GAME", unlike the constant's name, and any code that pairs
     * with it has to use that exact value.
     */
    public static final String SPECIFY_SINGLE_GAME_ID = "SEPCIFY_GAME";
    
    /**
     * Webview types start at 1, so a field left at 0 matches neither type.
     */
    public static final int WEBVIEW_TYPE_NORMAL = 1;
    public static final int WEBVIEW_TYPE_PURCHASE = 2;
    
    public static final int GAMEACTIVITY_PROGRESS_DIALOG_DEFAULT = 0; 
    public static final int GAMEACTIVITY_PROGRESS_DIALOG = 1;
	/**
	 * Alert dialog types run 0 to 10 with no gaps or repeats; a new type would take the next free
	 * number, 11.
	 */
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_DEFAULT = 0;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_EXIT_GAME_COMFIRM = 1;

	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_LAUNCH_GAME_FAIL = 2;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_USER_EXIT_GAME_COMFIRM = 3;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_START_GAME_FAIL = 4;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_MAINTENANCE = 5;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_TICKET_EXPIRED = 6;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_RECOVER_FAIL = 7;
	
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_HIGH_LATENCY = 8;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_NOT_LTEWIFI = 9;
	public static final int GAMEACTIVITY_ALERT_DIALOG_TYPE_POOR_PROBINGRESULT = 10;
	
    /**
     * TEGRA3_MONTEREY_SDK can change at run time; the three single-character markers after it are
     * fixed and case-sensitive, and one of them is lowercase.
     */
    public static boolean TEGRA3_MONTEREY_SDK = false;
	public static final String LGE = "L";
	public static final String NEC = "N";
	public static final String FUJITSU = "f";
	
	/**
	 * The two codec IDs are 31 and 34, not adjacent, so code should compare against these
	 * constants rather than test a range.
	 */
	public static final int CODEC_ID_H264 = 31;
	public static final int CODEC_ID_MPEG4 = 34;
	
	/**
	 * Play-game steps 0 to 3 name the stages in the order server, launch, probe, start game.
	 */
	public static final int PLAYGAME_STEP_DETECT_SERVER = 0;
	public static final int PLAYGAME_STEP_DETECT_LAUNCH = 1;
	public static final int PLAYGAME_STEP_DETECT_PROBE = 2;
	public static final int PLAYGAME_STEP_DETECT_STARTGAME = 3;
	
	/**
	 * Device model values 0 to 11 here and 12 to 17 in the UBVIDEO group below do not overlap, so
	 * the two groups together give 18 distinct numbers.
	 */
	public static final int DEVICES_MODEL_DEFAULT = 0;
    public static final int DEVICES_MODEL_LG_TABLET = 1;
    public static final int DEVICES_MODEL_GALAXY_TAB89 = 2;
    public static final int DEVICES_MODEL_GALAXY_NOTE = 3;
    public static final int DEVICES_MODEL_LG_OPTIMUS_720 = 4;
    public static final int DEVICES_MODEL_SKY_PHONE = 5;
    public static final int DEVICES_MODEL_SAMSUNG_PHONE = 6;
    public static final int DEVICES_MODEL_LG_F100L = 7;
    public static final int DEVICES_MODEL_ICS_PHONE = 8;
    public static final int DEVICES_MODEL_ICS_TABLET = 9;
    public static final int DEVICES_MODEL_JELLYBEAN_PHONE = 10;
    public static final int DEVICES_MODEL_JELLYBEAN_TABLET = 11;
    

    /**
     * Listed out of numeric order (13, 15, 14, 12, 16, 17), these still cover 12 to 17 with each
     * number used once.
     */
    public static final int UBVIDEO_DEVICEMODEL_SHV_E120L		= 13;
    public static final int UBVIDEO_DEVICEMODEL_SHV_E160L		= 15;
    public static final int UBVIDEO_DEVICEMODEL_SHV_E210L		= 14;
    public static final int UBVIDEO_DEVICEMODEL_IM_A830L		= 12;
    public static final int UBVIDEO_DEVICEMODEL_TI320_DUL		= 16;
    public static final int UBVIDEO_DEVICEMODEL_LG_F200L		= 17;
    
    /**
     * Each numeric network type has a matching string constant below; NONE is -1, below every real
     * type, and OTHERS is 0.
     */
    public static final int NETWORKTYPE_NONE = -1;
    public static final int NETWORKTYPE_OTHERS = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_3G = 2;
    public static final int NETWORKTYPE_LTE = 3;
    public static final int NETWORKTYPE_ETHERNET = 4;
    public static final String NETWORKTYPE_STR_NONE = "NONE";
    public static final String NETWORKTYPE_STR_OTHERS = "OTHERS";
    public static final String NETWORKTYPE_STR_WIFI = "WIFI";
    public static final String NETWORKTYPE_STR_3G = "3G";
    public static final String NETWORKTYPE_STR_LTE = "LTE";
    /**
     * The wired value is lowercase "wired" while the other labels are upper case, so
     * case-sensitive comparisons must use this exact text.
     */
    public static final String NETWORKTYPE_STR_ETHERNET = "wired";
    
    /**
     * A compile-time false flag: switching it only takes effect in classes that are recompiled
     * afterwards.
     */
    public static final boolean VERSION_AUTO_UPDATE = false;
    public static final boolean PING_ALLOW_CHANGE_INPUT_PINGIP = true;
    public static final String LINK_SIGNUP = "https://signup.example:8443/game/register.action";
	/**
	 * Second store name, distinct from REMEMBER_PREFERENCE_DB above.
	 */
	public static final String PREFERENCE_DB = "GAMECLOUD";
	/**
	 * These response texts are Strings, so they must be compared by content with equals rather
	 * than with ==.
	 */
	public static final String RESPONSE_SUCCESS = "success";
	public static final String RESPONSE_INTERNAL_ERROR = "player internal error";
	
	/**
	 * Status codes are kept as strings, not ints: the int 200 and the string "200" never compare
	 * equal, so a numeric code has to be turned into text before matching.
	 */
	public static final String RESPONSE_200 = "200";
	public static final String RESPONSE_201 = "201";
	public static final String RESPONSE_250 = "250";
	public static final String RESPONSE_301 = "301";
	public static final String RESPONSE_302 = "302";
	public static final String RESPONSE_303 = "303";
	public static final String RESPONSE_304 = "304";
	public static final String RESPONSE_500 = "500";
	public static final String RESPONSE_530 = "530";
	public static final String RESPONSE_600 = "600";
	public static final String RESPONSE_901 = "901";
	public static final String RESPONSE_902 = "902";
	
	// media player demo feature
	public static final boolean CONTROL_PLAY_DEMO_VIDEO = false;
	/**
	 * The CONTROL_ flags here are final, while RC_VIEWPORT_OPEN and the two fields after it are
	 * mutable and can be flipped at run time.
	 */
	public static final boolean CONTROL_PLAYGAME_TIMEOUT = true;
    public static final boolean CONTROL_WIFI_ONLY = false;
	public static final boolean CONTROL_MOUSE_CURSOR = false;
	public static final boolean CONTROL_WEBVIEW_POP_MESSAGE = false;
	public static boolean RC_VIEWPORT_OPEN = false;
	public static boolean CONTROL_BILLING_CHECK_CONTENT_LICENSE = false;
	public static boolean CONTROL_SETTING_UI_ENABLE = true;
	/**
	 * 560 by 315 reduces to 16:9 (560 = 16 x 35, 315 = 9 x 35), the same shape as a 1280 by 720
	 * frame, so the two values should change together.
	 */
	public static final int ZOOM_RATIO_FOR_720P_WIDTH = 560;
	public static final int ZOOM_RATIO_FOR_720P_HEIGHT = 315;
	/**
	 * The input box is 750 wide by 275 high; width and height are separate constants and nothing
	 * ties them together.
	 */
	public static final int INPUT_BOX_WIDTH = 750;
	public static final int INPUT_BOX_HEIGHT = 275;
	
	public static final int IDLE_FOREGROUND_ALERT_ENTER_TIMEOUT = 30;
	
    /**
     * Broadcast action strings are non-final; an IntentFilter keeps the string it was given, so
     * reassigning one of these after a receiver is registered leaves that receiver listening on
     * the old action.
     */
    public static String RECEIVER_BROADCAST = "priralio.client.android.msg.disconnected";
    
    public static String WEBBROWSER_BROADCAST = "priralio.client.android.msg.webbrowser";
    public static String TICKET_EXPIRED_BROADCAST = "priralio.client.android.msg.ticketexpired"; 
    /**
     * Unlike the three dotted actions above, this value is the bare word "notify".
     */
    public static String RECEIVER_BROADCAST_WEBJS_GET_DUI = "notify";
    
    /**
     * These handler codes, together with 7 and 25 further down, are all different (2, 4, 5, 6, 7,
     * 8, 9, 10, 11, 12, 13, 18, 19, 20, 25, 26), so one switch on the message code can tell them
     * apart; 1, 3, 14 to 17 and 21 to 24 are unused.
     */
    public static final int HANDLER_DUI_CHANGE_CONTROLLER_MODE_ONLY = 2;
    public static final int HANDLER_DUI_CHANGE_SERVERUI_ONLY = 4;
	public static final int HANDLER_REFRESH_SCREEN = 5;
    public static final int HANDLER_POP_MSG_PERIODICALLY = 6;
    public static final int HANDLER_SHOW_PROCESS_DIALOG = 8;
    public static final int HANDLER_BACKGROUND_TIMEOUT_DIALOG = 9;
    public static final int HANDLER_FOREGROUND_TIMEOUT_CREATE_DIALOG = 10;
    public static final int HANDLER_FOREGROUND_DIALOG_DISMISS = 11;
    public static final int HANDLER_BACKGROUND_TIMEOUT = 12;
	public static final int HANDLER_SURFACE_INVALIDATE = 13;
    public static final int HANDLER_NETWORK_PING_STATUS_ERROR = 18;
	public static final int HANDLER_LOADING_PROGRESS_STATUS = 19;
	public static final int HANDLER_LOADING_PROGRESS_TIMEOUT = 20;
	public static final int HANDLER_DUI_DISPLAY = 26;
    
	public static final String IDLE_FOREGROUND_MSG_UPDATE_TIME_KEY = "standupTime";
	public static final int HANDLER_POP_MSG_STANDUPTIME = 7;
	public static final int HANDLER_UI_NOTIFY_EXIT_APP_SERVEER = 25;
	
	/**
	 * Read as milliseconds, 3*60*1000 is 180000, three minutes, and the foreground value
	 * 15*60*1000 is 900000, fifteen minutes; both ints are mutable and can hold up to about 24.8
	 * days before overflowing.
	 */
	public static int sIdleBackgroundTimeout = 3*60*1000;
	public static int sIdleForegroundTimeout = 15*60*1000;
    /**
     * Mutable, so the keyword can be replaced at run time.
     */
    public static String BILLING_KEYWORD = "ubitus";
  
	/**
	 * Names here match only when spelled exactly, case included; final fixes only the array
	 * reference, so its elements can still be replaced.
	 */
	public static final String[] IMMERSIVE_MODE_DEVICES_NAME = {"LG-F490L", "LG-F400L", "LG-F460L", "LG-F350L", "SM-N915L"};
	
	/**
	 * LAUNCH_SUCCESS, LOCAL_TO_DO_PROBING and RECOVER_STATUS_RECOVER all equal 0, so a value from
	 * one group cannot be told apart from another group's by number alone.
	 */
	public static final int LAUNCH_SUCCESS = 0;
	public static final int LOCAL_TO_DO_PROBING = 0;
	public static final int LOCAL_NOT_DO_PROBING = 1;
	/**
	 * Recover statuses are not one sequence: 0, 1 and 2 are recover, recovering and
	 * fail-and-finish, then 7 is success, 8 is fail and -1 is the default before any status is
	 * set.
	 */
	public static final int RECOVER_STATUS_RECOVER = 0;
	public static final int RECOVER_STATUS_RECOVERING = 1;
	public static final int RECOVER_STATUS_FAIL_AND_FINISH = 2;
	public static final int RECOVER_STATUS_FAIL = 8;
	public static final int RECOVER_STATUS_SUCCESS = 7;
	public static final int RECOVER_STATUS_DEFAULT = -1;
	
	
	/////////////add for multi-language feature >>>>
	public static final int UPUI_MSG_LANGUAGE_ENGLISH = 0; //English
	/**
	 * Language codes run 0 to 5 without gaps, with English as 0.
	 */
	public static final int UPUI_MSG_LANGUAGE_SIMPLE_CHINESE = 1; //Simple Chinese
	public static final int UPUI_MSG_LANGUAGE_TRAN_CHINESE = 2; //Tran Chinese
	public static final int UPUI_MSG_LANGUAGE_SPAIN = 3;
	public static final int UPUI_MSG_LANGUAGE_JAPANESE = 4;
	public static final int UPUI_MSG_LANGUAGE_KOREA = 5;
	
	/**
	 * Both values are held as decimal digit strings, so they must be parsed before any numeric
	 * use; neither is final, so either can be replaced at run time.
	 */
	public static String sModulusStr = "854632970682259238107903502556795004318649754639418155460750229165388897166351808665442187617007041169391572367367967766438419338106279283934064172199864477440235335631580987388038043464756208923000395780600737445497005959012898424836783";
	public static String sPublicExponentStr = "65573";
	
	/**
	 * TXT_ values are identifier strings such as "ui_ok_inf", not display sentences; anything
	 * matching on them depends on the exact spelling.
	 */
	public static final String TXT_GC_LAUNCH_MSG_EXITGAME = "ui_exitGame_inf";
	public static final String TXT_GC_LAUNCH_MSG_OK = "ui_ok_inf";
	public static final String TXT_GC_LAUNCH_MSG_PROBETOOLOW = "ui_probelow_inf";
	public static final String TXT_GC_LAUNCH_MSG_WAITINGFORRECONNECT = "ui_waitingForReconnect_inf";
	public static final String TXT_GC_LAUNCH_MSG_WAITINGFORRESPONSE = "ui_waitingForResponse_inf";
	public static final String TXT_GC_LAUNCH_MSG_INFO= "ui_inf";
	public static final String TXT_GC_LAUNCH_MSG_AREYOUHERE = "ui_areYouHere_inf";
	public static final String TXT_GC_LAUNCH_MSG_NETWORKCONNECTIONFAILED = "ui_networkConnectionFailed_inf";
	public static final String TXT_GC_LAUNCH_MSG_STOPAFTER = "ui_stopAfter_inf";
	public static final String TXT_GC_LAUNCH_MSG_NETWORKROUNDTRIPTIME = "ui_networkRoundTripTime_inf";
	public static final String TXT_GC_LAUNCH_MSG_UPDATEFAIL = "ui_updateFail_inf";
	public static final String TXT_GC_LAUNCH_MSG_UPDATE = "ui_update_inf";
	public static final String TXT_GC_LAUNCH_MSG_UPDATEVERSION = "ui_updateVersion_inf";
	public static final String TXT_GC_LAUNCH_MSG_CANCEL2 = "ui_cancel2_inf";
	public static final String TXT_GC_LAUNCH_MSG_SUREUPDATE = "ui_sureUpdate_inf";
	
	public static final String TXT_UI_BACK_INF = "ui_back_inf";
	public static final String TXT_UI_RECONNECT_INF = "ui_reconnect_inf";
	public static final String TXT_UI_CLOSE_INF = "ui_close_inf";
	public static final String TXT_UI_NO_INF = "ui_no_inf";
	public static final String TXT_UI_YES_INF = "ui_yes_inf";
	public static final String TXT_UI_SECONDS_INF = "ui_seconds_inf";
	public static final String TXT_UI_EXIT_WRN = "ui_exit_wrn";
	public static final String TXT_IRTSP_PING_ERR = "irtsp_ping_err";
	public static final String TXT_UI_ERR_TITLE_INF = "ui_err_title_inf";
	public static final String TXT_UI_WRN_TITLE_INF = "ui_wrn_title_inf";
	public static final String TXT_UI_EXIT_TITLE_INF = "ui_exit_title_inf";
	public static final String TXT_UI_VERSION_TITLE_INF = "ui_version_title_inf";
	public static final String TXT_UI_RELOAD_TITLE_INF = "ui_reload_title_inf";
	public static final String TXT_UI_CONFIRM_TITLE_INF = "ui_confirm_title_inf";
	public static final String TXT_UI_WEB_TITLE_INF = "ui_web_title_inf";
	public static final String TXT_UI_LICENSE_ERR = "ui_license_err";
	public static final String TXT_UI_LICENSE_INF = "ui_license_inf";
	public static final String TXT_PLAYER_COMPATIBLE_ERR = "player_compatible_err";
	public static final String TXT_LOGIN_EMPTY_INPUT_ERR = "login_empty_input_err";
	public static final String TXT_NW_RETRY_INF = "nw_retry_inf";
	public static final String TXT_NW_MODE_WRN = "nw_mode_wrn";
	public static final String TXT_UI_SERVICE_UNAVAILABLE = "ui_service_unavailable_inf";
	public static final String TXT_UI_VIDEO_ERR = "ui_video_err";
	public static final String TXT_UI_WAITINGRELOAD_DUI_INF = "ui_waitingreload_dui_inf";	
	public static final String TXT_UI_WAITINGFOREXIT_INF = "ui_waitingforexit_inf";
	public static final String TXT_UI_SETTING_TITLE_INF = "ui_setting_title_inf";
	public static final String TXT_UI_SETTING_CONNECT_INF = "ui_setting_connect_inf";
	public static final String TXT_UI_SETTING_CONTROLLER_INF = "ui_setting_controller_inf";
	public static final String TXT_UI_SETTING_HOST_INF = "ui_setting_host_inf";
	public static final String TXT_UI_SETTING_URL_INF = "ui_setting_url_inf";
	public static final String TXT_UI_SETTING_GC_IDLE_DISCONNECT = "ui_idle_discon_inf";	
	public static final String TXT_UI_EULA_TITLE_INF = "ui_eula_title_inf";
	public static final String TXT_UI_EULA_ACCEPT_INF = "ui_eula_accept_inf";	
	
	/**
	 * 120000 ms is 120 seconds and the waiting-screen value of 2000 ms is 2 seconds; both are
	 * long.
	 */
	public static final long PLAYGAME_LOADING_PROGRESS_TIMEOUT = 120000;  //120000 for 120sec
	public static final long WAITTING_SCREEN_STAY_TIME = 2000;  //2000 for 2sec
	public static boolean sUsing_native_joystick = false;
	
	/**
	 * USING_GCM starts false. GCMUtils.register checks GCM_SENDER_ID only for null, so any
	 * non-null text passes, and it copies GCM_EXTRA_MESSAGE_ACTION into its receiver's filter at
	 * the moment of registration.
	 */
	public static boolean USING_GCM = false;
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static String GCM_EXTRA_MESSAGE_ACTION = "net.ubitus.android.gcm.message.action";
	
}
