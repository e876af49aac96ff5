/*
 * Answers the acceptConnection request by parsing the bytes as ConnectParams, passing them to the
 * shared discovery server and returning its serialized reply.
 */
package discovery2

import android.os.Bundle
import com.oplus.pantaconnect.agents.ConnectParams
import app.dispatch.RequestHandler

class AcceptConnectionProcessor : RequestHandler {
    override val method: String = "acceptConnection"
    override suspend fun handleRequest(method: String, params: ByteArray?): ByteArray {
        var responseByteArray = ByteArray(0)
        // A null payload skips the server call and returns an empty array.
        if (params != null) {
           val request= ConnectParams.parseFrom(params)
            val response=DiscoveryServerHolder.server.acceptConnection(request)
            responseByteArray= response.toByteArray()
        }
        return responseByteArray
    }

    override suspend fun handleRequestWithBundle(method: String, params: ByteArray?, bundle: Bundle?): ByteArray {
        // The bundle variant ignores its inputs and returns an empty array.
        return ByteArray(0)
    }
}
