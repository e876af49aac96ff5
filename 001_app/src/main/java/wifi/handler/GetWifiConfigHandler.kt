package wifi.handler

import app.dispatch.RequestHandler
import app.common.WifiConfigFactory
import app.common.WifiConfigOptions
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH
import com.oplus.peldato.net.wifi.WifiConfig as WifiConfigurationApi

/** "getWifiConfig": the configuration of the connected Wi-Fi network as a WifiConfig message. */
internal class GetWifiConfigHandler : RequestHandler {
    override val method: String get() = "getWifiConfig"

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val manager = lazy(WifiBridgeResolverH).value.createManager()
        if (manager == null || !manager.isConnected) {
            ConnectionLog.logConnectionWarningWithTag("GetWifiConfigHandler", "getWifiConfig, wifi is not connected")
            return WifiHandlerResults.error()
        }
        // The connected network is the saved one under the connection's network id (currentConfig is the hotspot's).
        val networkId = manager.wifiInfo.wifiInfo.networkId
        val current = manager.scanResults.filterIsInstance<WifiConfigurationApi>().firstOrNull { it.getNetworkId() == networkId }
            ?: return WifiHandlerResults.error()
        val config = WifiConfigFactory.buildWifiConfig(WifiConfigOptions(true, true, true), current)
        return WifiHandlerResults.success(WifiHandlerResults.toProto(config).toByteString())
    }
}
