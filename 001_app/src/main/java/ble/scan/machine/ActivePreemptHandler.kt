/*
 * Replaces the running scan with a new request while ACTIVE. It stops the old configuration,
 * starts the new one, records a fresh session and token, resets scanError and launches a timeout
 * coroutine.
 */
package ble.scan.machine

import app.contract.ErrorCode2
import encoding.DiscoveryLog
import kotlinx.coroutines.launch

internal class ActivePreemptHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val scanEvent = event as? DiscoveryRequestEvent ?: return MachineState.ACTIVE
        val config = scanEvent.config
        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan preempt, configDetails=${config.toDebugString()}"
        )

        // A duration of zero or less is ignored, and the current scan keeps running unchanged.
        if (config.durationMillis > 0) {
            machine.scanDispatcher.stopScan(machine.scanContext?.config)
            machine.scanDispatcher.startScan(config)
            val token = event.hashCode().toString()
            // The new token makes the previous scan's pending timeout stale, because the timeout
            // handler compares tokens.
            machine.scanContext = ActiveScanSession(config, token)
            machine.scanError = ErrorCode2.NO_ERROR
            machine.scope.launch {
                timeoutAfterDelay(config, machine, token)
            }
        }
        return MachineState.ACTIVE
    }
}
