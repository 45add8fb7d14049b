/*
 * Wrappers over android.util.Log that print only while GameCommon.isLogView is true; the flag is
 * read on every call, so changing it affects the next message.
 */
package com.priralio.cgames.util;

import android.util.Log;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;

public class MLog implements CloudGameInterface {
	public static void d(String tag, String msg)
	{
		if (GameCommon.isLogView) 
		{
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg)
	{
		if (GameCommon.isLogView) 
		{
			Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)
	{
		if (GameCommon.isLogView) 
		{
			Log.e(tag, msg);
		}
	}
	
	public static void v(String tag, String msg)
	{
		if (GameCommon.isLogView) 
		{
			Log.v(tag, msg);
		}
	}

}
