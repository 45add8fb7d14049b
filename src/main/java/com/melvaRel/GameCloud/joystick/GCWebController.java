/*
 * Translates Android key codes from gamepad key events into the web-side button codes declared
 * below. getKeyCode first calls getIndex, which picks one lookup table by testing the device name
 * from GCMapping.getGpName against a chain of substring checks, and returns the first row whose
 * source key code matches, or -1. getKeyCode then runs its own chain of name checks and reads the
 * web code from that same row. The tables are static and never written here, and each row holds
 * one button, so the row index is the only link between the two methods. processGPKeyEvent
 * separately reports whether a key event comes from a gamepad device.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.TargetApi;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.melvaRel.GameCloud.DebugLog;

/**
 * This is controller map class from web-side
 */
@TargetApi(9)
public class GCWebController {
    private static final String TAG = GCWebController.class.getSimpleName();
    /**
     * Web-side codes are grouped by value: face buttons in the 650s, directional pad in the 630s,
     * shoulders, triggers and thumb buttons in the 670s, and select and start in the 680s. The raw
     * numbers in the two-column tables below are these same values.
     */
    public static final int GCWEB_GP_BUTTON_A = 654;
    public static final int GCWEB_GP_BUTTON_B = 653;
    public static final int GCWEB_GP_BUTTON_X = 651;
    public static final int GCWEB_GP_BUTTON_Y = 652;
    public static final int GCWEB_GP_DPAD_LEFT = 631;
    public static final int GCWEB_GP_DPAD_UP = 632;
    public static final int GCWEB_GP_DPAD_RIGHT = 633;
    public static final int GCWEB_GP_DPAD_DOWN = 634;
    public static final int GCWEB_GP_BUTTON_LB1=  671;
    public static final int GCWEB_GP_BUTTON_RB1 = 672;
    public static final int GCWEB_GP_BUTTON_LT2 = 673;
    public static final int GCWEB_GP_BUTTON_RT2 = 674;
    public static final int GCWEB_GP_BUTTON_THUMBL = 675;
    public static final int GCWEB_GP_BUTTON_THUMBR = 676;
    public static final int GCWEB_GP_BUTTON_SELECT = 681;
    public static final int GCWEB_GP_BUTTON_START = 682;

    /**
     * Returns true only when the event is a KeyEvent whose device GCMapping classifies as a
     * gamepad. It does not map the key, and any other InputEvent type, such as a MotionEvent,
     * yields false.
     */
    public static boolean processGPKeyEvent(InputEvent event) {
        DebugLog.d(TAG, "entry processGPBtnEvent");
        if(event instanceof KeyEvent){
            KeyEvent keyEvent = (KeyEvent) event;
            if (keyEvent != null) {
                InputDevice inputDevice = keyEvent.getDevice();
                if(GCMapping.isGamepadDevice(inputDevice)){
                    DebugLog.d(TAG, "isGamepadDevice yes");
                    return true;
                }
            }
        }
        return false;
    }


    // columns: X-input keycode, D-input keycode, web-side code
    protected static final int F710XDMODE[][]={
            {19,19,GCWEB_GP_DPAD_UP},			//DPAD_UP,
            {20,20,GCWEB_GP_DPAD_DOWN},			//DPAD_DOWN,
            {21,21,GCWEB_GP_DPAD_LEFT},			//DPAD_LEFT
            {22,22,GCWEB_GP_DPAD_RIGHT},		//DPAD_RIGHT
            {100,99,GCWEB_GP_BUTTON_Y},
            {96,97,GCWEB_GP_BUTTON_A},
            {99,96,GCWEB_GP_BUTTON_X},
            {97,98,GCWEB_GP_BUTTON_B},
            {109,104,GCWEB_GP_BUTTON_SELECT},
            {108,105,GCWEB_GP_BUTTON_START},
            {103,101,GCWEB_GP_BUTTON_RB1},
            {-1,103,GCWEB_GP_BUTTON_RT2},
            {102,100,GCWEB_GP_BUTTON_LB1},
            {-1,102,GCWEB_GP_BUTTON_LT2},
            {106,109,GCWEB_GP_BUTTON_THUMBL},
            {107,108,GCWEB_GP_BUTTON_THUMBR},
    };


    /**
     * Two-column table: column 0 is the Android key code that getIndex looks up, and column 1 is
     * the web code that getKeyCode returns. For example, key code 188 sits in row 4 and yields
     * 652, the Y code. Unlike the F710XDMODE rows, the trigger rows here carry real key codes.
     */
    protected static final int GUBFREE[][] = {
            {19,632},		//DPAD_UP,
            {20,634}, 	//DPAD_DOWN,
            {21,631},		//DPAD_LEFT
            {22,633},		//DPAD_RIGHT
            {188,652},
            {190,654},
            {191,651},
            {189,653},
            {109,681},
            {108,682},
            {193,672},
            {195,674},
            {192,671},
            {194,673},
            {196,675},
            {197,676},
    };


