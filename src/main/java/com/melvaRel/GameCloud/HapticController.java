/*
 * Turns game audio into vibration through a haptic library, driven by PCM data sent from the game.
 * The singleton opens the library only when the player reports haptic support and the
 * "haptic_enable" preference is set; it then picks sensitivity and intensity from the motor type.
 * start() runs a looper thread that publishes mHandler, and setAudioData() hands it one buffer at
 * a time. That buffer is played in 22 ms chunks, one every 22 ms, until fewer than a chunk's bytes
 * remain. stop() quits that looper, and close() releases the library and clears the singleton.
 */
package com.melvaRel.GameCloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.immersion.uhl.Device;
import com.melvaRel.GameCloud.activity.GameActivity;

import java.nio.ByteBuffer;

import dorvezo.lg.plushaptic.plushapticMain;

public class HapticController {
  private static final String TAG = HapticController.class.getSimpleName();
  private static final int WHAT_SET_AUDIO_DATA = 0;
  private static final int WHAT_CONTINUE_HAPTIC_PLAY = 1;
  /**
   * Created lazily by getInstance() and reset to null by close(), so the next getInstance() builds
   * a new controller and reads the preference again.
   */
  private static HapticController mSelf = null;

  private plushapticMain mPlushaptic;
  private Handler mHandler = null;
  private Context mContext;
  private boolean mIsHapticEffectSupported = false;
  private int mHapticIntensityValue = 100;
  private int mHapticSensitivityValue = 80;
  private boolean bHapticOpened = false;
  private int mSamplingRate = -1;
  private int mChannels = -1;
  private PlayHapticThread mPlayHapticThread = null;

  /**
   * Only the first caller's context is kept; later arguments are ignored while an instance exists.
   */
  public static HapticController getInstance(Context context) {
    if (mSelf == null) {
      mSelf = new HapticController(context);
    }
    return mSelf;
  }

  private HapticController(Context context) {
    mContext = context;
    // GameActivity.m_player must be set before the first getInstance(), since it is dereferenced
    // here.
    mIsHapticEffectSupported = GameActivity.m_player.checkHapticEffectSupported();
    DebugLog.d(TAG, "is haptic effect supported: " + mIsHapticEffectSupported);
    init();
  }

  private void init() {
    // When either check fails, bHapticOpened stays false, so start, stop, setVibOn and
    // setAudioData do nothing and isVibOn returns false.
    if (mIsHapticEffectSupported) {
      boolean bEnableHaptic = com.melvaRel.GameCloud.PreferenceManager.openPrference(mContext,
          "ubigame").getBoolean("haptic_enable", false);
      DebugLog.d(TAG, "init(), is haptic effect enabled: " + bEnableHaptic);
      if (bEnableHaptic) {
        // 0 when the ringer is silent, otherwise 1, passed with the default sensitivity 80 and
        // intensity 100.
        int vibMode = 1;
        AudioManager audio_manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (AudioManager.RINGER_MODE_SILENT == audio_manager.getRingerMode()) {
          vibMode = 0;
        }
        mPlushaptic = new plushapticMain(
            mHapticSensitivityValue, mHapticIntensityValue, 0, vibMode);
        bHapticOpened = mPlushaptic.plushaptic_open(mContext);
        DebugLog.d(TAG, "is haptic lib opened: " + bHapticOpened);
        mSamplingRate = GameActivity.m_player.jGetAudioSampleRate();
        mChannels = GameActivity.m_player.jGetAudioChannel();
        DebugLog.d(TAG, "audio sample rate: " + mSamplingRate + ", channels: " + mChannels);
        // Stays -1 if the device query throws, which matches no case below and keeps the defaults.
        int motor_type = -1;
        try {
          Device dev = Device.newDevice(mContext);
          // Capability index queried for the motor (actuator) type
          final int ACTUATOR_TYPE_CAPABILITY = 3;
          motor_type = dev.getCapabilityInt32(ACTUATOR_TYPE_CAPABILITY);
          DebugLog.d(TAG, "motor type: " + motor_type);
        } catch (RuntimeException e) {
          DebugLog.d(TAG, "failed to get motor type: " + e.getMessage());
        }
        // Type 0 gets sensitivity 90 and type 2 gets 70, both at intensity 100; any other value
        // keeps 80/100.
        switch (motor_type) {
          case 0:
            mPlushaptic.plushaptic_setIntensity(100);
            mPlushaptic.plushaptic_setSensitive(90);
            DebugLog.d(TAG, "VIBE_DEVACTUATORTYPE_LRA, the sensitivity: 90, intensity: 100");
            break;
          case 2:
            mPlushaptic.plushaptic_setIntensity(100);
            mPlushaptic.plushaptic_setSensitive(70);
            DebugLog.d(TAG, "VIBE_DEVACTUATORTYPE_LRA, the sensitivity: 70, intensity: 100");
            break;
        }
      }
    }
  }

