/*
 * Routes distance scan results that arrive in ACTIVE to activeDistanceResultEmitter, and the state
 * never changes.
 */
package ble.scan.machine

import kotlinx.coroutines.launch

internal class ActiveDistanceHandler(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> MachineState {
    override fun invoke(event: StateMachineEvent): MachineState {
        val resultEvent = event as? BleDistanceCallbackResultEvent ?: return MachineState.ACTIVE
        // Launching means the handler does not wait for the result to be built or consumed.
        machine.callbackScope.launch { activeDistanceResultEmitter(resultEvent, machine) }
        return MachineState.ACTIVE
    }
}
