/*
 * Process-wide Application that stores itself as a static singleton in onCreate and rewrites the
 * shared broadcast action names in Constants with the app's package name as a prefix. resetApp
 * finishes every activity held in its vector. The nested uncaught-exception handler calls resetApp
 * when the crashing thread's id matches the id it was built with.
 */
package com.melvaRel.GameCloud.ui;

import android.app.Activity;
import android.app.Application;

import com.melvaRel.GameCloud.Constants;
import com.melvaRel.GameCloud.DebugLog;
import com.melvaRel.GameCloud.Utils;

import java.util.Vector;

public class GCApplication extends Application {
    private static final String TAG = GCApplication.class.getName();
    private static GCApplication mAppliction;
    private Vector<Activity> mActivityVector = new Vector<Activity>();

    /**
     * Returns null until onCreate has run and stored the instance.
     */
    public static GCApplication getApplication() {
        return mAppliction;
    }

    public Vector<Activity> getActivityVector() {
        return mActivityVector;
    }

    /**
     * Walks the vector from the last entry to the first, calling finish on each; this method does
     * not remove entries from the vector.
     */
    public void resetApp() {
        int size = mActivityVector.size();
        DebugLog.d(TAG, "resetApp() size : " + size);
        for (int i = size - 1; i >= 0; i--) {
            DebugLog.d(TAG, "resetApp(): " + mActivityVector.get(i).getClass().getName());
            Activity activity = mActivityVector.get(i);
            activity.finish();
        }
    }

    public static class GCUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private long mMainTId;
        public GCUncaughtExceptionHandler(long mainId) {
            mMainTId = mainId;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex){
            DebugLog.d(TAG,"exception = " + ex.getMessage());
            ex.printStackTrace();
            // only a crash on the main thread closes all activities
            if (mMainTId == thread.getId()){
                getApplication().resetApp();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppliction = this;

        String packageName = Utils.getPackageName(this);

        // Each action name gets the package name and a dot in front, e.g. package a.b and action X
        // become a.b.X; running this a second time would add the prefix again, so it depends on
        // onCreate running once per process.
        Constants.RECEIVER_BROADCAST = packageName + "." + Constants.RECEIVER_BROADCAST;
        Constants.TICKET_EXPIRED_BROADCAST = packageName + "." + Constants.TICKET_EXPIRED_BROADCAST;
        Constants.RECEIVER_BROADCAST_WEBJS_GET_DUI = packageName + "."
                + Constants.RECEIVER_BROADCAST_WEBJS_GET_DUI;
        Constants.WEBBROWSER_BROADCAST = packageName + "." + Constants.WEBBROWSER_BROADCAST;
    }
}
