/*
 * Turns key codes from differing gamepads into Android's standard gamepad key codes and tracks
 * analog state so that only real changes are reported. A caller first classifies the pad:
 * getGPNameType sorts it by bus type and upper-cased device name, or by joystick axis count.
 * getMappingGPType turns that class into a mapping type and fills the matching SparseIntArray on
 * first use. getMappingKey then looks up raw key codes in that array and returns 0 when no mapping
 * applies. Static helpers classify devices, match listed key and scan code pairs, and scale
 * trigger axes to integers. The nested InputEventsState keeps each device's last stick, hat and
 * trigger values, treats near-centre readings as release, and shares the static mIsXInput flag
 * with the outer class.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melvaRel.GameCloud.DebugLog;

import java.util.List;
import java.util.Locale;

/**
 * Abstract, so it is used through a subclass. Each instance owns its own key tables and platform
 * flags as instance fields, while the static helpers work from the event or device alone.
 */
@SuppressLint("NewApi")
public abstract class GCMapping {
    private static final String TAG = GCMapping.class.getSimpleName();

    /**
     * Bus kinds passed as gpType. getMappingGPType and getGPNameType branch on exactly these two
     * values; any other value matches neither branch and ends as GP_TYPE_NAME_GUBFREE.
     */
    protected static final int GP_TYPE_BT = 1000;
    protected static final int GP_TYPE_USB = 2000;


    /**
     * Name types from getGPNameType and mapping types from getMappingGPType share this number
     * space, and getMappingKey picks its table from the mapping type. An unknown or unnamed pad
     * yields GP_TYPE_NAME_GUBFREE rather than GP_TYPE_NAME_NULL.
     */
    protected static final int GP_TYPE_NAME_NULL = 0;
    protected static final int GP_TYPE_NAME_GUBFREE = 100;
    protected static final int GP_TYPE_NAME_GF710 = 101;
    protected static final int GP_TYPE_NAME_GBETOP = 102;
    protected static final int GP_TYPE_NAME_GBUFFA = 103;
    protected static final int GP_TYPE_NAME_GBUFFA_WIRELESS = 104;
    protected static final int GP_TYPE_NAME_GXB360 = 105;
    protected static final int GP_TYPE_NAME_GSAS_BLUETOOTH_HID = 106;
    protected static final int GP_TYPE_NAME_GNVID_CONTROLLER_V0101 = 107;
    protected static final int GP_TYPE_NAME_GF710_ASUS_CUBE2 = 108;
    protected static final int GP_TYPE_NAME_GF710_X_MODE_AUSU_CUBE2 = 109;
    //devices that already report the android defined key codes
    protected static final int GP_TYPE_SAME_WITH_ANDROID_DEFINE = 110;
    protected static final int GP_TYPE_NAME_XINPUT_STANDARD = 111;
    protected static final int GP_TYPE_NAME_GAMAZON = 112;

    /**
     * Substrings that getGPNameType looks for in the upper-cased Bluetooth name; isBTGamepadName
     * tests the same words as literals. The word in BT_GP_NORMAL_NAME is tested only by
     * isBTGamepadName and isGamepadDevice, and only as a literal.
     */
    protected static final String BT_GP_GFREE_NAME = "FREEBOX";
    protected static final String BT_GP_GS_NAME = "GS";
    protected static final String BT_GP_GASUS_NAME = "MTK";
    protected static final String BT_GP_GAMAZON_NAME = "AMAZON";
    protected static final String BT_GP_NORMAL_NAME = "BLUETOOTH";
    protected static final String BT_GP_UBI_NAME = "D2";


    protected static final String USB_GP_GSONY_CONTROLLER = "Sony PLAYSTATION(R)3 Controller";
    /**
     * getGPNameType tests these against the name from getGpName, which is upper case, so matching
     * relies on these constants being upper case too. A name holding more than one of these texts
     * takes the type of whichever is tested first.
     */
    protected static final String USB_GP_GF710_NAME = "RUMBLEPAD";
    protected static final String USB_GP_GBETOP_NAME = "BETOP";
    protected static final String USB_GP_GBUFFALO_NAME = "BUFFALO";
    protected static final String USB_GP_GBUFFALOWIRELESS_NAME = "DEXIN";
    protected static final String USB_GP_GXB360_WIRED_NAME = "MICROSOFT X-BOX 360";
    protected static final String USB_GP_GXB360_WIRELESS_NAME = "XBOX 360 WIRELESS";
    protected static final String USB_GP_GNVID_CORPORATION_CONTROLLER_V0101_NAME = "NVIDIA CORPORATION NVIDIA CONTROLLER";
    protected static final String USB_GP_GF710_X_MODE_AUSU_CUB2_NAME = "GENERIC X-BOX PAD";

    protected static final String ALITV_VGAMEPAD1 = "alitv-Vgamepad1";


    /**GAMEPAD BUTTON KEY VALUE
     *  ANDROID USB/BLUETOOTH STANDARD GAMEPAD KEY VALUE
     *   byte        0x60 | 0x61 | 0x62 | 0x63 | 0x64  |0x65|0x66  | 0x67 | 0x68|0x69  |0x6a  | 0x6b |
     button      | 'A'  | 'B'  | 'C'  | 'X'  | 'Y'   |'Z'  |'L  |  'R'  | 'L2 |'R2|'THUMBL|'THUMBR|
     */

    protected static final int GAMEPAD_BUTTON_A = KeyEvent.KEYCODE_BUTTON_A;//0x60
    /**
     * Each GAMEPAD_BUTTON_ constant is the KeyEvent code itself, so every value stored in the key
     * tables below is already a standard Android key code.
     */
    protected static final int GAMEPAD_BUTTON_B = KeyEvent.KEYCODE_BUTTON_B;
    protected static final int GAMEPAD_BUTTON_X = KeyEvent.KEYCODE_BUTTON_X;
    protected static final int GAMEPAD_BUTTON_Y = KeyEvent.KEYCODE_BUTTON_Y;

    protected static final int GAMEPAD_BUTTON_L1 = KeyEvent.KEYCODE_BUTTON_L1; //0x66
    protected static final int GAMEPAD_BUTTON_R1 = KeyEvent.KEYCODE_BUTTON_R1; //0x67

    protected static final int GAMEPAD_BUTTON_L2 = KeyEvent.KEYCODE_BUTTON_L2; //0x68
    protected static final int GAMEPAD_BUTTON_R2 = KeyEvent.KEYCODE_BUTTON_R2; //0x69
    protected static final int GAMEPAD_BUTTON_THUMBL = KeyEvent.KEYCODE_BUTTON_THUMBL; //0x6a
    protected static final int GAMEPAD_BUTTON_THUMBR = KeyEvent.KEYCODE_BUTTON_THUMBR; //0x6b