  /**
   * mHandler is only assigned once the new thread runs, so audio sent before that is dropped.
   */
  public void start() {
    if (bHapticOpened) {
      DebugLog.d(TAG, "start mPlayHapticThread, mChannels: " + mChannels
          + ", mSamplingRate: " + mSamplingRate);
      mPlayHapticThread = new PlayHapticThread();
      new Thread(mPlayHapticThread).start();
    }
  }

  /**
   * If the thread has not created mHandler yet, PlayHapticThread.stop() only logs and the looper
   * is not quit.
   */
  public void stop() {
    if (bHapticOpened) {
      if (null != mPlayHapticThread) {
        mPlayHapticThread.stop();
        DebugLog.d(TAG, "set mPlayHapticThread stop");
        mPlayHapticThread = null;
      }
    }
  }

  public void setVibOn(boolean onoff) {
    if (bHapticOpened && null != mPlushaptic) {
      mPlushaptic.plushaptic_setVibOn(onoff ? 1 : 0);
    }
  }

  public boolean isVibOn() {
    return bHapticOpened && null != mPlushaptic && mPlushaptic.plushaptic_getVibOn() > 0;
  }

  public void close() {
    if (bHapticOpened && null != mPlushaptic) {
      mPlushaptic.plushaptic_close();
    }
    bHapticOpened = false;
    mPlushaptic = null;
    mSelf = null;
  }

  /**
   * Data is dropped while a previous buffer is still being played. ByteBuffer.wrap shares the
   * array, so the caller must not overwrite it during playback.
   */
  public void setAudioData(byte[] data) {
    if (bHapticOpened && null != mHandler && null != mPlayHapticThread) {
      if (!mPlayHapticThread.isHapticPlaying()) {
        Message msg = Message.obtain();
        msg.what = WHAT_SET_AUDIO_DATA;
        msg.obj = ByteBuffer.wrap(data);
        DebugLog.d(TAG, "send mPlayHapticThread pcm data");
        mHandler.sendMessage(msg);
      }
    }
  }

  public void setAudioData(ByteBuffer dataBuf) {
    if (bHapticOpened && null != mHandler && null != mPlayHapticThread) {
      if (!mPlayHapticThread.isHapticPlaying()) {
        Message msg = Message.obtain();
        msg.what = WHAT_SET_AUDIO_DATA;
        // Wraps the whole backing array from index 0, ignoring dataBuf's position and limit;
        // dataBuf must be array-backed.
        msg.obj = ByteBuffer.wrap(dataBuf.array());
        DebugLog.d(TAG, "send mPlayHapticThread pcm data");
        mHandler.sendMessage(msg);
      }
    }
  }

  private class PlayHapticThread implements Runnable {
    private boolean bIsPlaying = false;
    private ByteBuffer pcmBuffer = null;
    private byte[] hapticData = null;
    /**
     * Bytes in 22 ms of 16-bit PCM: rate*channels*16 bits*22 ms / (8 bits*1000 ms). For example,
     * 44100 Hz stereo gives 31046400/8000 = 3880 after integer division.
     */
    private int mSampleNum = (mSamplingRate * mChannels * 16 * 22 / 8000);

