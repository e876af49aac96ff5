/*
 * Counts the activities that have been created but not yet destroyed, and acts when the count
 * falls to zero on a destroy. At that point it schedules two delayed tasks on the main looper:
 * after 2 s it sends a release broadcast limited to the app's own package, and after 5 s it kills
 * the current process. Each task checks the count again when it runs, so an activity created
 * during the delay cancels both.
 */
package com.heytap.accessory.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import applog.AppLog;

import util.AppContext;

public class ReleaseUICallBack implements Application.ActivityLifecycleCallbacks {

    private final String TAG = ReleaseUICallBack.class.getSimpleName();

    /**
     * The process is killed 5000 ms after the last activity is destroyed.
     */
    private static final long KILL_DELAY_TIME = 5 * 1000L;

    /**
     * This is shorter than KILL_DELAY_TIME, so the broadcast goes out while the process is still
     * alive.
     */
    private static final long KILL_PLUGIN_DELAY_TIME = 2 * 1000L;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with the decrement in onActivityDestroyed, so it holds the number of live
        // activities.
        mActivityNum++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private int mActivityNum = 0;
    private Handler mHandler = null;

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityNum--;
        // Created lazily on the first destroy and bound to the main looper, so both tasks run on
        // the main thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mActivityNum == 0) {
            // Captured now so the delayed task kills this process.
            final int pid = android.os.Process.myPid();
            try {
                // Drops the tasks from an earlier zero, so only the newest pair is pending.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(() -> {
                    // Checked again here: if an activity was created within the 5 s, the count is
                    // nonzero and the process survives.
                    if (mActivityNum == 0) {
                        AppLog.info(TAG, "release UI process");
                        android.os.Process.killProcess(pid);
                    }
                }, KILL_DELAY_TIME);
                mHandler.postDelayed(() -> {
                    if (mActivityNum == 0) {
                        AppLog.info(TAG, "send release plugin broadcast");
                        sendReleaseSolatedBroadCast();
                    }
                }, KILL_PLUGIN_DELAY_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendReleaseSolatedBroadCast() {
        Intent intent = new Intent("com.heytap.accessory.RELEASE_ISOLATED_ACTION");
        intent.setPackage(AppContext.get().getPackageName());
        // Only receivers that hold this permission get the intent.
        AppContext.get().sendBroadcast(intent, "com.heytap.accessory.permission.NOTIFICATION");
        AppLog.info(TAG, "send release broadcast");
    }

}
