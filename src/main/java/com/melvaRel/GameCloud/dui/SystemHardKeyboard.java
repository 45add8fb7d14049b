/*
 * Forwards physical keyboard presses and releases to a listener as remote-input key events with
 * translated codes. isKbrEvent filters out devices that do not qualify as plain keyboards, and
 * ConvertKey translates an Android key through three parallel tables. Every outgoing event passes
 * through rcInputHardKbrEvent, which drops it while no listener is set. Two further entry points
 * remap D-pad, media and four raw button codes to controller-specific codes, or four letter keys
 * to fixed codes, and report whether they sent anything.
 */
package com.melvaRel.GameCloud.dui;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.bean.ControllerBean;

public class SystemHardKeyboard
{
    private static final String TAG = SystemHardKeyboard.class.getSimpleName();

    private static final int TYPE_GAMEPAD = 1;

    private static final int TYPE_KEYBOARD = 2;

    /**
     * Static and shared by all callers; until it is set, rcInputHardKbrEvent discards every event.
     */
    private static DUIKeyEventListener mDUIKeyEventListener;

    public static void setDUIKeyEventListener(
            DUIKeyEventListener objDUIKeyEventListener)
    {
        mDUIKeyEventListener = objDUIKeyEventListener;
    }

    @SuppressLint("NewApi")
    public static boolean isKbrEvent(KeyEvent event)
    {
        // True only when the device reports an alphabetic keyboard type (2) and its source mask is
        // not exactly the combined value below; an event with no device counts as non-keyboard.
        boolean bIsKbr = false;
        InputDevice inputDevice = event.getDevice();
        DebugLog.d(TAG, "isKbrEvent inputDevice = " + inputDevice);
        if (null != inputDevice)
        {
            int nKbrType = inputDevice.getKeyboardType();
            int nSourceId = inputDevice.getSources();
            DUIDebugLog.d(TAG, "isKbrEvent kbrType = " + nKbrType
                    + ",sourceId = " + nSourceId);
            // 16778513 = SOURCE_KEYBOARD | SOURCE_GAMEPAD | SOURCE_JOYSTICK
            if (TYPE_KEYBOARD == nKbrType && 16778513 != nSourceId)
            {
                DUIDebugLog.d(TAG, "isKbrEvent yes");
                bIsKbr = true;
            }
            else
            {
                DUIDebugLog.d(TAG, "isKbrEvent false ");
            }
        }
        return bIsKbr;
    }

    /**
     * Ignores non-keyboard events; any exception during conversion or sending is caught and only
     * logged, so it does not reach the caller.
     */
    public static void keydownForHardKbr(KeyEvent event)
    {
        boolean bIsKbr = isKbrEvent(event);
        if (bIsKbr)
        {
            try
            {
                // The at-sign and pound keys are pressed as left shift plus a digit key before the
                // normal conversion; the release path lets go in reverse order, digit first and
                // shift last.
                if (event.getKeyCode() == 77 /*KEYCODE_AT*/)
                {
                    rcInputHardKbrEvent(160/*left shift*/, 1,0,0);
                    rcInputHardKbrEvent(50, 1,0,0);
                    
                }
                if (event.getKeyCode() == 18 /*KEYCODE_POUND*/)
                {
                    rcInputHardKbrEvent(160/*left shift*/, 1,0,0);
                    rcInputHardKbrEvent(51, 1,0,0);
                }
                // Lookup is by display label first, so a key whose label matches a table entry is
                // mapped by label even if its code differs; -1 means no mapping and nothing more
                // is sent.
                int nRetKeyCode = ConvertKey(event.getKeyCode(),
                        String.valueOf(event.getDisplayLabel()));
                DUIDebugLog.d(TAG, "keydown send to server keycode = "
                        + nRetKeyCode);
                if (-1 != nRetKeyCode)
                {
                    rcInputHardKbrEvent(nRetKeyCode, 1,0,0);
                }
            }
            catch (Exception e)
            {
                DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
            }
        }
    }

