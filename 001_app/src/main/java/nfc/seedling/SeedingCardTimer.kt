/*
 * Repeats a callback on the main thread at a fixed interval, either without end or a bounded
 * number of times. start clears any pending run and schedules the first tick one interval later.
 * Each tick reschedules itself until the limit is reached, and cancel removes the pending run.
 */
package nfc.seedling

import android.os.Handler
import android.os.Looper
import app.logging.ServiceLogger

/**
 * 播种卡片定时器
 *
 */

class SeedingCardTimer(
    private val intervalMillis: Long,
    private val maxCount: Int?,
    private val onTick: (() -> Unit)?,
) {
    /**
     * Counts reschedules since the last start. start resets it, so a restarted timer gets the full
     * count again.
     */
    private var repeatCount = 0

    private val tickTask =
        object : Runnable {
            override fun run() {
                onTick?.invoke()
                if (maxCount == null) {
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, intervalMillis)
                } else if (repeatCount > maxCount - 2) {
                    handler.removeCallbacks(this)
                } else {
                    repeatCount += 1
                    handler.postDelayed(this, intervalMillis)
                }
            }
        }

    fun start() {
        ServiceLogger.logInfo("NfcConnectSeedingCardTimer", "interval:" + intervalMillis)
        // Removing the task first keeps a second start from leaving two pending copies of it.
        cancel()
        repeatCount = 0
        handler.postDelayed(tickTask, intervalMillis)
    }

    fun cancel() {
        ServiceLogger.logInfo("NfcConnectSeedingCardTimer", "remove")
        handler.removeCallbacks(tickTask)
    }

    companion object {
        /**
         * All timers share one main-looper Handler. removeCallbacks matches only this instance's
         * task.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
