/*
 * Turns input from wired (non-Bluetooth) gamepads into remote-input calls on a CloudGamePlayer,
 * one player index per device. A background thread polls InputDevice about every two seconds. It
 * fills mLstDeviceIdAndIdx with device-id-to-player-index pairs, registering new devices and
 * dropping ones that have gone. Key and motion handlers look up that map, keep per-device axis
 * state in mLstInputDeviceStates, scale the values into the integer ranges set by
 * registerMaptoPlayIndex, and send them through rcInputEvents. The owner calls initJoystickDevice
 * before startJoystickThread, and calls stopUSBGamepad or destroyGamepad to pause or end handling.
 */
package com.melvaRel.GameCloud.joystick;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The synchronized methods share this object's lock, so the polling thread's map edits never
 * interleave with key or motion handling on the event thread.
 */
@SuppressLint("NewApi")
public class JoystickUSBDevices extends GCMapping {
	private static final String TAG = JoystickUSBDevices.class.getSimpleName();

	private CloudGamePlayer mGamePlayer;
	/**
	 * Maps each Android input device id to the player index that getNewPlayerIndex returned for
	 * it; an entry exists only while the device is seen by the poller.
	 */
	private SparseIntArray mLstDeviceIdAndIdx;
	/**
	 * Per-device axis state, created lazily on the first event and keyed by the same device id; it
	 * is set to null by destroyGamepad, after which every lookup yields null.
	 */
	private SparseArray<InputEventsState> mLstInputDeviceStates;

	/**
	 * Notified when the first device is registered and when the device map becomes empty.
	 */
	private JoystickUSBDevicesListener mListener;

	public void setJoystickUSBDevicesListener(
			JoystickUSBDevicesListener pListener) {
		mListener = pListener;
	}

	/**
	 * Created once by startJoystickThread and never replaced, so later starts only clear the pause
	 * flag.
	 */
	private Thread mThread;
	/**
	 * Loop condition for the polling thread; cleared only by destroyGamepad, which makes the
	 * thread exit after its current sleep.
	 */
	private boolean mDetectUSBDevicesThread = false;

	/**
	 * When set false, the polling thread sees it on its next iteration, tears everything down and
	 * exits.
	 */
	public static boolean sUsing_USBJoypad_Javalayer = true;
	/**
	 * User agent under which every USB gamepad's axis ranges are registered and player indexes are
	 * requested.
	 */
	public static final String USBGAMEPAD_UNIQUE_USERAGENT = "AndroidJavaUSBGamepadUA";

	/**
	 * Arms the polling flag so the loop runs once startJoystickThread starts it; the maps are
	 * created here so the handlers can use them before any poll.
	 */
	protected JoystickUSBDevices(Context context) {
		DebugLog.d(TAG, "create JoystickUSBDevices");
		mDetectUSBDevicesThread = true;
		if (mLstDeviceIdAndIdx == null)
			mLstDeviceIdAndIdx = new SparseIntArray();
		if (mLstInputDeviceStates == null)
			mLstInputDeviceStates = new SparseArray<InputEventsState>();
	}

	/**
	 * Must run before startJoystickThread; without a player, registerMaptoPlayIndex has nothing to
	 * call and rcInputEvents drops every event.
	 */
	protected void initJoystickDevice(CloudGamePlayer pGameplayer,
			IntentFilter pIntentFilterUSBDevices) {
		mGamePlayer = pGameplayer;
		addIntentFilterAction(pIntentFilterUSBDevices);
	}

	/**
	 * Starts the poller on first call only; later calls resume a paused poller by clearing
	 * mIsPauseDetectThr.
	 */
	protected void startJoystickThread() {
		DebugLog.d(TAG, "entry startJoystickThread");
		if (mThread == null) {
			DebugLog.d(TAG, "new Thread detecting");
			mThread = new Thread(listenerDeviceRunnable);
			mThread.start();
		}

		// Cleared after thread creation so a resume after stopUSBGamepad restarts polling without
		// a second thread.
		mIsPauseDetectThr = false;
	}

	protected boolean onJoystickKeyEvent(int keyCode, KeyEvent event,
			int pUpOrDown) {
		return procJoystickKeyCode(keyCode, event, pUpOrDown);
	}

	protected boolean onGenericMotionEvent(MotionEvent pEvent) {
		return procJoystickAnalogEvent(pEvent);
	}

	/**
	 * Stops the poller for good: the loop flag goes false, and nulling the state map makes
	 * getInputDeviceState return null from then on, so analog events are rejected.
	 */
	protected void destroyGamepad() {
		DebugLog.d(TAG, "destroyGamepad ");
		mIsPauseDetectThr = true;
		mDetectUSBDevicesThread = false;
		removeAllPlayerIdxID();
		clearUSBGamepadKeyStores();
		clearInputDevicesState();
		// Done after the clear so clearInputDevicesState still sees a live map.
		mLstInputDeviceStates = null;
	}

	/**
	 * Pauses polling and forgets all devices, but leaves the thread alive; a later
	 * startJoystickThread resumes it and the next poll registers connected pads again.
	 */
	protected void stopUSBGamepad() {
		mIsPauseDetectThr = true;
		removeAllPlayerIdxID();
		clearInputDevicesState();
	}

