/*
 * Serves requestRawConnection by parsing RawConnectParams from the payload, passing them to the
 * server and returning the serialized result. A null payload returns an empty array without
 * contacting the server, and the bundle entry point is not supported.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.RawConnectParams

internal class RequestRawConnectionProcessor : RequestHandler {
    override val method: String = "requestRawConnection"

    override suspend fun handleRequest(requestId: String, payload: ByteArray?): ByteArray {
        return payload?.let {
            val rawConnectParams = RawConnectParams.parseFrom(it)
            val connectionResult =
                ServerHolder.server.requestRawConnection(rawConnectParams)
            return connectionResult.toByteArray()
        } ?: ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        requestId: String,
        bundle: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        // Not supported
        return ByteArray(0)
    }
}
