package com.heytap.nearx.cloudconfig.stat

import android.content.Context
import com.heytap.nearx.cloudconfig.util.LogUtils

/**
 * Notes uncaught exceptions thrown from the cloud config's own code (in the log), then hands them
 * on to the handler that was installed before; registered once per process.
 */
internal object TrackExceptionState {
    @Volatile
    private var registered = false

    @Synchronized
    fun registerExceptionCollector(context: Context, sdkVersion: String) {
        if (registered) return
        registered = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            if (e.stackTrace.any { it.className.startsWith("com.heytap.nearx.cloudconfig") }) {
                LogUtils.e("TrackException", "cloudconfig $sdkVersion crashed in ${context.packageName}: $e", e)
            }
            previous?.uncaughtException(thread, e)
        }
    }
}
