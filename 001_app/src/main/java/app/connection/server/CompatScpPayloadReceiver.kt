/*
 * Copies the fields of a RawPacket into an InternalCompatScpReceivePayload and passes the
 * serialized bytes to the callback, together with the device ID fixed at construction.
 */
package app.connection.server

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalCompatScpReceivePayload
import com.oplus.pantaconnect.agents.InternalPayloadType
import connection.raw.RawPacket

/**
 * 把收到的 [RawPacket] 封装成 [InternalCompatScpReceivePayload]
 * （proto 结构），再取 byte[] 连同设备 ID 交给回调。
 */
class CompatScpPayloadReceiver(
    private val deviceId: String,
    private val callback: (String, ByteArray?) -> Boolean
) {


    /**
     * 把 RawPacket 逐字段填进 compat payload，
     * 然后 toByteArray() 回调出去，回调结果不使用。
     */
    suspend fun receive(packet: RawPacket) {
        // The packet's compressed flag is stored in the isScpPayload field, and the type is always
        // BYTES whatever the packet holds.
        val payloadBuilder = InternalCompatScpReceivePayload.newBuilder()
            .setVersion(packet.version)
            .setIsScpPayload(packet.compressed)
            .setData(
                ByteString.copyFrom(packet.payload)
            )
            .setType(InternalPayloadType.BYTES)

        val bytes = payloadBuilder.build().toByteArray()
        // The callback's Boolean return value is dropped, so receive finishes the same way whether
        // it returns true or false.
        callback.invoke(deviceId, bytes)
    }
}
