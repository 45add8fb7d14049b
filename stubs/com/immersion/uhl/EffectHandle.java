/* Stand-in for the haptics device library's EffectHandle (com.immersion.uhl, not served): the handle of an
 * effect playing on the stand-in Device's vibrator. */
package com.immersion.uhl;

public class EffectHandle {
	private final Device mDevice;

	EffectHandle(Device device) {
		mDevice = device;
	}

	public void stop() {
		// Cancels every vibration, not only this effect's.
		mDevice.mVibrator.cancel();
	}

	/** Restarts the vibration with the changed definition (e.g. a new magnitude). */
	public void modifyPlayingMagSweepEffect(MagSweepEffectDefinition definition) {
		mDevice.vibrate(definition);
	}
}
