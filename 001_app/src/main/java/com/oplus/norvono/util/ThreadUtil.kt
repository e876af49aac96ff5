package com.oplus.norvono.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The one background thread that io() runs its blocks on, at once or after a delay. */
object ThreadUtil {
    @JvmField
    val mScheduledThread: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
}
