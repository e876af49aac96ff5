/*
 * Wraps an AdvertiseCallback so that start and stop each reach the delegate at most once, start
 * before stop, and stops on its own after timeoutMillis when that is positive.
 */
package app.advertise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * 广播状态容错
 *
 * 状态：0 空闲，1 广播中，2 已停止
 */
class StatefulAdvCallback(
    private val delegate: AdvertiseCallback?, private val timeoutMillis: Long
) : AdvertiseCallback {
    private val scope = CoroutineScope(Dispatchers.Default)

    @Volatile
    private var state = AtomicInteger(0)

    private var timeoutJob: Job? = null

    override fun onStarted() {
        delegate ?: return
        // Only the move from 0 to 1 counts, so a repeat start or a start after a stop is ignored.
        if (state.compareAndSet(0, 1)) {
            if (timeoutMillis > 0L) {
                timeoutJob = scope.launch {
                    delay(timeoutMillis)
                    onStopped()
                }
            }
            delegate.onStarted()
        }
    }

    override fun onStopped() {
        delegate ?: return
        // A stop with no prior start, or a second stop, leaves the state unchanged and is dropped.
        if (state.compareAndSet(1, 2)) {
            delegate.onStopped()
            // Cancelling on the scope keeps onStopped from suspending.
            scope.launch { timeoutJob?.cancelAndJoin() }
        }
    }
}
