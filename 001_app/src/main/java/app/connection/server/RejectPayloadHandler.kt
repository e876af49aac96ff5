/*
 * Parses a serialized InternalPayloadBuffer, passes it to the server's rejectPayload and returns
 * that result serialized. A null payload, or the bundle variant, returns an empty array instead.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalPayloadBuffer

class RejectPayloadHandler : RequestHandler {
    override val method: String = "rejectPayload"
    override suspend fun handleRequest(name: String, data: ByteArray?): ByteArray {
        data?.let { bytes ->
            val payloadBuffer = InternalPayloadBuffer.parseFrom(bytes)

            val server = ServerHolder.server
            val result = server.rejectPayload(payloadBuffer)

            return result.toByteArray()
        }
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(name: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }

}
