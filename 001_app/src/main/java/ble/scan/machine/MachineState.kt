package ble.scan.machine

/**
 * States of BleScanStateMachine. Each state holds the handlers registered on it, keyed by event
 * type; a handler returns the next state.
 */
enum class MachineState {
    INACTIVE,
    STARTING,
    ACTIVE,
    PARK;

    val handlers: MutableMap<EventType, (StateMachineEvent) -> MachineState> = java.util.concurrent.ConcurrentHashMap()

    fun register(type: EventType, handler: (StateMachineEvent) -> MachineState) {
        handlers[type] = handler
    }
}
