/*
 * Handles bindAncs requests by parsing the payload and passing it to the shared discovery server,
 * returning the server's serialized reply.
 */
package discovery2

import android.os.Bundle
import app.dispatch.RequestHandler
import app.log5.DiscLog
import com.oplus.pantaconnect.fusionservice.BindAncsParam

class BindAncsProcessor : RequestHandler {
    override val method = "bindAncs"

    override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
        return try {
            val param = BindAncsParam.parseFrom(payload)
            DiscLog.e("DiscoveryRequestServerImpl", "-- service dispatcher -- bindAncs param=$param")
            DiscoveryServerHolder.server.bindAncs(param).toByteArray()
        } catch (e: Throwable) {
            // Any failure, whether in parsing the payload or in the server call, yields an empty
            // reply.
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        payload: ByteArray?,
        bundle: Bundle?,
    ) = ByteArray(0)
}
