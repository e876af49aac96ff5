package app.connection.server

import app.connection.schedule.ConnectionScheduleUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * For a test transport that answers at once: waits (10 s at most) until the connect's caller listens to the
 * connection scheduler's results, which the scheduler hands on only to those listening when a result comes.
 */
internal suspend fun awaitConnectListener() {
    val scheduler = ConnectionScheduleUtils.executorLazy.value
    val results = scheduler.javaClass.getDeclaredField("responseFlow").apply { isAccessible = true }.get(scheduler) as MutableSharedFlow<*>
    withTimeout(10_000) { results.subscriptionCount.first { it > 0 } }
}
