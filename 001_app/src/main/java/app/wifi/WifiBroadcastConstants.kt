/*
 * Sets every constant once, when the object is first touched: a WifiFactory is resolved, one
 * manager is created, and each property takes one manager getter's result. When the manager or
 * that getter yields null, the property takes the fixed literal after the elvis operator instead.
 * For example, with no manager, apStateEnabled becomes 13, apStateDisabled 11 and apStateFailed
 * 14.
 */
package app.wifi

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException

object WifiBroadcastConstants {
    val apStateChangedAction: String
    val apStateEnabled: Int
    val apStateDisabled: Int
    val apStateFailed: Int
    val wifiStateExtra: String
    val tdlsConnectionStateChangeAction: String
    val tdlsConnectionStateExtra: String

    init {
        // Resolution happens immediately here, so an unresolved factory throws out of the object
        // initializer and the object fails to load.
        val factory = CommonUtils.lazyInit {
            ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
                ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
        }.value
        val manager = factory.createManager()
        apStateChangedAction = manager?.getSsid() ?: "android.net.wifi.WIFI_AP_STATE_CHANGED"
        // Queried but not kept
        manager?.getConnectedNetworkId()
        apStateDisabled = manager?.getNetworkIdOrNull() ?: 11
        // Queried but not kept
        manager?.getRssi()
        apStateEnabled = manager?.getFrequency() ?: 13
        apStateFailed = manager?.getSoftApChannel() ?: 14
        wifiStateExtra = manager?.getMacAddress() ?: "wifi_state"
        tdlsConnectionStateChangeAction = manager?.getCountryCode() ?: "oplus.intent.p2p.tdls.CONNECTION_STATE_CHANGE"
        tdlsConnectionStateExtra = manager?.getBssid() ?: "android.net.p2p.tdls.extra.CONNECTION_STATE"
    }
}
