/*
 * Bridges Bluetooth gamepads to a CloudGamePlayer. Input devices are mapped to player indexes in
 * mLstDeviceIdAndIdx, and their buttons, sticks, hat and triggers are forwarded as rcInput calls
 * for those indexes. A BroadcastReceiver registered during construction follows adapter power and
 * connection changes. A connect either asks the UI callback to confirm or maps listed gamepads
 * that pass isBTGamepadName and opens the mBluetoothState gate; a disconnect sends release input
 * and then removes players. pressedKeyButtonEvent and pressedGenericAnalogEvent drop input unless
 * the gate is open and the event's device id already has a player. Once startBTGamepad has
 * finished init, detectMulitBTDisconnected reconciles the map with the InputDevice list, and
 * stopGamepad and destroy tear the mapping down.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.dui.DuiManagement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One instance owns one receiver registration, one device-to-player map and one per-device state
 * map. The synchronized methods serialize changes to the device-to-player map, whether they come
 * from input events, broadcasts or polling.
 */
public class BluetoothController extends GCMapping {
    /**
     * Every gamepad registers under this one user-agent string, so each gets the same three axis
     * ranges in registerPlayerIdx before getNewPlayerIndex is asked for a slot.
     */
    private static final String BLUETOOTH_UNIQUE_USERAGENT = "AndroidJavaInputUA";
    /**
     * mInitState goes from DEFAULT to INITING in the constructor, to FINISH in
     * checkBluetoothEnable, and back to DEFAULT in stopGamepad. detectMulitBTDisconnected does
     * nothing unless the state is FINISH.
     */
    private static final int INIT_STATE_DEFAULT = 0x00;
    private static final int INIT_STATE_INITING = INIT_STATE_DEFAULT + 0x01;
    private static final int INIT_STATE_FINISH = INIT_STATE_DEFAULT + 0x02;
    /**
     * doAnalogEvent compares axis values against this exactly. If it were scaled like a normal
     * reading it would become (int)(39 * 6.5535) = 255, a small non-zero push, so the equality
     * check instead sends action 0 at (0, 0).
     */
    private static final float BT_ANALOG_UP_DEFAULT_VALUE = 0.003921628f;

    protected static final String TAG = BluetoothController.class.getSimpleName();
    /**
     * onActivityResultBluetoothSettings reacts only to results carrying this request code.
     */
    private static final int REQUEST_ENABLE_BT = 0x01;

    private BluetoothAdapter mBluetoothAdapter;
    private CloudGamePlayer mCloudGameplayer;
    private Context mContext;
    /**
     * Maps an InputDevice id to a player index. PLAYER_INDEX_DEFAULT (-1) is a placeholder until a
     * player is registered, so lookups use Integer.MIN_VALUE as the not-present default. Stays
     * null when the device has no Bluetooth adapter, and destroy sets it back to null.
     */
    private SparseIntArray mLstDeviceIdAndIdx;
    private int mInitState = INIT_STATE_DEFAULT;
    /**
     * True between registerBluetoothBroadcast and unRisterBluetoothBroadcast, so repeated destroy
     * calls unregister the receiver at most once.
     */
    private boolean mIsRegister = false;
    /**
     * This is the gate for all key and motion handling. Only prepareAddDuiConnect sets it true.
     * A disconnect that leaves no mapped gamepad, adapter off and stopGamepad clear it.
     */
    private boolean mBluetoothState;
    /**
     * Per device id InputEventsState, created lazily by getInputDeviceState. It keeps the previous
     * axis values that decide whether a motion is worth sending.
     */
    private SparseArray<InputEventsState> mLstInputDeviceStates;
    
    public static boolean BLUETOOTH_JOYPAD_CONTROLLER_SWITCH = true;
    
    /*Agree with gamepadAPI callback object*/
    private GamepadAPI.BtConnectUIBehaviorCb mBtConnectUIBehaviorCb;
    
    /*
     * Some Bluetooth joypads lose action up or down events, which leaves the joy-stick stuck.
     * The last event that came without an input device is kept here and released on disconnect.
     * */
    private InputEvent mUnReleaseKeyEvent;

