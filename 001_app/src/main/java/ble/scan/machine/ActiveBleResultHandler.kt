/*
 * Keeps the machine ACTIVE for scan-result events and hands each one to activeScanResultEmitter on
 * the callback scope.
 */
package ble.scan.machine

import kotlinx.coroutines.launch

internal class ActiveBleResultHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        // Any other event type leaves the state unchanged.
        val resultEvent = event as? BleCallbackResultEvent ?: return MachineState.ACTIVE
        machine.callbackScope.launch { activeScanResultEmitter(resultEvent, machine) }
        return MachineState.ACTIVE
    }
}