    /**
     * The keyCode argument is used only for the Enter check; the rest reads the event's own code.
     */
    public static void keyUpForHardKbr(int keyCode, KeyEvent event)
    {
        boolean bIsKbr = isKbrEvent(event);
        if (bIsKbr)
        {
            try
            {
                // An extra status-1 event for 13 goes out just before the release; if Enter's
                // label matches no entry, ConvertKey maps KEYCODE_ENTER (66) to 13 as well, so
                // press and release both arrive on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    rcInputHardKbrEvent(13, 1,0,0);                    
                }
                if (event.getKeyCode() == 77 /*KEYCODE_AT*/)
                {
                    rcInputHardKbrEvent(50, 0,0,0);
                    rcInputHardKbrEvent(160, 0,0,0);
                }
                if (event.getKeyCode() == 18 /*KEYCODE_POUND*/)
                {
                    rcInputHardKbrEvent(51, 0,0,0);
                    rcInputHardKbrEvent(160, 0,0,0);
                }
                int nRetKeyCode = ConvertKey(event.getKeyCode(),
                        String.valueOf(event.getDisplayLabel()));
                DUIDebugLog.d(TAG, "keyup send to server keycode = "
                        + nRetKeyCode);
                if (-1 != nRetKeyCode)
                {
                    DUIDebugLog.i(TAG, "keyup rcinput keycode = " + nRetKeyCode);
                    rcInputHardKbrEvent(nRetKeyCode, 0,0,0);
                }
            }
            catch (Exception e)
            {
                DUIDebugLog.d(TAG, "excepion = " + e.getMessage());
            }
        }
    }

    /**
     * Three parallel tables: entry i of the key-code and label tables both map to entry i of the
     * server table, so all three must keep the same length (61) and order; for example index 10
     * pairs KEYCODE_A (29), label "A" and 65.
     */
    public static final int KBR_MAPPING_KEYCODE[] =
    { 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 29, 30, 31, 32, 33, 34, 35, 36, 37,
            38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54,
            19, 20, 21, 22, 81, 69, 17, 76, 57, 58, 59, 60, 61, 62, 66, 67, 55,
            56, 68, 70, 71, 72, 73, 74, 75 };

    public static final String KBR_MAPPING_LABEL[] =
    { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "", "", "", "", "+", "-",
            "*", "/", "", "", "", "", "", "", "", "", ",", ".", "~", "=", "[",
            "]", "\\", ";", "\"" };

    public static final int KBR_MAPPING_SERVER[] =
    { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70, 71, 72,
            73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
            90, 38, 40, 37, 39, 107, 109, 106, 111, 164, 165, 160, 161, 9, 32,
            13, 8, 188, 190, 192, 187, 219, 221, 220,
            186, 222 };

    /**
     * A label match wins over a key-code match, and with neither the result is -1. Example:
     * KEYCODE_COMMA (55) with label "," matches index 52 by label and returns 188.
     */
    public static int ConvertKey(int key, String strDisplayLabel)
    {
        int serverkeycode = -1;
        int i = 0;
        int nPos = -1;

        // find displayname
        for (i = 0; i < KBR_MAPPING_LABEL.length; i++)
        {
            if (strDisplayLabel.equals(KBR_MAPPING_LABEL[i]))
            {
                nPos = i;
                break;
            }
        }
        if (-1 == nPos)
        {
            // find keycode
            for (i = 0; i < KBR_MAPPING_KEYCODE.length; i++)
            {
                if (key == KBR_MAPPING_KEYCODE[i])
                {
                    nPos = i;
                    break;
                }
            }
            if (-1 != nPos)
            {
                serverkeycode = KBR_MAPPING_SERVER[nPos];
            }
        }
        else
        {
            serverkeycode = KBR_MAPPING_SERVER[nPos];
        }
        return serverkeycode;
    }

    /**
     * Status 1 is used for press and 0 for release throughout; every caller shown passes x and y
     * as 0.
     */
    private static void rcInputHardKbrEvent(int keyEvent, int keyStatus,int x, int y)
    {
        if (null != mDUIKeyEventListener)
        {
            DUIDebugLog.d(TAG, "rcInputHardKbrEvent send keyEvent = "
                    + keyEvent);
            mDUIKeyEventListener.sendDUIRcinputEvent(
                    DuiManagement.RCINPUT_PLAYER_INDEX, null,
                    1, keyEvent,
                    keyStatus,x, y);
        }
    }

    /**
     * Maps the key to a controller UID, then sends the tap_down code of the first controller whose
     * UID matches ignoring case, with the given status. Returns false when the list is null, the
     * key has no UID here, or no controller matches, so the caller can handle the key another way.
     */
    public static boolean keyEventForGemtekMapto(ControllerBean[] lstCtrl,int keyStatus,int orgKeyCode)
    {
        String strCtrlUID = "";
        
        if(null==lstCtrl){
        	return false;
        }
        
    	switch(orgKeyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			strCtrlUID = "UP";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			strCtrlUID = "DOWN";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			strCtrlUID = "LEFT";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			strCtrlUID = "RIGHT";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			strCtrlUID = "PREV";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			strCtrlUID = "NEXT";
			break;	
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			strCtrlUID = "PLAY/PAUSE";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			strCtrlUID = "STOP";
			break;
		case 95:
			strCtrlUID = "L1";
			break;
		case 96:
			strCtrlUID = "L2";
			break;
		case 97:
			strCtrlUID = "R1";
			break;
		case 98:
			strCtrlUID = "R2";
			break;
    }
    	// Reference comparison with the literal holds here because the initial value and every
    	// case assign string literals, which are interned.
    	if(strCtrlUID!=""){
    		int sLen=lstCtrl.length;
    		int index=0;
    		for(;index<sLen;++index){
    			if(lstCtrl[index].getUid().compareToIgnoreCase(strCtrlUID)==0){
    				rcInputHardKbrEvent(lstCtrl[index].getTap_down(),keyStatus,0,0);
                    DebugLog.d(TAG, "procGemtekSpecKeyCode");
                    return true;
    			}
    		}
        }
    	return false;
	}
    
	/**
	 * Sends a fixed code for I, O, U and P with the given status and returns true; any other key
	 * returns false without sending.
	 */
	public static boolean processFlashGameKeyEvent(int keyStatus,int orgKeyCode){
		int retKeyCode=0;
		switch(orgKeyCode){
		case KeyEvent.KEYCODE_I:
			retKeyCode=224;
			break;
		case KeyEvent.KEYCODE_O:
			retKeyCode=37;
			break;
		case KeyEvent.KEYCODE_U:
			retKeyCode=225;
			break;
		case KeyEvent.KEYCODE_P:
			retKeyCode=39;
			break;
		default:
			return false;
		}
		rcInputHardKbrEvent(retKeyCode,keyStatus,0,0);
		return true;
	}
}