	/**
	 * Adds the USB detach broadcast to the caller's filter; the receiver that reacts to it lies
	 * outside this class.
	 */
	private void addIntentFilterAction(IntentFilter pIntentFilterUSBDevices) {
		pIntentFilterUSBDevices
				.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
	}

	/**
	 * Scales stick values from -1..1 to about ±65535 and reports the stick as released only when
	 * both scaled axes are zero.
	 */
	private boolean actionAnalogEvent(int analogType, float pX, float pY,
			int playerIndex) {
		boolean returnV = false;
		DebugLog.d(TAG, "actionAnalogEvent analogType = " + analogType
				+ " ,playerId = " + playerIndex + ", x=" + pX + ", y= " + pY);
		if (playerIndex != -1) {
			float x = pX;
			float y = pY;
			// The float is first truncated to four decimals, then multiplied: 1.0 gives 10000 *
			// 6.5535 = 65535, and 0.5 gives 5000 * 6.5535 = 32767.5, which truncates to 32767.
			int code_x = (int) ((int) (x * 10000) * 6.5535);
			int code_y = (int) ((int) (y * 10000) * 6.5535);
			DebugLog.e(TAG, "actionAnalogEvent move position");
			// 1 = pressed/moved, 0 = released
			int actionEvent = 1;
			// Tiny deflections under 0.0001 also truncate to 0, so they count as a release.
			if (code_x == 0 && code_y == 0) {
				actionEvent = 0;
			}
			rcInputEvents(playerIndex, analogType, actionEvent, code_x, code_y);

			returnV = true;
		}
		return returnV;
	}

	/**
	 * Sends trigger pairs in the 0..255 range registered for the trigger type code;
	 * triggerRangeType 0 means inputs are already 0..1, and any other value means -1..1.
	 */
	private boolean actionXInputLtRtEvent(int analogType, float pX, float pY,
			int playerIndex, int triggerRangeType) {
		boolean returnV = false;
		DebugLog.d(TAG, "actionXInputLtRtEvent analogType = " + analogType
				+ " ,playerId = " + playerIndex + ", x=" + pX + ", y= " + pY);
		int actionEvent = 1;
		// The release decision is made before the player check and from the raw float values, not
		// from the scaled ones.
		if (InputEventsState.checkIsXInputLtRtReleaseState(pX, pY)) {
			actionEvent = 0;
		}
		if (playerIndex != -1) {
			float axisX = pX;
			float axisY = pY;
			int rcAxisX = 0;
			int rcAxisY = 0;
			// Example with type 0: 0.4 * 255 = 102.
			if (triggerRangeType == 0) {
				rcAxisX = (int) (axisX * 255f);
				rcAxisY = (int) (axisY * 255f);
			} else {
				rcAxisX = triggerXinputLtRtToServerRange(axisX);
				rcAxisY = triggerXinputLtRtToServerRange(axisY);
			}
			DebugLog.e(TAG, "actionXInputLtRtEvent move position");
			rcInputEvents(playerIndex, analogType, actionEvent, rcAxisX,
					rcAxisY);
			returnV = true;
		}
		return returnV;
	}

	/**
	 * Maps -1..1 onto 0..255 with 127 as the midpoint: 0 gives 127, 0.5 gives 127 + 63.5,
	 * truncated to 190.
	 */
	private int triggerXinputLtRtToServerRange(float pAxis) {
		int code_x = 0;
		final float litValue = 127;
		// The ends are pinned because the formulas give 1 at -1.0 and 254 at 1.0.
		if (pAxis == -1.0f) {
			code_x = 0;
		} else if (pAxis == 1.0f) {
			code_x = 255;
		} else {
			// Works out to 128 + 127 * pAxis; for -0.5 this is 255 - 190.5 = 64.5, truncated to
			// 64.
			if (pAxis < 0) {
				code_x = (int) (255f - (litValue - pAxis * litValue));
			} else {
				code_x = (int) (litValue + pAxis * litValue);
			}
		}
		return code_x;
	}

	/**
	 * Single exit to the player; the second and third arguments are fixed here, and events are
	 * dropped while no player is set.
	 */
	private void rcInputEvents(int playerIndex, int deviceType, int actType,
			int pX, int pY) {
		DebugLog.d(TAG, "rcInputEvents playerIndex = " + playerIndex
				+ ",deviceType= " + deviceType + ",actType=" + actType + ",pX="
				+ pX + ",pY=" + pY);
		if (mGamePlayer != null) {
			mGamePlayer.rcInput(playerIndex, null,
					6, deviceType, actType,
					pX, pY);
		}
	}

