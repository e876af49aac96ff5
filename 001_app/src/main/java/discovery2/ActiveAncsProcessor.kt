/*
 * Handles activeAncs by parsing ActiveAncsParams and passing its device id and enable flag to the
 * server's resolveService, then returning the serialized response.
 */
package discovery2

import android.os.Bundle
import com.oplus.pantaconnect.fusionservice.ActiveAncsParams
import app.dispatch.RequestHandler

class ActiveAncsProcessor : RequestHandler {
    override val method: String = "activeAncs"
    override suspend fun handleRequest(method: String, params: ByteArray?): ByteArray {
        return try {
            val request = ActiveAncsParams.parseFrom(params)
            val response =
                DiscoveryServerHolder.server.resolveService(request.protocolDeviceId, request.enable)
            response.toByteArray()
        } catch (t: Throwable) {
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(method: String, params: ByteArray?, bundle: Bundle?): ByteArray {
        return ByteArray(0)
    }
}
