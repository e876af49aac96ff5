/*
 * Ends an active scan when its duration elapses, but only if the timeout token matches the current
 * session's token.
 */
package ble.scan.machine

import app.contract.ErrorCode2
import encoding.DiscoveryLog

internal class ActiveScanTimeoutHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val timeoutEvent = event as? DiscoveryTimeoutRequestEvent ?: return MachineState.ACTIVE
        val session = machine.scanContext ?: return MachineState.ACTIVE
        // Example: session A with token 123 is preempted by session B with token 456. A's late
        // timeout carrying 123 is ignored here, and B keeps running.
        if (timeoutEvent.token != session.token) {
            return MachineState.ACTIVE
        }

        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan timeout, client=${session.config.client}"
        )
        machine.scanDispatcher.stopScan(machine.scanContext?.config)
        machine.scanError = ErrorCode2.SCAN_FAILED_TIMEOUT_REQUEST
        return MachineState.INACTIVE
    }
}
