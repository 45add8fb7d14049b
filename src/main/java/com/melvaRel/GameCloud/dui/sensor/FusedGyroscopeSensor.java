/*
 * Reacts to the gravity or accelerometer, magnetic field and gyroscope events it receives. Gravity
 * and magnetic events refresh mAccMagOrientation. The first time both are known, they also seed
 * mGyroMatrix and mFused. Gyroscope events then advance the matrix by the measured rotation and
 * blend the change into mFused. Observers sit in a CopyOnWriteArrayList, so they can be added or
 * removed while an update is being delivered.
 */
package com.melvaRel.GameCloud.dui.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Complementary filter: the orientation integrated from the gyroscope, pulled a little on every
 * gyroscope event toward the orientation given by gravity (or the accelerometer) and the magnetic
 * field. Observers get {azimuth, pitch, roll} in radians (as SensorManager.getOrientation) and the
 * event time; nothing is sent until gravity and magnetic field have both been read once.
 */
public class FusedGyroscopeSensor implements SensorEventListener {
	/**
	 * Sensor timestamps are nanoseconds; this factor turns a difference of them into seconds.
	 */
	private static final float NS2S = 1.0f / 1000000000.0f;
	/** Share of the gyroscope path in each update; the rest comes from gravity and magnetic field. */
	private static final float FILTER_COEFFICIENT = 0.98f;

	private final CopyOnWriteArrayList<FusedGyroscopeSensorListener> mObservers =
			new CopyOnWriteArrayList<FusedGyroscopeSensorListener>();
	private float[] mGravity;
	private float[] mMagnetic;
	private final float[] mAccMagOrientation = new float[3];
	/** Rotation integrated from the gyroscope; null until the first gravity/magnetic orientation. */
	private float[] mGyroMatrix;
	private final float[] mFused = new float[3];
	private long mTimestamp;

	public void registerObserver(FusedGyroscopeSensorListener observer) {
		// addIfAbsent keeps an observer registered twice from getting each update twice.
		mObservers.addIfAbsent(observer);
	}

	public void removeObserver(FusedGyroscopeSensorListener observer) {
		mObservers.remove(observer);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_ACCELEROMETER:
			// clone keeps a private copy of the reading, independent of the event object.
			mGravity = event.values.clone();
			updateAccMagOrientation();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			mMagnetic = event.values.clone();
			updateAccMagOrientation();
			break;
		case Sensor.TYPE_GYROSCOPE:
			updateGyroscope(event);
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * When either reading is missing or getRotationMatrix reports failure, the previous
	 * orientation stays in place.
	 */
	private void updateAccMagOrientation() {
		float[] r = new float[9];
		if (mGravity == null || mMagnetic == null
				|| !SensorManager.getRotationMatrix(r, null, mGravity, mMagnetic)) {
			return;
		}
		SensorManager.getOrientation(r, mAccMagOrientation);
		// Only the first good orientation seeds the gyroscope matrix and the fused angles; later
		// ones just move the target the filter pulls toward.
		if (mGyroMatrix == null) {
			mGyroMatrix = r;
			System.arraycopy(mAccMagOrientation, 0, mFused, 0, 3);
		}
	}

	private void updateGyroscope(SensorEvent event) {
		if (mGyroMatrix == null) {
			return;
		}
		// The first gyroscope event after seeding only records its time, since there is no
		// interval yet.
		if (mTimestamp != 0) {
			// Rotation over dT about the angular velocity axis, as a unit quaternion.
			float dT = (event.timestamp - mTimestamp) * NS2S;
			float wx = event.values[0], wy = event.values[1], wz = event.values[2];
			float omega = (float) Math.sqrt(wx * wx + wy * wy + wz * wz);
			float[] deltaVector = {0, 0, 0, 1};
			// At a lower rate the step is taken as no rotation, the identity quaternion, which
			// avoids dividing by a near-zero omega.
			if (omega > 1e-9f) {
				float s = (float) Math.sin(omega * dT / 2) / omega;
				deltaVector = new float[] {wx * s, wy * s, wz * s, (float) Math.cos(omega * dT / 2)};
			}
			float[] delta = new float[9];
			SensorManager.getRotationMatrixFromVector(delta, deltaVector);
			// Angles are read before and after the step, and only their wrapped difference is
			// added to mFused, so the gyroscope contributes change and not absolute angles.
			float[] before = SensorManager.getOrientation(mGyroMatrix, new float[3]);
			// multiply returns a new array, so the old matrix is replaced, not changed in place.
			mGyroMatrix = multiply(mGyroMatrix, delta);
			float[] after = SensorManager.getOrientation(mGyroMatrix, new float[3]);
			for (int i = 0; i < 3; i++) {
				float gyro = mFused[i] + wrap(after[i] - before[i]);
				// With 0.98, a gyroscope path of 1.00 rad and a gravity/magnetic angle of 1.10 rad
				// give 1.00 + 0.02 * 0.10 = 1.002 rad; the inner wrap takes the short way across
				// PI, so 3.1 and -3.1 differ by about 0.08 rad, not 6.2.
				mFused[i] = wrap(gyro + (1 - FILTER_COEFFICIENT) * wrap(mAccMagOrientation[i] - gyro));
			}
			for (FusedGyroscopeSensorListener observer : mObservers) {
				// Each observer gets its own copy, so it can keep or change the array without
				// touching mFused.
				observer.onAngularVelocitySensorChanged(mFused.clone(), event.timestamp);
			}
		}
		mTimestamp = event.timestamp;
	}

	/** Angle brought into [-PI, PI). */
	private static float wrap(float angle) {
		// Example: wrap(4.0) is 4.0 - 2*PI, about -2.283, and wrap(PI) gives -PI because floor(1)
		// is 1.
		return (float) (angle - 2 * Math.PI * Math.floor((angle + Math.PI) / (2 * Math.PI)));
	}

	/** 3x3 row-major a * b. */
	private static float[] multiply(float[] a, float[] b) {
		float[] result = new float[9];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				result[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col]
						+ a[row * 3 + 2] * b[6 + col];
			}
		}
		return result;
	}
}
