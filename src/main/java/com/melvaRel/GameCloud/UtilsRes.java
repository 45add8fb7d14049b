/*
 * Prepares and tears down the static state the game player needs. initGameEnvironment collects
 * device facts (package name, MAC address, OS, network type, screen size, SDK level, model) and
 * hands them to the player's jLogin_init. It then starts the player's message thread and fills
 * GameActivityRes through initGameResources: layout, view and drawable ids come from reflection on
 * the app's generated R classes, and UI texts come from the player's getTxt. All state is passed
 * through static fields of GameActivity, GameActivityRes, CloudGamePlayer and others.
 * GameActivity.m_player must be non-null before init, and finiGameEnvironment sets it back to
 * null.
 */
package com.melvaRel.GameCloud;

import android.app.Activity;
import android.os.Build;

import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.bean.CFGSettingsBean;
import com.melvaRel.GameCloud.dui.DUIRes;
import com.melvaRel.GameCloud.joystick.JoystickUSBDevices;
import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.lang.reflect.Field;

/**
 * Only static members, so callers use it without an instance; every result is written into other
 * classes' static fields.
 */
public class UtilsRes {

	private static final String TAG = UtilsRes.class.getSimpleName();

	/**
	 * The steps run in a fixed order, and m_player is read from start to end. If it is null, the
	 * first call on it throws NullPointerException, and nothing in this method catches that
	 * outside the DUIRes step.
	 */
	public static void initGameEnvironment(Activity activity) {
		Utils.initGameInfo(activity);
		Utils.getManufacture();
		Utils.setScreenAdaptation(activity);

		DebugLog.d(TAG, "**********new CloudGamePlayer()**********");
		DebugLog.d(TAG, "=========build.MODEL is " + Build.MODEL);

		String strAppPackageName = activity.getPackageName();
		String strMacAddress = Utils.getLocalMacAddress(activity);
		String strOs = Utils.getOS(activity);
		int m_iNetworkType = Utils.checkNetwork(activity);
		int m_iDisplayWidth = GameActivity.mScreenWidth;
		int m_iDisplayHeight = GameActivity.mScreenHeight;
		int iSDKVersion = android.os.Build.VERSION.SDK_INT;
		// Underscores in the model name become hyphens before it is sent, e.g. "AB_12_X" is passed
		// as "AB-12-X".
		String strModel = Build.MODEL.replace("_", "-");
		// This reads the screen size only after setScreenAdaptation has run above, and passes it
		// on.
		GameActivity.m_player.jLogin_init(strAppPackageName, strMacAddress, strOs, strModel, m_iNetworkType, m_iDisplayWidth, m_iDisplayHeight, iSDKVersion);
		CFGSettingsBean.initCFGSettings();

		DebugLog.d(TAG, "=========jLogin_init exit ");

		Utils.setOsLanguage(activity);

		// Starting Message Queue
		GameActivity.m_player.starJniMessageHandleThread();

		// The boolean result is discarded. A missing R class or field therefore shows only as a
		// printed stack trace, and the GameActivityRes fields after the failing lookup keep
		// whatever values they held before.
		initGameResources(activity);

		// DUIRes loading has its own try block, so a failure there is printed and the remaining
		// steps still run.
		try {
			DUIRes.initDUIResouce(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Remembered values are read from the preferences opened under the name "ubigame".
		Utils.getRememberData(PreferenceManager.openPrference(activity, "ubigame"));
		// The activity itself is kept in a static field, so NotifyManagement can use it later
		// without being handed a context.
		NotifyManagement.sContext = activity;
		// The Java-layer USB joypad flag is only ever forced to false here; when the version check
		// passes, the flag keeps its current value.
		if (!Utils.checkIsOverVersion3forJoystick())
			JoystickUSBDevices.sUsing_USBJoypad_Javalayer = false;

		// The player's decoding and log-location settings are copied into CloudGamePlayer statics,
		// so other code can read them without going through m_player.
		CloudGamePlayer.sUsingBitmap = GameActivity.m_player.isUsingSoftDecodec();
		CloudGamePlayer.sIsSaveToSDCARD = GameActivity.m_player.is_log_save_to_sdcard();

	}

	/**
	 * Returns true only when every lookup below completes. The first exception stops the work
	 * right there and the method returns false. That exception may be ClassNotFoundException for a
	 * missing R class, NoSuchFieldException for a missing resource name, or any exception from
	 * getTxt. Fields assigned before it stay set.
	 */
	public static boolean initGameResources(Activity activity) {
		boolean bret = false;

		// WebPage gets its context class by reflection
		GameActivityRes.WebViewActivity = activity.getClass();
		// The R class names are built from this package name with the nested-class separator "$";
		// for package "com.example.app" the first lookup is "com.example.app.R$drawable". R must
		// have been generated in that exact package, or Class.forName fails.
		final String szPackageName = Utils.getPackageName(activity);

		try {
			DebugLog.d(TAG, "initGameResources R = " + szPackageName + ".R$drawable");
			// Generate Id with reflection
			final Class cls_drawable = Class.forName(szPackageName + ".R$drawable");
			final Class cls_string = Class.forName(szPackageName + ".R$string");
			final Class cls_layout = Class.forName(szPackageName + ".R$layout");
			final Class cls_id = Class.forName(szPackageName + ".R$id");

			// All five R classes are loaded before any field is read, so one missing class leaves
			// every GameActivityRes id unassigned.
			final Class cls_anim = Class.forName(szPackageName + ".R$anim");

			GameActivityRes.DRAWABLE_FLV = getFieldId(cls_drawable, "flv");
			GameActivityRes.DRAWABLE_GROUPDYNAMIC_SWITCH_BACKGROUND = getFieldId(cls_drawable, "groupdynamic_switch_background");
			GameActivityRes.DRAWABLE_TEXT_BOX_BG_2 = getFieldId(cls_drawable, "text_box_bg_2");
			GameActivityRes.DRAWABLE_TEXT_BOX_CLOSE = getFieldId(cls_drawable, "text_box_close");
			GameActivityRes.DRAWABLE_TEXT_BOX_SEND = getFieldId(cls_drawable, "text_box_send");
			GameActivityRes.DRAWABLE_LOGIN_SINGIN_BT = getFieldId(cls_drawable, "login_singin_bt");
			// The field name and the resource name differ here: the logo id is read from the
			// "ic_launcher" drawable.
			GameActivityRes.DRAWABLE_UBITUS_LOGO = getFieldId(cls_drawable, "ic_launcher");
			GameActivityRes.DRAWABLE_UBITUS = getFieldId(cls_drawable, "ubitus");
			GameActivityRes.DRAWABLE_BACKGROUND_C = getFieldId(cls_drawable, "background_c");

			GameActivityRes.STRING_APP_NAME = getFieldId(cls_string, "app_name");

			GameActivityRes.LAYOUT_MAIN = getFieldId(cls_layout, "main");

			GameActivityRes.ID_KEYBOARDFOCUS = getFieldId(cls_id, "keyboardfocus");

			GameActivityRes.ID_APP_EDIT = getFieldId(cls_id, "app_edit");
			GameActivityRes.ID_APP_KEYBOARDINPUTBOX = getFieldId(cls_id, "app_keyboardinputbox");
			GameActivityRes.ID_SURFACE = getFieldId(cls_id, "surface");
			GameActivityRes.ID_SURFACE_VIEW = getFieldId(cls_id, "surface_view");
			GameActivityRes.ID_BROWSE = getFieldId(cls_id, "browse");
			GameActivityRes.ID_LAYOUT = getFieldId(cls_id, "layout");

			GameActivityRes.LAYOUT_WEBPAGE = getFieldId(cls_layout, "webpage");
			GameActivityRes.ID_BACK = getFieldId(cls_id, "back");
			GameActivityRes.ID_CLOSE = getFieldId(cls_id, "close");
			GameActivityRes.ID_TV_WEBVIEWTITLE = getFieldId(cls_id, "tv_webViewTitle");
			GameActivityRes.ID_CHILD_WEBVIEW = getFieldId(cls_id, "child_webview");

			GameActivityRes.ANIM_LOADING_ANIMATION_BG = getFieldId(cls_anim, "loading_animation_bg");

			GameActivityRes.ANIM_SK_CLOSE_ANIM = getFieldId(cls_anim, "sk_close_anim");

			// From here on the values come from the player's getTxt keyed by a text name, always
			// with 0 as the second argument, rather than from R; these calls also need m_player to
			// be non-null.
			GameActivityRes.STRING_INFO = GameActivity.m_player.getTxt("ui_inf", 0);
			GameActivityRes.STRING_WAITINGRESPONSE = GameActivity.m_player.getTxt("ui_waitingForResponse_inf", 0);
			GameActivityRes.STRING_RECONNECTING = GameActivity.m_player.getTxt("ui_waitingForReconnect_inf", 0);
			GameActivityRes.STRING_ERROR = GameActivity.m_player.getTxt("ui_err_title_inf", 0);
			GameActivityRes.STRING_TITLE = GameActivity.m_player.getTxt("ui_web_title_inf", 0);
			GameActivityRes.STRING_EXITGAME = GameActivity.m_player.getTxt("ui_exitGame_inf", 0);
			GameActivityRes.STRING_WARNING = GameActivity.m_player.getTxt("ui_wrn_title_inf", 0);
			GameActivityRes.STRING_EXIT = GameActivity.m_player.getTxt("ui_exit_title_inf", 0);
			GameActivityRes.STRING_CANCEL = GameActivity.m_player.getTxt("ui_cancel2_inf", 0);
			GameActivityRes.STRING_OK = GameActivity.m_player.getTxt("ui_ok_inf", 0);
			GameActivityRes.STRING_ALERT_RECONNECT_FAILED = GameActivity.m_player.getTxt("ui_networkConnectionFailed_inf", 0);
			// Update version
			GameActivityRes.STRING_UPDATE_VERSION = GameActivity.m_player.getTxt("ui_updateVersion_inf", 0);
			GameActivityRes.STRING_UPDATE_ALERT_MSG = GameActivity.m_player.getTxt("ui_sureUpdate_inf", 0);
			GameActivityRes.STRING_UPDATE = GameActivity.m_player.getTxt("ui_update_inf", 0);
			GameActivityRes.STRING_UPDATE_FAIL_URL_ERROR = GameActivity.m_player.getTxt("ui_updateFail_inf", 0);
			// Take back from Background
			GameActivityRes.STRING_BACKGROUND_OK_RECONNECT = GameActivity.m_player.getTxt("ui_idle_discon_inf", 0);

			// Idle time will stop.
			GameActivityRes.STRING_WILLSTOPAFTERSEC = GameActivity.m_player.getTxt("ui_stopAfter_inf", 0);
			GameActivityRes.STRING_SECONDS = GameActivity.m_player.getTxt("ui_seconds_inf", 0);
			GameActivityRes.STRING_AREYOUHERE = GameActivity.m_player.getTxt("ui_areYouHere_inf", 0);
			GameActivityRes.STRING_COMFIRM = GameActivity.m_player.getTxt("ui_confirm_title_inf", 0);

			// The web-link alert text is read from the key "login_empty_input_err", so the field
			// and the key do not share a name.
			GameActivityRes.STRING_WEB_DISABLE_LINK_ALERT = GameActivity.m_player.getTxt("login_empty_input_err", 0);
			GameActivityRes.STRING_SETTING = GameActivity.m_player.getTxt("ui_setting_title_inf", 0);
			GameActivityRes.STRING_RELOAD = GameActivity.m_player.getTxt("ui_reload_title_inf", 0);
			GameActivityRes.STRING_AREYOUSUREEXITAPP = GameActivity.m_player.getTxt("ui_exit_wrn", 0);
			GameActivityRes.STRING_RECONNECT = GameActivity.m_player.getTxt("ui_reconnect_inf", 0);
			GameActivityRes.STRING_ALERTUNSUPPORTEDDEVICE = GameActivity.m_player.getTxt("player_compatible_err", 0);
			GameActivityRes.STRING_CHECKINGCONTENTLICENSE = GameActivity.m_player.getTxt("ui_license_inf", 0);
			GameActivityRes.STRING_CHECKCONTENTLICENSEFAIL = GameActivity.m_player.getTxt("ui_license_err", 0);
			GameActivityRes.STRING_POORBITRATE = GameActivity.m_player.getTxt("ui_probelow_inf", 0);
			GameActivityRes.STRING_RETRY = GameActivity.m_player.getTxt("nw_retry_inf", 0);
			GameActivityRes.STRING_BACK = GameActivity.m_player.getTxt("ui_back_inf", 0);
			GameActivityRes.STRING_CLOSE = GameActivity.m_player.getTxt("ui_close_inf", 0);
			GameActivityRes.STRING_YES = GameActivity.m_player.getTxt("ui_yes_inf", 0);
			GameActivityRes.STRING_NO = GameActivity.m_player.getTxt("ui_no_inf", 0);
			GameActivityRes.STRING_EULATITLE = GameActivity.m_player.getTxt("ui_eula_title_inf", 0);
			GameActivityRes.STRING_VERSION = GameActivity.m_player.getTxt("ui_version_title_inf", 0);
			GameActivityRes.STRING_PROHIBITPLAY = GameActivity.m_player.getTxt("nw_mode_wrn", 0);

			GameActivityRes.STRING_PINGFAILALERT = GameActivity.m_player.getTxt("irtsp_ping_err", 0);

			GameActivityRes.STRING_WAITINGEXITAPP = GameActivity.m_player.getTxt("ui_waitingforexit_inf", 0);
			GameActivityRes.STRING_RELOADINGDUI = GameActivity.m_player.getTxt("ui_waitingreload_dui_inf", 0);
			
			GameActivityRes.STRING_VIDEOERROR = GameActivity.m_player.getTxt("ui_video_err", 0);
			GameActivityRes.STRING_ACCEPT = GameActivity.m_player.getTxt("ui_eula_accept_inf", 0);

			GameActivityRes.STRING_SETTING_CONNECT = GameActivity.m_player.getTxt("ui_setting_connect_inf", 0);
			GameActivityRes.STRING_SETTING_CONTROLLER = GameActivity.m_player.getTxt("ui_setting_controller_inf", 0);
			GameActivityRes.STRING_SETTING_HOST = GameActivity.m_player.getTxt("ui_setting_host_inf", 0);

			GameActivityRes.STRING_PINGMAXVALUE = GameActivity.m_player.getTxt("ui_networkRoundTripTime_inf", 0);

			GameActivityRes.STRING_URLTEXT = GameActivity.m_player.getTxt("ui_setting_url_inf", 0);
			
			GameActivityRes.STRING_SERVICE_UNAVAILABLE = GameActivity.m_player.getTxt("ui_service_unavailable_inf", 0);

			// Reached only after every reflection lookup and every getTxt call has returned
			// without throwing.
			bret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bret;
	}

	//==========================================================================================||
	//                                              SubFunction                                 ||
	//==========================================================================================||
	public static final int getFieldId(Class cls, String name) throws Exception {
		final Field f = cls.getField(name);

		return f.getInt(cls);
	}

	/**
	 * Logs the current values of a subset of GameActivityRes fields for debugging; it reads them
	 * only and changes nothing.
	 */
	private static final void printf() {
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_FLV = " + GameActivityRes.DRAWABLE_FLV);
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_GROUPDYNAMIC_SWITCH_BACKGROUND = " + GameActivityRes.DRAWABLE_GROUPDYNAMIC_SWITCH_BACKGROUND);
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_TEXT_BOX_BG_2 = " + GameActivityRes.DRAWABLE_TEXT_BOX_BG_2);
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_TEXT_BOX_CLOSE = " + GameActivityRes.DRAWABLE_TEXT_BOX_CLOSE);
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_UBITUS_LOGO = " + GameActivityRes.DRAWABLE_UBITUS_LOGO);
		DebugLog.d(TAG, "GameActivityRes.DRAWABLE_UBITUS = " + GameActivityRes.DRAWABLE_UBITUS);

		DebugLog.d(TAG, "GameActivityRes.STRING_APP_NAME = " + GameActivityRes.STRING_APP_NAME);
		DebugLog.d(TAG, "GameActivityRes.STRING_INFO = " + GameActivityRes.STRING_INFO);
		DebugLog.d(TAG, "GameActivityRes.STRING_WAITINGRESPONSE = " + GameActivityRes.STRING_WAITINGRESPONSE);
		DebugLog.d(TAG, "GameActivityRes.STRING_RECONNECTING = " + GameActivityRes.STRING_RECONNECTING);
		DebugLog.d(TAG, "GameActivityRes.STRING_ERROR = " + GameActivityRes.STRING_ERROR);
		DebugLog.d(TAG, "GameActivityRes.STRING_TITLE = " + GameActivityRes.STRING_TITLE);
		DebugLog.d(TAG, "GameActivityRes.STRING_EXITGAME = " + GameActivityRes.STRING_EXITGAME);
		DebugLog.d(TAG, "GameActivityRes.STRING_WARNING = " + GameActivityRes.STRING_WARNING);
		DebugLog.d(TAG, "GameActivityRes.STRING_EXIT = " + GameActivityRes.STRING_EXIT);
		DebugLog.d(TAG, "GameActivityRes.STRING_CANCEL = " + GameActivityRes.STRING_CANCEL);
		DebugLog.d(TAG, "GameActivityRes.STRING_OK = " + GameActivityRes.STRING_OK);
		DebugLog.d(TAG, "GameActivityRes.STRING_ALERT_RECONNECT_FAILED = " + GameActivityRes.STRING_ALERT_RECONNECT_FAILED);

		DebugLog.d(TAG, "GameActivityRes.LAYOUT_MAIN = " + GameActivityRes.LAYOUT_MAIN);

		DebugLog.d(TAG, "GameActivityRes.ID_KEYBOARDFOCUS = " + GameActivityRes.ID_KEYBOARDFOCUS);

		DebugLog.d(TAG, "GameActivityRes.ID_APP_EDIT = " + GameActivityRes.ID_APP_EDIT);
		DebugLog.d(TAG, "GameActivityRes.ID_APP_KEYBOARDINPUTBOX = " + GameActivityRes.ID_APP_KEYBOARDINPUTBOX);
		DebugLog.d(TAG, "GameActivityRes.ID_SURFACE = " + GameActivityRes.ID_SURFACE);
		DebugLog.d(TAG, "GameActivityRes.ID_BROWSE = " + GameActivityRes.ID_BROWSE);
		DebugLog.d(TAG, "GameActivityRes.ID_LAYOUT = " + GameActivityRes.ID_LAYOUT);
	}

	/**
	 * Stops the player and drops the static reference to it. Because the null assignment sits in
	 * finally, m_player is null afterwards even when Fin throws. Worked case: a second call finds
	 * m_player already null, so m_player.Fin() throws NullPointerException, which is caught and
	 * printed, and m_player stays null.
	 */
	public static void finiGameEnvironment() {
		DebugLog.d(TAG, "*** LogoutTimer begin ***");
		// The purchase flag is cleared before the player is stopped, so it is reset even when
		// stopping fails.
		GameActivity.g_bIsClickPurchase = false;

		try {
			//force stop jni player
			GameActivity.m_player.Fin();
			DebugLog.d(TAG, "***GameActivity.m_player.jFin(); finish ***");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GameActivity.m_player = null;
		}
		DebugLog.d(TAG, "*** LogoutTimer end ***");
	}
}
