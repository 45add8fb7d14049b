/*
 * Routes Android key and motion events from gamepads to a Bluetooth controller and a USB joystick
 * component, and forwards activity lifecycle calls to both. Each event handler tries the Bluetooth
 * path first and the USB path only if that returns false, so at most one path consumes an event.
 * Static switches read in initGamepadController decide which components exist, and every
 * forwarding method skips a component that is null. isBackgroundMode is set by the pause and
 * destroy callbacks, cleared by resume, and gates the Bluetooth disconnect polling.
 * getMappingKeyCode translates key codes through its own lazily built instances.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;

import java.util.Locale;

/**
 * Gamepad engine class that manages Bluetooth and USB gamepads.
 */
@TargetApi(9)
public class GamepadAPI {
    private static final String TAG = GamepadAPI.class.getSimpleName();

    public static final int GAMEPAD_PLAYER_INDEX_ID_DEFAULT = -1;
    public static final int GAMEPAD_SIGN_CODE_ID = 0x01000511;
    public static final int GAMEPAD_GASUS_BTMTK_ID = 0x01002513;

    public  static final int GAMEPAD_ALITV_VGAMEPAD1 = 0x01000711;
    public  static final String GAMEPAD_ALLINONE_USERAGENT = "AndroidJavaInputUA";
    public  static final String GAMEPAD_SOURCE_ID_KEYWORD = "keyboard joystick gamepad";

    protected static final int DPAD_KEY_ID = 0x80000003;
    protected static final int XINPUT_LT_RT_KEY_ID = 0x80000004;
    protected static final int ANALOG_LEFT_KEY_ID = 0x80000001;
    protected static final int ANALOG_RIGHT_KEY_ID = 0x80000002;


    protected static final int BUTTON_KEYCODE_DEFAULT = 0x80000000;
    protected static final int XINPUT_TRIGGER_TYPE_1 = -1;
    protected static final int XINPUT_TRIGGER_TYPE_0 = 0;
    protected static final int XINPUT_LT_RT_RANGE_VALUE = 0xff;
    protected static final int ANALOG_RANGE_VALUE = 0xffff;
    protected static final float ANALOG_UP_DINPUT_DEFAULT_VALUE = 0.003921628f;
    protected static final float ANALOG_UP_DINPUT_DEFAULT_VALUE_2 = 0.003921509f;

    protected static final float ANALOG_UP_XINPUT_DEFAULT_VALUE_1 = 0.0039215684f;
    protected static final float ANALOG_UP_XINPUT_DEFAULT_VALUE_2 = 0.011764705f;
    protected static final float ANALOG_UP_XINPUT_DEFAULT_VALUE_3 = 0.011764706f;
    protected static final float ANALOG_UP_XINPUT_DEFAULT_VALUE_4 = 0.027450980f;

    public static boolean sUsingGamepadConnectedUIFlow = false;

    /**
     * Event kinds passed to bluetoothJoypadEvent and extraUSBJoypadEvent: KEYDOWN and KEYUP use
     * the KeyEvent argument, and ANALOG uses the MotionEvent argument.
     */
    private static final int JOYPAD_TYPE_KEYDOWN = 0x01;
    private static final int JOYPAD_TYPE_KEYUP = 0x02;
    private static final int JOYPAD_TYPE_ANALOG = 0x03;

    /**
     * Kept so that getMappingKeyCode can build its controllers after construction.
     */
    private Context mContext = null;
    private CloudGamePlayer mGameplayer = null;
    /**
     * True after onPauseGamepad or onDestroyGamepad and false after onResumeGamepad. While it is
     * true, detectingThreadGamepad skips the Bluetooth disconnect check.
     */
    private boolean isBackgroundMode = false;
    private JoystickUSBDevices mUSBJoypadDevices;
    private BluetoothController mBluetoothController;
    /**
     * Separate Bluetooth controller, built on first use by getMappingKeyCode and used only to look
     * up mappings; onDestroyGamepad just sets it to null.
     */
    private BluetoothController mBTControllerForGetMappingKey;


