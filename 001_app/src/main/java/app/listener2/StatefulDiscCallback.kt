/*
 * Gives a discovery callback a one-way lifecycle of not started, started and stopped. Each step
 * moves forward by compare-and-set, so each transition reaches the delegate at most once. Stopping
 * cancels the coroutine scope, which also ends any pending timeout.
 */
package app.listener2

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

internal open class StatefulDiscCallback(
    val delegate: DiscCallback,
    val timeoutMillis: Long
) : DiscCallback {

    val scope = CoroutineScope(Dispatchers.Default)

    // 0 = not started, 1 = started, 2 = stopped
    @Volatile
    var state = AtomicInteger(0)

    var timeoutJob: Job? = null

    final override fun onStarted() {
        if (!state.compareAndSet(0, 1)) {
            return
        }

        // A timeout of zero or less means no automatic stop. For example, 50000 makes onStopped
        // run 50 s after start unless it was called earlier, in which case the state check turns
        // this later call into a no-op.
        if (timeoutMillis > 0) {
            timeoutJob = scope.launch {
                delay(timeoutMillis)
                onStopped()
            }
        }

        delegate.onStarted()
    }

    final override fun onStopped() {
        if (!state.compareAndSet(1, 2)) {
            return
        }

        delegate.onStopped()

        scope.launch {
            scope.coroutineContext.job.cancelAndJoin()
        }
    }
}
