/*
 * Handles the "startGlobalDeviceDiscovery" request. It parses DiscoveryParams, accepts only the
 * SDK discovery extension type, reads its args as a ScanRequest, and returns the serialized reply
 * from the shared discovery server.
 */
package discovery2

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.DiscoveryParams
import device.ScanRequest

class StartGlobalDeviceDiscoveryProcessor : RequestHandler {

    override val method: String = "startGlobalDeviceDiscovery"
    override suspend fun handleRequest(method: String, args: ByteArray?): ByteArray {
        // Missing args and a non-matching extension both yield an empty array instead of an error.
        if (args === null) return ByteArray(0)
        val params = DiscoveryParams.parseFrom(args)
        if (params.extension == null || params.extension.type != "device-discovery-sdk-extension-v1") {
            return ByteArray(0)
        }
        val scanRequest = ScanRequest.parseFrom(params.extension.args)
        return DiscoveryServerHolder.server.startGlobalDeviceDiscovery(params.client, scanRequest).toByteArray()
    }

    /**
     * The bundle form ignores its inputs and always returns an empty array.
     */
    override suspend fun handleRequestWithBundle(method: String, args: ByteArray?, bundle: Bundle?): ByteArray {
        return ByteArray(0)
    }

}