    protected static final int GAMEPAD_BUTTON_START = KeyEvent.KEYCODE_BUTTON_START; //0x6c
    protected static final int GAMEPAD_BUTTON_SELECT = KeyEvent.KEYCODE_BUTTON_SELECT; //0x6d

    /**
     * Static, so every instance and every InputEventsState share it. The device constructor of
     * InputEventsState clears it and isXInputMode sets it. getGPNameType does not read it; for USB
     * pads whose name matches none of the known strings it counts the event device's own axes.
     */
    private static boolean mIsXInput = false;
    /**
     * Per-instance tables mapping the code a pad sends to a standard code. Each one is null until
     * getMappingGPType first needs it, and the clear methods set it back to null.
     */
    private SparseIntArray mBTGPFreeKeyStores;
    private SparseIntArray mUSBGPF710KeyStores;
    private SparseIntArray mUSBGPModeXKeyStores;
    private SparseIntArray mUSBGPBetoKeyStores;
    private SparseIntArray mUSBGPBuffaWirelessKeyStores;
    private SparseIntArray mUSBGpXInputKeyStores;
    private SparseIntArray mUSBGPF710ASUSCUB2KeyStores;
    /**
     * Set by setDetectDevicesMode and read through isAsusCub2Devices in getMappingGPType. It
     * decides whether the GF710 and GF710_X_MODE name types use the CUB2 table.
     */
    private boolean mIsAsusCub2Devices = false;

    //nexus, don't need to convert keycode
    private boolean mIsStandaryAPIKeycodeDevices=false;

