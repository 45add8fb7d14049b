/*
 * Holds app-wide static state: screen metrics, server and push addresses, login and session
 * values, payment input fields, network and popup flags, plus fixed result codes, device model
 * names and timeouts. Most fields are mutable statics with no synchronization, so any class can
 * overwrite them, and a reader sees whatever the last writer stored. Some strings start null, such
 * as GAMEURL, LoginID and GDPSERVER_HTTPS, while others start empty, so the test for an unset
 * value differs from field to field. ANDROID_VERSION is read from Build once, when the class is
 * initialized.
 */
package com.priralio.cgames.common;

import android.os.Build;

public class GameCommon {
	/**
	 * A final Boolean fixed to false, so it cannot be switched at run time.
	 */
	public final static Boolean ISBETA = false;
	public static String GAMEURL;
	/**
	 * LCD_WIDTH, LCD_HEIGHT and DPI stay 0 until something assigns them, so any ratio computed
	 * from them must wait until they are filled in.
	 */
	public static int LCD_WIDTH = 0;
	public static int LCD_HEIGHT = 0;
	public static int DPI = 0;
	public static String MODELNAME;
	public static String BUILD_VERSION;
	public static String WEBVIEW_USER_AGENT_NAME;
	public static String PHONENUMBER;
	public static String DEVICE_IP;
	public static String GDPSERVER_IP;
	public static String GCMURL;
	public static String NORMAL_JOIN_URL;
	public static String UPLUS_JOIN_URL;
	public static String USERGUIDEURL;
	public static String SEARCHURL;
	public static String IDFIND_URL;
	public static String LOGIN_URL;
	public static String LOGOUT_URL;
	public static String NOTICE_YN;
	// network info
	public static int NETWORKSTATUS=0;
	public static int USERGAMECOUNT=0;
	public static boolean ISSEARCHSAVE=false;
	
	public static String APP_VERSION;
	public static int APP_VERSION_CODE;
	public static String SERVER_VERSION;
	public static String PROGRAM_LASTEST_VERSION;
	public static String _xVersion;
	
	/**
	 * These four are non-final and can be replaced at run time. GDPSERVER_IP and GDPSERVER_HTTPS
	 * start null and are not filled from them here. The HTTPS test entry holds the same text as
	 * GDPSERVER_IP_TEST.
	 */
	public static String GDPSERVER_IP_REAL = "http://www.gameserver.example:8001/";
	public static String GDPSERVER_IP_TEST = "http://test.gameserver.example:8001/";
	public static String GDPSERVER_HTTPS_REAL = "https://www.gameserver.example:8443/";
	public static String GDPSERVER_HTTPS_TEST = "http://test.gameserver.example:8001/";
	
	public static String GDPSERVER_HTTPS;
	
	public static int USER_AGE = 0;
	public static int GAME_AGE = 0;
	
	public static String ANDROID_VERSION = Build.VERSION.RELEASE;
	
	/**
	 * GCMURL starts null; these two hold the test and real push addresses to choose between.
	 */
	public static String GCMURL_TEST = "http://203.0.113.10:9100/push.pushservice.example/deviceInfo?service=upush";
	public static String GCMURL_REAL = "http://pushgw.pushservice.example:9100/pushgw.pushservice.example/deviceInfo?service=upush";
	public static String PACKAGENAME = "com.priralio.cgames";
	
	// connection popup
	public static boolean CONNECT_CONFIG = false;
	public static int wifiNetworkErrCode = 0;
	public static int wifiCertyErrorCode = 0;
	public static int countCheck_NORNOTI = 0;
	public static int countCheck_ABNORNOTI = 0;
	public static boolean isShowData = false;
	
	// internet connection status
	public static  boolean isNetConnectWiFi = false;
	public static boolean isWiFiConnecntErr = false;
	public static int netErrCode = 0;
	
	// for main loading bar flag 
	public static int VIEWSTATUS = 0;
	// server info description
	public static String ERR_SERVERINFO_DESC = "";
	
	// normal notice
	public static String NORMAL_NOTI = "";
	public static int NOTI_TYPE = 0;
	
	// real or demo mode
	public static boolean isrealMode = true;
	
	// error popup code
	public static String RESULT_ERROR_POPUP_CODE = "";
	public static int RESULT_ERROR_POPUP_CODE_NUM = 0;
	
	// android version mismatch flag
	public static boolean isAndroidVerNoMatch = false;
	
	public static boolean isLogView = true;

	// setting menu popup
	public static boolean isFirstSettingMenuConnect = false;
	public static int settingMenuPositoin = 0;
	
	// logout
	public static String LoginYN = "";
	
	// login
	public static String LoginID;
	/**
	 * LoginID, LoginPW and UserID start null, while SESSIONID, UNIQUEID, TOKEN and DEVICEUNIQUEID
	 * start empty, so checks for an unset value differ between the two groups.
	 */
	public static String LoginPW;
	public static String SESSIONID = "";
	public static String UNIQUEID = "";
	public static String TOKEN = "";
	public static String DEVICEUNIQUEID = "";
	public static String UserID;
	public static boolean isFirstConnectMainAfterLogin = false;
	public static boolean isFirstConnectDetailAfterLogin = false;
	public static boolean isFirstConnectSearchAfterLogin = false;
	public static boolean isFirstConnectAnySiteAfterLogin = false;
	
