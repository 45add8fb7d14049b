/*
 * Turns PCM audio blocks into short vibration pulses on a haptics device and also offers a
 * manually controlled continuous vibration. plushaptic_open must succeed first: every playback
 * method returns early or reports -1 while the instance is closed. plushaptic_play hands each
 * block to the native convertWaveToHap, queues the resulting magnitude by PCM position, and plays
 * the oldest entry once the sound position reaches it. The sensitivity, intensity, mode and on/off
 * fields feed that conversion and gate it.
 */
package dorvezo.lg.plushaptic;

import android.content.Context;
import android.util.Log;

import com.immersion.uhl.Device;
import com.immersion.uhl.EffectHandle;
import com.immersion.uhl.MagSweepEffectDefinition;

import java.util.Deque;
import java.util.LinkedList;

public final class plushapticMain {	
	private static final String Version = "plushaptic Library version 1.00.13";
	
	/**
	 * One queued conversion result: the PCM position it belongs to and the magnitude and time that
	 * the native code produced.
	 */
	final class VibPattern {
		long  pcmPos;
		int   vibMag;
		int   vibTime;	
	}
	
	private static final String TAG = plushapticMain.class.getSimpleName();
	
	private static final int MAX_SENSITIVE = 100;
	private static final int MIN_SENSITIVE = 0;
	private static final int MAX_INTENSITY = 100;
	private static final int MIN_INTENSITY = 0;
	private static final int MID_SENSITIVE = (MAX_SENSITIVE - MIN_SENSITIVE) / 2;
	private static final int MID_INTENSITY = (MAX_INTENSITY - MIN_INTENSITY) / 2;
	
	private int mSensitive = MID_SENSITIVE;
	private int mIntensity = MID_INTENSITY;
	private int mVibMode = 0;
	private int mVibOn = 1;
	private int mActuator = -1;
	private int mLastVibMag;
	private Device mDevice = null;
	private EffectHandle mhEffect = null;
	/**
	 * A single reused definition whose magnitude is rewritten by the intensity methods; its first
	 * argument is the slot that play fills with vibTime.
	 */
	private MagSweepEffectDefinition mdMag = 
			new MagSweepEffectDefinition (Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0, 0);
	/**
	 * Ordered by increasing pcmPos, oldest first; play appends at the tail and consumes from the
	 * head.
	 */
	private Deque mVibQue = new LinkedList<VibPattern>();
	private boolean mOpen = false;

    public static String plushaptic_getVersion() {
    	return Version;
    }
	
	public plushapticMain() {
	}
	
	public plushapticMain(int sensitive, int intensity) {
		mSensitive = sensitive;
		mIntensity = intensity;
	}
	
	public plushapticMain(int sensitive, int intensity, int vibMode, int vibOn){
		mSensitive = sensitive;
		mIntensity = intensity;
		mVibMode = vibMode;
		mVibOn = vibOn;
	}
	
	public boolean plushaptic_isOpen() {
		return mOpen;
	}
	
	public int plushaptic_getSensitive() {
		return mSensitive;
	}
	
	public void plushaptic_setSensitive(int sensitive) {
		mSensitive = sensitive;
	}
	
	public int plushaptic_getIntensity() {
		return mIntensity;
	}
	
	public void plushaptic_setIntensity(int intensity) {
		mIntensity = intensity;
	}

	public int plushaptic_getVibMode() {
		return mVibMode;
	}
	
	public void plushaptic_setVibMode(int vibMode) {
		mVibMode = vibMode;
	}
	
	public int plushaptic_getVibOn() {
		return mVibOn;
	}
	
	public void plushaptic_setVibOn(int vibOn) {
		mVibOn = vibOn;
	}
	
	public int plushaptic_getActuator() {
		return mActuator;
	}
	
	public int plushaptic_getLastVibMag() {
		return mLastVibMag;
	}
	
    /**
     * Returns true at once if already open; any exception while creating the device or reading the
     * capability leaves the instance closed.
     */
    public boolean plushaptic_open(Context context) {
    	if ( mOpen ) return mOpen;
    	try {
    		mDevice = Device.newDevice(context);
    		mOpen = true;
    		// capability 3 identifies the actuator
    		mActuator = mDevice.getCapabilityInt32(3);
    	} catch (Exception e) {
    		mOpen = false;
    	}
    	
    	return mOpen;
    }

	/**
	 * Stops every playing effect, not only the one started here, and marks the instance closed
	 * even if stopping fails.
	 */
	public void plushaptic_close() {
		if ( mOpen ) {
			try {mDevice.stopAllPlayingEffects();}
			catch (RuntimeException ex) {}
		}
		mOpen = false;
	}

