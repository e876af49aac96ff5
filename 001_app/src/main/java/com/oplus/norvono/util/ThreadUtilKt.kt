/*
 * Runs a block on ThreadUtil's scheduled executor, after delay milliseconds when positive,
 * otherwise at once.
 */
package com.oplus.norvono.util

import java.util.concurrent.TimeUnit

fun io(delay: Long = 0L, block: () -> Unit) {
    if (delay > 0) {
        ThreadUtil.mScheduledThread.schedule(Runnable(block), delay, TimeUnit.MILLISECONDS)
    } else {
        ThreadUtil.mScheduledThread.execute { block.invoke() }
    }
}