    /**
     * Components are created here, so the static switches must already be set before construction;
     * after that, the switches only change which paths the event handlers take.
     */
    public GamepadAPI(Context context ,CloudGamePlayer gameplayer,IntentFilter filter){
        mContext = context;
        mGameplayer = gameplayer;
        initGamepadController(context ,gameplayer ,filter);
    }

    /**
     * @param  intent the received broadcast intent
     */
    public void broadcastReceive(Intent intent) {
    	if (JoystickUSBDevices.sUsing_USBJoypad_Javalayer && mUSBJoypadDevices != null) {
    		
    	}
    }
    
    /**
     * When the Bluetooth switch is on, checks for disconnected controllers, but only in the
     * foreground. When the switch is off, destroys and discards any Bluetooth controller, so every
     * later Bluetooth forwarding call does nothing.
     */
    public void detectingThreadGamepad() {
        if (BluetoothController.BLUETOOTH_JOYPAD_CONTROLLER_SWITCH) {
            if(!isBackgroundMode && mBluetoothController != null){
                mBluetoothController.detectMulitBTDisconnected();

            }
        }
        else{
            if(mBluetoothController != null){
                DebugLog.d(TAG, "native Joypad has been detected. BT disable in JavaLayer");
                mBluetoothController.destroy();
                mBluetoothController = null;
            }
        }
    }

    /**
     * Only the Bluetooth controller receives activity results; nothing happens when it is absent.
     */
    public void onActivityResultGamepad (int requestCode, int resultCode, Intent data){
        if(mBluetoothController != null){
            mBluetoothController.onActivityResultBluetoothSettings(requestCode, resultCode, data);
        }
    }

    public void setJoystickUSBDevicesListener(JoystickUSBDevices.JoystickUSBDevicesListener deviceListener) {
        if (mUSBJoypadDevices != null) {
            mUSBJoypadDevices.setJoystickUSBDevicesListener(deviceListener);
        }
    }
    
    /**
     * @param  event for Handler #Object#onGenericMotionEvent(event) callback
     * @return true if a Bluetooth or USB gamepad handled the event
     */
    public boolean onGenericMotionEventGamepad(final MotionEvent event){
    	// Bluetooth is asked first, and the USB handler runs only when Bluetooth declines; false
    	// is returned when neither claims the motion event.
    	if (bluetoothJoypadEvent(JOYPAD_TYPE_ANALOG, -1, null, event)) {
            DebugLog.d(TAG, "onGenericMotionEventGamepad return BT-");
            return true;
        } else if (extraUSBJoypadEvent(JOYPAD_TYPE_ANALOG, -1, null, event)) {
            DebugLog.d(TAG, "onGenericMotionEventGamepad return USB-");
            return true;
    	}
        return false;
    }
    
    /**
     * @param  keyCode the keycode of the pressed button.
     * @param  event for Handler #Object#onKeyDown(keyCode,event) callback
     * @return true if a Bluetooth or USB gamepad handled the event
     */
    public boolean onKeydownGamepad (final int keyCode, final KeyEvent event) {
        // Same Bluetooth-then-USB order as the motion path, passing the key code and the pressed
        // state.
        if (bluetoothJoypadEvent(JOYPAD_TYPE_KEYDOWN, keyCode, event, null)) {
            return true;
        } else if (extraUSBJoypadEvent(JOYPAD_TYPE_KEYDOWN, keyCode, event, null)) {
            return true;
    	}
        return false;
    }

    /**
     * @param keyCode the keycode of the released button.
     * @param  event for Handler #Object#onKeyUp(keyCode,event) callback
     * @return true if a Bluetooth or USB gamepad handled the event
     */
    public boolean onkeyUPGamepad (final int keyCode, final KeyEvent event) {
        // Mirrors onKeydownGamepad, passing the released state.
        if (bluetoothJoypadEvent(JOYPAD_TYPE_KEYUP, keyCode, event, null)) {
            return true;
        } else if (extraUSBJoypadEvent(JOYPAD_TYPE_KEYUP, keyCode, event, null)) {
            return true;
    	}
        return false;
    }
    
