/*
 * Holds a status snapshot, built either from a payload, type and timestamp or from a status code
 * and a filter.
 */
package app.peer

class ServiceStatus {
    val payload: LongArray
    val type: Int
    val timestamp: Long

    constructor(payload: LongArray, type: Int, timestamp: Long) {
        this.payload = payload
        this.type = type
        this.timestamp = timestamp
    }

    constructor(status: Int, filter: Int) {
        this.payload = LongArray(0)
        // If bit 0 of filter is set, the status is discarded and type becomes -1. For example,
        // filter 0b111 gives -1, while 0b110 keeps the status.
        this.type = if ((filter and 0x1) != 0) -1 else status
        this.timestamp = -1L
    }
}