    /**
     * Motion counterpart of mUnReleaseKeyEvent. releaseUnExceptionEvent reads its stick axes to
     * choose a direction to release.
     */
    private InputEvent mUnReleaseMotionEvent;
    /**
     * Player index meaning "none". rcInputEvent drops anything addressed to it, and both input
     * entry points stop when a device maps to it.
     */
    private static final int PLAYER_INDEX_DEFAULT = -1;
    /**
     * Registered in registerBluetoothBroadcast with five actions. Only power-off and
     * connection-state changes alter controller state; the other handlers only log.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The actions are tested with separate ifs, but an intent carries one action, so at most
        // one handler runs per broadcast.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.d(TAG, "BroadcastReceiver action is = " + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                notifyBonStateChanged(intent);
            }

            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                notifyConnectStateChange(intent);
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Bluetooth adapter state change
                notifyPowerStateChange(intent);
            }

            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // Bluetooth adapter in/visibility change
                notifyScanStateModeChange(intent);
            }

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // For receiving information about each device that is found if discovery has been started.
                notifyBluetoothFound(intent);
            }

        }

        // Logs the name and address of a device reported during discovery; nothing is stored.
        private void notifyBluetoothFound(Intent intent) {
            // For receiving information about each device that is found if discovery has been started.
            BluetoothDevice foundDevices = null;
            foundDevices = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (foundDevices != null) {
                String showStr = "BroadcastReceiver ACTION_FOUND foundDevices: ,name = " + foundDevices.getName() + ",address = " + foundDevices.getAddress();
                DebugLog.i(TAG, showStr);
            }

        }

        // Translates the scan mode extra into a label for the log. Unknown or missing values (the
        // default is -1) log an empty label.
        private void notifyScanStateModeChange(Intent intent) {
            String scanModeChanged = "";
            int scanState = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
            switch (scanState) {
            case BluetoothAdapter.SCAN_MODE_NONE:
                scanModeChanged = "none";
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                scanModeChanged = "connectable";
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                scanModeChanged = "discoverable";
                break;
            default:
                scanModeChanged = "";
                break;
            }
           
            String showStr = "BroadcastReceiver ACTION_SCAN_MODE_CHANGED scanModeChanged = " + scanModeChanged;
            DebugLog.i(TAG, showStr);
           
        }

        // Only STATE_OFF has effects. It closes the input gate, removes every registered player
        // through clearLstDeviceIds, and tells the UI callback that no gamepad is present. The
        // turning and on states are only logged.
        private void notifyPowerStateChange(Intent intent) {
          String stateChange = null;
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
          switch (adapterState) {
          case BluetoothAdapter.STATE_OFF:
              stateChange = "STATE_OFF";
              mBluetoothState = false;
              clearLstDeviceIds();
              if (mBtConnectUIBehaviorCb != null) {
                  mBtConnectUIBehaviorCb.cbBTGamepadState(false);
              }
              break;
          case BluetoothAdapter.STATE_TURNING_OFF:
              stateChange = "STATE_TURNING_OFF";
              break;
          case BluetoothAdapter.STATE_ON:
              stateChange = "STATE_ON";
              break;
          case BluetoothAdapter.STATE_TURNING_ON:
              stateChange = "STATE_TURNING_ON";
              break;
          default:
              break;
          }
          String showStr = "BroadcastReceiver ACTION_STATE_CHANGED stateChange = " + stateChange;
          DebugLog.i(TAG, showStr);
        
        }

        // BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
        private void notifyConnectStateChange(Intent intent) {
            String stateStr = "";
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing connection-state extra reads as -1 and falls through to the default
            // branch, so it is only logged.
            int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
           
            switch (connectionState) {
            case BluetoothAdapter.STATE_DISCONNECTED:
                stateStr = "disconnected";
                // This must run before mBluetoothState is cleared below, because
                // doAnalogEvent drops everything while the flag is false. In the other order, the
                // stick release events sent during disconnect would be lost.
                processStateDisconnected(device);
                // The gate closes only when no mapping remains. If other gamepads are still
                // mapped, their input keeps flowing after one disconnects.
                if (mLstDeviceIdAndIdx == null || mLstDeviceIdAndIdx.size() == 0) {
                    mBluetoothState = false;
                }
                break;
            case BluetoothAdapter.STATE_DISCONNECTING:
                stateStr = "disconnecting";
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                stateStr = "connected";
                // The device may be null here. processStateConntected then passes an empty name to
                // the confirm callback.
                processStateConntected(device);
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                stateStr = "connecting";
                break;
            default:
                break;
            }
            String strDeviceName = null;
            if (device != null) {
                strDeviceName = device.getName();
            }
            
            String showStr = "BroadcastReceiver ACTION_CONNECTION_STATE_CHANGED device name = " + strDeviceName + ",connectionState = " + stateStr;
            DebugLog.i(TAG, showStr);
        }

        // BluetoothDevice.ACTION_BOND_STATE_CHANGED
        private void notifyBonStateChanged(Intent intent) {
            // Logs the bond state of the device in the intent. Pairing does not map a player; only
            // connection changes do.
            BluetoothDevice device_bond = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String strBondState = "";
            if (device_bond != null) {
                String deviceName = device_bond.getName();
                int bond_state = device_bond.getBondState();
                switch (bond_state) {
                case BluetoothDevice.BOND_NONE:
                    strBondState = "bond_none";
                    break;
                case BluetoothDevice.BOND_BONDING:
                    strBondState = "bondeding";
                    break;
                case BluetoothDevice.BOND_BONDED:
                    strBondState = "bonded";
                    break;
                default:
                    break;
                }
                
                String showStr = "BroadcastReceiver ACTION_BOND_STATE_CHANGED device name = " + deviceName + ",bond_state = " + strBondState;
                DebugLog.i(TAG, showStr);
            }
        }
    };

    /**
     * The context is cast to Activity when the receiver is registered, so it must be an Activity.
     * Input stays disabled until a connect broadcast or startBTGamepad runs.
     */
    protected BluetoothController(Context context, CloudGamePlayer gameplay) {
        mContext = context;
        mInitState = INIT_STATE_INITING;
        // This runs before mCloudGameplayer is assigned. The player-facing paths check that field
        // for null before they call rcInput or register players.
        initBlueToothDevice();
        mCloudGameplayer = gameplay;
    }

