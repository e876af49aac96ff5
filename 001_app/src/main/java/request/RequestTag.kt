package request

/**
 * The tag a request carries: where it was made (source, reported in the trace) and the IP address
 * it was sent to (recorded when the request fails).
 */
class RequestTag(val source: String, val ip: String?)
