/*
 * Forwards payloads to the server by parsing the bytes as an InternalPayloadBuffer and returning
 * the server's serialized result. The plain entry calls sendPayload. The bundle entry parses its
 * byte array the same way and passes the extras Bundle, possibly null, to sendBundlePayload.
 * Either entry returns an empty array when its bytes are null.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalPayloadBuffer

internal class SendPayloadProcessor : RequestHandler {
    override val method: String = "sendPayload"

    override suspend fun handleRequest(requestId: String, payload: ByteArray?): ByteArray {
        if (payload == null) return ByteArray(0)

        val bufferPayload = InternalPayloadBuffer.parseFrom(payload)
        val payloadResult = ServerHolder.server.sendPayload(bufferPayload)
        return payloadResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        requestId: String,
        bundle: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        if (bundle == null) return ByteArray(0)

        val bufferPayload = InternalPayloadBuffer.parseFrom(bundle)
        val payloadResult = ServerHolder.server.sendBundlePayload(bufferPayload, extras)
        return payloadResult.toByteArray()
    }

}
