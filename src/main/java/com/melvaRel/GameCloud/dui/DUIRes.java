/*
 * Finds the keyboard's drawable and animation resource IDs at runtime by reflecting on the host
 * app's generated R classes. The public string fields name the resources. initDUIResouce looks up
 * each name and stores its int ID in the matching protected static field, which stays 0 until that
 * lookup succeeds. The same call also records the full-screen size through DUIUtils.
 */
package com.melvaRel.GameCloud.dui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

/**
 * DUIXML文件中虚拟按键的资源
 */
public class DUIRes {
	
	/**虚拟键盘按键的提示背景图*/
	public static String VIR_KEYBOARD_PNG_TIP_BG = "sk_tip_back";
	/**虚拟键盘背景*/
	public static String VIR_KEYBOARD_PNG_BACKGROUND = "skb_back";
	/**虚拟键盘关闭按键*/
	public static String VIR_KEYBOARD_PNG_CLOSE = "skey_close";
	/**删除键*/
	public static String VIR_KEYBOARD_PNG_DELETE = "skey_delete";
	/**普通键的背景*/
	public static String VIR_KEYBOARD_PNG_BACKGROUND_NOR = "skey_normal_back";
	/**按键的背景图*/
	public static String VIR_KEYBOARD_PNG_BACKGROUND_PRESS = "skey_press_back";
	/**大小写键*/
	public static String VIR_KEYBOARD_PNG_SHIFT = "skey_shift";
	/**空格键*/
	public static String VIR_KEYBOARD_PNG_SPACE = "skey_space";
	/**虚拟键盘关闭时的动画效果*/
	public static String VIR_KEYBOARD_ANIM_CLOSE = "sk_close_anim";
	/**虚拟键盘打开时的动画效果*/
	public static String VIR_KEYBOARD_ANIM_OPEN = "sk_open_anim";
	
	//以下为注册资源时动态获取资源ID
	
	/**按键的背景图*/
	protected static int DRAWABLE_KEYBOARD_KEY_BG_NOR = 0;
	
	/**按键背景*/
	protected static int DRAWABLE_KEYBOARD_KEY_BG_PRESS = 0;
	
	/**按键的提示背景*/
	protected static int DRAWABLE_KEYBOARD_KEY_TIP_BG = 0;
	
	/**虚拟键盘背景*/
	protected static int DRAWABLE_KEYBOARD_BG = 0;
	
	/**大小写键*/
	protected static int DRAWABLE_KEYBOARD_KEY_SHIFT = 0;

	/**空格键*/
	protected static int DRAWABLE_KEYBOARD_KEY_SPACE = 0;
	
	/**删除键*/
	protected static int DRAWABLE_KEYBOARD_KEY_DELETE = 0;
	
	/**关闭键*/
	protected static int DRAWABLE_KEYBOARD_KEY_CLOSE = 0;
	
	/**动画,虚拟键盘打开时效果*/
	protected static int ANIM_KEYBOARD_OPEN = 0;
	
	/**动画,虚拟键盘关闭时效果*/
	protected static int ANIM_KEYBOARD_CLOSE = 0;
	
	/**
	 * 初始化DUI资源,动态获取资源ID
	 */
	public static void initDUIResouce(Activity activity)throws Exception{
		
		// If PackageManager cannot find the package this is null, and Class.forName then looks for
		// "null.R$drawable" and throws ClassNotFoundException.
		String app_PackageName = getPackageName(activity);
		// 获取并存储DUI全屏区域的高和宽
		DUIUtils.setDUIFullScreenSize(activity);
		
		//获取app的相关资源R类
		Class<?> RDrawableClass = Class.forName(app_PackageName + ".R$drawable");
		// Nested classes load by binary name with '$'. Any missing class or field throws out of
		// the method, leaving the remaining IDs at their earlier values.
		Class<?> RAnimClass 	= Class.forName(app_PackageName + ".R$anim");
		//提示背景
		Field tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_TIP_BG);
		// R fields are static, so getInt ignores its object argument; passing the Class has no
		// effect on the result.
		DRAWABLE_KEYBOARD_KEY_TIP_BG = tmpField.getInt(RDrawableClass);
		//键盘背景
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_BACKGROUND);
		DRAWABLE_KEYBOARD_BG = tmpField.getInt(RDrawableClass);
		//关闭键
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_CLOSE);
		DRAWABLE_KEYBOARD_KEY_CLOSE = tmpField.getInt(RDrawableClass);
		//删除键
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_DELETE);
		DRAWABLE_KEYBOARD_KEY_DELETE = tmpField.getInt(RDrawableClass);
		//键盘按键普通状态的资源
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_BACKGROUND_NOR);
		DRAWABLE_KEYBOARD_KEY_BG_NOR = tmpField.getInt(RDrawableClass);
		//键盘按键按下状态的资源
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_BACKGROUND_PRESS);
		DRAWABLE_KEYBOARD_KEY_BG_PRESS = tmpField.getInt(RDrawableClass);
		//键盘按键大小写转换的资源
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_SHIFT);
		DRAWABLE_KEYBOARD_KEY_SHIFT = tmpField.getInt(RDrawableClass);
		//空格键
		tmpField = RDrawableClass.getField(VIR_KEYBOARD_PNG_SPACE);
		DRAWABLE_KEYBOARD_KEY_SPACE = tmpField.getInt(RDrawableClass);
		//关闭动画
		tmpField = RAnimClass.getField(VIR_KEYBOARD_ANIM_CLOSE);
		// The field comes from R$anim; passing RDrawableClass is harmless because static field
		// reads ignore the object.
		ANIM_KEYBOARD_CLOSE = tmpField.getInt(RDrawableClass);
		//打开动画
		tmpField = RAnimClass.getField(VIR_KEYBOARD_ANIM_OPEN);
		ANIM_KEYBOARD_OPEN= tmpField.getInt(RDrawableClass);
	}
	
	/**
	 * 通过包管理器PackageManager获取包信息,用来获取包名
	 * @return PackageName:包名
	 */
	private static String getPackageName(Context context){
		String app_PackageName = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo  aPackageInfo;
		try {
			// Flag 0 asks for no extra package data; only packageName is read from the result.
			aPackageInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			app_PackageName = aPackageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup is only logged, and only when DUI logging is on; the method then
			// returns null.
			DUIDebugLog.d("DUIRes", "excepion = " + e.getMessage());
		}
		return app_PackageName;
	}
}
