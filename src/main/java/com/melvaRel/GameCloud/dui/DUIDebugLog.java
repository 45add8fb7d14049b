/*
 * Static gate in front of DebugLog: each level method passes on tag and message only while the
 * shared flag is true, and that flag starts false.
 */
package com.melvaRel.GameCloud.dui;

import com.melvaRel.GameCloud.DebugLog;

/**
 * DUI绘制和解析类的可打印输入封装类
 * @see  DebugLog
 */
public class DUIDebugLog {
	
	/**是否打印log*/
	private static boolean mIsEnableLog = false;
	private static final String TAG = "DUIDebugLog";
	
	private DUIDebugLog(){}
	
	/**
	 * Turns logging on or off for every caller at once; the change itself is logged through
	 * DebugLog, outside the gate.
	 */
	public static void setDebugLog(boolean isEnableLog) {
		DebugLog.i(TAG, "setDebugLog isEnableLog = " + isEnableLog);
		mIsEnableLog = isEnableLog;
	}
	
	public static void v(String tag, String msg) {
		if (mIsEnableLog) {
			DebugLog.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mIsEnableLog) {
			DebugLog.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mIsEnableLog) {
			DebugLog.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mIsEnableLog) {
			DebugLog.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mIsEnableLog) {
			DebugLog.e(tag, msg);
		}
	}
}