    /**
     * Starts Bluetooth before the USB joystick thread; either step is skipped if that component
     * was not created.
     */
    public void launchGamepad() {
        DebugLog.d(TAG, "launchGamepad");
        if (mBluetoothController != null) {
            mBluetoothController.startBTGamepad();
        }
        if (mUSBJoypadDevices != null) {
            mUSBJoypadDevices.startJoystickThread();
        }
    }

    /**
     * Stops in the reverse order of launchGamepad: USB first, then Bluetooth.
     */
    public void stopGamepad() {
        DebugLog.d(TAG, "stop Gamepad");
        if (mUSBJoypadDevices != null) {
            mUSBJoypadDevices.stopUSBGamepad();
        }
        if (mBluetoothController != null) {
            mBluetoothController.stopGamepad();
        }
    }

    public void onResumeGamepad() {
        isBackgroundMode= false;
        if(mBluetoothController != null){
            mBluetoothController.resume();
        }
    }

    public void onPauseGamepad(){
        isBackgroundMode = true;
        if(mBluetoothController != null){
            mBluetoothController.pause();
        }
    }

    /**
     * Marks the background state first, so detectingThreadGamepad stops polling. The USB component
     * is destroyed only while the Java-layer USB switch is on.
     */
    public void onDestroyGamepad(){
        isBackgroundMode = true;
        if(JoystickUSBDevices.sUsing_USBJoypad_Javalayer){
            if(mUSBJoypadDevices != null){
                mUSBJoypadDevices.destroyGamepad();
            }
        }

        if(mBluetoothController != null){
            mBluetoothController.destroy();
        }

        if (mBTControllerForGetMappingKey != null) {
            mBTControllerForGetMappingKey=null;
        }
    }

    /**
     * Creates the USB component only when the Java-layer USB switch is on and the SDK level is
     * above 11, and then calls initJoystickDevice on it; on older levels the field is set to null.
     * The Bluetooth controller is created only when its switch is on. The null checks keep
     * existing instances if this method is called again.
     */
    public void initGamepadController(Context context ,CloudGamePlayer gameplayer, IntentFilter inputFilter) {
        DebugLog.i(TAG, "is use USBGamepad in JavaLayer ? " + JoystickUSBDevices.sUsing_USBJoypad_Javalayer);
        DebugLog.d(TAG, "VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if(JoystickUSBDevices.sUsing_USBJoypad_Javalayer){

            if (Build.VERSION.SDK_INT > 11) {
                if (mUSBJoypadDevices == null) {
                    mUSBJoypadDevices = new JoystickUSBDevices(context);
                    mUSBJoypadDevices.initJoystickDevice(gameplayer, inputFilter);
                }
            } else {
                mUSBJoypadDevices = null;
            }
        }

        if (BluetoothController.BLUETOOTH_JOYPAD_CONTROLLER_SWITCH) {
            if (mBluetoothController == null) {
                mBluetoothController = new BluetoothController(context, gameplayer);
            }
        }
    }

