/*
 * Exercises the game activity's handling of physical controllers under Robolectric. plug and
 * unplug register or remove devices with the shadow InputManager. press and stickRight build key
 * and joystick events tagged with a device through from, and btState broadcasts a Bluetooth
 * connection change and drains the main looper. Each test starts the game through the
 * PlayerTestSupport rule, then asserts on the calls ShadowCloudGamePlayer logged, read back by
 * prefix with sent, and on the visibility of GameActivity.dynamicUI. Bluetooth pads are picked up
 * only after a broadcast, while USB pads are picked up without one, so those tests poll with
 * idleUntil instead.
 */
package com.melvaRel.GameCloud.joystick;

import static com.melvaRel.GameCloud.PlayerTestSupport.idleUntil;
import static com.melvaRel.GameCloud.PlayerTestSupport.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melvaRel.GameCloud.PlayerTestSupport;
import com.melvaRel.GameCloud.activity.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;

import standin.ShadowCloudGamePlayer;

/** Gamepads and a hardware keyboard in a started game, their events as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class GamepadTest {
	@Rule
	public PlayerTestSupport s = new PlayerTestSupport();
	/**
	 * The activity under test, assigned from s.start() at the top of each test; plug, unplug,
	 * press, stickRight and btState all go through it, so none of them may run before it is set.
	 */
	private GameActivity a;

	/** Plugs in a device: id, name, sources, keyboard type; gamepads have a stick (X, Y). */
	private void plug(int id, String name, int sources, int kbType) {
		InputDeviceBuilder b = InputDeviceBuilder.newBuilder().setId(id).setName(name).setSources(sources).setKeyboardType(kbType);
		// Motion ranges are added only when every SOURCE_JOYSTICK bit is present in sources, so a
		// plain keyboard gets none; pads get X and Y spanning -1 to 1 with zero flat, fuzz and
		// resolution, and stickRight's value of 1 sits at the top of that range.
		if ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
			b.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
					.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0);
		// Registering with the shadow InputManager is what lets InputDevice.getDevice(id) in from
		// find the device, so an event must be built after its device is plugged.
		shadowOf((InputManager) a.getSystemService(Context.INPUT_SERVICE)).addInputDevice(b.build());
	}

	private void unplug(int id) {
		// For Bluetooth pads the tests still follow this with a disconnect broadcast, while
		// removing a USB pad is enough on its own for the app to react.
		shadowOf((InputManager) a.getSystemService(Context.INPUT_SERVICE)).removeInputDevice(id);
	}

	/** The event as coming from the device (Robolectric's events carry their device in the shadow). */
	private static <T extends InputEvent> T from(int device, T e) {
		((ShadowInputEvent) Shadow.extract(e)).setDevice(InputDevice.getDevice(device));
		// Returns its argument so that a constructor call can be wrapped inline.
		return e;
	}

	private void press(int device, int keyCode, int scanCode, int source) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with repeat 0, no meta state, no flags and the given scan code
		// and source, so each press yields exactly one rcInput with state 1 and no release.
		a.dispatchKeyEvent(from(device, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0, 0, device, scanCode, 0, source)));
	}

	/** The left stick pushed fully right. */
	private void stickRight(int device) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		// Only AXIS_X is set, so Y stays at 0 and the stick reads fully right and centred
		// vertically.
		c.setAxisValue(MotionEvent.AXIS_X, 1f);
		long t = SystemClock.uptimeMillis();
		// One pointer, no meta or button state, precision 1 on both axes, no edge flags, source
		// SOURCE_JOYSTICK; it goes through dispatchGenericMotionEvent, the path joystick movement
		// takes rather than touch dispatch.
		a.dispatchGenericMotionEvent(from(device, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {p},
				new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, device, 0, InputDevice.SOURCE_JOYSTICK, 0)));
	}

	private void btState(int state) {
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state));
		// Idling the main looper runs the app's receiver for the broadcast before the test asserts
		// on what it caused.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bluetoothGamepadPlaysForItsPlayerAndHidesTheTouchController() throws Exception {
		a = s.start();
		plug(7, "Bluetooth Gamepad", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		btState(BluetoothAdapter.STATE_CONNECTED);
		// One connected pad leads to one getNewplayerIndex request for the Bluetooth input kind,
		// answered with player 0, and the touch controller is hidden.
		assertEquals("[getNewplayerIndex AndroidJavaInputUA 0]", sent("getNewplayerIndex"));
		assertEquals(View.GONE, GameActivity.dynamicUI.getVisibility());

		press(7, KeyEvent.KEYCODE_BUTTON_A, 0x130, InputDevice.SOURCE_GAMEPAD);
		stickRight(7);
		// The button press and the stick move each produce one rcInput for player 0, the press
		// with state 1.
		assertEquals("[rcInput 0 null 6 " + 0x80600000 + " 1 0 0, rcInput 0 null 6 -2147483647 1 65535 0]",
				sent("rcInput 0"));

		plug(8, "Bluetooth Gamepad", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC); // a second pad joins
		btState(BluetoothAdapter.STATE_CONNECTED);
		// The log is cumulative, so the second connection appears after the first and is given
		// player 1.
		assertEquals("[getNewplayerIndex AndroidJavaInputUA 0, getNewplayerIndex AndroidJavaInputUA 1]", sent("getNewplayerIndex"));
		press(8, KeyEvent.KEYCODE_BUTTON_B, 0x131, InputDevice.SOURCE_GAMEPAD);
		// Pad 8's key goes out under player 1, with a code distinct from A's.
		assertEquals("[rcInput 1 null 6 " + 0x80610000 + " 1 0 0]", sent("rcInput 1"));

		unplug(7);
		unplug(8);
		// Both pads are gone from the InputManager before the disconnect broadcast, so both
		// players are removed and the touch controller comes back.
		btState(BluetoothAdapter.STATE_DISCONNECTED);
		assertTrue(ShadowCloudGamePlayer.calls.contains("removePlayer 0") && ShadowCloudGamePlayer.calls.contains("removePlayer 1"));
		assertEquals(View.VISIBLE, GameActivity.dynamicUI.getVisibility());
	}

	@Test
	public void bluetoothGamepadLeavingKeepsTheOtherOnePlaying() throws Exception {
		a = s.start();
		plug(7, "Bluetooth Gamepad", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		plug(8, "Bluetooth Gamepad", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		btState(BluetoothAdapter.STATE_CONNECTED);
		// Only pad 7 is unplugged before the disconnect, so the app must drop just the player
		// whose device has vanished.
		unplug(7);
		btState(BluetoothAdapter.STATE_DISCONNECTED);
		assertTrue(ShadowCloudGamePlayer.calls.contains("removePlayer 0"));
		assertFalse(ShadowCloudGamePlayer.calls.contains("removePlayer 1"));
		// Pad 8 still plays as player 1 after pad 7 has left; the remaining player numbers are not
		// reshuffled.
		press(8, KeyEvent.KEYCODE_BUTTON_B, 0x131, InputDevice.SOURCE_GAMEPAD);
		assertEquals("[rcInput 1 null 6 " + 0x80610000 + " 1 0 0]", sent("rcInput 1"));
	}

	@Test
	public void usbGamepadPlaysForItsPlayerAndHidesTheTouchController() throws Exception {
		a = s.start();
		plug(9, "USB Joystick", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		// No broadcast is sent for USB; the test waits until the app has noticed the device by
		// itself and hidden the touch controller.
		idleUntil(() -> GameActivity.dynamicUI.getVisibility() == View.GONE);
		// USB pads ask for an index under their own input kind, still receiving player 0.
		assertEquals("[getNewplayerIndex AndroidJavaUSBGamepadUA 0]", sent("getNewplayerIndex"));

		press(9, KeyEvent.KEYCODE_BUTTON_A, 0x130, InputDevice.SOURCE_GAMEPAD);
		stickRight(9);
		// a USB pad's A goes out as X (the app's A/X/Y rotation for pads without a table entry)
		assertEquals("[rcInput 0 null 6 " + 0x80630000 + " 1 0 0, rcInput 0 null 6 -2147483647 1 65535 0]", sent("rcInput 0"));

		unplug(9);
		// Unplugging alone brings the touch controller back and removes player 0.
		idleUntil(() -> GameActivity.dynamicUI.getVisibility() == View.VISIBLE);
		assertTrue(ShadowCloudGamePlayer.calls.contains("removePlayer 0"));
	}

	@Test
	public void usbGamepadKeepsItsTableBesideAnXInputPad() throws Exception {
		a = s.start();
		plug(9, "USB Joystick", 0x01000511, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		// Device 10 is built by hand rather than through plug so that it can get eight joystick
		// axes instead of two.
		InputDeviceBuilder x = InputDeviceBuilder.newBuilder().setId(10).setName("USB Pad").setSources(0x01000511)
				.setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
				MotionEvent.AXIS_RX, MotionEvent.AXIS_RY, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y})
			x.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0); // an XInput pad: more than six axes
		shadowOf((InputManager) a.getSystemService(Context.INPUT_SERVICE)).addInputDevice(x.build());
		// Waits until both pads have asked for a player index, which shows as two comma-separated
		// entries.
		idleUntil(() -> sent("getNewplayerIndex").split(",").length == 2);
		press(9, KeyEvent.KEYCODE_BUTTON_A, 0x130, InputDevice.SOURCE_GAMEPAD);
		stickRight(10);
		// Pad 9's A is pressed before and after pad 10 moves its stick, and both presses must
		// carry the same code, so the axis-rich pad joining and moving leaves pad 9's mapping
		// untouched; pad 10's stick adds nothing under player 0.
		press(9, KeyEvent.KEYCODE_BUTTON_A, 0x130, InputDevice.SOURCE_GAMEPAD);
		assertEquals("[rcInput 0 null 6 " + 0x80630000 + " 1 0 0, rcInput 0 null 6 " + 0x80630000 + " 1 0 0]", sent("rcInput 0"));
	}

	@Test
	public void keyboardKeySendsItsServerCode() throws Exception {
		a = s.start();
		// An alphabetic keyboard without a joystick source gets no motion ranges, and its keys go
		// out under player -1.
		plug(3, "Keyboard", InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC);
		press(3, KeyEvent.KEYCODE_A, 30, InputDevice.SOURCE_KEYBOARD);
		// KEYCODE_A goes out as 65 rather than as Android's own key code, with 1 in the field
		// where gamepad messages carry 6.
		assertEquals("[rcInput -1 null 1 65 1 0 0]", sent("rcInput -1 null 1"));
	}
}
