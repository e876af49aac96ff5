/*
 * Handles cancelPayload by decoding an InternalPayloadBuffer from the payload and returning the
 * serialized result of the server's cancelPayload for it. A null payload returns an empty byte
 * array at once, and the bundle variant always returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalPayloadBuffer

/**
 * cancelPayload 方法处理器
 * 取消 payload
 */
class CancelPayloadHandler : RequestHandler {
    override val method: String = "cancelPayload"

    override suspend fun handleRequest(deviceId: String, payload: ByteArray?): ByteArray {
        if (payload == null) return ByteArray(0)
        val parsed = InternalPayloadBuffer.parseFrom(payload)
        val srvImpl = ServerHolder.server
        return srvImpl.cancelPayload(parsed).toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        deviceId: String,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray = ByteArray(0)
}