	// user type and information
	public static String USER_GUBUN = "";
	public static String USER_NUM = "";
	public static String ACOUNT_TYPE_YN = "";
	public static String ACOUNT_TYPE = "";
	public static String PAY_PWD_YN = "";
	// first connection flag for payment change
	public static String FIRST_CONN_YN = "";
	
	// payment list
	public static String BANK_INFO = "";
	public static String ApprovalPW = ""; 
	public static String BeforePW = ""; 
	// account check
	public static String AccountType = "";
	public static String PID = "";
	public static String AccountDesc = "";
	public static boolean ISCHECK =  false;
	/**
	 * ISCHECK starts false but ISCHECK_CTN starts true.
	 */
	public static boolean ISCHECK_CTN =  true;
	
	// initial connection popup
	public static boolean InitConnectPopup = false;
	
	public static String cachePATH;
	public static int ACTIONCNT = 0;
	// intro result codes
		public final static String RESULT_SUCCESS = "D0000"; //결과 구분 : success
		/**
		 * The intro result codes are five characters with a D prefix, while the error codes below
		 * are four digits, so the two sets never match in a string comparison.
		 */
		public final static String RESULT_NORMAL_NOTI = "D0001"; //결과 구분 : 정상 알림
		public final static String RESULT_ABNOR_NOTI = "D0002"; //결과 구분 : 비정상 알림
		// 에러코드
		public final static String RESULT_ERROR_VER_NOMATCH = "0004"; //앱 버전 불일치
		/**
		 * These two carry the same digits as D0001 and D0002 without the prefix, so compare
		 * against the set that the response actually uses.
		 */
		public final static String RESULT_ERROR_NORMAL_NOTI = "0001"; //정상 알림
		public final static String RESULT_ERROR_ABNOR_NOTI = "0002"; //비정상 알림
		public final static String RESULT_ERROR_EMER= "0999"; //긴급 공지
		public final static String RESULT_ERROR_WRONG_WORD= "4099"; //잘못 검색어 입력
		
		public static boolean isFirstRun = false;
		// wifi error codes
		public final static int WIFINETWORKTIMEOUT = -1000;
		/**
		 * Both wifi error codes are negative, which keeps them apart from wifiNetworkErrCode and
		 * netErrCode at their default of 0.
		 */
		public final static int WIFINETWORK_SIGNAL_WEAK = -2000;
		public final static String WIFI_SECURITY_ERR = "WIFI_ERR";
		
		/**
		 * In milliseconds; HttpClientFactory also uses CONNECTION_TIMEOUT for the TLS handshake.
		 */
		public final static int CONNECTION_TIMEOUT = 15000;
		/**
		 * Also 15000 ms, three times the 5000 used by the image connection and socket timeouts
		 * below.
		 */
		public final static int SOKET_TIMEOUT = 15000;
	
		
		// device models for Winning Eleven
		public final static String WINNING_ELEVEN_NOTE2 = "SHV-E250L";
		public final static String WINNING_ELEVEN_S4 = "SHV-E300L";
		public final static String WINNING_ELEVEN_G2 = "LG-F320L";
		public final static String WINNING_ELEVEN_MEGA = "SHV-E310L";
		public final static String WINNING_ELEVEN_S3 = "SHV-E210L";
		// notice popup on initial connection
		public static boolean receiveFinish = false;
		
		
		/*
		 	<결과코드>			<뜻>
			D0000			성공 및 정상
			D0001			정상 알림
			D0002			비정상 알림
		 */
		
		public final static int DISPLAY_TYPE_DEFAULT = 0;			// Default display option.
		/**
		 * Shares 0 with DISPLAY_TYPE_DEFAULT, so a check on the display type cannot tell these two
		 * apart; TEST_TYPE is 1 and DISPLAY_TYPE_LTE is 2.
		 */
		public final static int DISPLAY_TYPE_DEVICE = 0;			// Demo display option.
		public final static int DISPLAY_TYPE_LTE = 2;			// lte display option.
		public final static int TEST_TYPE = 1;
		public final static int IMAGE_CONNECTION_TIMEOUT = 5000;	// connection timeout
		public final static int IMAGE_SOKET_TIMEOUT = 5000;		// data receive timeout
		
		// payment request info
		public static String Iden = "";
		/**
		 * The payment request strings start empty and keep their last value until something
		 * overwrites them.
		 */
		public static String Carrier = "";
		public static String DstAddr = "";
		public static String ItemName = "";
		public static String ItemAmt = "";
		public static String ServerInfo = "";
		
		/**
		 * The card, OTP and identity entry fields are plain static strings that start empty and
		 * hold whatever was last written, for as long as the process lives.
		 */
		public static String otp = "";
		public static String card_number = "";
		public static String valid_month = "";
		public static String valid_year = "";
		public static String name = "";
		public static String password= "";
		public static String jumin1 = "";
		public static String jumin2 = "";
		
		public static boolean SHORT_CUT =  false;
		public static String agreementVersion;
		public static String accountType = "";
		
		/**
		 * Non-final, unlike the device model constants above.
		 */
		public static String WINNING_ELEVEN_PID = "WA1010711494";
		public static boolean isShowCheckName = false;
}
