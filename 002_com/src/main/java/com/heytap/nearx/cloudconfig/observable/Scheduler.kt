package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the cloud config's IO work (init, update checks, file clean-up) off the caller's thread.
 * The pool can be replaced with [ioExecutor] before use.
 */
object Scheduler {
    @Volatile
    private var ioExecutor: ExecutorService? = null

    fun ioExecutor(executorService: ExecutorService) {
        ioExecutor = executorService
    }

    private fun io(): ExecutorService = ioExecutor ?: synchronized(this) {
        ioExecutor ?: Executors.newCachedThreadPool { r -> Thread(r, "cloudconfig-io").apply { isDaemon = true } }
                .also { ioExecutor = it }
    }

    fun executeIO(block: () -> Unit) {
        io().execute(block)
    }
}