    /**
     * Same two-column layout as GUBFREE with different source key codes; for example, 196 maps to
     * 681 (select) and 199 maps to 676 (right thumb).
     */
    protected static final int GBETOP_D_MODE[] [] ={
            {19,632}, //DPAD_UP,
            {20,634}, //DPAD_DOWN,
            {21,631}, //DPAD_LEFT
            {22,633}, //DPAD_RIGHT,
            {188,652},
            {190,654},
            {191,651},
            {189,653},
            {196,681},
            {197,682},
            {195,672},
            {193,674},
            {194,671},
            {192,673},
            {198,675},
            {199,676},
    };  //BETOP gamepad



    /**
     * Same layout, with face buttons on source codes 96 to 99; for example, 97 in row 5 yields
     * 654, the A code.
     */
    protected static final int GBUFFALO_WIRELESS_DMODE[] [] = {
            {19,632}, //DPAD_UP,
            {20,634}, //DPAD_DOWN,
            {21,631}, //DPAD_LEFT
            {22,633},	 //DPAD_RIGHT,
            {99,652},
            {97,654},
            {96,651},
            {98,653},
            {104,681},
            {105,682},
            {101,672},
            {103,674},
            {100,671},
            {102,673},
            {109,675},
            {108,676},
    };


    /**
     * Same layout, selected for any device name that passes isBTGSDmode; for example, 96 in row 5
     * yields 654.
     */
    protected static final int BT_GS_DMODE[] [] = {
            {19,632}, //DPAD_UP,
            {20,634}, //DPAD_DOWN,
            {21,631}, //DPAD_LEFT
            {22,633},	 //DPAD_RIGHT,
            {100,652},
            {96,654},
            {99,651},
            {97,653},
            {109,681},
            {108,682},
            {103,672},
            {105,674},
            {102,671},
            {104,673},
            {106,675},
            {107,676},
    };   //For GS gamepad To D mode in BT




    /**
     * Same layout. The two rows whose key column is -1 (web codes 674 and 673) cannot match a real
     * key code, so those triggers are never produced from this table.
     */
    protected static final int GXB360WIRELESS_GS_DMODE[] [] = {
            {19,632}, //DPAD_UP,
            {20,634}, //DPAD_DOWN,
            {21,631}, //DPAD_LEFT
            {22,633},	 //DPAD_RIGHT,
            {100,652},
            {96,654},
            {99,651},
            {97,653},
            {109,681},
            {108,682},
            {103,672},
            {-1,674},
            {102,671},
            {-1,673},
            {106,675},  //left thumb  KEYCODE_BUTTON_THUMBL
            {107,676},   //right thumb  KEYCODE_BUTTON_THUMBR
    };	  //For GS gamepad To D mode in XBOX 360 Wireless



    protected static final int GSAMSBT_GS_DMODE[] [] = {
            {19,632}, //DPAD_UP,
            {20,634}, //DPAD_DOWN,
            {21,631}, //DPAD_LEFT
            {22,633},	 //DPAD_RIGHT,
            {100,652},
            {96,654},
            {99,651},
            {97,653},
            {109,681},
            {108,682},
            {103,672},
            {-1,674},
            {102,671},
            {-1,673},
            {106,675},  //left thumb  KEYCODE_BUTTON_THUMBL
            {107,676},   //right thumb  KEYCODE_BUTTON_THUMBR
    };	   //For GS gamepad To D mode in BT


