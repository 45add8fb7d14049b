/* Stand-in for the haptics device library's Device (com.immersion.uhl, not served). It drives the phone's
 * android.os.Vibrator: a mag-sweep effect vibrates for its duration (or until stopped) at its magnitude
 * (0..10000) where the vibrator controls amplitude. Capability 3 (actuator type) answers 1 (plain motor). */
package com.immersion.uhl;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Device {
	/** The answer to capability 3: a motor that is neither of the types the callers tune for (0, 2). */
	static final int ACTUATOR_TYPE = 1;
	private static final long LONGEST_MS = 60000;

	final Vibrator mVibrator;

	private Device(Context context) {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Device newDevice(Context context) {
		Device device = new Device(context);
		if (device.mVibrator == null || !device.mVibrator.hasVibrator()) {
			throw new RuntimeException("no vibrator");
		}
		return device;
	}

	public int getCapabilityInt32(int capability) {
		if (capability != 3) {
			throw new IllegalArgumentException("capability " + capability);
		}
		return ACTUATOR_TYPE;
	}

	public EffectHandle playMagSweepEffect(MagSweepEffectDefinition definition) {
		vibrate(definition);
		return new EffectHandle(this);
	}

	public void stopAllPlayingEffects() {
		mVibrator.cancel();
	}

	void vibrate(MagSweepEffectDefinition definition) {
		// A duration meant to last until stopped is cut to LONGEST_MS here, so it vibrates for at
		// most a minute; magnitude 10000 gives amplitude 255 and 5000 gives 127.
		long ms = Math.min(definition.getDuration(), LONGEST_MS);
		int amplitude = definition.getMagnitude() * 255 / MagSweepEffectDefinition.MAX_MAGNITUDE;
		if (ms <= 0 || amplitude <= 0) {
			mVibrator.cancel();
		} else if (Build.VERSION.SDK_INT >= 26) {
			mVibrator.vibrate(VibrationEffect.createOneShot(ms,
					mVibrator.hasAmplitudeControl() ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			mVibrator.vibrate(ms);
		}
	}
}
