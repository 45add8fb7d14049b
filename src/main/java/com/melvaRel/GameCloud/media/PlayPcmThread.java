/*
 * Streams PCM audio from the native player to an AudioTrack on its own thread. The constructor
 * builds and starts the track and starts the static haptic controller of CloudGamePlayer; run then
 * loops copying native audio into a Java ByteBuffer, feeding it to the haptic controller and
 * writing it to the track. stop clears the running flag and stops the haptic controller; run stops
 * the track once its loop ends. Playback only happens while CloudGamePlayer.sPlayStatus is set.
 */
package com.melvaRel.GameCloud.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.activity.GameActivity;

import java.io.IOException;
import java.nio.ByteBuffer;

public class PlayPcmThread implements Runnable {
    private static final String TAG = PlayPcmThread.class.getSimpleName();

    private static final int AUDIO_BUFFER_SIZE_DEFAULT = 4096;

    /**
     * Replaced in audioTrackInit by channels * 4096 / 2, i.e. 2048 bytes for mono and 4096 for
     * stereo.
     */
    private int mPcmBufferLength = AUDIO_BUFFER_SIZE_DEFAULT;
    /**
     * Set by run and cleared by stop; the loop checks it once per pass.
     */
    private boolean mIsRunning = false;

    //JAVA 与C++ JNI 层的共享内存
    private ByteBuffer mPcmByteBuffer = null;

    //audio参数
    private AudioTrack mAudioTrack;
    /**
     * Minimum track buffer in bytes for the chosen rate and channel layout, used as the AudioTrack
     * buffer size.
     */
    private int mIntSize;

    /**
     * The track is already playing when this returns, so run can write to it straight away.
     */
    public PlayPcmThread(int nChannelCount, int nSampleRate) {
        //audio参数的设置
        audioTrackInit(nChannelCount, nSampleRate);
        DebugLog.d("PlayPcmThread", "create PlayPcmThread");

        //当创建线程时，控制震动器同时启动并监听音频数据
        if (CloudGamePlayer.mHapticController != null) {
            CloudGamePlayer.mHapticController.start();
            DebugLog.d("PlayPcmThread", "start mHapticController");
        }
    }

    /**
     * Does not stop the track itself; run stops it after its current pass sees the cleared flag.
     */
    public synchronized void stop() {
        mIsRunning = false;

        //当停止线程时，同时停止震动器
        if (CloudGamePlayer.mHapticController != null) {
            CloudGamePlayer.mHapticController.stop();
            DebugLog.d("PlayPcmThread", "stop mHapticController");
        }
    }

    public void run() {
        mIsRunning = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        while (mIsRunning) {
            try {
                // Allocated on the playing thread with ByteBuffer.allocate, so it has the backing
                // array that playPcmBuffer reads.
                if (mPcmByteBuffer == null) {
                    DebugLog.d(TAG, "creat mPcmByteBuffer");
                    mPcmByteBuffer = ByteBuffer.allocate(mPcmBufferLength);


                }

                // Rewinding before each copy lets the native side fill the buffer from its start
                // every pass.
                if (mPcmByteBuffer.capacity() == mPcmBufferLength) {
                    //使得position属性设为0，即在新位置开始读／写
                    mPcmByteBuffer.rewind();
                    int intLen = GameActivity.m_player.jCopypcmToBuffer(mPcmBufferLength, mPcmByteBuffer);

                    // 写入数据的长度不为0，并且长度小于数据报的最大长度
                    if (CloudGamePlayer.sPlayStatus && intLen > 0 && intLen <= mPcmBufferLength) {
                        //开始播放时，同时播放震动
                        if (CloudGamePlayer.mHapticController != null)
                            CloudGamePlayer.mHapticController.setAudioData(mPcmByteBuffer);
                        //开始播放PCM音频
                        playPcmBuffer(mPcmByteBuffer, intLen);

                        Thread.sleep(5);
                    } else {
                        Thread.sleep(2);
                    }


                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached only after stop; the buffer is dropped so a later run would allocate a new one.
        mAudioTrack.stop();
        mPcmByteBuffer = null;
        DebugLog.d(TAG, "m_oTrack.stop() PlayPcmThread is exit");
    }

    /**
     * Channel counts other than 1 or 2 keep the mono layout; a rate of 0 or above 44100, e.g.
     * 48000, becomes 44100. Samples are 16-bit PCM.
     */
    private void audioTrackInit(int audioChannel, int audioSampleRate) {
        //设置audio通道数
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        if (audioChannel == 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else if (audioChannel == 2) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }

        //设置audio采样率，未设置或大于44100时使用44100的采样率
        if (audioSampleRate == 0 || audioSampleRate > 44100) {
            audioSampleRate = 44100;
        }
        mPcmBufferLength = audioChannel * AUDIO_BUFFER_SIZE_DEFAULT / 2;

        //计算buffer最小值
        mIntSize = AudioTrack.getMinBufferSize(audioSampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);

        //audio参数初始化
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                audioSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, mIntSize,
                AudioTrack.MODE_STREAM);

        DebugLog.i("PlayPcmBuffer", "AudioTrackInit m_intSize=" + mIntSize
                + ", channelConfig=" + channelConfig + ", SamplingRate=" + audioSampleRate);

        //开始播放audio数据
        mAudioTrack.play();
    }

    /**
     * Writes the first intLen bytes of the backing array from index 0, ignoring the buffer
     * position; in stream mode the write blocks until the track takes the data. Always returns 0.
     */
    public int playPcmBuffer(ByteBuffer tmpBuffer, int intLen) throws IOException {
        mAudioTrack.write(tmpBuffer.array(), 0, intLen);
        return 0;
    }
}
