// Stand-in for the card widget SDK's com.oplus.cardwidget.domain.task.CardTaskRunner (outside code that no
// registry serves): runs each posted card task in order on one background thread.
package com.oplus.cardwidget.domain.task

import android.util.Log
import java.util.concurrent.Executors

object CardTaskRunner {
    private const val TAG = "CardTaskRunner"
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, TAG).apply { isDaemon = true } }

    /** Runs [task] after the tasks posted before it; [name] names it in the log. */
    @JvmStatic
    fun post(name: String, task: () -> Unit) {
        executor.execute {
            try {
                task()
            } catch (e: RuntimeException) {
                Log.e(TAG, "task $name failed", e)
            }
        }
    }
}
