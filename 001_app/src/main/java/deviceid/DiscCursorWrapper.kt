package deviceid

/**
 * Open so that it can be subclassed: the base of the events a service discovery reports, each
 * carrying its kind.
 */
open class DiscCursorWrapper(val event: DiscoveryEvent)
