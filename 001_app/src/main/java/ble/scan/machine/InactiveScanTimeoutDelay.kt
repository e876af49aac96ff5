/*
 * Waits for the request's duration, then triggers a timeout that carries the session token, so
 * timeouts from replaced sessions can be ignored.
 */
package ble.scan.machine

import app.ble.scan.ScanRequest
import kotlinx.coroutines.delay

internal suspend fun inactiveScanTimeoutDelay(
    config: ScanRequest,
    machine: BleScanStateMachine,
    token: String
) {
    delay(config.durationMillis)
    machine.trigger(DiscoveryTimeoutRequestEvent(token))
}
