package wifi.handler

import app.dispatch.RequestHandler
import app.common.WifiConfigFactory
import app.common.WifiConfigOptions
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH

/** "getWifiConfig": the configuration of the connected Wi-Fi network as a WifiConfig message. */
internal class GetWifiConfigHandler : RequestHandler {
    override val method: String get() = "getWifiConfig"

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val manager = lazy(WifiBridgeResolverH).value.createManager()
        if (manager == null || !manager.isConnected) {
            ConnectionLog.logConnectionWarningWithTag("GetWifiConfigHandler", "getWifiConfig, wifi is not connected")
            return WifiHandlerResults.error()
        }
        val config = WifiConfigFactory.buildWifiConfig(WifiConfigOptions(true, true, true), manager.currentConfig)
        return WifiHandlerResults.success(WifiHandlerResults.toProto(config).toByteString())
    }
}
