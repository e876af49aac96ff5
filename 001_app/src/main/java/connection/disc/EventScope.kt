package connection.disc

/**
 * Which device events a [DeviceListener] receives: those of the connected-device discovery, those
 * of the senseless discovery, those of the internal discovery, or all of them.
 */
enum class EventScope {
    ALL,
    CONNECTED_DISC,
    SENSELESS_DISC,
    INTERNAL_DISC,
}

/** The scheduler's name for [EventScope]. */
typealias DiscEventScope = EventScope
