/*
 * Reports socket QoS changes for one client. Each connect or disconnect builds a SocketQosReport
 * with the peer address as device id, the converted QoS, and an AVAILABLE or UNAVAILABLE event,
 * then passes its bytes to the callback along with the client id.
 */
package app.connection.server

import app.logging2.ConnectionLog
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import connection.SocketQosEvent
import connection.SocketQosReport
import lan2.SocketQosHandler
import fennovio.QosConverter

internal class SocketQosObserver (
    private val clientId: String,
    private val callback: (String, ByteArray?) -> Boolean
): SocketQosHandler {
    override fun onConnected(qos: SocketQos, address: String) {
        ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServerImpl", "registerQosObserver, onSocketQosAvailable, callback to client")
        val report = SocketQosReport.newBuilder().apply {
            deviceId = address
            socketQosResult = QosConverter.toProto(qos)
            event = SocketQosEvent.EVENT_SOCKET_QOS_AVAILABLE
        }.build()
        // The callback's Boolean result is ignored, so a false return is neither logged nor
        // retried.
        callback(clientId, report.toByteArray())
    }

    /**
     * Builds the same report as onConnected, except the event is UNAVAILABLE.
     */
    override fun onDisconnected(qos: SocketQos, address: String) {
        ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServerImpl", "registerQosObserver, onSocketQosUnavailable, callback to client")
        val report = SocketQosReport.newBuilder().apply {
            deviceId = address
            socketQosResult = QosConverter.toProto(qos)
            event = SocketQosEvent.EVENT_SOCKET_QOS_UNAVAILABLE
        }.build()
        callback(clientId, report.toByteArray())
    }
}
