/*
 * A function object that forwards every event it receives to the machine's trigger.
 */
package ble.scan.machine

class StateMachineEventRelay(
    private val machine: BleScanStateMachine,
) : (StateMachineEvent) -> Unit {
    override fun invoke(event: StateMachineEvent) {
        machine.trigger(event)
    }
}