	/**
	 * Returns false for events it does not handle (not a gamepad, Bluetooth, unmapped device, no
	 * state) so the caller can pass them on; otherwise each axis group whose state changed is sent
	 * separately.
	 */
	private synchronized boolean procJoystickAnalogEvent(MotionEvent event) {
		float axisHAT_X = event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float axisHAT_Y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		float axisX = event.getAxisValue(MotionEvent.AXIS_X);
		float axisY = event.getAxisValue(MotionEvent.AXIS_Y);
		float axisZ = event.getAxisValue(MotionEvent.AXIS_Z);
		float axisRZ = event.getAxisValue(MotionEvent.AXIS_RZ);
		float axisRX = event.getAxisValue(MotionEvent.AXIS_RX);
		float axisRY = event.getAxisValue(MotionEvent.AXIS_RY);
		float axisLTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
		float axisRTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
		float axisLBrake = event.getAxisValue(MotionEvent.AXIS_BRAKE);
		float axisRGas = event.getAxisValue(MotionEvent.AXIS_GAS);

		DebugLog.d(TAG, "USB-JOYSTICK axisX = " + axisX + ",axisY= " + axisY
				+ ", axisZ= " + axisZ + ", axisRZ= " + axisRZ + ", axisRX= "
				+ axisRX + ", axisRY= " + axisRY + ", axisLTrigger= "
				+ axisLTrigger + ", axisRTrigger= " + axisRTrigger
				+ ", HAT_X= " + axisHAT_X + ", HAT_Y= " + axisHAT_Y);
		InputDevice inputDevice = event.getDevice();
		// Motion events whose device is not a gamepad are left to the caller.
		if (!isGamepadDevice(inputDevice)) {
			DebugLog.d(TAG, "procJoystickAnalogEvent isGamepadDevice false");
			return false;
		}
		// Devices accepted by isBTGamepadName are handled elsewhere and never registered here,
		// matching the filter in detectGamepadPlugin.
		boolean isBelongBtDev = isBTGamepadName(inputDevice);
		if (isBelongBtDev) {
			DebugLog.d(TAG,
					"procJoystickAnalogEvent is belong to BT device return");
			return false;
		}

		int curDeviceID = event.getDeviceId();

		// Events can arrive before the next poll registers a newly plugged device; they are
		// rejected until then.
		boolean isExistedID = isExistedDeviceID(curDeviceID);
		if (!isExistedID) {
			return false;
		}
		// Checked after isExistedDeviceID, because getPlayerIdxID returns 0, not -1, for an
		// unknown id.
		int playerIndexID = getPlayerIdxID(curDeviceID);
		if (playerIndexID == -1) {
			DebugLog.d(TAG,
					"pressedGenericAnalogEvent playerID = -1 return");
			return false;
		}
		if (playerIndexID != -1) {
			// The state object keeps the last values, so each on...Motion call reports true only
			// when its axis pair changed.
			InputEventsState state = getInputDeviceState(event);
			if (state == null) {
				DebugLog.d(TAG, "USB-JOYSTICK motion state is null return");
				return false;
			}
			// The hat is sent as a d-pad event through its own type code, separate from the
			// sticks.
			boolean isDpadMotion = state.onDpadMotion(axisHAT_X, axisHAT_Y);
			if (isDpadMotion) {
				DebugLog.d(TAG, "USB-JOYSTICK isDpadMotion yes");
				processDpadEvent(playerIndexID, axisHAT_X, axisHAT_Y);
			}
			boolean isLeftAnalogMotion = state
					.onAnalogLeftMotion(axisX, axisY);
			if (isLeftAnalogMotion) {
				DebugLog.d(TAG, "USB-JOYSTICK isLeftAnalogMotion yes");
				// left analog stick
				actionAnalogEvent(-2147483647, state.getAxisX(),
						state.getAxisY(), playerIndexID);
			}

			// Pads with trigger axes of either naming (AXIS_LTRIGGER/RTRIGGER or BRAKE/GAS) carry
			// the right stick on Z/RZ and triggers in 0..1; && binds tighter than ||, so both axes
			// of one pair must exist.
			if (state.isXInputMode()) {
				// xinputmode
				if (state.isContainAxisID(MotionEvent.AXIS_LTRIGGER)
						&& state.isContainAxisID(MotionEvent.AXIS_RTRIGGER)
						|| state.isContainAxisID(MotionEvent.AXIS_BRAKE)
						&& state.isContainAxisID(MotionEvent.AXIS_GAS)) {
					DebugLog.d(TAG,
							"USB-JOYSTICK X-Input AXIS_RTRIGGER or AXIS_BRAKE  ");
					// Right stick is read from Z/RZ for this layout, the same as in non-XInput
					// mode.
					procRightAnalogEvent(axisZ, axisRZ, playerIndexID, state);

					boolean isXInputRLTrigger = true;
					// The LTRIGGER/RTRIGGER pair wins when both namings are present; BRAKE/GAS is
					// used only without it.
					if (state.isContainAxisID(MotionEvent.AXIS_LTRIGGER)) {
						DebugLog.d(TAG,
								"USB-JOYSTICK X-Input AXIS_RTRIGGER  ");
						isXInputRLTrigger = state.onXInputLtRtMotion(axisLTrigger,
								axisRTrigger);
					} else {
						DebugLog.d(TAG,
								"USB-JOYSTICK X-Input AXIS_BRAKE  ");
						isXInputRLTrigger = state.onXInputLtRtMotion(axisLBrake,
								axisRGas);
					}
					
					// Range type 0 is passed because these trigger axes run 0..1.
					if (isXInputRLTrigger) {
						DebugLog.d(TAG, "USB-JOYSTICK X-Input RT LT Trigger yes");
						// trigger values 0..1 scaled directly to 0..255
						actionXInputLtRtEvent(-2147483644,
								state.getAxisXInputRX(), state.getAxisXInputRY(), playerIndexID, 0);
					}
				} else {
					// standard xinput
					DebugLog.d(TAG, "USB-JOYSTICK X-Input standard");
					// In this layout the right stick is on RX/RY, while Z/RZ carry the triggers.
					boolean isRightAnalogMotion = state.onAnalogRightMotion(axisRX, axisRY);
					if (isRightAnalogMotion) {
						DebugLog.d(TAG, "USB-JOYSTICK X-Input isRightAnalogMotion yes");
						actionAnalogEvent(-2147483646, state.getAxisZ(),
								state.getAxisRZ(), playerIndexID);
					}

					// Z/RZ triggers run -1..1 here, hence range type -1 and the midpoint mapping
					// in triggerXinputLtRtToServerRange.
					boolean isXInputRtLtMotion = state.onXInputLtRtMotion(axisZ, axisRZ);
					if (isXInputRtLtMotion) {
						DebugLog.d(TAG, "USB-JOYSTICK X-Input RT LT yes");
						// trigger values -1..1 mapped to 0..255
						actionXInputLtRtEvent(-2147483644,
								state.getAxisXInputRX(), state.getAxisXInputRY(), playerIndexID, -1);
					}
				}
			} else {
				// non-xinput
				procRightAnalogEvent(axisZ, axisRZ, playerIndexID, state);
			}

		}

		// Any event from a registered device counts as consumed, even if no axis changed.
		return true;
	}

