/*
 * Unbinds ANCS through the shared discovery server for the protocol device id parsed from an
 * UnbindAncsParam payload, and returns the serialized result.
 */
package discovery2

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.fusionservice.UnbindAncsParam

class UnbindAncsHandler : RequestHandler {
    override val method: String = "unbindAncs"
    override suspend fun handleRequest(
        params: String,
        requestData: ByteArray?
    ): ByteArray {
        // Any Exception or Error from parsing or unbinding is swallowed, and the caller then gets
        // an empty array instead of a result.
        try {
            val pDid = UnbindAncsParam.parseFrom(requestData).protocolDeviceId
            return DiscoveryServerHolder.server.unbindAncs(pDid).toByteArray()
        } catch (e: Exception) {

        } catch (error: Error) {

        }

        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        params: String,
        requestData: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }
}
