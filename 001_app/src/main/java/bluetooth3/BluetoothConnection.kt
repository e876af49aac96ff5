/*
 * Abstracts a Bluetooth stream connection with its device, its connection state and its input and
 * output streams; opening streams, connecting and closing may throw IOException.
 */
package bluetooth3

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface BluetoothConnection {
    @Throws(IOException::class)
    fun openInputStream(): InputStream
    @Throws(IOException::class)
    fun openOutputStream(): OutputStream
    fun getDevice(): BluetoothDevice2
    @Throws(IOException::class)
    fun close()
    fun isConnected(): Boolean
    @Throws(IOException::class)
    fun connect()
}
