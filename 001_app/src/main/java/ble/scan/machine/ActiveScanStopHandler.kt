/*
 * Ends an active scan on a client stop request. It stops the current configuration, sets scanError
 * to SCAN_FAILED_STOP_REQUEST and moves the machine to INACTIVE.
 */
package ble.scan.machine

import app.contract.ErrorCode2
import encoding.DiscoveryLog

internal class ActiveScanStopHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        // Other events leave the machine ACTIVE.
        val stopEvent = event as? StopDiscoveryRequestEvent ?: return MachineState.ACTIVE
        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan stop, client=${stopEvent.client}"
        )
        machine.scanDispatcher.stopScan(machine.scanContext?.config)
        machine.scanError = ErrorCode2.SCAN_FAILED_STOP_REQUEST
        return MachineState.INACTIVE
    }
}
