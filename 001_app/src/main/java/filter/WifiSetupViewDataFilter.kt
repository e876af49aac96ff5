/*
 * Flags GATT devices with FILTER_NETWORK_SETUP_WIFI_UNABLE when Wi-Fi is not connected or the
 * WifiExtension feature flag is off. All other connector types pass with FILTER_NONE.
 */
package filter

import android.content.Context
import app.codec.CommonUtils
import app.device5.DeviceInfo2
import app.di3.ServiceContainer
import app.viewdata.FilterResult
import app.wifi.WifiExtension
import connection.connector.ConnectorType
import di.definition.DefinitionException
import hotspot.control.SessionFactory

class WifiSetupViewDataFilter : SessionFactory {

    private val contextLazy = CommonUtils.lazyInit(WifiSetupContextResolver)

    private object WifiSetupContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.container.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createSession(deviceInfo: DeviceInfo2): FilterResult {
        return if (deviceInfo.protocolDeviceViewData.connectorType == ConnectorType.GATT.value) {
            val context = contextLazy.value
            // Either condition alone blocks: a connected Wi-Fi with the feature disabled still
            // yields WIFI_UNABLE, and only both true gives FILTER_NONE.
            if (!WifiExtension.isWifiConnected() || !WifiExtension.isFeatureEnabled) {
                FilterResult.FILTER_NETWORK_SETUP_WIFI_UNABLE
            } else {
                FilterResult.FILTER_NONE
            }
        } else {
            FilterResult.FILTER_NONE
        }
    }
}
