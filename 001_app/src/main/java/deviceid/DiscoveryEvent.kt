package deviceid

/**
 * The kinds of event a network service discovery reports to its handler.
 */
enum class DiscoveryEvent {
    DISCOVERY_STOPPED,
}
