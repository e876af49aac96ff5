/*
 * Reacts to scan state machine transitions for a BleDiscover, in a fixed order. It first passes
 * the new machine state to every discovery module. It then reports a reduced active/inactive state
 * to the scan result listener, if one is set. Last, it asks for a discovery restart when the
 * machine has dropped to INACTIVE.
 */
package app.ble.scan

import app.contract.ErrorCode2
import app.listener2.ScanState as ListenerState
import ble.scan.machine.ActiveScanSession
import ble.scan.machine.MachineState

class StateChangeHandler(
    val discover: BleDiscover
) : (
        MachineState,
        MachineState,
        ActiveScanSession?,
        ErrorCode2?,
    ) -> Unit {
    override fun invoke(
        oldState: MachineState,
        newState: MachineState,
        session: ActiveScanSession?,
        errorCode: ErrorCode2?
    ) {
        for (module in discover.discoveryModules) {
            module.onUpdate(newState)
        }
        val listener = discover.scanResultListener
        if (listener != null) {
            val from = when (oldState) {
                MachineState.ACTIVE -> ListenerState.ACTIVE
                MachineState.STARTING -> ListenerState.ACTIVE
                MachineState.INACTIVE -> ListenerState.INACTIVE
                MachineState.PARK -> ListenerState.INACTIVE
            }
            // Only ACTIVE reports ACTIVE; a machine that is still STARTING reaches the listener as
            // inactive.
            val to = when (newState) {
                MachineState.ACTIVE -> ListenerState.ACTIVE
                MachineState.STARTING -> ListenerState.INACTIVE
                MachineState.INACTIVE -> ListenerState.INACTIVE
                MachineState.PARK -> ListenerState.INACTIVE
            }
            listener.onScanStateChanged(to)
        }
        // PARK does not restart discovery; only INACTIVE does, and the transition's error code,
        // possibly null, is passed along.
        if (newState == MachineState.INACTIVE) {
            discover.restartDiscovery(
                errorCode,
                "scanStateChanged",
            )
        }
    }
}
