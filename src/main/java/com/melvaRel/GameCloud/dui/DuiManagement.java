/*
 * Holds the constants and switches shared by the on-screen controller code: controller modes,
 * device type identifiers, joystick and navigator message codes, gesture component ids and image
 * decoding settings. Final fields are fixed at compile time, while the public non-final statics
 * can be reassigned at runtime by any class and every later reader sees the change, as
 * DUIUtils.decodeBitmap does when it reads sIsDocodeBitmapOptions.
 */
package com.melvaRel.GameCloud.dui;

public class DuiManagement {

	// 手柄模式
	public static final int CONTROLLER_MODE_TAP = 0;
	public static final int CONTROLLER_MODE_MOVE = 1;

	public static final boolean ALLOW_MOTION_ADJUST_BALANCE = true;
	
    // 规定了是否使用新消息
	public static final boolean IS_USING_NEW_RC_MSG_EVENT = true;
    
    public static final boolean CONTROL_MOUSE_ACTIVE = true;
    
	// 规定了使用行使方向的范围
	public static final double TAP_ARROW_RANGE = 0.07; // 显示范围~
	public static final int TAP_ARROW_TIMEOUT = 500;
	public static final boolean NAVIGATOR_TAP_USING_THREAD = false;
	public static final boolean NAVIGATOR_TAP_UP_ONLY = true;

	public static final int CONTROLLER_MOVE_ZONE = 127;

	/**
	 * Public and non-final, starting at -1, so any class can reassign it at runtime.
	 */
	public static int RCINPUT_PLAYER_INDEX = -1;

	// 跟虚拟手柄有关的鼠标操作
	public static final int MOUSE_CHANGED_RESOLUTION_TOUCHAREA_OFFSET = 115;

	// 滚轴类
	public static final int GEST_BOUNDARY_DATA_LEN = 4;
	public static final int GEST_COMPONENT_MOUSE_MOVE = 0;
	public static final int GEST_COMPONENT_LEFT_CLICK = 1;
	public static final int GEST_COMPONENT_LEFT_DRAG = 2;
	public static final int GEST_COMPONENT_RIGHT_CLICK = 3;
	public static final int GEST_COMPONENT_RIGHT_DRAG = 4;
	public static final int GEST_COMPONENT_SCROLL = 5;
	public static final int GEST_SEPEARTE_COMPONENT_DELAY_TIME = 100;
	public static final int GESTURE_TOUCHAREA_COMPONENT_ENABLE = 1;

	public static final int NATIVE_ZOOM_STATUS_INIT = 0;
	public static final int NATIVE_ZOOM_STATUS_TAPPING = 1;
	public static final int NATIVE_ZOOM_RESET = 0;
	public static final int NATIVE_ZOOM_OPEN = 1;

	public static final int TRACK_NAVIGATOR_PROTOCOL_DEFINE = 11;

	// 设备类型
	public static final int DEVICE_TYPE_JOYSTICK = 0x0003;
	public static final int DEVICE_TYPE_BUTTON = 0x0006;
	public static final int DEVICE_TYPE_MOUSE_NAVIGATOR = 0x0009;
	public static final int DEVICE_TYPE_MOTION = 0x0020;
	public static final int DEVICE_TYPE_GESTURE = 0x0021;
	public static final int DEVICE_TYPE_NAVIGATOR = 0x0004;
	public static final int DEVICE_TYPE_TRACK_NAVIGATOR = 10;
	public static final int DEVICE_TYPE_SWITCH_COMPONENT_BUTTON = 11;
	public static final int DEVICE_TYPE_TOUCHAREA = 5;
	public static final int DEVICE_TYPE_GESTURE_TOUCHAREA = 35; // 0x0023
	public static final int DEVICE_TYPE_CURSOR = 7;
	public static final int DEVICE_TYPE_ABSL_MOUSE = 8;
	public static final int DEVICE_TYPE_WHEEL = 39;
	public static final int DEVICE_TYPE_IMAGEAREA = 40;
	public static final int DEVICE_TYPE_JOYSTICKBUTTON = 41;
	public static final int DEVICE_TYPE_TOUCHPAD_TOUCHAREA = 38;
	// 本地触发到native的特殊事件专用类型
	public static final int DEVICE_TYPE_NATIVE_KB = 13; 
	
	
	public static final int DEVICE_TYPE_NATIVE_VIEWPORT = 12;
	public static final int DEVICE_TYPE_NATIVE_TXTBOX = 14;

