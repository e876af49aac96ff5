/*
 * Two callbacks, each given a SocketQos and a string id.
 */
package lan2

import com.oplus.pantaconnect.connectionservice.lan.SocketQos

interface SocketQosHandler {
    fun onConnected(socketQos: SocketQos, id: String)
    fun onDisconnected(socketQos: SocketQos, id: String)
}
