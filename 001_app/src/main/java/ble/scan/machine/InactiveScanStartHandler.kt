/*
 * Starts scanning from INACTIVE. A request with a positive duration starts the dispatcher, records
 * a session keyed by the event's hash-code token, clears scanError, schedules a timeout and moves
 * to ACTIVE.
 */
package ble.scan.machine

import app.contract.ErrorCode2
import encoding.DiscoveryLog
import kotlinx.coroutines.launch

internal class InactiveScanStartHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val scanEvent = event as? DiscoveryRequestEvent ?: return MachineState.INACTIVE
        val config = scanEvent.config
        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan start, configDetails=${config.toDebugString()}"
        )

        // A duration of zero or less starts nothing, and the machine stays INACTIVE.
        if (config.durationMillis > 0) {
            machine.scanDispatcher.startScan(config)
            val token = event.hashCode().toString()
            machine.scanContext = ActiveScanSession(config, token)
            val acting = machine.scanContext
            machine.scanError = ErrorCode2.NO_ERROR
            // The timeout runs on machine.scope, not on the callback scope.
            machine.scope.launch {
                inactiveScanTimeoutDelay(config, machine, token)
            }
            return MachineState.ACTIVE
        } else {
            return MachineState.INACTIVE
        }
    }
}