	public static final int DEVICE_TYPE_NATIVE_EXIT = 15;
	public static final int DEVICE_TYPE_NATIVE_SERVERUIEXIT = 16;
	public static final int DEVICE_TYPE_NATIVE_GROUP = 17;
	public static final int DEVICE_TYPE_NATIVE_TAPVIEWPORT = 18;
	// 本地重新连接事件
	public static final int DEVICE_TYPE_NATIVE_RELOAD = 19;
	public static final int DEVICE_TYPE_MOUSE = 2;
	public static final int DEVICE_TYPE_KEYBOARD = 1;

	public static final int GRCMC_JAXISXY = 184; // UCCLC_JAXISXY = 184,
													// ch1=x0byte, ch2=y0byte
	public static final int GCRCMC_JAXISZZR = 185; // UCCLC_JAXISZZR = 185,
													// ch1=z0byte, ch2=r0byte
	public static final int GCRCMC_JBUTTON0 = 136; // ButtonA 0x88
	public static final int GCRCMC_JBUTTON1 = 137; // ButtonB 0x89
	public static final int GCRCMC_JBUTTON2 = 138; // ButtonC 0x8A
	public static final int GCRCMC_JBUTTON3 = 139; // ButtonD 0x8B
	public static final int GCRCMC_JBUTTON4 = 140; // ButtonE similar to left
													// shoulder 0x8C
	public static final int GCRCMC_JBUTTON5 = 141; // ButtonF (similar to right
													// shoulder) 0x8D
	public static final int GCRCMC_JBUTTON6 = 142; // ButtonG similar to left
													// Trigger 0x8E
	public static final int GCRCMC_JBUTTON7 = 143; // ButtonH similar to right
													// Trigger 0x8F

	// A1: up 161
	// A2: right 162
	// A3: down 163
	// A4: left 164
	public static final int GCRC_MSG_NAVIGATOR_NORMAL = 160;
	/**
	 * getNavKeyCodeForfour returns A1 to A4 with the meanings listed above, but
	 * getNavKeyCodeForEight numbers eight sectors clockwise with A8 straight up, A1 up-right and
	 * A4 straight down, so a code's direction depends on which finder produced it.
	 */
	public static final int GCRC_MSG_NAVIGATOR_A1 = 161;
	public static final int GCRC_MSG_NAVIGATOR_A2 = 162;
	public static final int GCRC_MSG_NAVIGATOR_A3 = 163;
	public static final int GCRC_MSG_NAVIGATOR_A4 = 164;
	public static final int GCRC_MSG_NAVIGATOR_A5 = 165;
	public static final int GCRC_MSG_NAVIGATOR_A6 = 166;
	public static final int GCRC_MSG_NAVIGATOR_A7 = 167;
	public static final int GCRC_MSG_NAVIGATOR_A8 = 168;

	// 控制是否使用BitmapFactory.Options 的配置
	public static boolean sIsDocodeBitmapOptions = false;

	// 是否有changed resolution 用于计算
	public static boolean sChangedResolution = false;
	public static final int MOUSE_CHANGED_RESOLUTION_OFFSET = 50;

	// 决定zoom 使用坐标的 宽高
	public static int ZOOM_W = 350;
	/**
	 * Like ZOOM_W, public and non-final, so a runtime change reaches every later reader.
	 */
	public static int ZOOM_H = 210;
	public static boolean NATIVE_ZOOM_SWITCH = false;

	/**
	 * 102400 bytes. decodeBitmap samples only data strictly larger than this while
	 * sIsDocodeBitmapOptions is true, and docodeBitmapOptions keeps full size only below it, so
	 * data of exactly this length decodes at full size through decodeBitmap.
	 */
	public static final int BITMAP_DECODE_LOW_SIZE = 1024 * 100;

	public static boolean sEnableShowRangeGreyBg = true;

	public static boolean sIsCtrPreventPenetrationNavJsComps = true;
	public static boolean sIsPenetrationNavJsCompsOnlyVisibleImg = false;

	// 打开auto scale
	public static boolean sIsEnableAutoScaleimageReadXmlWH = false;

	public static boolean sIsEnableJoystickPushPanel = true;
}
