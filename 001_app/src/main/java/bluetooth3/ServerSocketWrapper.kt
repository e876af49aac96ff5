/*
 * Adapts a platform BluetoothServerSocket to BluetoothSocket2; openSocket blocks in accept() until
 * a client connects.
 */
package bluetooth3

import android.bluetooth.BluetoothServerSocket

/**
 * a wrapper of android.bluetooth.BluetoothServerSocket.
 */
class ServerSocketWrapper(val serverSocket: BluetoothServerSocket) : BluetoothSocket2 {
    override fun openSocket(): SocketWrapper {
        return SocketWrapper(serverSocket.accept())
    }

    override fun close() {
        serverSocket.close()
    }
}
