/*
 * Gathers device and network facts into the static fields of GameCommon, which other code then
 * reads. getDeviceInfo fills the identity, address, display and version fields in one pass, using
 * getIpAddress for the address. It reports whether the phone number and app version came through.
 * checkNetworkState records the connection kind as a code plus a Wi-Fi flag. setConnectGDPServerIP
 * switches every server address between the test and real sets at once, based on a shared
 * preference. All results live in shared static state, so each call overwrites what an earlier one
 * set.
 */
package com.priralio.cgames.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device facts the server headers carry into GameCommon, the network state, roaming, and
 * picks the real or test servers by the hidden test_server setting.
 */
public class DeviceInfoCheck implements CloudGameInterface {
	private static final String TAG = "DeviceInfoCheck";
	/**
	 * Used for system services and the package manager; mActivity below is needed only for the
	 * window's display metrics.
	 */
	private Context mContext;
	private Activity mActivity;
	/**
	 * False by default, so every getDeviceInfo call rereads everything until setUseInfo(true).
	 */
	private boolean mUseInfo = false;

	public DeviceInfoCheck(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * Set when the screen is reopened for the usage guide: the device facts read before are kept.
	 */
	public void setUseInfo(boolean useInfo) {
		mUseInfo = useInfo;
	}

	/**
	 * Fills PHONENUMBER, MODELNAME, DEVICEUNIQUEID, DEVICE_IP, screen size, DPI and the app
	 * version. False when the phone number or the app version can't be read.
	 */
	public boolean getDeviceInfo() {
		// The shortcut needs both values from an earlier read; unlike the final check, an empty
		// phone number still counts as present here.
		if (mUseInfo && GameCommon.PHONENUMBER != null && GameCommon.APP_VERSION != null) {
			return true;
		}
		// Any exception in any step ends the read with false, and fields written before the
		// failing step keep their new values.
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			GameCommon.PHONENUMBER = tm.getLine1Number();
			GameCommon.MODELNAME = Build.MODEL;
			WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			GameCommon.DEVICEUNIQUEID = wm.getConnectionInfo().getMacAddress();
			GameCommon.DEVICE_IP = getIpAddress();

			DisplayMetrics dm = new DisplayMetrics();
			// Fills dm from the activity's default display, so widths and heights are in pixels of
			// the current orientation.
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			GameCommon.LCD_WIDTH = dm.widthPixels;
			GameCommon.LCD_HEIGHT = dm.heightPixels;
			GameCommon.DPI = dm.densityDpi;

			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			GameCommon.APP_VERSION = pi.versionName;
			GameCommon.APP_VERSION_CODE = pi.versionCode;
		} catch (Exception e) {
			MLog.e(TAG, "getDeviceInfo: " + e);
			return false;
		}
		// True only for a non-empty phone number plus a version name; for example, a line number
		// of "" gives false even when every other field was filled.
		return GameCommon.PHONENUMBER != null && GameCommon.PHONENUMBER.length() > 0 && GameCommon.APP_VERSION != null;
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * IPv4 address, skipping IPv6. It returns "" when none exists, and socket errors propagate
	 * into getDeviceInfo's catch.
	 */
	private String getIpAddress() throws Exception {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
				if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
					return addr.getHostAddress();
				}
			}
		}
		return "";
	}

	/**
	 * True when a network is connected; sets NETWORKSTATUS (1 LTE, 2 Wi-Fi, 3 other mobile) and
	 * isNetConnectWiFi.
	 */
	public boolean checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Worked out before the early return, so a missing connection also clears the Wi-Fi flag.
		GameCommon.isNetConnectWiFi = ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
		if (ni == null || !ni.isConnected()) {
			// 0 marks no connection, next to 1 LTE, 2 Wi-Fi and 3 other.
			GameCommon.NETWORKSTATUS = 0;
			return false;
		}
		if (GameCommon.isNetConnectWiFi) {
			GameCommon.NETWORKSTATUS = 2;
		} else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
			GameCommon.NETWORKSTATUS = 1;
		} else {
			GameCommon.NETWORKSTATUS = 3;
		}
		return true;
	}

	/**
	 * Read live from TelephonyManager on each call; nothing is stored in GameCommon.
	 */
	public boolean getRoaming() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.isNetworkRoaming();
	}

	/**
	 * Test servers when the hidden menu set test_server, else the real ones; CONNECT_CONFIG is true
	 * for the real servers.
	 */
	public void setConnectGDPServerIP() {
		// Private preference file HIDDEN; a missing TEST_SERVER key counts as false, so the real
		// servers are the default.
		boolean bTestMode = mContext.getSharedPreferences(HIDDEN, 0).getBoolean(TEST_SERVER, false);
		GameCommon.GDPSERVER_IP = bTestMode ? GameCommon.GDPSERVER_IP_TEST : GameCommon.GDPSERVER_IP_REAL;
		GameCommon.GDPSERVER_HTTPS = bTestMode ? GameCommon.GDPSERVER_HTTPS_TEST : GameCommon.GDPSERVER_HTTPS_REAL;
		GameCommon.GCMURL = bTestMode ? GameCommon.GCMURL_TEST : GameCommon.GCMURL_REAL;
		GameCommon.CONNECT_CONFIG = !bTestMode;
		MLog.d(TAG, "GDPSERVER_IP: " + GameCommon.GDPSERVER_IP);
	}
}