    /**
     * Like the other name checks below, returns false when the event or the name from
     * GCMapping.getGpName is null, and otherwise applies a case-sensitive substring test to the
     * name.
     */
    private static boolean isGF710Dmode(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                return gamepadName.contains("RUMBLEPAD");
            }
        }
        return false;
    }

    private static boolean isGXB360Wireless(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                if (gamepadName.contains("XBOX 360 WIRELESS") || gamepadName.contains("MICROSOFT X-BOX 360")) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private static boolean isGNVIDControllerV0101(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                return gamepadName.contains("NVIDIA CORPORATION NVIDIA CONTROLLER");
            }
        }
        return false;
    }


    /**
     * Matches if either of two substrings appears. The second is only two characters long, so any
     * name containing it selects the GUBFREE table ahead of the later checks in getIndex.
     */
    private static boolean isGUBFree(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                if(gamepadName.contains("FREEBOX") || gamepadName.contains("D2")) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private static boolean isBeitong_DMode(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {    //BETOP gamepad
                return gamepadName.contains("BETOP");
            }
        }
        return false;
    }

    /**
     * A two-letter substring test, so it matches any name containing those letters; in getIndex it
     * is reached only after the earlier name checks fail.
     */
    private static boolean isBTGSDmode(KeyEvent event) {
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                return gamepadName.contains("GS");
            }
        }
        return false;
    }

    private static boolean isBuffaloWirelessDmode(KeyEvent event){
        if(event !=  null){
            String gamepadName = GCMapping.getGpName(event);
            if(gamepadName != null) {
                if(gamepadName.contains("BUFFALO") || gamepadName.contains("DEXIN")) {
                    return true;
                }
                return false;
            }
        }
        return false;

    }


	
	/**
	 * Returns the row index of keycode in the table chosen for the event's device, or -1 when no
	 * row matches. The chain is tried in order and stops at the first name match, so a name that
	 * satisfies several checks uses the earliest table.
	 */
	private static int getIndex(KeyEvent event,int keycode){
        DebugLog.d(TAG, "before change keycode="+keycode);
        int index = -1;
        if(isGF710Dmode(event)){ //GF710 game pad
            DebugLog.d(TAG, "apply GF710 D-input");
            // For this device family the F710XDMODE search uses column 1, the D-input codes. For
            // example, key code 96 matches row 6, which getKeyCode maps to 651, the X code.
            for (int i = 0;i < F710XDMODE.length;i++){
                if(keycode == F710XDMODE[i][1]){
                    index = i;
                    break;
                }
            }
        }
        else if(isGUBFree(event)){
            DebugLog.d(TAG, "apply BT-GFREE D-input");
            for (int i = 0;i < GUBFREE.length;i++){
                if(keycode == GUBFREE[i][0]){
                    index = i;
                    break;
                }
            }
        }
        else if(isBeitong_DMode(event)){
            DebugLog.d(TAG, "apply GBUFFALO or beitong  D-input");
            for (int i = 0;i < GBETOP_D_MODE.length;i++){
                if(keycode == GBETOP_D_MODE[i][0]){
                    index = i;
                    break;
                }
            }
        }
        else if(isBuffaloWirelessDmode(event)){
            DebugLog.d(TAG, "apply GBUFFALO wireless D-input");
            for (int i = 0;i < GBUFFALO_WIRELESS_DMODE.length;i++){
                if(keycode == GBUFFALO_WIRELESS_DMODE[i][0]){
                    index = i;
                    break;
                }
            }
        }
        else if (isBTGSDmode(event)) {         //BT-GS-gamepad
            DebugLog.d(TAG, "apply GS-gamepad D-input");
            for (int i = 0;i < BT_GS_DMODE.length;i++){
                if(keycode == BT_GS_DMODE[i][0]){
                    index = i;
                    break;
                }
            }
        }

        else if (isGXB360Wireless(event)) {    //for XBOX360 wireless gamepad change D-input mode
            DebugLog.d(TAG, "apply GS-gamepad D-input");
            for (int i = 0;i < GXB360WIRELESS_GS_DMODE.length;i++){
                if(keycode == GXB360WIRELESS_GS_DMODE[i][0]){
                    index = i;
                    break;
                }
            }
        }
        else{
            DebugLog.d(TAG, "apply default X-input");
            // With no name match, column 0 (X-input codes) is searched instead. For example, key
            // code 96 matches row 5 and becomes 654, the A code; the -1 entries in this column
            // never match.
            for (int i = 0;i < F710XDMODE.length;i++){
                if(keycode == F710XDMODE[i][0]){
                    index = i;
                    break;
                }
            }
        }

        DebugLog.d(TAG, "getIndex = "+index);
        return index;
	}
	
	/**
	 * Requires a non-null event, because getKeyCode() is called on it before any check. Returns -1
	 * when getIndex finds no row; otherwise reads the web code from the chosen table's row, column
	 * 2 for F710XDMODE and column 1 for the others.
	 */
	public static int getKeyCode(KeyEvent event){
		int keycode = event.getKeyCode();
        int index  = getIndex(event, keycode);
        // Returning early also keeps the -1 index from being used as an array subscript below.
        if(index < 0){
            return -1;
        }
        if (isGF710Dmode(event)) { //for gf710
            keycode = F710XDMODE[index][2];
        }
        else if(isGUBFree(event)){
            keycode = GUBFREE[index][1];
        }
        else if(isBeitong_DMode(event)){
            keycode = GBETOP_D_MODE[index][1];
        }
        else if (isBTGSDmode(event)) {		//bluetooth gs_gamepad
            keycode = BT_GS_DMODE[index][1];
        }
        else if(isBuffaloWirelessDmode(event)){
            keycode = GBUFFALO_WIRELESS_DMODE[index][1];
        }
        else if (isGXB360Wireless(event)) { //for xbox 360 gamepad
            keycode = GXB360WIRELESS_GS_DMODE[index][1];
        }
        else{
            // The default case reads column 2 of the same F710XDMODE row that getIndex found
            // through its X-input column.
            keycode = F710XDMODE[index][2];
        }
        return keycode;
	}
}
