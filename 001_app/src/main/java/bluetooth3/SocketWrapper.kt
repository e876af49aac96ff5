/*
 * Adapts a connected platform BluetoothSocket to BluetoothConnection, passing streams, connect,
 * close and connection state straight through.
 */
package bluetooth3

import bluetooth3.BluetoothAdapterFactoryLoader as BluetoothDeviceFactoryLoader
import android.bluetooth.BluetoothSocket
import java.io.InputStream
import java.io.OutputStream

class SocketWrapper(val socket: BluetoothSocket) : BluetoothConnection {

    override fun openOutputStream(): OutputStream {
        return socket.outputStream
    }

    override fun openInputStream(): InputStream {
        return socket.inputStream
    }

    override fun getDevice(): BluetoothDevice2 {
        // The alias points at BluetoothAdapterFactoryLoader. The builder is resolved from the
        // registry on every call to turn the platform remote device into a BluetoothDevice2.
        return (lazy(BluetoothDeviceFactoryLoader.instance).value as BluetoothBuilder)
            .buildDevice(socket.remoteDevice)
    }

    override fun close() {
        socket.close()
    }

    override fun isConnected(): Boolean {
        return socket.isConnected
    }

    override fun connect() {
        socket.connect()
    }
}