	/**
	 * Shared by both layouts whose right stick lives on Z/RZ; it sends only when the state reports
	 * a change.
	 */
	private void procRightAnalogEvent(float axisZ, float axisRZ, int playerIndexID,
			InputEventsState state) {
		boolean isRightAnalogMotion = state.onAnalogRightMotion(axisZ, axisRZ);
		if (isRightAnalogMotion) {
			DebugLog.d(TAG, "USB-JOYSTICK isRightAnalogMotion yes");
			// right analog stick
			actionAnalogEvent(-2147483646, state.getAxisZ(),
					state.getAxisRZ(), playerIndexID);
		}
	}

	/**
	 * Hat at rest (0,0) is sent as a release with zero coordinates; any other position is sent as
	 * pressed.
	 */
	private void processDpadEvent(int playerIndexID, float axisHAT_X,
			float axisHAT_Y) {
		DebugLog.d(TAG, "processDpadEvent playerIndexID = " + playerIndexID
				+ ", axisHAT_X = " + axisHAT_X + ", axisHAT_Y = " + axisHAT_Y);
		if (axisHAT_X == 0 && axisHAT_Y == 0) {
			rcDapadEvent(playerIndexID, 0, 0, 0);
		} else {
			rcDapadEvent(playerIndexID, 1, axisHAT_X, axisHAT_Y);
		}
	}

	/**
	 * Key-driven variant: an up action (0) forces a release even when the hat values are non-zero.
	 */
	private void processDpadEvent(int playerIndexID, int action,
			float axisHAT_X, float axisHAT_Y) {
		DebugLog.d(TAG, "processDpadEvent playerIndexID = " + playerIndexID
				+ ", action = " + action + ", axisHAT_X = " + axisHAT_X
				+ ", axisHAT_Y = " + axisHAT_Y);
		// Both branches send action 0 with zero coordinates, so a key-up never leaves a stale
		// direction.
		if (axisHAT_X == 0 && axisHAT_Y == 0 || action == 0) {
			rcDapadEvent(playerIndexID, 0, 0, 0);
		} else {
			rcDapadEvent(playerIndexID, 1, axisHAT_X, axisHAT_Y);
		}
	}

	/**
	 * Hat values are -1, 0 or 1, so the scaled result is -65535, 0 or 65535, inside the ±65535
	 * range registered for the d-pad type code.
	 */
	private void rcDapadEvent(int playerIdxID, int action, float dPadX,
			float dpadY) {
		int hat_x = (int) ((int) (dPadX * 10000) * 6.5535);
		int hat_y = (int) ((int) (dpadY * 10000) * 6.5535);
		String showStr = "USB-gamepad DPAD mapto: "
				+ Integer.toHexString(-2147483645) + "hat_X = " + hat_x
				+ ",hat_y = " + hat_y;

		DebugLog.d(TAG, showStr);
		rcInputEvents(playerIdxID, -2147483645, action, hat_x, hat_y);
	}

