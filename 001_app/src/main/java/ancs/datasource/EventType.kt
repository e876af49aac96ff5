package ancs.datasource

/**
 * ANCS Notification Source event IDs.
 */
enum class EventType(val value: Int) {
    EVENT_ID_NOTIFICATION_ADDED(0),
    EVENT_ID_NOTIFICATION_MODIFIED(1),
    EVENT_ID_NOTIFICATION_REMOVED(2),
    EVENT_ID_NOTIFICATION_RESERVED(255),
}