    public PlayHapticThread() {
      hapticData = new byte[mSampleNum];
      DebugLog.d(TAG, "PlayHapticThread(), the bytes for 22ms data: " + mSampleNum);
    }
    public boolean isHapticPlaying() {
      return bIsPlaying;
    }
    @Override
    public void run() {
      // Must come before the Handler is created so that the Handler binds to this thread's looper.
      Looper.prepare();
      mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
              case WHAT_SET_AUDIO_DATA: {
                  // A second buffer arriving while one is being played is ignored.
                  if (!bIsPlaying) {
                    if ((null != msg.obj) && (null != hapticData)) {
                      bIsPlaying = true;
                      pcmBuffer = (ByteBuffer) msg.obj;
                      if (null != hapticData && mSampleNum <= pcmBuffer.remaining()) {
                        // Copies the next chunk and advances pcmBuffer's position by mSampleNum.
                        pcmBuffer.get(hapticData, 0, mSampleNum);
                        // Posted to this same looper, so it runs after this message returns and
                        // before the next chunk overwrites hapticData.
                        mHandler.post(new Runnable() {
                          @Override
                          public void run() {
                            Log.d(TAG, "WHAT_SET_AUDIO_DATA, start plushaptic_play()");
                            int result = mPlushaptic.plushaptic_play(mSamplingRate,
                                mChannels, 16, hapticData);
                            Log.d(TAG, "WHAT_SET_AUDIO_DATA, finish plushaptic_play(), result: "
                                + result);
                          };
                        });

                        // Trailing bytes shorter than a chunk are not played. For example, 10000
                        // bytes with 3880-byte chunks play two chunks, leaving 2240.
                        if (mSampleNum > pcmBuffer.remaining()) {
                          bIsPlaying = false;
                          Log.d(TAG, "WHAT_SET_AUDIO_DATA, mSampleNum > pcmBuffer.remaining()");
                        } else {
                          // The 22 ms delay matches one chunk's duration.
                          mHandler.sendEmptyMessageDelayed(WHAT_CONTINUE_HAPTIC_PLAY, 22L);
                        }
                      } else {
                        // The buffer holds less than one chunk, so nothing is played and new data
                        // is accepted again.
                        bIsPlaying = false;
                        Log.d(TAG, "WHAT_SET_AUDIO_DATA, set bIsPlaying = false");
                      }
                    }
                  }
                }
                break;
              case WHAT_CONTINUE_HAPTIC_PLAY: {
                  if (bIsPlaying) {
                    // pcmBuffer keeps its position between messages, so each continue message
                    // plays the following chunk.
                    if (null != hapticData && mSampleNum <= pcmBuffer.remaining()) {
                      pcmBuffer.get(hapticData, 0, mSampleNum);
                      mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                          Log.d(TAG, "WHAT_CONTINUE_HAPTIC_PLAY, start plushaptic_play()");
                          int result = mPlushaptic.plushaptic_play(mSamplingRate,
                              mChannels, 16, hapticData);
                          Log.d(TAG, "WHAT_CONTINUE_HAPTIC_PLAY, finish plushaptic_play(), result: "
                              + result);
                        };
                      });
                      if (mSampleNum > pcmBuffer.remaining()) {
                        bIsPlaying = false;
                        Log.d(TAG, "WHAT_CONTINUE_HAPTIC_PLAY, mSampleNum > pcmBuffer.remaining()");
                      } else {
                        mHandler.sendEmptyMessageDelayed(WHAT_CONTINUE_HAPTIC_PLAY, 22L);
                      }
                    } else {
                      bIsPlaying = false;
                      Log.d(TAG, "WHAT_CONTINUE_HAPTIC_PLAY, set bIsPlaying = false");
                    }
                  }
                }
                break;
          }
        }
      };
      // Blocks until stop() quits the looper; clearing mHandler afterwards makes setAudioData a
      // no-op.
      Looper.loop();
      mHandler = null;
      Log.i(TAG, "PlayHapticThread is terminated");
    }

    public void stop() {
      if (null != mHandler) {
        mHandler.getLooper().quit();
      }
      Log.i(TAG, "PlayHapticThread stop");
    }
  }
}