	/**
	 * One poll: collect current non-Bluetooth gamepads, drop registered ids no longer present,
	 * then register ids not yet mapped; runs on the polling thread under the object lock.
	 */
	@SuppressLint("NewApi")
	private synchronized void detectGamepadPlugin() {
		// step 1 : get all devices current gamepads from java layer
		List<Integer> tempLstDeviceID = new ArrayList<Integer>();
		// Polled device ids come from a fresh snapshot on each pass, so devices that vanished
		// since the last pass are simply absent.
		int[] inputDeviceIds = InputDevice.getDeviceIds();
		int deviceIdSize = inputDeviceIds.length;
		if (deviceIdSize > 0) {
			for (int i = 0; i < deviceIdSize; i++) {
				InputDevice curDevice = InputDevice.getDevice(inputDeviceIds[i]);
				// A null device ends the whole pass early, so this pass neither removes nor adds
				// anything; the next poll retries.
				if (curDevice == null) {
					DebugLog.d(TAG, "cur InputDevice is null return");
					return;
				}
				if (isGamepadDevice(curDevice)) {
					String deviceName = curDevice.getName();
					int curDeviceID = curDevice.getId();
					DebugLog.d(TAG,
							"step 1 orginal GPdevices dName = " + deviceName
									+ ",dId = " + curDeviceID);
					// Bluetooth pads are left out of the snapshot, so step 3 treats them as gone
					// and step 4 never registers them.
					if (!isBTGamepadName(curDevice)) {
						tempLstDeviceID.add(curDeviceID);
					}
				}
			}
		}
		// step2: if no gamepad is found, remove all registered ones
		int tempLstDeviceIDSize = tempLstDeviceID.size();
		// With no gamepads at all, every mapping and state is dropped, and step 3 then finds the
		// map empty.
		if (tempLstDeviceIDSize == 0) {
			DebugLog.e(TAG, "step2 remove all unless ID");
			removeAllPlayerIdxID();
			clearInputDevicesState();
		}

		// Deletes while iterating by index, so the break below keeps the loop from reading shifted
		// entries.
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
			// step3: compare list ; find unless id and remove it
			int size = mLstDeviceIdAndIdx.size();
			for (int j = 0; j < size; j++) {
				int existedID = mLstDeviceIdAndIdx.keyAt(j);
				int existedPlayerIdxID = mLstDeviceIdAndIdx.valueAt(j);
				// Stays true only if no current id matched; the inner loop breaks on the first
				// match.
				boolean isUnless = false;
				for (int i = 0; i < tempLstDeviceIDSize; i++) {
					int curDeviceID = tempLstDeviceID.get(i);
					if (curDeviceID == existedID) {
						isUnless = false;
						break;
					} else {
						isUnless = true;
					}
				}
				// Delete precedes unRegisterPlayerID so its empty-map check sees the removal and
				// can fire the disconnect callback for the last device.
				if (isUnless) {
					DebugLog.d(TAG, "detecting remove id = " + existedID
							+ ",index =" + existedPlayerIdxID);
					mLstDeviceIdAndIdx.delete(existedID);
					unRegisterPlayerID(existedPlayerIdxID);
					removeLstInputDeviceStates(existedID);
					// At most one stale device is removed per pass; the rest go on later polls.
					break;
				}

			}
		}
		// step4: register newly found devices
		int tempLstIdsSize = tempLstDeviceID.size();
		if (tempLstIdsSize > 0 && mLstDeviceIdAndIdx != null) {
			for (int k = 0; k < tempLstIdsSize; k++) {
				int tempDetectId = tempLstDeviceID.get(k);
				// Integer.MIN_VALUE marks an absent key, since 0 can be a real player index.
				int existedIndexV = mLstDeviceIdAndIdx.get(tempDetectId,
						Integer.MIN_VALUE);
				if (existedIndexV == Integer.MIN_VALUE) {
					// none and add new
					int playerID = registerMaptoPlayIndex();
					DebugLog.d(TAG, "detecting put new playerIdx = " + playerID
							+ ",deviceId = " + tempDetectId);
					// Each new device gets its own player index; a device id already present keeps
					// its old one.
					mLstDeviceIdAndIdx.put(tempDetectId, playerID);
				}
			}
		}
		tempLstDeviceID.clear();
	}

	/**
	 * Walks backwards from the end and unregisters every player index; each delete happens before
	 * its unRegisterPlayerID call, so the last one triggers the disconnect callback.
	 */
	private synchronized void removeAllPlayerIdxID() {
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
			DebugLog.e(TAG, "removeAllPlayerIdxID begin");
			int uselessIDSize = mLstDeviceIdAndIdx.size();
			// iterate backwards so deleting does not shift unvisited entries
			for (int u = uselessIDSize - 1; u >= 0; u--) {
				int uselessID = mLstDeviceIdAndIdx.keyAt(u);
				int existedPlayerIdxID = mLstDeviceIdAndIdx.valueAt(u);
				// Deleting the key at u only shifts later entries, which were already visited.
				mLstDeviceIdAndIdx.delete(uselessID);
				unRegisterPlayerID(existedPlayerIdxID);
				DebugLog.e(TAG, "remove unless ID = " + uselessID);
			}
			// Redundant after the loop empties the map, but leaves it empty even if an entry were
			// skipped.
			mLstDeviceIdAndIdx.clear();
		}
	}

	/**
	 * Removes the player from the session; callers delete the device mapping first, so an empty
	 * map here means the last pad just left.
	 */
	private void unRegisterPlayerID(int playerIdxId) {
		if (mGamePlayer != null) {
			DebugLog.d(TAG, "unRegisterPlayerID " + playerIdxId);
			mGamePlayer.removePlayer(playerIdxId);
		}
		// Fires on each call made while the map is empty, not only on the transition to empty.
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() == 0) {
			DebugLog.d(TAG, "cb JoystickUSB devices are disconnected ");
			if (mListener != null) {
				mListener.onJoystickUSBDevicesDisconnect();
			}
		}
	}

	/**
	 * Destroys the USB gamepad handling if the Java layer is disabled.
	 * 
	 * @return true if the detecting thread should stop
	 */
	private boolean isStopListenerThread() {
		// Checked once per loop iteration, so turning the flag off takes effect within about two
		// seconds.
		if (!sUsing_USBJoypad_Javalayer) {
			DebugLog.d(TAG, "isStopListenerThread = true");
			destroyGamepad();
			return true;
		}
		return false;
	}

	/**
	 * Declares the axis ranges for the shared user agent, then allocates a player index; the
	 * ranges match the scaling in actionAnalogEvent, rcDapadEvent and the trigger methods.
	 */
	private int registerMaptoPlayIndex() {
		String registerUserAgent = USBGAMEPAD_UNIQUE_USERAGENT;

		// ±65535 matches 1.0 * 10000 * 6.5535 from the stick and hat scaling.
		int pluseLeft = -65535;
		int pluseRight = 65535;
		int xAnalogLeft = -2147483647;
		int xAnalogRight = -2147483646;
		int xDapad = -2147483645;
		int xTriggerM = -2147483644;
		mGamePlayer.SetJSRange(registerUserAgent, xAnalogLeft, pluseLeft,
				pluseRight);

		mGamePlayer.SetJSRange(registerUserAgent, xAnalogRight, pluseLeft,
				pluseRight);
		mGamePlayer.SetJSRange(registerUserAgent, xDapad, pluseLeft,
				pluseRight);
		// Triggers use 0..255, matching both trigger range types.
		mGamePlayer.SetJSRange(registerUserAgent, xTriggerM, 0, 255);

		// Connect is reported on every registration, not just the first.
		int playIndexId = mGamePlayer.getNewPlayerIndex(registerUserAgent);
		if (mListener != null) {
			mListener.onJoystickUSBDevicesConnect();
		}
		return playIndexId;
	}

	/**
	 * Uses Integer.MIN_VALUE as the absent marker so that index 0 still counts as registered.
	 */
	private boolean isExistedDeviceID(int pDeviceId) {
		DebugLog.d(TAG, "isExistedDeviceID = " + pDeviceId);
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
			int indexValue = mLstDeviceIdAndIdx.get(pDeviceId,
					Integer.MIN_VALUE);
			DebugLog.d(TAG, "got index value = " + indexValue);
			if (indexValue != Integer.MIN_VALUE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns -1 only for an empty map; for a missing key in a non-empty map SparseIntArray yields
	 * 0, so callers check isExistedDeviceID first.
	 */
	private int getPlayerIdxID(int pDeviceId) {
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
			return mLstDeviceIdAndIdx.get(pDeviceId);
		}
		return -1;
	}

	/**
	 * Handles a key event of a USB gamepad.
	 * 
	 * @return false if the event does not come from a registered USB gamepad
	 */
	private synchronized boolean procJoystickKeyCode(int keyCode, KeyEvent event,
			int upOrDown) {
		DebugLog.d(TAG, "procJoystickKeyCode() keyCode = " + keyCode
				+ ",upOrDown=" + upOrDown);
		// Key events without a device, or from a non-gamepad device, are left to the caller.
		InputDevice device = event.getDevice();
		if (device == null || !isGamepadDevice(device)) {
			return false;
		}
		String deviceName = device.getName();
		DebugLog.d(TAG, "device name = " + deviceName);

		int deviceID = device.getId();
		int playerIdx = -1;
		// Unknown ids keep playerIdx at -1 and are rejected before any lookup that would return 0.
		boolean isExistedID = isExistedDeviceID(deviceID);
		if (isExistedID) {
			playerIdx = getPlayerIdxID(deviceID);
		}
		if (playerIdx == -1) {
			DebugLog.d(TAG, "playerID = -1 return");
			return false;
		}

		InputEventsState state = getInputDeviceState(event);
		if (state != null) {
			boolean isXInputState = state.isXInputMode();
			DebugLog.i(TAG, "isXInputMode = " + isXInputState);
		}

		DebugLog.d(TAG, " procJoystickKeyCode() deviceID = " + deviceID
				+ ",getPlayerIdx = " + playerIdx);
		if (playerIdx != -1) {
			// This controller name has its d-pad keys turned into hat values and sent as d-pad
			// events, not as buttons.
			if (deviceName != null
					&& deviceName.equalsIgnoreCase("Sony PLAYSTATION(R)3 Controller")
					) {
				DebugLog.d(TAG,
						" procJoystickKeyCode() is USB_GP_GSONY_CONTROLLER");
				if (isDpadKey(keyCode)) {
					DebugLog.d(TAG, "is DPAD key events");
					// The hat values are passed as floats; the key's up or down state decides
					// press or release.
					int[] dpadHatValues = changeDpadKeyToHatValue(keyCode);
					if (state != null) {
						boolean isDpadMotion = state.onDpadMotion(dpadHatValues[0], dpadHatValues[1]);
						if (isDpadMotion) {
							DebugLog.d(TAG, "USB-JOYSTICK isDpadMotion yes");
							// upOrDown becomes the action, so a key-up always sends a release with
							// zero coordinates.
							processDpadEvent(playerIdx, upOrDown, dpadHatValues[0], dpadHatValues[1]);
						}
						// A DPAD key with state is consumed even when the hat did not change;
						// without state it falls through to the button path.
						return true;
					}
				}
			}
			// Events with scan code 0 are consumed without sending anything.
			final int scanCode = event.getScanCode();
			if (scanCode == 0) {
				return true;
			} else {
				// Events that filterKeyEvent accepts are swallowed; the rest go to the server as
				// buttons.
				if (GCMapping.filterKeyEvent(event)) {
					return true;
				} else {
					doButtonCommon(keyCode, event, upOrDown, playerIdx);
				}

			}
		}

		return true;
	}

	/**
	 * Only the four directional keycodes count; DPAD_CENTER does not.
	 */
	private boolean isDpadKey(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Y is positive downward: DOWN gives (0,1), UP gives (0,-1); any other key yields (0,0), which
	 * processDpadEvent sends as a release.
	 */
	private int[] changeDpadKeyToHatValue(int keyEvent) {
		int[] dpadHat = new int[2];
		switch (keyEvent) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dpadHat[0] = 0;
			dpadHat[1] = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			dpadHat[0] = -1;
			dpadHat[1] = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dpadHat[0] = 1;
			dpadHat[1] = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			dpadHat[0] = 0;
			dpadHat[1] = -1;
			break;
		default:
			break;
		}

		return dpadHat;
	}

	/**
	 * Maps a gamepad button to the server key code and sends it.
	 * 
	 * @param keyCode
	 * @param event
	 * @param pUpOrDown
	 *            : 1 for down, 0 for up
	 * @param pPlayerIndex
	 */
	private void doButtonCommon(int keyCode, KeyEvent event, int pUpOrDown,
			int pPlayerIndex) {
		// A type of 0 means no mapping table applies, and the raw keycode is kept.
		int mappingGpType = getMappingGPType(2000, event);
		DebugLog.d(TAG, "getMappingGPType = " + mappingGpType);
		int getMappingKeycode = keyCode;
		if (mappingGpType != 0) {
			getMappingKeycode = getMappingKey(mappingGpType, keyCode);
			DebugLog.d(TAG, "USB to getMappingKey before code= " + keyCode
					+ ",after code=" + getMappingKeycode);
		}

		// A zero from getMappingKey means no table entry, so the raw keycode goes through
		// transferKey instead.
		if (getMappingKeycode == 0) {
			DebugLog.d(TAG,
					"Can't getMappingValue from exist mapping array, It will use orginal keyCode[same with Android define Key]");
			getMappingKeycode = keyCode;
			getMappingKeycode = transferKey(getMappingKeycode);
		}
		DebugLog.d(TAG, "curKeycode =  " + getMappingKeycode);
		// Sets the top bit and packs the keycode into bits 16 and up: KEYCODE_BUTTON_A (96, 0x60)
		// gives 0x80600000; coordinates are sent as 0.
		int code = 0x80000000 | (getMappingKeycode << 16);
		DebugLog.d(TAG,
				"procJoystickKeyCode() joystick button event code = " + code);
		rcInputEvents(pPlayerIndex, code, pUpOrDown, 0, 0);
	}

	/**
	 * Swaps face buttons in a cycle: A becomes X, X becomes Y, Y becomes A; B and all other keys
	 * pass through unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static int transferKey(int pKeyCode) {
		int returnCode = pKeyCode;
		if (pKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
			returnCode = KeyEvent.KEYCODE_BUTTON_X;
		} else if (pKeyCode == KeyEvent.KEYCODE_BUTTON_X) {
			returnCode = KeyEvent.KEYCODE_BUTTON_Y;
		} else if (pKeyCode == KeyEvent.KEYCODE_BUTTON_Y) {
			returnCode = KeyEvent.KEYCODE_BUTTON_A;
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is sent as the raw value 109.
			returnCode = 109;
		} else {
			returnCode = pKeyCode;
		}
		return returnCode;
	}

	/**
	 * Sends d-pad keys as full left-stick deflections on the left analog type code; any key-up
	 * releases the stick at (0,0).
	 */
	private void doButtonDpad(int keyCode, int pUpOrDown, int pPlayerIndex) {
		if (pUpOrDown == 0) {
			DebugLog.d(TAG, " ====procJoystickKeyCode UP ====");
			rcInputEvents(pPlayerIndex, -2147483647,
					0, 0, 0);
		} else {
			DebugLog.d(TAG, " ====procJoystickKeyCode DOWN ====");
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				DebugLog.d(TAG, "procJoystickKeyCode() up");
				rcInputEvents(pPlayerIndex, -2147483647,
						1, 0, -65535);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				DebugLog.d(TAG, "procJoystickKeyCode() down");
				rcInputEvents(pPlayerIndex, -2147483647,
						1, 0, 65535);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				DebugLog.d(TAG, "procJoystickKeyCode() key left");
				rcInputEvents(pPlayerIndex, -2147483647,
						1, -65535, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				DebugLog.d(TAG, "procJoystickKeyCode() key right");
				rcInputEvents(pPlayerIndex, -2147483647,
						1, 65535, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Polls roughly every two seconds: sleep one second, poll if not paused, sleep another second;
	 * an interrupt is only logged and the loop goes on.
	 */
	private Runnable listenerDeviceRunnable = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Re-read each iteration, so destroyGamepad ends the loop at the next check.
			while (mDetectUSBDevicesThread) {
				if (isStopListenerThread()) {
					return;
				}
				try {
					// The first sleep also runs while paused, so a paused thread wakes once a
					// second to check its flags.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					DebugLog.d(TAG, "excepion = " + e.getMessage());
				}
				// Pause skips only the poll; the stop and destroy checks still run every loop.
				if (!mIsPauseDetectThr) {
					detectGamepadPlugin();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						DebugLog.d(TAG, "excepion = " + e.getMessage());
					}
				}
			}
			// Left cleared so a later state does not start out paused.
			mIsPauseDetectThr = false;
		}
	};

	/**
	 * Set by stopUSBGamepad and destroyGamepad and cleared by startJoystickThread; the polling
	 * thread reads it without locking.
	 */
	private boolean mIsPauseDetectThr = false;

	/**
	 * Returns false only when a device is found and is not a gamepad; with both events null or no
	 * device, it returns true.
	 */
	static protected boolean checkJoypadDevice(KeyEvent keyEvent,
			MotionEvent motionEvent) {
		InputDevice inputDevice = null;
		if (keyEvent != null) {
			inputDevice = keyEvent.getDevice();
		} else if (motionEvent != null) {
			inputDevice = motionEvent.getDevice();
		}
		if (inputDevice != null) {
			if (!isGamepadDevice(inputDevice)) {
				return false;
			}
			DebugLog.d(TAG, "check belong gamePad event = true");
		}
		// True here also covers events with no device attached.
		return true;
	}

	@SuppressLint("NewApi")
	private InputEventsState getInputDeviceState(InputEvent event) {
		if (event != null) {
			int deviceId = event.getDeviceId();
			if (mLstInputDeviceStates != null) {
				InputEventsState state = mLstInputDeviceStates.get(deviceId);
				DebugLog.d(TAG, "USB-JOYSTICK  state == null ? "
						+ (state == null));
				// The device's axes are given to the new state object, which later reports XInput
				// mode and axis presence.
				if (state == null) {
					InputDevice device = event.getDevice();
					if (device == null) {
						return null;
					}
					state = new InputEventsState(device, deviceId);
					mLstInputDeviceStates.put(deviceId, state);
					DebugLog.d(TAG,
							"USB-JOYSTICK mLstInputDeviceStates put successfully deviceId= "
									+ deviceId);
				}
				return state;
			} else {
				DebugLog.d(TAG, "USB-JOYSTICK mLstInputDeviceStates is null ");
			}
		}
		return null;
	}

	/**
	 * Drops a departed device's cached state so that a device reusing its id gets a fresh one.
	 */
	private void removeLstInputDeviceStates(int pDeviceID) {
		if (mLstInputDeviceStates != null) {
			InputEventsState state = mLstInputDeviceStates.get(pDeviceID);
			if (state != null) {
				DebugLog.d(TAG,
						"USB-JOYSTICK removeLstInputDeviceStates deviceId = "
								+ pDeviceID);
				mLstInputDeviceStates.remove(pDeviceID);
			}
		}
	}

	/**
	 * Empties the cache without nulling it, unlike destroyGamepad, so state can be rebuilt after a
	 * resume.
	 */
	private void clearInputDevicesState() {
		if (mLstInputDeviceStates != null) {
			DebugLog.d(TAG, "USB-JOYSTICK clearInputDevicesState");
			mLstInputDeviceStates.clear();
		}
	}

	/**
	 * True while at least one gamepad is mapped to a player index.
	 */
	protected boolean isConnected() {
		if (mLstDeviceIdAndIdx != null && mLstDeviceIdAndIdx.size() > 0) {
			DebugLog.d(TAG, "USB-JOYSTICK isConnected YES");
			return true;
		}

		return false;

	}

	/**
	 * Callbacks run on whichever thread registers or unregisters a device, usually the polling
	 * thread.
	 */
	public interface JoystickUSBDevicesListener {
		public void onJoystickUSBDevicesConnect();

		public void onJoystickUSBDevicesDisconnect();
	}
}