    /**
     * Builds the table only once: a non-empty table returns early, so repeated calls from
     * getMappingGPType only repeat the check, and only clearBTGamepadKeyStores forces a rebuild.
     * Raw 82 and 4 map to START and SELECT, and the standard button codes map to themselves, so a
     * pad that already sends standard codes still gets a non-zero result from getMappingKey.
     */
    private void setBTFreeKeyStores() {

        if (mBTGPFreeKeyStores == null) {
            //在此stroes中，key 为freebox的value, vlue为标准的keycode。
            mBTGPFreeKeyStores = new SparseIntArray();
            DebugLog.d(TAG, "setBTFreeKeyStores keyValue size = "+mBTGPFreeKeyStores.size());
        }

        if (mBTGPFreeKeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setBTFreeKeyStores data");
        // Raw codes 188 to 197 cover the face, shoulder and thumb buttons. Here 192 and 193 go to
        // L1 and R1, while the BETOP table sends those same codes to L2 and R2.
        mBTGPFreeKeyStores.put(188, GAMEPAD_BUTTON_A);
        mBTGPFreeKeyStores.put(189, GAMEPAD_BUTTON_B);
        mBTGPFreeKeyStores.put(190, GAMEPAD_BUTTON_X);
        mBTGPFreeKeyStores.put(191, GAMEPAD_BUTTON_Y);

        mBTGPFreeKeyStores.put(192, GAMEPAD_BUTTON_L1);
        mBTGPFreeKeyStores.put(194, GAMEPAD_BUTTON_L2);
        mBTGPFreeKeyStores.put(193, GAMEPAD_BUTTON_R1);
        mBTGPFreeKeyStores.put(195, GAMEPAD_BUTTON_R2);

        mBTGPFreeKeyStores.put(108, GAMEPAD_BUTTON_START);
        mBTGPFreeKeyStores.put(109, GAMEPAD_BUTTON_SELECT);

        mBTGPFreeKeyStores.put(196, GAMEPAD_BUTTON_THUMBL);
        mBTGPFreeKeyStores.put(197, GAMEPAD_BUTTON_THUMBR);

        mBTGPFreeKeyStores.put(82, KeyEvent.KEYCODE_BUTTON_START);
        mBTGPFreeKeyStores.put(4, KeyEvent.KEYCODE_BUTTON_SELECT);


        //standard keycodes are kept as they are
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_A, GAMEPAD_BUTTON_A);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_B, GAMEPAD_BUTTON_B);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_X, GAMEPAD_BUTTON_X);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_Y, GAMEPAD_BUTTON_Y);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_L1, GAMEPAD_BUTTON_L1);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_L2, GAMEPAD_BUTTON_L2);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_R1, GAMEPAD_BUTTON_R1);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_R2, GAMEPAD_BUTTON_R2);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBL, GAMEPAD_BUTTON_THUMBL);
        mBTGPFreeKeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBR, GAMEPAD_BUTTON_THUMBR);
    }

    /**
     * Remaps codes within Android's own button range. By the table above, a press reported as 0x61
     * comes back from getMappingKey as GAMEPAD_BUTTON_A, and 0x60 comes back as GAMEPAD_BUTTON_X.
     * The standard START and SELECT codes 108 and 109 are remapped too, to THUMBR and THUMBL, so a
     * pad that already sends standard codes would get other buttons through this table.
     */
    private void setUSBF710KeyStores() {

        if (mUSBGPF710KeyStores == null) {
            mUSBGPF710KeyStores = new SparseIntArray();
            DebugLog.d(TAG, "setUSBF710KeyStores keyValue size = "+mUSBGPF710KeyStores.size());
        }

        if (mUSBGPF710KeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setUSBF710KeyStores data");
        mUSBGPF710KeyStores.put(97, GAMEPAD_BUTTON_A);
        mUSBGPF710KeyStores.put(98, GAMEPAD_BUTTON_B);
        mUSBGPF710KeyStores.put(96, GAMEPAD_BUTTON_X);
        mUSBGPF710KeyStores.put(99, GAMEPAD_BUTTON_Y);
        mUSBGPF710KeyStores.put(100, GAMEPAD_BUTTON_L1);//L1
        mUSBGPF710KeyStores.put(102, GAMEPAD_BUTTON_L2);//L2
        mUSBGPF710KeyStores.put(101, GAMEPAD_BUTTON_R1);//R1
        mUSBGPF710KeyStores.put(103, GAMEPAD_BUTTON_R2);//R2
        mUSBGPF710KeyStores.put(105, GAMEPAD_BUTTON_START);
        mUSBGPF710KeyStores.put(104, GAMEPAD_BUTTON_SELECT);
        mUSBGPF710KeyStores.put(109, GAMEPAD_BUTTON_THUMBL);
        mUSBGPF710KeyStores.put(108, GAMEPAD_BUTTON_THUMBR);


    }

    /**
     * Mostly maps standard codes to themselves, except that KEYCODE_BACK is returned as SELECT. It
     * has no entry for KEYCODE_BUTTON_SELECT itself, so that code gets 0 from getMappingKey.
     */
    private void setUSBF710AUSUCUB2KeyStores() {

        if (mUSBGPF710ASUSCUB2KeyStores == null) {
            mUSBGPF710ASUSCUB2KeyStores = new SparseIntArray();

            DebugLog.d(TAG, "setUSBF710AUSUCUB2KeyStores keyValue size = "+mUSBGPF710ASUSCUB2KeyStores.size());
        }

        if (mUSBGPF710ASUSCUB2KeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setUSBF710AUSUCUB2KeyStores data");
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_A, GAMEPAD_BUTTON_A);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_B, GAMEPAD_BUTTON_B);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_X, GAMEPAD_BUTTON_X);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_Y, GAMEPAD_BUTTON_Y);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_L1, GAMEPAD_BUTTON_L1);//L1
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_L2, GAMEPAD_BUTTON_L2);//L2
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_R1, GAMEPAD_BUTTON_R1);//R1
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_R2, GAMEPAD_BUTTON_R2);//R2
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_START, GAMEPAD_BUTTON_START);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BACK, GAMEPAD_BUTTON_SELECT);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBL, GAMEPAD_BUTTON_THUMBL);
        mUSBGPF710ASUSCUB2KeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBR, GAMEPAD_BUTTON_THUMBR);

    }

    /**
     * Uses the same raw codes as the BT table but swaps the shoulder pairs: 194 and 195 become L1
     * and R1, and 192 and 193 become L2 and R2. It has no identity entries, so a standard code
     * such as KEYCODE_BUTTON_A gets 0.
     */
    private void setUSBGPBetopKeyStores() {

        if (mUSBGPBetoKeyStores == null) {
            mUSBGPBetoKeyStores = new SparseIntArray();
            DebugLog.d(TAG, "set Gbetop or buffalo keyValue size = "+mUSBGPBetoKeyStores.size());
        }

        if (mUSBGPBetoKeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setGPModeX_KeyStores data");
        mUSBGPBetoKeyStores.put(188, GAMEPAD_BUTTON_A);
        mUSBGPBetoKeyStores.put(189, GAMEPAD_BUTTON_B);
        mUSBGPBetoKeyStores.put(190, GAMEPAD_BUTTON_X);
        mUSBGPBetoKeyStores.put(191, GAMEPAD_BUTTON_Y);
        mUSBGPBetoKeyStores.put(194, GAMEPAD_BUTTON_L1);//L1
        mUSBGPBetoKeyStores.put(192, GAMEPAD_BUTTON_L2);//L2
        mUSBGPBetoKeyStores.put(195, GAMEPAD_BUTTON_R1);//R1
        mUSBGPBetoKeyStores.put(193, GAMEPAD_BUTTON_R2);//R2
        mUSBGPBetoKeyStores.put(108, GAMEPAD_BUTTON_START);
        mUSBGPBetoKeyStores.put(109, GAMEPAD_BUTTON_SELECT);
        mUSBGPBetoKeyStores.put(196, GAMEPAD_BUTTON_THUMBL);
        mUSBGPBetoKeyStores.put(197, GAMEPAD_BUTTON_THUMBR);
    }

    /**
     * Holds the same contents as the F710 table. getMappingGPType loads it for both the GBUFFA and
     * GBUFFA_WIRELESS name types, and getMappingKey reads it for both.
     */
    private void setUSBGPBuffaloWirelessKeyStores() {

        if (mUSBGPBuffaWirelessKeyStores == null) {
            mUSBGPBuffaWirelessKeyStores = new SparseIntArray();
            DebugLog.d(TAG, "set Gbuffalo wireless keyValue size = "+mUSBGPBuffaWirelessKeyStores.size());
        }

        if (mUSBGPBuffaWirelessKeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setGPModeX_KeyStores data");
        mUSBGPBuffaWirelessKeyStores.put(97, GAMEPAD_BUTTON_A);
        mUSBGPBuffaWirelessKeyStores.put(98, GAMEPAD_BUTTON_B);
        mUSBGPBuffaWirelessKeyStores.put(96, GAMEPAD_BUTTON_X);
        mUSBGPBuffaWirelessKeyStores.put(99, GAMEPAD_BUTTON_Y);
        mUSBGPBuffaWirelessKeyStores.put(100, GAMEPAD_BUTTON_L1);//L1
        mUSBGPBuffaWirelessKeyStores.put(102, GAMEPAD_BUTTON_L2);//L2
        mUSBGPBuffaWirelessKeyStores.put(101, GAMEPAD_BUTTON_R1);//R1
        mUSBGPBuffaWirelessKeyStores.put(103, GAMEPAD_BUTTON_R2);//R2
        mUSBGPBuffaWirelessKeyStores.put(105, GAMEPAD_BUTTON_START);
        mUSBGPBuffaWirelessKeyStores.put(104, GAMEPAD_BUTTON_SELECT);
        mUSBGPBuffaWirelessKeyStores.put(109, GAMEPAD_BUTTON_THUMBL);
        mUSBGPBuffaWirelessKeyStores.put(108, GAMEPAD_BUTTON_THUMBR);
    }

    /**
     * Maps the standard codes to themselves, and maps KEYCODE_BACK to SELECT as well, so back and
     * select presses give the same result.
     */
    private void setUSBGP_XINPUT_KeyStores() {
        if (mUSBGpXInputKeyStores == null) {
            mUSBGpXInputKeyStores = new SparseIntArray();
            DebugLog.d(TAG, "set USB Gamepad X-input keyValue size = "+mUSBGpXInputKeyStores.size());
        }

        if (mUSBGpXInputKeyStores.size() >= 1) {
            return;
        }
        DebugLog.d(TAG, "setUSBGP_XINPUT_KeyStores data");

        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_A, GAMEPAD_BUTTON_A);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_B, GAMEPAD_BUTTON_B);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_X, GAMEPAD_BUTTON_X);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_Y, GAMEPAD_BUTTON_Y);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_L1, GAMEPAD_BUTTON_L1);//L1
        mUSBGpXInputKeyStores.put(-1, GAMEPAD_BUTTON_L2);//L2, X-Input don't have Key value of L2 R2, only have Motion event
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_R1, GAMEPAD_BUTTON_R1);//R1
        mUSBGpXInputKeyStores.put(-1, GAMEPAD_BUTTON_R2);//R2, X-Input don't have Key value of L2 R2, only have Motion event
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_START, GAMEPAD_BUTTON_START);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_SELECT, GAMEPAD_BUTTON_SELECT);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBL, GAMEPAD_BUTTON_THUMBL);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BUTTON_THUMBR, GAMEPAD_BUTTON_THUMBR);
        mUSBGpXInputKeyStores.put(KeyEvent.KEYCODE_BACK, GAMEPAD_BUTTON_SELECT);
    }

    /**
     * Must run before getMappingKey for the same pad: only this method calls the table setters,
     * and its return value is the gpName that getMappingKey expects. Several name types collapse
     * onto one mapping type; for example, USB GXB360, GNVID_CONTROLLER_V0101 and XINPUT_STANDARD
     * all return GP_TYPE_NAME_XINPUT_STANDARD. An unmatched pad, including one with no name,
     * returns GP_TYPE_NAME_GUBFREE without loading a table, so getMappingKey then finds the BT
     * table only if an earlier call built it.
     */
    protected int getMappingGPType(int gpType, KeyEvent keyEvent) {
        int mappingGPType = GP_TYPE_NAME_GUBFREE;
        DebugLog.d(TAG, "getMappingGPType line 333");
        int gpNameType = getGPNameType(gpType, keyEvent);
        DebugLog.d(TAG, "getMappingGPType line 335 gpType =" + gpType);
        switch (gpType) {
            case GP_TYPE_BT:
                switch (gpNameType) {
                    case GP_TYPE_NAME_GUBFREE:
                        mappingGPType = GP_TYPE_NAME_GUBFREE;
                        setBTFreeKeyStores();
                        break;
                    case GP_TYPE_NAME_GAMAZON:
                        mappingGPType = GP_TYPE_NAME_GAMAZON;
                        setBTFreeKeyStores();
                        break;
                    // BT pads that already send standard codes get their own type and no table, so
                    // getMappingKey returns 0 for every key of this type.
                    case GP_TYPE_SAME_WITH_ANDROID_DEFINE:
                        mappingGPType = GP_TYPE_SAME_WITH_ANDROID_DEFINE;
                        break;
                    default:
                        break;
                }
                break;
            case GP_TYPE_USB:
                DebugLog.d(TAG, "getMappingGPType line 348 gpNameType = " + gpNameType);
                switch (gpNameType) {
                    case GP_TYPE_NAME_GF710:
                        // The platform flag overrides the name: when it is set, both F710 name
                        // types use the CUB2 table instead of the remapping F710 or XInput tables.
                        if (isAsusCub2Devices()) {
                            setUSBF710AUSUCUB2KeyStores();
                            mappingGPType = GP_TYPE_NAME_GF710_ASUS_CUBE2;
                        } else {
                            mappingGPType = GP_TYPE_NAME_GF710;
                            setUSBF710KeyStores();
                        }
                        break;
                    case GP_TYPE_NAME_GBETOP:
                        setUSBGPBetopKeyStores();
                        mappingGPType = GP_TYPE_NAME_GBETOP;
                        break;
                    case GP_TYPE_NAME_GBUFFA:
                        setUSBGPBuffaloWirelessKeyStores();
                        mappingGPType = GP_TYPE_NAME_GBUFFA;
                        break;
                    case GP_TYPE_NAME_GBUFFA_WIRELESS:
                        setUSBGPBuffaloWirelessKeyStores();
                        mappingGPType = GP_TYPE_NAME_GBUFFA_WIRELESS;
                        break;
                    case GP_TYPE_NAME_GXB360:
                        mappingGPType = GP_TYPE_NAME_XINPUT_STANDARD;
                        setUSBGP_XINPUT_KeyStores();
                        break;

                    case GP_TYPE_NAME_GF710_X_MODE_AUSU_CUBE2:
                        if (isAsusCub2Devices()) {
                            setUSBF710AUSUCUB2KeyStores();
                            mappingGPType = GP_TYPE_NAME_GF710_ASUS_CUBE2;
                        } else {
                            mappingGPType = GP_TYPE_NAME_XINPUT_STANDARD;
                            setUSBGP_XINPUT_KeyStores();
                        }
                        break;

                    case GP_TYPE_NAME_XINPUT_STANDARD:
                        mappingGPType = GP_TYPE_NAME_XINPUT_STANDARD;
                        setUSBGP_XINPUT_KeyStores();
                        break;

                    case GP_TYPE_NAME_GNVID_CONTROLLER_V0101:
                        mappingGPType = GP_TYPE_NAME_XINPUT_STANDARD;
                        setUSBGP_XINPUT_KeyStores();
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return mappingGPType;
    }


    /**
     * Takes any InputEvent, so motion events can be classified as well as key events. BT tests run
     * in order: FREEBOX or D2, then MTK or GS, then AMAZON. The MTK test only counts when
     * isStandardGPSourceID is false, so an MTK pad with that exact source value falls through to
     * the GS and AMAZON tests. A BT name matching none of them, such as one holding only
     * BLUETOOTH, stays GP_TYPE_NAME_GUBFREE.
     */
    protected static int getGPNameType(int gpType, InputEvent keyEvent) {
        String deviceName = getGpName(keyEvent);
        int deviceNameType = GP_TYPE_NAME_GUBFREE;
        if (deviceName != null) {
            if (gpType == GP_TYPE_BT) {
                if (deviceName.contains(BT_GP_GFREE_NAME) || deviceName.contains(BT_GP_UBI_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GUBFREE;
                } else if ((deviceName.contains(BT_GP_GASUS_NAME) && !isStandardGPSourceID(keyEvent)) || deviceName.contains(BT_GP_GS_NAME)) {
                    deviceNameType = GP_TYPE_SAME_WITH_ANDROID_DEFINE;
                } else if (deviceName.contains(BT_GP_GAMAZON_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GAMAZON;
                }
            } else if (gpType == GP_TYPE_USB) {
                // Tested in this order, so a name holding both BUFFALO and DEXIN is the wired
                // type. When nothing matches, the event device's joystick axis count picks between
                // the XInput and F710 types.
                if (deviceName.contains(USB_GP_GF710_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GF710;
                } else if (deviceName.contains(USB_GP_GBETOP_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GBETOP;
                } else if (deviceName.contains(USB_GP_GBUFFALO_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GBUFFA;
                } else if (deviceName.contains(USB_GP_GBUFFALOWIRELESS_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GBUFFA_WIRELESS;
                } else if (deviceName.contains(USB_GP_GXB360_WIRELESS_NAME) || deviceName.contains(USB_GP_GXB360_WIRED_NAME)) {//Xbox 360 gamepad, wireless or wired
                    deviceNameType = GP_TYPE_NAME_GXB360;
                } else if (deviceName.contains(USB_GP_GNVID_CORPORATION_CONTROLLER_V0101_NAME)) {//this is Nvidia controller v0101
                    deviceNameType = GP_TYPE_NAME_GNVID_CONTROLLER_V0101;
                } else if (deviceName.contains(USB_GP_GF710_X_MODE_AUSU_CUB2_NAME)) {
                    deviceNameType = GP_TYPE_NAME_GF710_X_MODE_AUSU_CUBE2;
                } else if (isXInputDevice(keyEvent)) {
                    deviceNameType = GP_TYPE_NAME_XINPUT_STANDARD;
                } else {
                    deviceNameType = GP_TYPE_NAME_GF710;
                }
            }
        } else {
            DebugLog.d(TAG, "getGPNameType return 0 deviceName = null");
        }

        return deviceNameType;
    }

    /**
     * Counts the motion ranges whose source has the joystick class bit, and more than 6 means
     * XInput, the same threshold that InputEventsState.isXInputMode applies. For example, 8
     * joystick ranges give true and 6 give false. A null event or device gives false, which makes
     * the USB fallback GF710.
     */
    private static boolean isXInputDevice(InputEvent event) {
        InputDevice device = event != null ? event.getDevice() : null;
        if (device == null) {
            return false;
        }
        int count = 0;
        for (InputDevice.MotionRange range : device.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                count++;
            }
        }
        return count > 6;
    }

    /**
     * Upper-cases the name in the default locale, which every name test in getGPNameType depends
     * on. Returns null for a null event, a null device, or a null or empty name.
     */
    protected static String getGpName(InputEvent keyEvent) {
        if (keyEvent != null) {
            InputDevice inputDevice = keyEvent.getDevice();
            if (inputDevice != null) {
                String deviceName = inputDevice.getName();
                if (deviceName != null&&!"".equals(deviceName)) {
                    Locale defloc = Locale.getDefault();
                    deviceName = deviceName.toUpperCase(defloc);
                    DebugLog.d(TAG, "Gamepad name is " + deviceName);
                    return deviceName;
                }
            }
        }
        return null;
    }

    /**
     * gpName must be a mapping type from getMappingGPType, not a raw name type. A result of 0
     * means no mapping: it comes back on a standard-keycode platform, for a type with no table
     * such as GP_TYPE_SAME_WITH_ANDROID_DEFINE, for a table not yet built, and for a code missing
     * from the table. For example, with GP_TYPE_NAME_GF710 and keyCode 97, the scan finds key 97
     * and returns KEYCODE_BUTTON_A.
     */
    protected int getMappingKey(int gpName, int keyCode) {
        if (mIsStandaryAPIKeycodeDevices){
            DebugLog.e(TAG,"getMappingKey It's standary API keycode devices. return orginal key");
            return 0;
        }

        SparseIntArray sparseIntArray = null;
        int newKeyCode = 0;
        if (gpName == GP_TYPE_NAME_GUBFREE || gpName == GP_TYPE_NAME_GAMAZON) {
            sparseIntArray = mBTGPFreeKeyStores;
        } else if (gpName == GP_TYPE_NAME_GF710) {
            sparseIntArray = mUSBGPF710KeyStores;
        } else if (gpName == GP_TYPE_NAME_GBETOP) {
            sparseIntArray = mUSBGPBetoKeyStores;
        } else if ((gpName == GP_TYPE_NAME_GBUFFA_WIRELESS) || (gpName == GP_TYPE_NAME_GBUFFA)) {
            sparseIntArray = mUSBGPBuffaWirelessKeyStores;
        } else if (gpName == GP_TYPE_NAME_XINPUT_STANDARD) {
            sparseIntArray = mUSBGpXInputKeyStores;
        } else if (gpName == GP_TYPE_NAME_GF710_ASUS_CUBE2) {
            sparseIntArray = mUSBGPF710ASUSCUB2KeyStores;
        }

        if (sparseIntArray != null) {
            int keyStoresSize = sparseIntArray.size();
            // Keys in a SparseIntArray are unique, so this scan returns the same value a direct
            // get with default 0 would.
            for (int i = 0; i < keyStoresSize; i++) {
                int dbKey = sparseIntArray.keyAt(i);
                newKeyCode = sparseIntArray.valueAt(i);
                if (dbKey == keyCode) {
                    DebugLog.e(TAG, "getMappingKey = " + newKeyCode);
                    return newKeyCode;
                }
            }
        } else {
            DebugLog.e(TAG, "getMappingKey sparseIntArray == null return");
        }
        return 0;
    }

    /**
     * Returns true in three cases: sources exactly 16778513; or a name containing MTK or
     * alitv-Vgamepad1 (case-sensitive on the raw name) or BLUETOOTH (after upper-casing), combined
     * with sources exactly 16786707 or 16779025; or toString text containing "keyboard joystick
     * gamepad". A null device gives false. A matching name alone is not enough: a BLUETOOTH pad
     * with any other source value is rejected unless the toString test matches.
     */
    protected static boolean isGamepadDevice(InputDevice device) {

        if (device != null) {
            String deviceInfo = device.toString();
            DebugLog.d(TAG, "isGamepadDevice deviceInfo = " + deviceInfo);

            //bluetooth gamepad add MTK, it means for asus CUB2 gamepad
            //source ids compared as raw values
            if ((device.getSources() == 16778513)
                    || (device.getName() != null && ((device.getName().contains(BT_GP_GASUS_NAME) || device.getName().contains("alitv-Vgamepad1")) || device.getName().toUpperCase().contains("BLUETOOTH"))
                        && (device.getSources() == 16786707 || device.getSources() == 16779025))
                    || deviceInfo.contains("keyboard joystick gamepad")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the sources by exact equality with the value that isGamepadDevice accepts on its
     * own, so a device that reports one extra source bit fails. getGPNameType uses this result to
     * keep such MTK pads out of GP_TYPE_SAME_WITH_ANDROID_DEFINE.
     */
    protected static boolean isStandardGPSourceID(InputEvent keyEvent) {
        if (keyEvent != null) {
            InputDevice device = keyEvent.getDevice();
            if (device != null && device.getSources() == 16778513) {
                DebugLog.d(TAG, "This is StandardGPSourceID");
                return true;
            }
        }
        DebugLog.d(TAG, "this is not standardGPSourceID");
        return false;
    }

    /**
     * Accepts more names than the BT branch of getGPNameType: it also takes BLUETOOTH and ignores
     * source ids. For example, "MY BLUETOOTH PAD" is true here, yet getGPNameType maps it to
     * GP_TYPE_NAME_GUBFREE.
     */
    protected static boolean isBTGamepadName(InputDevice device) {
        if (device != null) {
            String strDeviceName = device.getName();
            if (strDeviceName != null) {
                strDeviceName = strDeviceName.toUpperCase();
                if (strDeviceName.contains("GS") || strDeviceName.contains("FREEBOX")
                        || strDeviceName.contains("D2") || strDeviceName.contains("BLUETOOTH") ||
                       strDeviceName.contains("MTK") || strDeviceName.contains("AMAZON")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops the BT table so that the next getMappingGPType call for a BT pad rebuilds it; until
     * then getMappingKey returns 0 for BT types.
     */
    protected void clearBTGamepadKeyStores() {
        if (mBTGPFreeKeyStores != null) {
            mBTGPFreeKeyStores.clear();
            mBTGPFreeKeyStores = null;
        }

    }

    /**
     * Drops every USB table and leaves the platform flags unchanged; getMappingGPType rebuilds
     * each table when it is next needed.
     */
    protected void clearUSBGamepadKeyStores() {
        if (mUSBGPF710KeyStores != null) {
            mUSBGPF710KeyStores.clear();
            mUSBGPF710KeyStores = null;
        }
        if (mUSBGPModeXKeyStores != null) {
            mUSBGPModeXKeyStores.clear();
            mUSBGPModeXKeyStores = null;
        }
        if (mUSBGPBetoKeyStores != null) {
            mUSBGPBetoKeyStores.clear();
            mUSBGPBetoKeyStores = null;
        }
        if (mUSBGPBuffaWirelessKeyStores != null) {
            mUSBGPBuffaWirelessKeyStores.clear();
            mUSBGPBuffaWirelessKeyStores = null;
        }
        if (mUSBGpXInputKeyStores != null) {
            mUSBGpXInputKeyStores.clear();
            mUSBGpXInputKeyStores = null;
        }
        if (mUSBGPF710ASUSCUB2KeyStores != null) {
            mUSBGPF710ASUSCUB2KeyStores.clear();
            mUSBGPF710ASUSCUB2KeyStores = null;
        }
    }

    /**
     * 每行规则如下：
     * [0]: gamepad type
     * [1]: gamepad name type
     * [2]: keycode
     * [3]: scan code
     */
    private static int[][] filterMap = {
            {GP_TYPE_USB, GP_TYPE_NAME_GNVID_CONTROLLER_V0101, KeyEvent.KEYCODE_MENU, 0x134},
            {GP_TYPE_USB, GP_TYPE_NAME_GNVID_CONTROLLER_V0101, KeyEvent.KEYCODE_BACK, 0x131}
    };

    /**
     * Returns true when the pad classifies, under a row's bus type, as that row's name type, and
     * both the key code and scan code equal the row's. With the current rows, only a pad
     * classified GP_TYPE_NAME_GNVID_CONTROLLER_V0101 can match. A null event or unnamed device
     * classifies as GP_TYPE_NAME_GUBFREE and fails the first test before getKeyCode is reached; a
     * row whose name type is GP_TYPE_NAME_GUBFREE would lose that protection.
     */
    protected static boolean filterKeyEvent(KeyEvent keyEvent) {
        boolean retEvent = false;
        for (int num = 0; num < filterMap.length; ++num) {
            if (filterMap[num][1] == getGPNameType(filterMap[num][0], keyEvent)) {
                if (filterMap[num][2] == keyEvent.getKeyCode()&&filterMap[num][3] == keyEvent.getScanCode()){
                    retEvent=true;
                    return retEvent;
                }
            }
        }

        return retEvent;
    }

    protected boolean isAsusCub2Devices() {
        DebugLog.d(TAG, "isAsusCub2Devices mIsAsusCub2Devices =" + mIsAsusCub2Devices);
        return mIsAsusCub2Devices;
    }

    /**
     * Detects Asus CUB2 and standard API keycode (Nexus) devices from the model string.
     */
    public void setDetectDevicesMode(String model) {
        // model must be non-null, and it is matched by case-sensitive substring. A model that
        // passes the first test wins even if it also holds the second test's text. Only the last
        // branch clears both flags; each of the first two sets one flag and leaves the other as it
        // was.
        DebugLog.d(TAG, "setDetectDevicesMode model = " + model);
        if (model.contains("ASUS GAME BOX")||model.contains("K200")) {
            mIsAsusCub2Devices = true;
        } else if (model.contains("NEXUS")){
            DebugLog.e(TAG, "setDetectDevicesMode It's standary API keycode devices.");
            mIsStandaryAPIKeycodeDevices = true;
        }else {
            mIsStandaryAPIKeycodeDevices = false;
            mIsAsusCub2Devices = false;
        }
    }

    /**
     * triggerRangeType 0 scales each axis by 255 and truncates toward zero, so 0.5 gives 127 and
     * -1 gives -255. Any other type maps -1 to 1 onto 0 to 255 through
     * triggerXinputLtRtToServerRange. Returns a new two-element array, with index 0 from the first
     * axis and index 1 from the second.
     */
    protected static int[] transferXInputLtRtRange(int triggerRangeType, float axisXInputRX, float axisXInputRY) {
        int transferXInputRX = 0;
        int transferXInputRY = 0;
        int[] rcAxis = new int[2];
        if (triggerRangeType == 0) {
            transferXInputRX = (int) (axisXInputRX * 255);
            transferXInputRY = (int) (axisXInputRY * 255);

        } else {
            //extend XInput LT RT motion range 0 - 255
            transferXInputRX = triggerXinputLtRtToServerRange(axisXInputRX);
            transferXInputRY = triggerXinputLtRtToServerRange(axisXInputRY);
        }
        rcAxis[0] = transferXInputRX;
        rcAxis[1] = transferXInputRY;
        return rcAxis;
    }

    /**
     * The endpoints are pinned: -1 gives 0 and 1 gives 255. A negative input uses 255 - (127 -
     * x*127), so -0.5 gives 255 - 190.5 = 64.5, truncated to 64. Zero and positive inputs use 127
     * + x*127, so 0 gives 127 and 0.5 gives 190. Inputs outside -1 to 1 are not clamped; 1.5 gives
     * 317.
     */
    private static int triggerXinputLtRtToServerRange(float axisXInputRX) {
        int code;
        if (axisXInputRX == -1.0f) {
            code = 0;
        } else if (axisXInputRX == 1.0f) {
            code = 255;
        } else if (axisXInputRX < 0) {
            code = (int) (255 - (127 - axisXInputRX * 127));
        } else {
            code = (int) (127 + axisXInputRX * 127);
        }
        return code;
    }

    /**
     * Holds one device's joystick axis list and its last accepted stick, hat and trigger values.
     * Each on*Motion method updates these and returns true only for a reading it treats as a new
     * state. The fields start at 0, which every one of these methods treats as rest.
     */
    protected static class InputEventsState {
        private float mAxisX;
        private float mAxisY;
        private float mAxisZ;//right thumb x
        private float mAxisRZ;//right thumb y
        private float mAxisHatX;
        private float mAxisHatY;

        private float mAxisXInputRX;//xinput_rx
        private float mAxisXInputRY;//xinput_ry

        int[] getmAxesId() {
            return this.mAxesId;
        }

        String[] getmAxesName() {
            return this.mAxesName;
        }

        float getAxisX() {
            return this.mAxisX;
        }

        float getAxisY() {
            return this.mAxisY;
        }

        float getAxisZ() {
            return this.mAxisZ;
        }

        float getAxisRZ() {
            return this.mAxisRZ;
        }

        float getAxisXInputRX() {
            return this.mAxisXInputRX;
        }

        float getAxisXInputRY() {
            return this.mAxisXInputRY;
        }

        float getAxisHatX() {
            return this.mAxisHatX;
        }

        float getAxisHatY() {
            return this.mAxisHatY;
        }

        private int mDeviceId;
        /**
         * mAxesCount bounds the loops in isContainAxisID over mAxesId and mAxesName. Both arrays
         * are null after the deviceId-only constructor or a null device.
         */
        private int mAxesCount;
        private int mAxesId[];
        private String mAxesName[];

        /**
         * Resets the shared static mIsXInput, so creating a state for any device clears the flag
         * for all of them. The first pass over the motion ranges counts joystick-class ranges to
         * size mAxesId, the second fills it in the same order, and MotionEvent.axisToString
         * supplies the names. A null device leaves the count at 0 and both arrays null.
         */
        public InputEventsState(InputDevice device, int deviceId) {
            mIsXInput = false;
            mDeviceId = deviceId;
            if (device != null) {
                // This local shadows the field, which is assigned only after counting finishes.
                int mAxesCount = 0;
                List<InputDevice.MotionRange> ranges = device.getMotionRanges();
                for (InputDevice.MotionRange range : ranges) {
                    //Check that this motionRanged device is of source class "CLASS_JOYSTICK"
                    if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                        mAxesCount++;
                    }
                }

                this.mAxesCount = mAxesCount;
                mAxesId = new int[mAxesCount];

                int i = 0;
                for (InputDevice.MotionRange range : ranges) {
                    //Check that this motionRanged device is of source class "CLASS_JOYSTICK"
                    if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                        mAxesId[i++] = range.getAxis();
                    }
                }

                mAxesName = new String[this.mAxesCount];
                for (i = 0; i < this.mAxesCount; i++) {
                    mAxesName[i] = MotionEvent.axisToString(mAxesId[i]);
                }
            }

            DebugLog.d(TAG, "construct 1 InputEventsState deviceID : " + this.mDeviceId);
        }

        /**
         * Leaves the axis arrays null and the count at 0, and unlike the other constructor it does
         * not reset mIsXInput.
         */
        public InputEventsState(int deviceId) {
            mDeviceId = deviceId;
            DebugLog.d(TAG, "construct 2 InputEventsState deviceID : " + this.mDeviceId);
        }

        /**
         * Changes only the count, not the arrays. isContainAxisID indexes both arrays up to this
         * count, so it must not exceed their length, and the count also decides isXInputMode.
         */
        public void setAxesCount(int count) {
            mAxesCount = count;
        }

        int getAxesCount() {
            return mAxesCount;
        }

        /**
         * Searches the stored axis ids in order. For example, with the ids for X, Y, Z and RZ
         * stored, asking for MotionEvent.AXIS_RZ returns true and logs its name.
         */
        boolean isContainAxisID(int AxesID) {
            for (int i = 0; i < mAxesCount; i++) {
                if (AxesID == mAxesId[i]) {
                    DebugLog.d(TAG, "isContainAxisID yes id= " + AxesID + ", " + mAxesName[i]);
                    return true;
                }
            }
            return false;

        }

        /**
         * Decided from the stored count alone: 7 or more joystick axes means XInput. It only ever
         * sets the static mIsXInput to true, and clearing happens only in the device constructor.
         * It runs on every stick release check, so the flag can turn on during ordinary motion
         * handling.
         */
        boolean isXInputMode() {
            boolean isXInput;
            if (mAxesCount > 6) {
                isXInput = true;
                DebugLog.d(TAG, "JOYSTICK X-input");
                mIsXInput = true;
            } else {
                isXInput = false;
                DebugLog.d(TAG, "JOYSTICK D-input  ");
            }
            return isXInput;
        }

        /**
         * 返回True表示 左摇杆已经切换到新状态
         */
        boolean onAnalogLeftMotion(float xAxis, float yAxis) {

            // A reading that the release check accepts is stored as exact 0 rather than as the raw
            // near-zero value, so later release readings compare equal to the rest state. For
            // example, stored (0.5, 0) with input (0, 0) gives true and stores (0, 0); the same
            // input again gives false.
            if (checkIsAnalogReleasedState(xAxis, yAxis)) {
                if ((mAxisX == 0) && (mAxisY == 0)) {
                    DebugLog.d(TAG, "case1 left analog in default value return false");
                    return false;
                }

                DebugLog.d(TAG, "case2 left analog release motion return true");
                mAxisX = 0;
                mAxisY = 0;
                return true;
            }

            // Any other reading counts as new unless both axes exactly equal the stored ones;
            // (0.5, 0.2) after (0.5, 0.2) gives false.
            if ((xAxis == mAxisX) && (yAxis == mAxisY)) {
                DebugLog.d(TAG, "case3 left analog is same with last value return false");
                return false;
            }

            mAxisX = xAxis;
            mAxisY = yAxis;
            return true;
        }

        /**
         * 返回True表示 右摇杆已经切换到新状态
         */
        boolean onAnalogRightMotion(float xAxis, float yAxis) {

            // Applies the left stick's rules to mAxisZ and mAxisRZ. Both sticks share the
            // isXInputMode choice, so they use the same release values.
            if (checkIsAnalogReleasedState(xAxis, yAxis)) {
                if ((mAxisZ == 0) && (mAxisRZ == 0)) {
                    DebugLog.d(TAG, "case1 right analog in default value return false");
                    return false;
                }

                DebugLog.d(TAG, "case2 right analog release motion return true");
                mAxisZ = 0;
                mAxisRZ = 0;
                return true;
            }

            if ((xAxis == mAxisZ) && (yAxis == mAxisRZ)) {
                DebugLog.d(TAG, "case3 right analog is same with last value return false");
                return false;
            }

            mAxisZ = xAxis;
            mAxisRZ = yAxis;
            return true;
        }

        /**
         * 返回True表示 X-input LT RT 已经切换到新状态
         */
        boolean onXInputLtRtMotion(float xAxis, float yAxis) {

            // Only the release case can return false, when the input is both -1 or both 0 and the
            // stored pair is also at rest. Otherwise the raw values are stored and true is
            // returned, even when they equal the stored pair. For example, stored (0.4, -1) with
            // input (-1, -1) gives true and stores (-1, -1), and input (0.4, -1) after (0.4, -1)
            // also gives true.
            if (checkIsXInputLtRtReleaseState(xAxis, yAxis)) {
                if (((mAxisXInputRX == -1) && (mAxisXInputRY == -1))
                        || ((mAxisXInputRX == 0) && (mAxisXInputRY == 0))) {
                    DebugLog.d(TAG, "case1 X-input LT/RT in default value return false");
                    return false;
                }

                DebugLog.d(TAG, "case2 X-input LT/RT release motion return true");
            }

            mAxisXInputRX = xAxis;
            mAxisXInputRY = yAxis;

            return true;
        }


        /**
         * The device's axis count, through isXInputMode, picks which release test applies; the
         * XInput test also accepts everything the DInput test accepts.
         */
        protected boolean checkIsAnalogReleasedState(float xAxis, float yAxis) {
            if (isXInputMode()) {
                return isXInputAnalogReleased(xAxis, yAxis);
            } else {
                return isDInputAnalogReleased(xAxis, yAxis);
            }
        }

        private boolean isXInputAnalogReleased(float xAxis, float yAxis) {
            boolean isReleased = false;
            boolean isStandardXInputAnalogReleased;
            boolean isNonStandardXinputReleased;

            // Exact float equality against fixed values, compared by absolute value so either sign
            // matches; a reading that differs in its last bit does not match. For example,
            // (0.0039215684f, -0.0039215684f) counts as released, while (0.0039215684f, 0.5f) does
            // not.
            if ((Math.abs(xAxis) == 0.0039215684f) && (Math.abs(yAxis) == 0.0039215684f)
                    || (xAxis == 0.0f && yAxis == 0.0f)
                    || (xAxis == 0.0f && Math.abs(yAxis) == 0.0039215684f)
                    || (Math.abs(xAxis) == 0.0039215684f && yAxis == 0.0f)) {
                isStandardXInputAnalogReleased = true;
            } else {
                isStandardXInputAnalogReleased = false;
            }

            //Non-standard Xinput release value check
            if ((((Math.abs(xAxis) == 0.0039215684f) && (Math.abs(yAxis) == 0.011764705f)
                    || ((Math.abs(xAxis) == 0.011764705f) && (Math.abs(yAxis) == 0.0039215684f))))
                    || (((Math.abs(xAxis) == 0.0039215684f) && (Math.abs(yAxis) == 0.011764706f)
                    || ((Math.abs(xAxis) == 0.011764706f) && (Math.abs(yAxis) == 0.0039215684f))))
                    ||
                    (((Math.abs(xAxis) == 0.0039215684f) && (Math.abs(yAxis) == 0.02745098f)
                            || ((Math.abs(xAxis) == 0.02745098f) && (Math.abs(yAxis) == 0.0039215684f)))
                    )
                    ) {
                isNonStandardXinputReleased = true;
            } else {
                isNonStandardXinputReleased = false;
            }

            DebugLog.d(TAG, "JOYSTICK X-INPUT isStandardXInputAnalogReleased = " + isStandardXInputAnalogReleased);
            DebugLog.d(TAG, "JOYSTICK X-INPUT isNonStandardXinputReleased = " + isNonStandardXinputReleased);
            // Falling back to the DInput test means its constants, which differ slightly from
            // those above, also count as released on an XInput pad.
            if (isStandardXInputAnalogReleased || isNonStandardXinputReleased || isDInputAnalogReleased(xAxis, yAxis)) {
                isReleased = true;
            } else {
                isReleased = false;
            }

            return isReleased;
        }

        private boolean isDInputAnalogReleased(float xAxis, float yAxis) {
            boolean isReleased = false;
            boolean isStandardAnalogReleased;
            boolean isUsbGpAnalogReleased;

            // Follows the XInput check's pattern with its own constant: (0, 0), and any pair made
            // of that constant or zero in either order, counts as released.
            if ((Math.abs(xAxis) == 0.003921628f) && (Math.abs(yAxis) == 0.003921628f) ||
                    (xAxis == 0.0f && yAxis == 0.0f) ||
                    (xAxis == 0.0f && Math.abs(yAxis) == 0.003921628f) ||
                    (Math.abs(xAxis) == 0.003921628f && yAxis == 0.0f)) {
                isStandardAnalogReleased = true;
            } else {
                isStandardAnalogReleased = false;
            }

            //non-standard analog release value for USB gamepad
            if ((Math.abs(xAxis) == 0.003921509f) && (Math.abs(yAxis) == 0.003921509f)
                    || ((Math.abs(xAxis) == 0.003921628f) && (Math.abs(yAxis) == 0.003921509f))
                    || ((Math.abs(xAxis) == 0.003921509f && (Math.abs(yAxis) == 0.003921628f)))) {
                isUsbGpAnalogReleased = true;
            } else {
                isUsbGpAnalogReleased = false;
            }

            DebugLog.d(TAG, "JOYSTICK isStandardAnalogReleased = " + isStandardAnalogReleased);

            DebugLog.d(TAG, "JOYSTICK isUsbGpAnalogReleased = " + isUsbGpAnalogReleased);
            // A reading released by either group counts as rest. Anything else, however small, is
            // treated as stick movement.
            if (isStandardAnalogReleased || isUsbGpAnalogReleased) {
                isReleased = true;
            } else {
                isReleased = false;
            }

            return isReleased;
        }

        /**
         * Needs no stored state: only both -1 or both 0 counts as rest, so a mixed pair such as
         * (-1, 0) is not released.
         */
        protected static boolean checkIsXInputLtRtReleaseState(float xAxis, float yAxis) {
            boolean isReleased;
            if (xAxis == -1 && yAxis == -1 || xAxis == 0 && yAxis == 0) {
                DebugLog.d(TAG, "JOYSTICK checkIsXInputLtRt Release State return true ");
                isReleased = true;
            } else {
                isReleased = false;
            }

            return isReleased;
        }

        /**
         * 返回True表示 方向键已经切换到新状态
         */
        boolean onDpadMotion(float xAxis, float yAxis) {

            // Only (0, 0) while already at (0, 0) returns false. Every other reading is stored and
            // reported, including a repeat of the stored non-zero pair, so (1, 0) reported twice
            // gives true both times.
            if ((xAxis == 0) && (yAxis == 0)) {
                if ((mAxisHatX == 0) && (mAxisHatY == 0)) {
                    DebugLog.d(TAG, "case1 dpad in default value return false");
                    return false;
                }
                DebugLog.d(TAG, "case2 dpad released motion value return true");
            }

            mAxisHatX = xAxis;
            mAxisHatY = yAxis;
            return true;
        }
    }//module class end
}
