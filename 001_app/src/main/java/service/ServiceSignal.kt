package service

/**
 * The process-wide signal that AncsStateMachine resets when it reaches DISCONNECT. No file of the
 * program raises or reads it besides that reset, so it holds no state and reset() has nothing to
 * clear; it is kept so the state machine's call stands.
 */
class ServiceSignal private constructor() {

    fun reset() {
    }

    companion object {
        val instance: ServiceSignal = ServiceSignal()
    }
}
