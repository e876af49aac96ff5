/*
 * Ends a LAN scan session after its allotted time. The duration is the discoverer's end time minus
 * the start time, and after suspending that long the LanDiscover callback's onTaskTimeout runs for
 * the session. A non-positive duration, for example end 1000 with start 1500, triggers the timeout
 * immediately.
 */
package discovery.lan

import kotlinx.coroutines.delay
import app.listener2.DeviceDiscoveryOptions
import logging.logInfoWithTag
import logging.logWarningWithTag

internal class PeriodicQueryLambda(
    private val discoverer: DeviceDiscoveryOptions,
    private val startTimeMillis: Long,
    private val session: ScanSession,
    private val callback: LanDiscover,
) {
    suspend operator fun invoke() {
        val durationMillis = discoverer.discoveryEndTimeMillis - startTimeMillis
        if (durationMillis <= 0) {
            logInfoWithTag(
                "LanDiscover",
                "Lan Discovery started, but durationMillis=$durationMillis is invalid."
            )
            callback.onTaskTimeout(session)
        } else {
            logWarningWithTag(
                "LanDiscover",
                "startPeriodicQuery, client=${session.client}, job=${session.job.hashCode()}"
            )
            delay(durationMillis)
            callback.onTaskTimeout(session)
        }
    }
}
