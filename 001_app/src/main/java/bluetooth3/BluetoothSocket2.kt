/*
 * Opens into a SocketWrapper or closes; both calls may throw IOException.
 */
package bluetooth3

import java.io.IOException

interface BluetoothSocket2 {
    @Throws(IOException::class)
    fun openSocket(): SocketWrapper
    @Throws(IOException::class)
    fun close()
}
