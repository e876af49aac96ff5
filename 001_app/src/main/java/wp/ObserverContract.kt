package wp

/**
 * What a discovery observer answers to: whether the device is unlocked enough to discover (with
 * or without a request), and its start, stop and events.
 */
interface ObserverContract {
    fun checkUnlocked(): Result<Unit>

    fun checkUnlockedWith(request: UnlockRequest): Result<Unit>

    fun onStart(): Result<Unit>

    fun onStop(request: StopRequest)

    fun onEvent(request: EventRequest): Result<Unit>
}

/** Asks an observer whether discovery may go on while locked. */
class UnlockRequest

/** Tells an observer that discovery stops. */
class StopRequest

/** An event handed to an observer. */
class EventRequest
