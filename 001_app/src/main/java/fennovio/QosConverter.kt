/*
 * Copies the QoS metrics of a SocketQos into a SocketQosResult protobuf. The socket state is
 * mapped by enum ordinal, so it depends on both enums listing their states in the same order.
 */
package fennovio

import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import connection.SocketQosResult
import connection.SocketState

object QosConverter {

    fun toProto(qos: SocketQos): SocketQosResult {
        return SocketQosResult.newBuilder()
            .setBandWidth(qos.bandWidth())
            .setDelay(qos.delay())
            .setPacketLossRate(qos.packetLossRate())
            .setPeerIp(qos.peerIp())
            .setRssi(qos.rssi())
            .setRemoteRssi(qos.remoteRssi())
            .setSocketState(SocketState.forNumber(qos.socketState().ordinal))
            .build()
    }
}
