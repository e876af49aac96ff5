/*
 * Used by preemption: waits for the new request's duration, then triggers a timeout tagged with
 * that session's token.
 */
package ble.scan.machine

import app.ble.scan.ScanRequest
import kotlinx.coroutines.delay

internal suspend fun timeoutAfterDelay(config: ScanRequest, machine: BleScanStateMachine, token: String) {
    delay(config.durationMillis)
    machine.trigger(DiscoveryTimeoutRequestEvent(token))
}