    private void initBlueToothDevice() {
        // Without an adapter, neither map is created and no receiver is registered. The later
        // methods' null checks then make them log or do nothing.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            DebugLog.e(TAG, "Device does not support Bluetooth");
        } else {
            if (mLstDeviceIdAndIdx == null) {
                mLstDeviceIdAndIdx = new SparseIntArray();
            }
            if (mLstInputDeviceStates == null) {
                mLstInputDeviceStates = new SparseArray<InputEventsState>();
            }
            registerBluetoothBroadcast();
        }
    }

    /**
     * Marks init finished whenever an adapter exists, even when Bluetooth is off. A later connect
     * broadcast can then still map gamepads, and detectMulitBTDisconnected starts working.
     */
    protected void checkBluetoothEnable() {
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                DebugLog.d(TAG, "Bluetooth is OFF");
            } else {
                DebugLog.d(TAG, "bluetooth adapter is enabled");
                pairedDevices();
            }

            mInitState = INIT_STATE_FINISH;
        }
    }

    /**
     * Handles gamepads that were already connected before this object existed, since no connect
     * broadcast would arrive for them.
     */
    private void pairedDevices() {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices != null) {
            int pairedSize = pairedDevices.size();
            if (pairedSize > 0) {
                // The connect path runs only when at least one device is bonded and the
                // adapter-wide connection state, read by reflection, is STATE_CONNECTED. A failed
                // lookup reads as disconnected and skips it.
                if (getConnectionStateNative() == BluetoothAdapter.STATE_CONNECTED) {
                    DebugLog.e(TAG, "native STATE_CONNECTED");
                    processStateConntected(null);
                }
            }
        }
    }

    /**
     * With GamepadAPI.sUsingGamepadConnectedUIFlow set, the mapping is left to the confirm
     * callback. If no callback is set in that mode, a connect maps nothing. Otherwise
     * prepareAddDuiConnect maps the devices directly.
     */
    private void processStateConntected(BluetoothDevice device) {
        DebugLog.d(TAG, "===entry doStateConntected====");
        String strDeviceName = "";
        if (device != null) {
            strDeviceName = device.getName();
        }
        if (GamepadAPI.sUsingGamepadConnectedUIFlow) {
            if (mBtConnectUIBehaviorCb != null) {
                mBtConnectUIBehaviorCb.connectedGamepadConfirm(strDeviceName);
            }
        } else {
            prepareAddDuiConnect();
        }
    }

    /**
     * Two passes. The first adds each listed gamepad whose name passes isBTGamepadName with the -1
     * placeholder. The second registers a player for every entry still holding -1, including
     * placeholders left by an earlier call whose registration returned -1.
     */
    @SuppressLint("NewApi")
    protected synchronized void prepareAddDuiConnect() {
        // The gate opens before any device is checked. It stays open even when no gamepad is
        // found, until a disconnect, power-off or stopGamepad closes it.
        mBluetoothState = true;
        int[] inputDeviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < inputDeviceIds.length; i++) {
            InputDevice inputDevice = InputDevice.getDevice(inputDeviceIds[i]);
            if (isGamepadDevice(inputDevice) && isBTGamepadName(inputDevice)) {
                DebugLog.d(TAG, "isGamepadDevice yes");
                int deviceId = inputDevice.getId();
                DebugLog.d(TAG, "The Current deivce devcieId = " + deviceId);
                if (mLstDeviceIdAndIdx != null) {
                    // MIN_VALUE is the absent marker because -1 is a legal stored value (the
                    // placeholder).
                    int curIndexId = mLstDeviceIdAndIdx.get(deviceId, Integer.MIN_VALUE);
                    DebugLog.d(TAG, "isContainsKey value =" + curIndexId);
                    if (curIndexId == Integer.MIN_VALUE) {
                        DebugLog.d(TAG, "put array deviceID = " + deviceId);
                        mLstDeviceIdAndIdx.put(deviceId, PLAYER_INDEX_DEFAULT);
                    } else {
                        DebugLog.d(TAG, "isContainsKey yes return ");
                        // An already-mapped gamepad is passed over; the registration pass below
                        // still runs for the others.
                        continue;
                    }
                }
            }
        }

        // Entries that already hold a real index keep it, so calling this again for a second
        // connect does not re-register the first gamepad.
        if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
            DebugLog.d(TAG, "step7 prepare for register player index");
            int keyStoreSize = mLstDeviceIdAndIdx.size();
            for (int i = 0; i < keyStoreSize; i++) {
                int key = mLstDeviceIdAndIdx.keyAt(i);
                int value = mLstDeviceIdAndIdx.valueAt(i);
                if (value == PLAYER_INDEX_DEFAULT) {
                    int playerIdxId = registerPlayerIdx();
                    DebugLog.d(TAG, "step8 register playerIndex deviceID = " + key + ",playerIdx = " + playerIdxId);
                    if (mLstDeviceIdAndIdx != null) {
                        // Putting an existing key replaces its value in place in a SparseIntArray,
                        // so the size and the key order being walked by index do not change.
                        mLstDeviceIdAndIdx.put(key, playerIdxId);
                    }
                } else {
                    DebugLog.d(TAG, "step8 has registered playerIndexID continue");
                }
            }
        }
    }

    /**
     * Returns -1 without notifying anyone when no CloudGamePlayer is set. The caller then stores
     * -1, and that entry is retried on the next prepareAddDuiConnect.
     */
    private int registerPlayerIdx() {
        String sUseragent = BLUETOOTH_UNIQUE_USERAGENT;
        int playerIndex = PLAYER_INDEX_DEFAULT;
        if (mCloudGameplayer != null) {
            DebugLog.d(TAG, "register user-agent=" + sUseragent);
            // The left stick, right stick and hat codes are each given the range -65535 to 65535.
            // This matches what doAnalogEvent and processDpadEvent produce for full deflection.
            mCloudGameplayer.SetJSRange(sUseragent, -2147483647, -65535, 65535);
            mCloudGameplayer.SetJSRange(sUseragent, -2147483646, -65535, 65535);
            mCloudGameplayer.SetJSRange(sUseragent, -2147483645, -65535, 65535);
            playerIndex = mCloudGameplayer.getNewPlayerIndex(sUseragent);
            DebugLog.d(TAG, "register got index=" + playerIndex);
            DebugLog.d(TAG, "mBtConnectUIBehaviorCb != null ? " + (mBtConnectUIBehaviorCb != null));
            if (mBtConnectUIBehaviorCb != null) {
                DebugLog.d(TAG, "mBtConnectUIBehaviorCb connected ");
                // The UI callback hears true once per registered gamepad, so a second pad triggers
                // a second notification.
                mBtConnectUIBehaviorCb.cbBTGamepadState(true);
            }
        }
        return playerIndex;
    }

    /**
     * Picks which mapping to drop, sends release input for it, removes its player, and notifies
     * the UI when the map ends up empty. The stuck-event release then runs in every case.
     */
    @SuppressLint("NewApi")
    private synchronized void processStateDisconnected(BluetoothDevice device) {
        DebugLog.i(TAG, "===Entry disconnected=====");
        if (device != null) {
            String strName = device.getName();
            DebugLog.i(TAG, "processStateDisconnected device name = " + strName);
        }
        boolean isFoundGPfromInputDevice = false;
        // When a mapped id has already vanished from the InputDevice list, the first loop is
        // skipped. The backward loop below then removes exactly the vanished ids.
        boolean hasMissingDevice = hasMissingMappedDevice();
        int[] inputDeviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < inputDeviceIds.length && !hasMissingDevice; i++) {
            InputDevice inputDevice = InputDevice.getDevice(inputDeviceIds[i]);
            DebugLog.d(TAG, "processStateDisconnected index[ " + i);
            // Only isGamepadDevice is checked here, not the Bluetooth name test used when mapping.
            // Any mapped gamepad still listed can therefore be the one removed.
            if (isGamepadDevice(inputDevice)) {
                int deviceId = inputDevice.getId();
                DebugLog.d(TAG, "Current deivce devcieId = " + deviceId);
                if (mLstDeviceIdAndIdx != null) {
                    int playerIdx;
                    int curIndexId = mLstDeviceIdAndIdx.get(deviceId, Integer.MIN_VALUE);

                    if (curIndexId != Integer.MIN_VALUE) {
                        isFoundGPfromInputDevice = true;
                        // The key is known to be present, so the plain get returns the stored
                        // index, possibly -1. With -1, the release and removal calls below still
                        // run, and rcInputEvent drops the input.
                        playerIdx = mLstDeviceIdAndIdx.get(deviceId);
                        // The left and right sticks get the resting value so doAnalogEvent sends
                        // action 0, and the hat gets (0, 0) so processDpadEvent sends its release.
                        // A game then sees no held direction from the removed player.
                        doAnalogEvent(playerIdx, -2147483647,
                                BT_ANALOG_UP_DEFAULT_VALUE, BT_ANALOG_UP_DEFAULT_VALUE);
                        doAnalogEvent(playerIdx, -2147483646,
                                BT_ANALOG_UP_DEFAULT_VALUE, BT_ANALOG_UP_DEFAULT_VALUE);
                        processDpadEvent(playerIdx, 0.0f, 0.0f);
                        DebugLog.d(TAG, "Step6: removePlayer index = " + playerIdx + ",mCloudGameplayer = " + mCloudGameplayer + ",mLstDeviceIdAndIdx = "
                                + mLstDeviceIdAndIdx);
                        mCloudGameplayer.removePlayer(playerIdx);
                        mLstDeviceIdAndIdx.delete(deviceId);
                        removeLstInputDeviceStates(deviceId);
                        // When no mapped gamepad has left the InputDevice list, only the first
                        // mapped gamepad still listed is removed for each disconnect broadcast.
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }

        DebugLog.d(TAG, "processStateDisconnected isFoundGPfromInputDevice =" + isFoundGPfromInputDevice);
        //If could not found deviceID from inputDevice
        if (!isFoundGPfromInputDevice && mLstDeviceIdAndIdx != null) {
            if (mLstDeviceIdAndIdx.size() > 0) {
                DebugLog.d(TAG, "processStateDisconnected mLstDeviceIdAndIdx size =" + mLstDeviceIdAndIdx.size());
                // walk backwards so deleting entries does not skip any
                for (int i = mLstDeviceIdAndIdx.size() - 1; i >= 0; i--) {
                    int key = mLstDeviceIdAndIdx.keyAt(i);
                    int playerIdx = mLstDeviceIdAndIdx.valueAt(i);
                    // A null device means Android no longer lists that id, which is taken as the
                    // disconnected pad.
                    if (InputDevice.getDevice(key) != null) {
                        continue;
                    }

                    doAnalogEvent(playerIdx, -2147483647,
                            BT_ANALOG_UP_DEFAULT_VALUE, BT_ANALOG_UP_DEFAULT_VALUE);
                    doAnalogEvent(playerIdx, -2147483646,
                            BT_ANALOG_UP_DEFAULT_VALUE, BT_ANALOG_UP_DEFAULT_VALUE);
                    processDpadEvent(playerIdx, 0.0f, 0.0f);
                    DebugLog.d(TAG, "processStateDisconnected remove key=" + key + ",playerIdx =" + playerIdx);
                    mCloudGameplayer.removePlayer(playerIdx);

                    mLstDeviceIdAndIdx.delete(key);
                }
            }
        }

        // With the last mapping gone, the UI gets a false state followed by the disconnect
        // countdown request. Nothing is sent while other pads remain.
        if (mLstDeviceIdAndIdx == null || (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() == 0)) {
            DebugLog.d(TAG, "cbBTGamepadState disconnected  mBtConnectUIBehaviorCb != null ? " + (mBtConnectUIBehaviorCb != null));
            if (mBtConnectUIBehaviorCb != null) {
                mBtConnectUIBehaviorCb.cbBTGamepadState(false);
                mBtConnectUIBehaviorCb.disconnectedGamepadCountdown();
            }
        }
        // Runs even when nothing was removed, so an event stored from a device-less input is
        // released at most once per stored key event.
        releaseUnExceptionEvent();
    }

    /**
     * True as soon as any mapped id has no InputDevice. An empty or null map gives false.
     */
    @SuppressLint("NewApi")
    private boolean hasMissingMappedDevice() {
        if (mLstDeviceIdAndIdx != null) {
            for (int i = 0; i < mLstDeviceIdAndIdx.size(); i++) {
                if (InputDevice.getDevice(mLstDeviceIdAndIdx.keyAt(i)) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only players that were actually registered, skipping -1 placeholders, then empties
     * the map. It sends no release input, unlike the disconnect path.
     */
    private synchronized void clearLstDeviceIds() {
        if (mLstDeviceIdAndIdx != null) {
            int lstSize = mLstDeviceIdAndIdx.size();
            for (int i = 0; i < lstSize; i++) {
                int playerIdx = mLstDeviceIdAndIdx.valueAt(i);
                if (playerIdx != PLAYER_INDEX_DEFAULT) {
                    mCloudGameplayer.removePlayer(playerIdx);
                }
            }

            mLstDeviceIdAndIdx.clear();
        }
    }

    private void registerBluetoothBroadcast() {
        DebugLog.d(TAG, "registerBluetoothBroadcast");
        // The receiver is registered on the Activity cast from mContext, and
        // unRisterBluetoothBroadcast unregisters it from the same cast. A context that is not an
        // Activity throws ClassCastException here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        ((Activity) mContext).registerReceiver(mReceiver, filter);
        mIsRegister = true;
    }

    /**
     * Registration only happens when an adapter exists, so the adapter check and the flag together
     * guard against unregistering a receiver that was never registered.
     */
    private void unRisterBluetoothBroadcast() {
        if (mBluetoothAdapter != null && mIsRegister) {
            ((Activity) mContext).unregisterReceiver(mReceiver);
            mIsRegister = false;
        }
    }

    /**
     * Only logs the outcome. Whether Bluetooth is on is read again through checkBluetoothEnable,
     * not from this result.
     */
    protected void onActivityResultBluetoothSettings(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            switch (resultCode) {
            case Activity.RESULT_OK:
                DebugLog.d(TAG, "Enabling Bluetooth succeeds");
                break;
            case Activity.RESULT_CANCELED:
                DebugLog.d(TAG, "Bluetooth was not enabled due to an error ");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Lifecycle hook that only logs; the receiver stays registered across pause and resume.
     */
    protected void resume() {
        DebugLog.d(TAG, "buletooth resume -----");
    }

    protected void pause() {
        DebugLog.d(TAG, "buletooth pause -----");
    }

    /**
     * Entry point that finishes init and maps gamepads already connected when the adapter is on.
     */
    protected void startBTGamepad() {
        DebugLog.d(TAG, "buletooth start -----");
        checkBluetoothEnable();
    }

    /**
     * Resets init so detectMulitBTDisconnected stops polling, removes registered players, closes
     * the gate and forgets per-device axis state. The receiver stays registered, so a later
     * connect broadcast can map pads again.
     */
    protected void stopGamepad() {
        DebugLog.d(TAG, "buletooth stop gamepad -----");
        mInitState = INIT_STATE_DEFAULT;
        clearLstDeviceIds();
        mBluetoothState = false;
        clearInputDevicesState();
    }

    /**
     * After this the maps are null and the init state is DEFAULT. Input handlers then return early
     * at the closed gate, and polling returns at the init check.
     */
    protected void destroy() {
        DebugLog.d(TAG, "buletooth destroy -----");
        unRisterBluetoothBroadcast();
        stopGamepad();
        // Runs after stopGamepad has removed the players, so key stores are cleared only when no
        // player is left using them.
        clearBTGamepadKeyStores();
        mLstDeviceIdAndIdx = null;
        clearInputDevicesState();
        mLstInputDeviceStates = null;
    }

    /**
     * Reads the device from whichever event is given, the key event first. A device-less event is
     * remembered for releaseUnExceptionEvent, and the method returns the gamepad check on the
     * device, which may be null.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean checkInputDeviceEvent(KeyEvent keyEvent, MotionEvent motionEvent) {
        InputDevice device = null;
        if (keyEvent != null) {
            device = keyEvent.getDevice();
        } else if (motionEvent != null) {
            device = motionEvent.getDevice();
        }

        if (device != null) {
            DebugLog.d(TAG, "=====BT-GAMEPAD device name = " + device.getName());
        } else {
            if (keyEvent != null) {
                mUnReleaseKeyEvent = keyEvent;
            }

            if (motionEvent != null) {
                mUnReleaseMotionEvent = motionEvent;
            }
            DebugLog.d(TAG, "inputdevice is null return ");
        }

        return isGamepadDevice(device);
    }

    /**
     * Returns true when the key belongs to a mapped gamepad and is consumed, and false so the
     * caller can handle it otherwise. The actionType value is passed straight through to rcInput
     * as the action.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected synchronized boolean pressedKeyButtonEvent(int keyCode, KeyEvent event, int actionType) {
        DebugLog.d(TAG, "Entry pressedKeyButtonEvent mBluetoothState = " + mBluetoothState);
        if (!mBluetoothState) {
            return false;
        }

        boolean isJoypadEvent = checkInputDeviceEvent(event, null);

        if (!isJoypadEvent) {
            return false;
        }

        int scanCode = event.getScanCode();
        int deviceId = event.getDeviceId();
        int curKeycode = 0;
        int playerID = PLAYER_INDEX_DEFAULT;
        // An unmapped device keeps the -1 default, and a mapped one may still hold the -1
        // placeholder. Both cases are rejected just below.
        boolean isExistedID = isExistedDeviceID(deviceId);
        if (isExistedID) {
            playerID = getPlayerIdxID(deviceId);
        }
        if (playerID == -1) {
            DebugLog.d(TAG, "playerID = -1 return");
            return false;
        }

        // Keys with scan code 0 are consumed, returning true, without sending anything to the
        // player.
        if (scanCode == 0) {
            return true;
        } else {
            int mappingType = getMappingGPType(1000, event);
            DebugLog.d(TAG, "getMappingGPType = " + mappingType);

            /*type 0 keeps the original key code, 110 uses no mapping table, 112 is the amazon game controller*/
            curKeycode = keyCode;
            if (mappingType != 0) {
                if (mappingType != 110) {
                    curKeycode = getMappingKey(mappingType, keyCode);
                    DebugLog.d(TAG, "to getMappingKey before code= " + keyCode + ",after code=" + curKeycode);
                    // A mapped code of 0 means no table entry for this key. The original key goes
                    // through transferKey instead, the same as type 110.
                    if (curKeycode == 0) {
                        DebugLog.d(TAG, "Can't getMappingValue from exist mapping array, It will use orginal keyCode[same with Android define Key]");
                        curKeycode = keyCode;
                        curKeycode = transferKey(curKeycode);
                    } else if (mappingType == 112) {
                        DebugLog.d(TAG, "transferKey for amazon game controller");
                        curKeycode = transferKey(curKeycode);
                    }
                } else { //default would't use mapping table
                    DebugLog.d(TAG, "default get Mapping ");
                    curKeycode = transferKey(curKeycode);
                }
            }
            
            DebugLog.d(TAG, "curKeycode =  " + curKeycode);
            // Shift binds tighter than OR, so the key code moves to bits 16 and up and bit 31 is
            // always set. Example: BUTTON_A (96) under type 110 becomes BUTTON_X (99 = 0x63), then
            // 0x80630000, a negative int. Codes above 0x7FFF lose their high bits in the shift.
            curKeycode = 0x80000000 | curKeycode << 16;
            DebugLog.d(TAG, "pressedKeyButtonEvent transfer code = " + curKeycode);
            rcInputEvent(playerID, curKeycode, actionType, 0, 0);
            String showStr = "BT-gamePad press key mapto server key code = " + Integer.toHexString(curKeycode);
            DebugLog.d(TAG, showStr);
        }

        return true;
    }

    /**
     * Rotates three face buttons (A to X, X to Y, Y to A) and turns BACK into SELECT. B and every
     * other code pass through unchanged.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static int transferKey(int curKeycode) {
        if (curKeycode == KeyEvent.KEYCODE_BUTTON_A) {
            curKeycode = KeyEvent.KEYCODE_BUTTON_X;
        } else if (curKeycode == KeyEvent.KEYCODE_BUTTON_X) {
            curKeycode = KeyEvent.KEYCODE_BUTTON_Y;
        } else if (curKeycode == KeyEvent.KEYCODE_BUTTON_Y) {
            curKeycode = KeyEvent.KEYCODE_BUTTON_A;
        } else if (curKeycode == KeyEvent.KEYCODE_BACK) {
            curKeycode = KeyEvent.KEYCODE_BUTTON_SELECT;
        }

        return curKeycode;
    }

    /**
     * Uses the MIN_VALUE sentinel so a device holding the -1 placeholder still counts as existing.
     */
    private boolean isExistedDeviceID(int deviceId) {
        DebugLog.d(TAG, "isExistedDeviceID = " + deviceId);
        if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
            int indexValue = mLstDeviceIdAndIdx.get(deviceId, Integer.MIN_VALUE);
            DebugLog.d(TAG, "got index value = " + indexValue);
            if (indexValue != Integer.MIN_VALUE) {
                return true;
            }
        }

        return false;
    }

    /**
     * A plain SparseIntArray get returns 0 for a missing key. Its callers check isExistedDeviceID
     * first, so that case does not arise from them.
     */
    private int getPlayerIdxID(int deviceId) {
        int playerIdx;
        if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
            playerIdx = mLstDeviceIdAndIdx.get(deviceId);
            return playerIdx;
        }

        return PLAYER_INDEX_DEFAULT;
    }

    /**
     * Sends dpad keys as full-deflection points on the left-stick code: left (-65535, 0), right
     * (65535, 0), up (0, -65535), down (0, 65535). Action 0 sends a release at (0, 0). Other keys
     * with a non-zero action send nothing but still return true.
     */
    private boolean doKeyDPADbutton(int playerID, int keyCode, int actionType) {
        if (actionType == 0) {
            rcInputEvent(playerID, -2147483647, 0, 0, 0);
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rcInputEvent(playerID, -2147483647, 1, -65535, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rcInputEvent(playerID, -2147483647, 1, 65535, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                rcInputEvent(playerID, -2147483647, 1, 0, -65535);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                rcInputEvent(playerID, -2147483647, 1, 0, 65535);
                break;
            }
        }

        return true;
    }

    /**
     * Returns false without sending while the gate is closed. This is why the disconnect handler
     * must run before the gate closes.
     */
    private boolean doAnalogEvent(int playerIdxID, int analogType, float x, float y) {
        if (!mBluetoothState) {
            return false;
        }
        
        /*default value = 0.003921628 when no hand touch gamepad*/
        if (Math.abs(x) == BT_ANALOG_UP_DEFAULT_VALUE && Math.abs(y) == BT_ANALOG_UP_DEFAULT_VALUE || (x == 0 && Math.abs(y) == BT_ANALOG_UP_DEFAULT_VALUE) || (Math.abs(x) == BT_ANALOG_UP_DEFAULT_VALUE && y == 0)) {
            // Taken when both axes equal the resting value in magnitude, or one equals it and the
            // other is exactly 0. Exact (0, 0) takes the else branch and also ends up as action 0.
            DebugLog.e(TAG, "doAnalogEvent send release position");
            rcInputEvent(playerIdxID, analogType, 0, 0, 0);
        } else {
            // Truncates to 1/10000 steps, then scales to ±65535. Example: 0.5 gives 5000, then
            // 32767.5, then 32767; -1.0 gives -65535. A reading under 0.0001 truncates to 0.
            int rcAnalogX = (int) ((int) (10000.0f * x) * 6.5535);
            int rcAnalogY = (int) ((int) (10000.0f * y) * 6.5535);
            DebugLog.e(TAG, "doAnalogEvent move position");
            int actionEvent = 1;
            // When both axes round to 0, the sample is sent as a release, not as a move to the
            // centre.
            if (rcAnalogX == 0 && rcAnalogY == 0) {
                actionEvent = 0;
            }
            rcInputEvent(playerIdxID, analogType, actionEvent, rcAnalogX, rcAnalogY);
        }

        return true;
    }

    /**
     * Returns true once the event is accepted for a mapped player, even if no axis pair changed
     * enough to send anything. Left stick, right stick, hat and triggers are each checked against
     * InputEventsState on their own.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected synchronized boolean pressedGenericAnalogEvent(MotionEvent event) {
        float analogHAT_x = 0, analogHAT_y = 0;
        float analogList_x = 0, analogList_y = 0, analogLeft_x = 0, analogLeft_y = 0, analogRight_x = 0, analogRight_y = 0;
        float analogLT_x = 0, analogRT_x = 0;
        
        // Axes are read before the gate check so they appear in the log for every motion event.
        analogHAT_x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        analogHAT_y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        analogList_x = event.getAxisValue(MotionEvent.AXIS_X);
        analogList_y = event.getAxisValue(MotionEvent.AXIS_Y);
        analogLeft_x = event.getAxisValue(MotionEvent.AXIS_Z);
        analogLeft_y = event.getAxisValue(MotionEvent.AXIS_RZ);
        analogRight_x = event.getAxisValue(MotionEvent.AXIS_GAS);
        analogRight_y = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        analogLT_x = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        analogRT_x = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

        DebugLog.d(TAG, "BT-motionevent axisX = " + analogList_x + ",axisY= " + analogList_y + ", axisZ= " + analogLeft_x + ", axisRZ= " + analogLeft_y + ", HAT_X= "
                + analogHAT_x + ", HAT_Y= " + analogHAT_y);

        // Same gate, gamepad, mapping and placeholder checks as the key path, in the same order.
        if (!mBluetoothState) {
            return false;
        }

        boolean isJoypadEvent = checkInputDeviceEvent(null, event);
        if (!isJoypadEvent) {
            return false;
        }
        
        int curDeviceID = event.getDeviceId();
        boolean isExistedID = isExistedDeviceID(curDeviceID);
        if (!isExistedID) {
            return false;
        }
        int playerIndexID = getPlayerIdxID(curDeviceID);
        if (playerIndexID == PLAYER_INDEX_DEFAULT) {
            DebugLog.d(TAG, "pressedGenericAnalogEvent playerID = -1 return");
            return false;
        }
        
        // Null when the device has gone or the state map was cleared by destroy. The event is then
        // rejected rather than sent without change tracking.
        InputEventsState state = getInputDeviceState(event);
        if (state == null) {
            DebugLog.d(TAG, "pressedGenericAnalogEvent state is null return");
            return false;
        }
        
        // The hat becomes the dpad, which processDpadEvent sends on its own code.
        boolean isDpadMotion = state.onDpadMotion(analogHAT_x, analogHAT_y);
        if (isDpadMotion) {
            DebugLog.d(TAG, "pressedGenericAnalogEvent isDpadMotion yes");
            processDpadEvent(playerIndexID, analogHAT_x, analogHAT_y);
        }
        
        /*Left joy stick*/
        boolean isLeftAnalogMotion = state.onAnalogLeftMotion(analogList_x, analogList_y);
        // AXIS_X/AXIS_Y are sent on the left-stick code, and AXIS_Z/AXIS_RZ (read into the
        // analogLeft variables) on the right-stick code.
        if (isLeftAnalogMotion) {
            DebugLog.d(TAG, "BT-gamepad analog left server mapto value is " + Integer.toHexString(-2147483647)
                    + ",\n playerIndexID " + playerIndexID + ",x = " + analogList_x + ",axisY = " + analogList_y);
            doAnalogEvent(playerIndexID, -2147483647, analogList_x, analogList_y);
        }

        /*right joy stick*/
        boolean isRightAnalogMotion = state.onAnalogRightMotion(analogLeft_x, analogLeft_y);
        if (isRightAnalogMotion) {
            DebugLog.d(TAG, "BT-gamepad analog right server mapto value is " + Integer.toHexString(-2147483646)
                    + ",\n playerIndexID " + playerIndexID + ",z = " + analogLeft_x + ",axisRZ = " + analogLeft_y);
            doAnalogEvent(playerIndexID, -2147483646, analogLeft_x, analogLeft_y);
        }
        
        /*if is X-Input Mode, LEFT TRIGGER RIGHT TRIGGER use AXIS_LTRIGGER AXIS_RTRIGGER, otherwise AXIS_BRAKE AXIS_GAS*/
        boolean isXInputMode = state.isXInputMode();
        // Triggers are sent only for devices InputEventsState reports as X-Input. Others get
        // sticks and hat only.
        if (isXInputMode) {
            DebugLog.d(TAG, "pressedGenericAnalogEvent isXInputMode yes");
            // The device must expose both LTRIGGER and RTRIGGER, or both BRAKE and GAS. A device
            // with only one trigger axis of a pair sends no trigger input.
            if ((state.isContainAxisID(MotionEvent.AXIS_LTRIGGER) && state.isContainAxisID(MotionEvent.AXIS_RTRIGGER)) || state.isContainAxisID(MotionEvent.AXIS_BRAKE) && state.isContainAxisID(MotionEvent.AXIS_GAS)) {
                boolean isXInputRLTrigger;
                // LTRIGGER takes priority. With BRAKE/GAS, BRAKE is passed first, in the place of
                // the left trigger.
                if (state.isContainAxisID(MotionEvent.AXIS_LTRIGGER)) {
                    DebugLog.d(TAG, "USB-JOYSTICK X-Input AXIS_RTRIGGER  ");
                    isXInputRLTrigger = state.onXInputLtRtMotion(analogLT_x, analogRT_x);
                } else {
                    DebugLog.d(TAG, "USB-JOYSTICK X-Input AXIS_BRAKE  ");
                    isXInputRLTrigger = state.onXInputLtRtMotion(analogRight_y, analogRight_x);
                }
                
                if (isXInputRLTrigger) {
                    DebugLog.d(TAG, "USB-JOYSTICK X-Input RT LT Trigger yes");
                    // Values come from InputEventsState's stored X-Input pair rather than the raw
                    // axes read above, on a code of its own.
                    doXInputLtRtEvent(-2147483644, state.getAxisXInputRX(), state.getAxisXInputRY(), playerIndexID, 0);
                }
                
            }
        }

        return true;
    }
    
    /**
     * Sends action 0 when InputEventsState judges the pair released, and 1 otherwise. Returns
     * false and sends nothing for the -1 player.
     */
    private boolean doXInputLtRtEvent(int analogType, float x, float y, int playerId, int turnOn) {
        DebugLog.d(TAG, "doXInputLtRtEvent analogType = " + analogType + " ,playerId = " + playerId + ", x=" + x + ", y= " + y);
        boolean isRelease = InputEventsState.checkIsXInputLtRtReleaseState(x, y);
        int actionEvent = 1;
        if (isRelease) {
            actionEvent = 0;
        }
        boolean res = false;
        if (playerId != PLAYER_INDEX_DEFAULT) {
            int rcAnalogX = 0;
            int rcAnalogY = 0;
            // The range conversion runs once for each coordinate, with the same inputs, taking
            // element 0 for x and element 1 for y.
            rcAnalogX = transferXInputLtRtRange(turnOn, x, y)[0];
            rcAnalogY = transferXInputLtRtRange(turnOn, x, y)[1];
            DebugLog.e(TAG, "doXInputLtRtEvent move position");
            rcInputEvent(playerId, analogType, actionEvent, rcAnalogX, rcAnalogY);
            res = true;
        }

        return res;
    }
    
    /**
     * Sends both sticks unconditionally, with no change filtering through InputEventsState, and
     * each call still passes through doAnalogEvent's gate.
     */
    private void processAnalogEvent(float axisX, float axisY, float axisZ, float axisRZ, int playerIndexID) {
        doAnalogEvent(playerIndexID, -2147483647, axisX, axisY);
        String showStrLeft = "BT-gamepad analog left server mapto value is " + Integer.toHexString(-2147483647) + ",\n playerIndexID " + playerIndexID + ",x = " + axisX
                + ",axisY = " + axisY;
        DebugLog.d(TAG, showStrLeft);  
        doAnalogEvent(playerIndexID, -2147483646, axisZ, axisRZ);
        String showStrR = "BT-gamepad analog right server mapto value is " + Integer.toHexString(-2147483646) + ",\n playerIndexID " + playerIndexID + ",z = " + axisZ
                + ",axisRZ = " + axisRZ;
        DebugLog.d(TAG, showStrR);
    }
    
    /**
     * Unlike doAnalogEvent, this does not check the gate. The disconnect handler's hat release is
     * therefore sent regardless of mBluetoothState.
     */
    private void processDpadEvent(int playerIndexID, float x, float y) {
        int rcDpadAnalogX = 0;
        int rcDpadAnalogY = 0;
        DebugLog.d(TAG, "processDpadEvent playerIndexID = " + playerIndexID + ",x = " + x + ",Y = " + y);
        if (x == 0.0f && y == 0.0f) {
            rcInputEvent(playerIndexID, -2147483645, 0, 0, 0);
        } else {
            // Same scaling as the sticks: a hat value of -1.0 becomes -10000, then -65535.
            rcDpadAnalogX = (int) ((int) (x * 10000.0f) * 6.5535);
            rcDpadAnalogY = (int) ((int) (y * 10000.0f) * 6.5535);
            rcInputEvent(playerIndexID, -2147483645, 1, rcDpadAnalogX, rcDpadAnalogY);
        }
    }

    /**
     * The single exit to the player. Input is dropped when no CloudGamePlayer is set or the player
     * is -1; otherwise it is forwarded with the fixed arguments null and 6.
     */
    private void rcInputEvent(int playIndexID, int keyCode, int actionEvent, int x, int y) {
        if (mCloudGameplayer != null) {
            String strLog = "rcInputEvent playIndexID: " + playIndexID + ",keyCode=" + keyCode + ",actionEvent=" + actionEvent + ",locX = " + x + ",locY = "
                    + y;
            DebugLog.e(TAG, strLog);
            if (playIndexID != PLAYER_INDEX_DEFAULT) {
                mCloudGameplayer.rcInput(playIndexID, null, 6, keyCode, actionEvent, x, y);
            }
        }
    }

    /**
     * getConnectionState is looked up by reflection on BluetoothAdapter. A missing method, a null
     * adapter, or any other exception is logged, and the result stays STATE_DISCONNECTED.
     */
    private static int getConnectionStateNative() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int state = BluetoothAdapter.STATE_DISCONNECTED;
        try {
            Class<?> blueAdapterCLz = Class.forName("android.bluetooth.BluetoothAdapter");
            Method getStateMethod = blueAdapterCLz.getMethod("getConnectionState");
            state = (Integer) getStateMethod.invoke(adapter);
            String strLog = "getConnectionStateNative state is = " + state;
            DebugLog.d(TAG, strLog);
        } catch (Exception e) {
            DebugLog.d(TAG, "excepion = " + e.getMessage());
            DebugLog.e(TAG, "Can't support invode native the connect state");
        }
        
        return state;
    }
    
    /*
     * Detecting multiple bluetooth gamepad disconnect issue 
     * */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected synchronized void detectMulitBTDisconnected() {
        // Polls for drift between mapped ids and listed gamepads. It removes at most one stale
        // mapping per call and registers every new id, without sending release input or notifying
        // the UI.
        if (mInitState != INIT_STATE_FINISH) {
            return;
        }
        
        if (mBluetoothState) {
            // Collects the ids of listed gamepads that pass isBTGamepadName; this is the same test
            // prepareAddDuiConnect uses.
            List<Integer> tempLstDeviceID = new ArrayList<Integer>();
            int[] inputDeviceIds = InputDevice.getDeviceIds();
            int deviceIdSize = inputDeviceIds.length;
          
            InputDevice curDevice;
            int curDeviceID;
            if (deviceIdSize > 0) {
                for (int i = 0; i < deviceIdSize; i++) {
                    curDevice = InputDevice.getDevice(inputDeviceIds[i]);
                    if (isGamepadDevice(curDevice) && isBTGamepadName(curDevice)) {
                        curDeviceID = curDevice.getId();
                        tempLstDeviceID.add(curDeviceID);
                    }
                }
            }
            
            /*detecting un-exist deviceID and remove it*/
            boolean isUnless = false;
            if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
                int size = mLstDeviceIdAndIdx.size();
                int existedID;
                int existedPlayerIdxID;
                for (int j = 0; j < size; j++) {
                    existedID = mLstDeviceIdAndIdx.keyAt(j);
                    existedPlayerIdxID = mLstDeviceIdAndIdx.valueAt(j);
                    // Starts as stale. With an empty list the inner loop never runs, so the first
                    // mapped id is removed.
                    isUnless = true;
                    for (int i = 0; i < tempLstDeviceID.size(); i++) {
                        curDeviceID = tempLstDeviceID.get(i);
                        if (curDeviceID == existedID) {
                            isUnless = false;
                            break;
                        } else {
                            isUnless = true;
                        }
                    }
                    
                    if (isUnless) {
                        DebugLog.d(TAG,"detecting remove id = " +  existedID + ",index =" + existedPlayerIdxID);
                        mCloudGameplayer.removePlayer(existedPlayerIdxID);
                        mLstDeviceIdAndIdx.delete(existedID);
                        removeLstInputDeviceStates(existedID);
                        // The break stops after one removal, which also keeps the index loop from
                        // running past the shrunken map. Further stale ids are removed on later
                        // calls.
                        break;
                    }
                }
            }
            
            /*detecting new deviceID and add it*/
            int tempLstIdsSize = tempLstDeviceID.size();
            if (tempLstIdsSize > 0) {
                int tempDetectId;
                int existedIndexV;
                for (int i = 0; i < tempLstIdsSize; i++) {
                    tempDetectId = tempLstDeviceID.get(i);
                    // A new id is registered immediately, with no -1 placeholder step; if
                    // registerPlayerIdx returns -1, that -1 is what gets stored.
                    existedIndexV = mLstDeviceIdAndIdx.get(tempDetectId, Integer.MIN_VALUE);
                    if (existedIndexV == Integer.MIN_VALUE) {
                        int playerID = registerPlayerIdx();
                        DebugLog.d(TAG,"detecting put new playerIdx = " + playerID + ",deviceId = " + tempDetectId);
                        mLstDeviceIdAndIdx.put(tempDetectId, playerID);
                    }
                }
            }
            
            tempLstDeviceID.clear();
        } 
        
    }
    
    /**
     * May be null. Every callback use in this class is guarded, and with
     * GamepadAPI.sUsingGamepadConnectedUIFlow set, a null callback means connects map nothing.
     */
    protected void setBtConnectUIBehaviorCb(GamepadAPI.BtConnectUIBehaviorCb btConnBehaviror) {
        mBtConnectUIBehaviorCb = btConnBehaviror;
    }

    /**
     * Sends releases for input that arrived without a device on player
     * DuiManagement.RCINPUT_PLAYER_INDEX, not on a mapped player index. The stored key event is
     * cleared after use.
     */
    @SuppressLint("NewApi")
    private void releaseUnExceptionEvent() {
        DebugLog.d(TAG, "releaseUnExceptionEvent entry");
        
        if (mUnReleaseKeyEvent != null) {
            DebugLog.d(TAG, "releaseUnExceptionEvent mUnReleaseKeyEvent");
            KeyEvent keyEvent = (KeyEvent)mUnReleaseKeyEvent;
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();
            DebugLog.d(TAG, "releaseUnExceptionEvent keycode = " + keyCode + ",action = " + action);
            if (action != KeyEvent.ACTION_UP) {
                DebugLog.d(TAG, "releaseUnExceptionEvent recinput release keyevent ");
                // A stored key that was not an up event is released with action 0. One that was
                // already up sends nothing.
                rcInputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, keyCode, 0, 0, 0);
            }
            
            mUnReleaseKeyEvent = null;
        }

        if (mUnReleaseMotionEvent != null) {
            DebugLog.d(TAG, "releaseUnExceptionEvent mUnReleaseMotionEvent");
            //click the analog 4 direction
            MotionEvent motionEvent = (MotionEvent) mUnReleaseMotionEvent;
            float axisX = motionEvent.getAxisValue(MotionEvent.AXIS_X);
            float axisY = motionEvent.getAxisValue(MotionEvent.AXIS_Y);
            float axisZ = motionEvent.getAxisValue(MotionEvent.AXIS_Z);
            float axisRZ = motionEvent.getAxisValue(MotionEvent.AXIS_RZ);
            
            int keyCode = KeyEvent.KEYCODE_UNKNOWN;
            int actionUp = 0;
            // A left-stick release is sent only when neither axis is at the resting value. X is
            // tested before Y, so (-0.5, 0.8) releases DPAD_LEFT, and (0, 0) sends
            // KEYCODE_UNKNOWN.
            if (Math.abs(axisX) != BT_ANALOG_UP_DEFAULT_VALUE && Math.abs(axisY) != BT_ANALOG_UP_DEFAULT_VALUE) {
                if (axisX < 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;   
                } else if (axisX > 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;  
                } else if (axisY < 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_UP;         
                } else if (axisY > 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_DOWN;   
                }
                
                DebugLog.d(TAG, "releaseUnExceptionEvent recinput release keyevent keyCode = " + keyCode);
                rcInputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, keyCode, actionUp, 0, 0);
            }
            
            // Same choice for AXIS_Z/AXIS_RZ, reset to KEYCODE_UNKNOWN first so the left-stick
            // choice does not carry over.
            if (Math.abs(axisZ) != BT_ANALOG_UP_DEFAULT_VALUE && Math.abs(axisRZ) != BT_ANALOG_UP_DEFAULT_VALUE) {
                keyCode = KeyEvent.KEYCODE_UNKNOWN;
                if (axisZ < 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                } else if (axisZ > 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (axisRZ < 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_UP;
                } else if (axisRZ > 0) {
                    keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                }
                
                DebugLog.d(TAG, "releaseUnExceptionEvent recinput release motion event keyCode= " + keyCode);
                rcInputEvent(DuiManagement.RCINPUT_PLAYER_INDEX, keyCode, actionUp, 0, 0);
            }
        }

    }
    
    /**
     * Returns the cached state for the event's device id, creating it on first use. It returns
     * null when the state map is null or a new id's device is no longer available.
     */
    @SuppressLint("NewApi")
    private InputEventsState getInputDeviceState(InputEvent event) {
        if (event != null) {
            int deviceId = event.getDeviceId();
            if (mLstInputDeviceStates != null) {
                InputEventsState state = mLstInputDeviceStates.get(deviceId);
                DebugLog.d(TAG, "BT-JOYSTICK  state == null ? " + (state == null));
                if (state == null) {
                    InputDevice device = event.getDevice();
                    // No state is created without a device, so the next event from that id tries
                    // again.
                    if (device == null) {
                        return null;
                    }
                    state = new InputEventsState(device, deviceId);
                    mLstInputDeviceStates.put(deviceId, state);
                    DebugLog.d(TAG, "BT-JOYSTICK mLstInputDeviceStates put successfully deviceId= " + deviceId);
                }

                return state;
            } else {
                DebugLog.d(TAG, "BT-JOYSTICK mLstInputDeviceStates is null ");
            }
        }

        return null;
    }

    /**
     * Called when a device's mapping is removed, so a reconnect that reuses the id starts from
     * fresh axis state.
     */
    private void removeLstInputDeviceStates(int deviceId) {
        if (mLstInputDeviceStates != null) {
            InputEventsState state = mLstInputDeviceStates.get(deviceId);
            if (state != null) {
                DebugLog.d(TAG, "BT-JOYSTICK removeLstInputDeviceStates deviceId = " + deviceId);
                mLstInputDeviceStates.remove(deviceId);
            }
        }
    }

    /**
     * Empties all per-device state while leaving the map itself usable. destroy sets it to null
     * afterwards.
     */
    private void clearInputDevicesState() {
        if (mLstInputDeviceStates != null) {
            DebugLog.d(TAG, "BT-JOYSTICK clearInputDevicesState");
            mLstInputDeviceStates.clear();
        }
    }
    
    /**
     * True when any mapping exists, including one still holding the -1 placeholder.
     */
    protected boolean isConnected() {
        if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
            DebugLog.d(TAG, "BT-JOYSTICK isConnected YES");
            return true;
        }

        return false;
    }

}
