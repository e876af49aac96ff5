/*
 * Callback that supplies a process id and is handed the RawConnection in onConnected.
 */
package connection.raw

interface ProcessConnectionListener {
    fun getPid(): Int
    fun onConnected(channel: RawConnection)
}
