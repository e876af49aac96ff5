/*
 * Queues each device-id-hide result on an IO coroutine that runs DeviceIdHideConsumeCoroutine with
 * this output, so consume returns at once. The coroutine receives this output, which gives it
 * access to handlers, also named filters.
 */
package discovery.output

import app.discovery.result.DeviceIdHideResult
import app.filter2.ResultFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeviceDiscoveredResultOutput : TypedResultOutput<DeviceIdHideResult> {
    private val scope = CoroutineScope(Dispatchers.IO)
    val handlers = ArrayList<ResultFilter>()

    /** The discovery core factory's name for [handlers]. */
    val filters: ArrayList<ResultFilter> get() = handlers

    override fun consume(event: DeviceIdHideResult) {
        // Each event gets its own coroutine, so two events may finish in either order.
        scope.launch { consumeResultSuspend(event) }
    }

    private suspend fun consumeResultSuspend(event: DeviceIdHideResult) {
        DeviceIdHideConsumeCoroutine(this, event).run()
    }
}
