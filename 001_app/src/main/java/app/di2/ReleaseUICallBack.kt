/*
 * Counts live activities through the lifecycle callbacks and, once the count falls to zero,
 * schedules a delayed kill of the current process. onActivityCreated increments activityCount and
 * onActivityDestroyed decrements it; reaching zero cancels any pending releaseJob and launches a
 * new one. That job waits DELAY_TIME and kills the process only if the count is still zero at that
 * moment. The other callbacks do nothing.
 */
package app.di2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log2.UiLog

class ReleaseUICallBack : Application.ActivityLifecycleCallbacks {
    private companion object {
        const val TAG = "ReleaseUICallBack"
        /**
         * Grace period in milliseconds: if the last activity is destroyed at 0 s and a new one is
         * created at 2 s, the count is 1 at 5 s and the process survives.
         */
        const val DELAY_TIME = 5000L
    }

    private val scope = MainScope()

    /**
     * Keeps the pending kill so that a repeated drop to zero restarts the wait rather than running
     * two timers at once.
     */
    private var releaseJob: Job? = null

    @Volatile
    private var activityCount = 0

    /** How many of the process's activities are created and not yet destroyed. */
    fun getActivityNum(): Int = activityCount

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            val pid = Process.myPid()
            // Kill the UI process if no activity has been created again after the delay
            releaseJob?.cancel()
            releaseJob = scope.launch {
                // MainScope runs on the main dispatcher; the delay and kill are moved to
                // Dispatchers.Default.
                withContext(Dispatchers.Default) {
                    delay(DELAY_TIME)
                    if (activityCount == 0) {
                        UiLog.logDebugTagged(TAG, "release UI process")
                        Process.killProcess(pid)
                    }
                }
            }
        }
    }
}
