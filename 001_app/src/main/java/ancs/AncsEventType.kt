package ancs

/**
 * Kinds of event the ANCS state machine handles; each AncsEvent subclass fixes one.
 */
enum class AncsEventType {
    BIND_REQUEST,
    UNBIND_REQUEST,
    ACTIVE_REQUEST,
    INACTIVE_REQUEST,
    RECONNECT_REQUEST,
    CONTINUE_CONNECT_REQUEST,
    STOP_REQUEST,
    CONNECTING_TIMEOUT,
    GATT_DISCONNECT,
    SERVICE_CHANGED,
    NOTIFICATION_ATTRIBUTE,
    NOTIFICATION_REMOVED,
}
