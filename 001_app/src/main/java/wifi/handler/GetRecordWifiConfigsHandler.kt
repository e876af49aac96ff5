package wifi.handler

import app.dispatch.RequestHandler
import android.content.Context
import android.net.wifi.WifiManager
import app.common.WifiConfigFactory
import app.common.WifiConfigOptions
import app.logging2.ConnectionLog
import app.wifi.WifiExtension
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.oplus.peldato.net.wifi.WifiConfigImpl
import java.io.ByteArrayOutputStream

/**
 * "getRecordWifiConfigs": the saved Wi-Fi networks, each a WifiConfig message written as field 1
 * of the reply (a repeated WifiConfig list on the wire).
 */
internal class GetRecordWifiConfigsHandler : RequestHandler {
    override val method: String get() = "getRecordWifiConfigs"

    @Suppress("DEPRECATION", "MissingPermission")
    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val wifiManager = WifiExtension.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val saved = try {
            wifiManager.configuredNetworks ?: emptyList()
        } catch (e: SecurityException) {
            ConnectionLog.logConnectionErrorWithTag("GetRecordWifiConfigsHandler", "getRecordWifiConfigs, security error, e:$e")
            return WifiHandlerResults.error()
        }
        val out = ByteArrayOutputStream()
        val coded = CodedOutputStream.newInstance(out)
        saved.forEach {
            val config = WifiConfigFactory.buildWifiConfig(WifiConfigOptions(true, true, true), WifiConfigImpl(it))
            coded.writeMessage(1, WifiHandlerResults.toProto(config))
        }
        coded.flush()
        ConnectionLog.logConnectionInfoWithTag("GetRecordWifiConfigsHandler", "getRecordWifiConfigs, size=${saved.size}")
        return WifiHandlerResults.success(ByteString.copyFrom(out.toByteArray()))
    }
}
