/*
 * Pauses an active scan: it stops the dispatcher, arms a park timer with the requested timeout and
 * moves the machine to PARK.
 */
package ble.scan.machine

import encoding.DiscoveryLog

internal class ActivePauseHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val pauseEvent = event as? PauseRequestEvent ?: return MachineState.ACTIVE

        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan pause when starting, timeoutMillis=${pauseEvent.timeoutMillis}"
        )
        machine.scanDispatcher.stopScan(machine.scanContext?.config)
        // The token is the pause event's hash code as text, wrapped in ParkToken.
        machine.startParkTimer(pauseEvent.timeoutMillis, ParkToken(event.hashCode().toString()))
        return MachineState.PARK
    }
}
