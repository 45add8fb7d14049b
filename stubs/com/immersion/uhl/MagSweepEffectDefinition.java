/* Stand-in for the haptics device library's MagSweepEffectDefinition (com.immersion.uhl, not served): a
 * constant-strength effect, duration in ms (Integer.MAX_VALUE = until stopped), magnitude 0..10000. The
 * shaping arguments (style, attack/fade, actuator) are ignored. */
package com.immersion.uhl;

public class MagSweepEffectDefinition {
	public static final int MAX_MAGNITUDE = 10000;

	private final int mDuration;
	private int mMagnitude;

	public MagSweepEffectDefinition(int duration, int magnitude, int style, int attackTime, int attackLevel,
			int fadeTime, int fadeLevel, int actuatorIndex) {
		mDuration = duration;
		mMagnitude = magnitude;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getMagnitude() {
		return mMagnitude;
	}

	public void setMagnitude(int magnitude) {
		mMagnitude = Math.max(0, Math.min(MAX_MAGNITUDE, magnitude));
	}
}
