/*
 * Serves acceptRawConnection: a non-null payload is parsed as RawConnectParams and passed to the
 * shared server, and the server's reply message is returned as bytes.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.RawConnectParams

/**
 * 接受原生连接
 */
internal class AcceptRawConnectionHandler : RequestHandler {
    override val method: String = "acceptRawConnection"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return if (request != null) {
            val connectionServer = ServerHolder.server
            val params = RawConnectParams.parseFrom(request)
            connectionServer.acceptRawConnection(params).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    /**
     * Bundle requests are not served by this handler and always get an empty array.
     */
    override suspend fun handleRequestWithBundle(method: String, request: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
