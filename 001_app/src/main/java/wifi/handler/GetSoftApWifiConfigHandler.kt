package wifi.handler

import app.dispatch.RequestHandler
import app.common.WifiSoftApController
import wifi.WifiConfig2

/** "getSoftApWifiConfig": the soft AP's SSID and passphrase as a WifiConfig message. */
internal class GetSoftApWifiConfigHandler : RequestHandler {
    override val method: String get() = "getSoftApWifiConfig"

    @Suppress("DEPRECATION")
    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val configuration = WifiSoftApController().getSoftApConfiguration() ?: return WifiHandlerResults.error()
        val config = WifiConfig2.newBuilder()
            .setSsid(configuration.ssid ?: "")
            .setPreSharedKey(configuration.passphrase ?: "")
            .build()
        return WifiHandlerResults.success(config.toByteString())
    }
}
