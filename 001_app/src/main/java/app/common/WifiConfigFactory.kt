/*
 * Copies fields from a platform Wi-Fi configuration into the app's WifiConfig. Only the fields
 * that the options enable are copied, and the rest get empty values. The key-management BitSet is
 * also rendered as a decimal string of its bits' integer value. The companion builder needs no
 * instance, so the instance fields play no part in building.
 */
package app.common

import app.wifi.WifiBridgeResolverH
import com.oplus.peldato.net.wifi.WifiConfig as WifiConfigurationApi
import com.oplus.peldato.net.wifi.WifiManagerApi
import java.util.BitSet
import kotlin.math.pow

class WifiConfigFactory {
    /**
     * Resolved once per instance at construction; buildWifiConfig does not read it.
     */
    private val wifiManager: WifiManagerApi? = lazy(WifiBridgeResolverH).value.createManager()
    private val keyManagementBits: BitSet = BitSet()

    companion object {
        fun buildWifiConfig(options: WifiConfigOptions, wifiConfig: WifiConfigurationApi): WifiConfig {
            var allowedKeyManagementStr: String
            // A null SSID from the platform object becomes an empty string, the same as when the
            // option is off.
            val ssid = if (options.includeSsid) wifiConfig.getSsid() ?: "" else ""
            val preSharedKey = if (options.includePreSharedKey) wifiConfig.getPreSharedKey() ?: "" else ""
            val allowedKeyManagement: BitSet
            if (options.includeAllowedKeyManagement) {
                allowedKeyManagement = wifiConfig.getAllowedKeyManagement()
                val currentKeyManagement = wifiConfig.getAllowedKeyManagement()
                // length() is one past the highest set bit, so the loop visits every set bit, and
                // an empty set yields 0.
                val bitSetLength = currentKeyManagement.length()
                // The set bits read as one integer mask
                var totalValue = 0
                for (i in 0 until bitSetLength) {
                    if (currentKeyManagement[i]) {
                        // Each set bit i adds 2^i: bits 1 and 4 give 2 + 16 = 18, stored as "18".
                        totalValue += 2.0.pow(i).toInt()
                    }
                }
                allowedKeyManagementStr = totalValue.toString()
            } else {
                allowedKeyManagementStr = ""
                // With the option off, both forms are empty: the string "" and a BitSet with no
                // bits set.
                allowedKeyManagement = BitSet()
            }
            return WifiConfig(
                ssid,
                preSharedKey,
                allowedKeyManagementStr,
                allowedKeyManagement
            )
        }
    }
}
