/*
 * Decides whether a scan callback failure ends the active scan. An already-started error is only
 * logged. Any other error is stored in scanError and moves the machine to INACTIVE.
 */
package ble.scan.machine

import app.contract.ErrorCode2
import app.log5.DiscLog

internal class ActiveCallbackFailureHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        if (event !is BleCallbackFailedEvent) return MachineState.ACTIVE
        // A scan that is already running counts as harmless, so the active session continues.
        if (event.errorCode == ErrorCode2.SCAN_FAILED_ALREADY_STARTED) {
            DiscLog.logInfoWithTag("BleScanStateMachine", "Ble callback warning. msg=${event.errorCode.message}")
            return MachineState.ACTIVE
        }
        DiscLog.reportErrorWithTag("BleScanStateMachine", "Ble callback failed. msg=${event.errorCode.message}")
        machine.scanError = event.errorCode
        return MachineState.INACTIVE
    }
}