    /**
     * Processes a USB joystick key or analog event.
     * @param  type one of the JOYPAD_TYPE_* values.
     * @param  keyCode the keycode of the USB joystick button.
     * @param  event the key event.
     * @param  analogEvent the analog motion event.
     * @return {@code true} if the event was handled
     */
    private boolean extraUSBJoypadEvent(final int type, final int keyCode, final KeyEvent event, final MotionEvent analogEvent) {
        
        // With the Java-layer USB switch on, forwards the event to the USB component with state 1
        // for press and 0 for release. Otherwise, if Constants.sUsing_native_joystick is set, any
        // event from a gamepad device is reported as handled without being forwarded. The caller
        // must pass a non-null KeyEvent for key types and a non-null MotionEvent for ANALOG, since
        // getDevice() is called on it.
        if (JoystickUSBDevices.sUsing_USBJoypad_Javalayer) {
            if(mUSBJoypadDevices != null){
                switch(type){
                    case JOYPAD_TYPE_KEYDOWN:
                        // 1 = pressed
                        if (mUSBJoypadDevices.onJoystickKeyEvent(keyCode, event, 1)) {
                            return true;
                        }
                        break;

                    case JOYPAD_TYPE_KEYUP:
                        // 0 = released
                        if (mUSBJoypadDevices.onJoystickKeyEvent(keyCode, event, 0)) {
                            return true;
                        }
                        break;

                    case JOYPAD_TYPE_ANALOG:
                        if (mUSBJoypadDevices.onGenericMotionEvent(analogEvent)) {
                            return true;
                        }
                        break;
                }
            }
        } else {
            if (Constants.sUsing_native_joystick) {
                switch (type) {
                    case JOYPAD_TYPE_KEYDOWN:
                    case JOYPAD_TYPE_KEYUP:
                        if (GCMapping.isGamepadDevice(event.getDevice())) {
                            return true;
                        }
                        break;
                    case JOYPAD_TYPE_ANALOG:
                        if(GCMapping.isGamepadDevice(analogEvent.getDevice())){
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    private boolean bluetoothJoypadEvent(final int type, final int keyCode, final KeyEvent event, final MotionEvent analogEvent) {
        // Same structure as extraUSBJoypadEvent, applied to the Bluetooth controller. When the
        // Bluetooth switch is off and native joysticks are in use, this branch already returns
        // true for gamepad events, so the USB handler is never reached for them.
        if (BluetoothController.BLUETOOTH_JOYPAD_CONTROLLER_SWITCH) {
            if(mBluetoothController != null){
                switch (type) {
                    case JOYPAD_TYPE_KEYDOWN:
                        // 1 = pressed
                        if (mBluetoothController.pressedKeyButtonEvent(keyCode, event, 1)) {
                            return true;
                        }

                        break;

                    case JOYPAD_TYPE_KEYUP:
                        // 0 = released
                        if (mBluetoothController.pressedKeyButtonEvent(keyCode, event, 0)) {
                            return true;
                        }
                        break;

                    case JOYPAD_TYPE_ANALOG:
                        if (mBluetoothController.pressedGenericAnalogEvent(analogEvent)) {
                            return true;
                        }
                        break;
                }
            }
        } else {
            if (Constants.sUsing_native_joystick) {
                switch (type) {
                    case JOYPAD_TYPE_KEYDOWN:
                    case JOYPAD_TYPE_KEYUP:
                        if (GCMapping.isGamepadDevice(event.getDevice())) {
                            return true;
                        }
                        break;
                    case JOYPAD_TYPE_ANALOG:
                        if(GCMapping.isGamepadDevice(analogEvent.getDevice())){
                            return true;
                        }
                        break;
                }
            }
        }

        return false;
    }


    /**
     * Forwards to prepareAddDuiConnect; does nothing without a Bluetooth controller.
     */
    public void setBTConnAfterConfrim() {
        if (mBluetoothController != null) {
            mBluetoothController.prepareAddDuiConnect();
        }
    }

    @SuppressLint("DefaultLocale")
    public void setDeviceModel(String model) {
        if (model == null) {
            DebugLog.e(TAG, "setDeviceModel the model is null");
        }
        else{
            Locale defLocal = Locale.getDefault();
            String upStrMode = model.toUpperCase(defLocal);
            DebugLog.e(TAG, "setDeviceModel the model1 is" + upStrMode);
            if (mUSBJoypadDevices != null) {
                mUSBJoypadDevices.setDetectDevicesMode(upStrMode);
            }
        }
    }

    /**
     * Hands the UI callbacks to the Bluetooth controller; they are dropped if that controller does
     * not exist.
     */
    public void setBtConnectUIBehaviorCb(BtConnectUIBehaviorCb cbGamepadState) {
        if (mBluetoothController != null) {
            mBluetoothController.setBtConnectUIBehaviorCb(cbGamepadState);
        }
    }


    /**
     * Returns 0 unless the event comes from a gamepad, and the event must be non-null.
     * Bluetooth-named gamepads go through a lazily built BluetoothController, and all others go
     * through the USB component, which is created here without initJoystickDevice if missing. Each
     * path first asks getMappingGPType for a type; a type of 0 means no mapping, and the result
     * stays 0.
     */
    public int getMappingKeyCode(int keyCode, KeyEvent event) {
        int curKeycode = 0;
        InputDevice input = event.getDevice();
        if (GCMapping.isGamepadDevice(input)) {
            if (GCMapping.isBTGamepadName(input)) {
                if (mBTControllerForGetMappingKey == null) {
                    mBTControllerForGetMappingKey = new BluetoothController(mContext,mGameplayer);
                }
                int vendorConf = mBTControllerForGetMappingKey.getMappingGPType(1000, event);
                DebugLog.d(TAG, "mBTControllerForGetMappingKey getMappingGPType = " + vendorConf);
                if (vendorConf != 0) {
                    // Type 110 is also left unmapped on the Bluetooth path, so curKeycode stays 0.
                    if (110 != vendorConf) {

                        curKeycode = mBTControllerForGetMappingKey.getMappingKey(vendorConf, keyCode);
                        DebugLog.d(TAG, "to getMappingKey before code= " + keyCode+",after code="+curKeycode);
                        DebugLog.d(TAG, "pressedKeyButtonEvent transfer curKeycode = " + curKeycode);
                    } else {
                        DebugLog.d(TAG, "mBTControllerForGetMappingKey default get Mapping 0");
                    }
                }
            }

            else{
                DebugLog.d(TAG, "mUSBJoypadDevices line 410 mUSBJoypadDevices" +mUSBJoypadDevices);
                if (mUSBJoypadDevices == null) {
                    mUSBJoypadDevices = new JoystickUSBDevices(mContext);
                }
                int vendorConf = mUSBJoypadDevices.getMappingGPType(2000, event);
                DebugLog.d(TAG, "mUSBJoypadDevices getMappingGPType = " + vendorConf);
                if (vendorConf != 0) {
                    curKeycode = mUSBJoypadDevices.getMappingKey(vendorConf,keyCode);
                    DebugLog.d(TAG, "curKeycode =  " + curKeycode);
                } else {
                    DebugLog.d(TAG, "mUSBJoypadDevices default get Mapping 0");
                }
            }
        }
        return curKeycode;
    }

    /**
     * Callbacks that the app supplies through setBtConnectUIBehaviorCb; this class only passes
     * them on to the Bluetooth controller and never calls them itself.
     */
    public interface BtConnectUIBehaviorCb {
        public void loadingTouchDUI();
        public void cbBTGamepadState(boolean isDUIBehavior);
        public void connectedGamepadConfirm(String deviceName);
        public void disconnectedGamepadCountdown();
    }

    /**
     * Static check that needs no instance; the event must be non-null.
     */
    public static boolean checkIsGpDevice(InputEvent event) {
        return GCMapping.isGamepadDevice(event.getDevice());
    }

    /**
     * Either component being connected is enough. USB is asked first, and Bluetooth only when the
     * USB component is absent or not connected.
     */
    public boolean isConnectedGP() {
        if((mUSBJoypadDevices != null) && (mUSBJoypadDevices.isConnected()) ){
         return true;
        }
        if((mBluetoothController != null) && (mBluetoothController.isConnected())){
         return true;
        }
        DebugLog.d(TAG, "Gamepad isConnectedGP NO ");
        return false;
    }
}
