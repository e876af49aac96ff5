package callbacks3

/**
 * Where a device event comes from, handed to DeviceEventListener with each accessory and file
 * event. A file payload update of a socket names no particular source: UNKNOWN.
 */
enum class EventSource {
    UNKNOWN
}
