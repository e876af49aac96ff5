package ancs

/**
 * States of the ANCS binding state machine.
 */
enum class AncsState {
    DISCONNECT,
    CONNECTING,
    CONNECTED,
    VIRTUAL_DISCONNECT;

    /** The handler of each event type in this state, set up once by the state machine. */
    private val handlers = java.util.concurrent.ConcurrentHashMap<AncsEventType, suspend (AncsEvent) -> Unit>()

    fun register(type: AncsEventType, handler: suspend (AncsEvent) -> Unit) {
        handlers[type] = handler
    }

    /** Runs the handler registered for the event's type; false when this state has none. */
    suspend fun handle(event: AncsEvent): Boolean {
        val handler = handlers[event.eventType] ?: return false
        handler(event)
        return true
    }
}

/** The state's name in the machine's logs. */
val AncsState.displayName: String
    get() = name

/** The link state reported to the listeners: VIRTUAL_DISCONNECT still counts as CONNECTED. */
fun AncsState.toTransition(): app.discovery.core.ConnectionState = when (this) {
    AncsState.DISCONNECT -> app.discovery.core.ConnectionState.DISCONNECT
    AncsState.CONNECTING -> app.discovery.core.ConnectionState.CONNECTING
    AncsState.CONNECTED, AncsState.VIRTUAL_DISCONNECT -> app.discovery.core.ConnectionState.CONNECTED
}
