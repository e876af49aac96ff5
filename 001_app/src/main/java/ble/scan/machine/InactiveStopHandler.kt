/*
 * Answers a stop request while already INACTIVE by logging it. Every event, stop or not, leaves
 * the machine INACTIVE.
 */
package ble.scan.machine

import encoding.DiscoveryLog

internal object InactiveStopHandler : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val stopEvent = event as? StopDiscoveryRequestEvent ?: return MachineState.INACTIVE
        DiscoveryLog.logVerboseTagged(
            "BleScanStateMachine",
            "Scan already stopped, client=${stopEvent.client}"
        )
        return MachineState.INACTIVE
    }
}
