/*
 * Draws decoded video frames onto a SurfaceHolder, stretched to the full screen. setBitmap copies
 * each frame's pixels into one RGB_565 Bitmap, sets a filled flag and notifies on the holder; run
 * waits on the holder for that flag, draws the bitmap and clears the flag. The holder monitor
 * guards the flag and the handoff, and the bitmap monitor guards the pixels. stop clears the
 * running flag, wakes the drawing thread and recycles the bitmap; scale factors and the frame size
 * are written into GameActivity statics.
 */
package com.melvaRel.GameCloud.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.activity.GameActivity;

import java.nio.ShortBuffer;

//视频帧绘制线程，将收到的图片绘制到SurfaceHolder上
public class VideoViewThread implements Runnable {
    private static final String TAG = VideoViewThread.class.getSimpleName();
    /**
     * Only read in this class, by setFullscreen, to compute the scale factors.
     */
    public static int sBitmapWidth;
    public static int sBitmapHeight = 0;
    //上次计算缩放比例时的图片宽度和高度
    private int mFramewidth;
    private int mFrameheight;
    /**
     * Screen-sized draw target, filled on the first draw.
     */
    private Rect mDst = new Rect();
    private SurfaceHolder mholder = null;
    private Bitmap mBitmap = null;
    /**
     * Set by setBitmap and cleared after a draw; run waits while it is false.
     */
    private boolean mIsDatefilled = false;
    private boolean mIsRunning = false;
    /**
     * Zero means the scale has not been computed yet.
     */
    private double mXscale = 0, mYscale = 0;

    public VideoViewThread(SurfaceHolder holder) {
        mholder = holder;
    }

    public Bitmap getVideoBitmap() {
        return mBitmap;
    }

    public void setVideoBitmap(Bitmap videoBitmap) {
        mBitmap = videoBitmap;
    }

    /**
     * Only the first call creates the bitmap and publishes its size; later calls reuse it, so the
     * buffer must hold at least width * height 16-bit pixels of that first size, e.g. 1280 * 720 =
     * 921600 shorts.
     */
    public void setBitmap(ShortBuffer tmpBuffer, int tmpWidth, int tmpHeight) {
        if (mBitmap == null) {
            DebugLog.d(TAG, "create bitmap id=" + tmpWidth + ":" + tmpHeight);

            mBitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.RGB_565);

            GameActivity.framewidth = tmpWidth;
            GameActivity.frameheight = tmpHeight;
            GameActivity.SetGamePos();
        }
        synchronized (mholder) {
            // Checked again under the holder lock because stop can recycle and clear the bitmap in
            // between.
            if (mBitmap == null) {
                return;
            }
            synchronized (mBitmap) {
                try {
                    mBitmap.copyPixelsFromBuffer(tmpBuffer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DebugLog.d(TAG, "copy bitmap error");
                }
            }

            // Flag and notify happen under the holder lock so run cannot miss the wakeup; frames
            // that arrive before a draw overwrite the same pixels, and only the latest is drawn.
            mIsDatefilled = true;
            mholder.notify();
        }
    }

    public synchronized void stop() {
        mIsRunning = false;
        synchronized (mholder) {
            // Wakes run from its wait so it sees the cleared flag and exits.
            mholder.notify();
            if (mBitmap != null) {

                //将bitmap资源释放掉

                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                mBitmap = null;
            }
        }
    }

    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        mIsRunning = true;
        while (true && mIsRunning) {
            synchronized (mholder) {
                try {
                    // Waiting in a loop on the flag covers spurious wakeups and a notify sent
                    // before the wait began.
                    while (mIsDatefilled == false && mIsRunning) {
                        mholder.wait();
                    }
                } catch (InterruptedException ex) {
                    DebugLog.d(TAG, "create failed:", ex);
                }
                if (mIsRunning) {
                    // With no canvas the pass is retried; the flag stays set, so the next pass
                    // tries to draw again without waiting.
                    Canvas c = mholder.lockCanvas();
                    if (c == null)
                        continue;
                    if (mBitmap != null) {
                        synchronized (mBitmap) {
                            setFullscreen();
                            c.drawBitmap(mBitmap, null, mDst, null);
                            c.save();
                            // Cleared only after a real draw, so a frame is not lost when the
                            // bitmap is absent.
                            mIsDatefilled = false;
                        }
                    }
                    mholder.unlockCanvasAndPost(c);
                } else {
                    DebugLog.d(TAG, "stop video view thread");
                    break;
                }
            }
        }
    }

    //将图片拉伸到整个屏幕显示
    public void setFullscreen() {
        //初次调用或图片大小变化时，重新计算缩放比例
        if (mXscale == 0 || sBitmapWidth != mFramewidth || sBitmapHeight != mFrameheight) {
            // Ratio of frame to screen size, e.g. a 1280-wide frame on a 1920-wide screen gives
            // 1280 / 1920 ≈ 0.667.
            mXscale = (double) sBitmapWidth / GameActivity.mScreenWidth;
            mYscale = (double) sBitmapHeight / GameActivity.mScreenHeight;
            GameActivity.xscale = mXscale;
            GameActivity.yscale = mYscale;
            mFramewidth = sBitmapWidth;
            mFrameheight = sBitmapHeight;
        }

        //设置图片显示的区域为整个屏幕
        if (mDst.bottom == 0) {
            // Set only while bottom is still 0, so the rect is fixed on the first draw, e.g. (0,
            // 0, 1920, 1080) on a 1920 x 1080 screen.
            mDst.left = 0;
            mDst.top = 0;
            mDst.right = mDst.left + GameActivity.mScreenWidth;
            mDst.bottom = mDst.top + GameActivity.mScreenHeight;

        }
    }
}
