/*
 * Wraps a platform WifiInfo as a WifiInfoSource, replacing a null BSSID or SSID with a fixed
 * fallback and converting the supplicant state through a freshly resolved WifiFactory.
 */
package app.wifi

import android.net.wifi.WifiInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException

class WifiInfoWrapper(
    val wifiInfo: WifiInfo,
) : WifiInfoSource {
    fun getBssid(): String {
        // Callers always get a non-null string; a null BSSID yields this literal.
        return wifiInfo.getBSSID() ?: "02:00:00:00:00:00"
    }

    fun getSsid(): String {
        return wifiInfo.getSSID() ?: ""
    }

    override fun getSupplicantState(): SupplicantStateKind {
        val factory = CommonUtils.lazyInit {
            ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
                ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
        }
        return factory.value.buildSupplicantState(wifiInfo.getSupplicantState())
    }
}
