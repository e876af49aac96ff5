/*
 * Receives raw byte payloads through its single callback.
 */
package app.device.event

interface DataCallback {
    fun onData(data: ByteArray)
}