	/**
	 * Clamps intensity to 0..100 and scales it by 100, so 50 becomes magnitude 5000; the handle is
	 * kept for the stop and change methods.
	 */
	public void plushaptic_onIntensityStart(int intensity) {
		if ( mOpen == false ) return;
		if ( intensity > MAX_INTENSITY ) intensity = MAX_INTENSITY;
		try {
			if ( intensity < MIN_INTENSITY ) intensity = MIN_INTENSITY;
			mdMag.setMagnitude(intensity * 100);
			mhEffect = mDevice.playMagSweepEffect(mdMag);
		} catch (RuntimeException ex) {}
	}
	
	public void plushaptic_onIntensityStop() {
		if ( mOpen == false ) return;
		try {mhEffect.stop();}
		catch (RuntimeException ex) {}
	}
	
	/**
	 * Applies the same clamp and scaling to the effect started by plushaptic_onIntensityStart;
	 * failures, including having no started effect, are swallowed.
	 */
	public void plushaptic_onIntensityChanged(int intensity) {
		if ( mOpen == false ) return;
		if ( intensity > MAX_INTENSITY ) intensity = MAX_INTENSITY;
   		try {
    		if ( intensity < MIN_INTENSITY ) intensity = MIN_INTENSITY;
    		mdMag.setMagnitude(intensity * 100);
    		mhEffect.modifyPlayingMagSweepEffect(mdMag);
    	} catch (RuntimeException ex) {}		
	}	

	/**
	 * Returns -1 when closed, -2 for bad format or null data, 1 when vibration is off (last
	 * magnitude reset to 0), and 0 otherwise.
	 */
	public int plushaptic_play(int samplerate, int channels, int bitDepth, byte[] pcm, long sndPos, long pcmPos) {
		if ( mOpen == false ) return -1;		
		if ( samplerate <=0 || channels <= 0 || pcm == null ) return -2;
		if ( bitDepth != 8 && bitDepth != 16 && bitDepth != 24 && bitDepth != 32 ) return -2;
		if ( mVibOn<=0 ) {
			mLastVibMag = 0;
			return 1;
		}
		
		int pVib[] = new int[2];
		VibPattern vibPatt;
		// The native call writes magnitude into pVib[0] and time into pVib[1].
		convertWaveToHap(samplerate, channels, bitDepth, pcm.length, pcm, pVib, mSensitive, mIntensity, mVibMode);
		
		Log.w(TAG, "===== pVib=" + pVib[0] + ", " + pVib[1]);
		
		vibPatt = new VibPattern();
		
		// A position that does not move forward restarts the queue
		if ( !mVibQue.isEmpty() && pcmPos <= ((VibPattern)mVibQue.peekLast()).pcmPos ) 
			mVibQue.clear();
		
		vibPatt.pcmPos = pcmPos;
		vibPatt.vibMag = pVib[0];
		vibPatt.vibTime = pVib[1];
		mVibQue.offerLast(vibPatt);

		// At most one queued entry is played per call, the head, and only once sndPos has reached
		// its position.
		if ( sndPos >= ((VibPattern)mVibQue.peekFirst()).pcmPos ) {
			vibPatt = (VibPattern) mVibQue.pollFirst();
			
			// Magnitudes of 20 or below are dropped; with actuator 2 the rest are doubled and
			// capped, so 30 becomes 60 and 60 becomes 100.
			if ( vibPatt.vibMag <= 20 ) vibPatt.vibMag = 0;
			switch(mActuator) {
			case 2:
				vibPatt.vibMag = vibPatt.vibMag * 2;
				if ( vibPatt.vibMag > 100) vibPatt.vibMag = 100; 
				break;
			}
			
			// The native time is replaced by a fixed 100 for every pulse.
			vibPatt.vibTime = 100;
			try {
				if ( vibPatt.vibMag != 0) 
					mDevice.playMagSweepEffect(
						new MagSweepEffectDefinition(vibPatt.vibTime, vibPatt.vibMag * 100, 0, 0, 0, 0, 0, 0));
			} catch (RuntimeException ex) {}
			mLastVibMag = vibPatt.vibMag;
		}
		return 0;
	}
	
	/**
	 * With both positions 0, each call empties the queue, adds the new entry and plays it
	 * immediately, since 0 >= 0.
	 */
	public int plushaptic_play(int samplerate, int channels, int bitDepth, byte[] pcm) {
		return plushaptic_play(samplerate, channels, bitDepth, pcm, 0, 0);
	}	
    
	static {
    	System.loadLibrary("plushaptic");
    }
	
    public native boolean convertWaveToHap(
    		int samplerate, int channels, int bitDepth, int slength, byte[] sData, 
    		int[] pVib, int sensitive, int intensity, int vibMode);
}
