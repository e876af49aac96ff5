/*
 * Forwards Wi-Fi connection state to native code as WifiInfo values. The context and Wi-Fi manager
 * come from the service container through lazyInit. networkCallback reads the current connection
 * info whenever a network reports Wi-Fi transport, then sends the SSID, IP, state true and
 * frequency. A lost network sends an empty, disconnected WifiInfo. Nothing in this class registers
 * the callback with a connectivity manager.
 */
package com.oplus.peldato.cpkit

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.util.Log
import com.oplus.peldato.cpkit.utils.WifiInfo
import app.codec.CommonUtils
import di.definition.DefinitionException
import app.di3.ServiceContainer

class WifiImpl {

    private val contextHolder by CommonUtils.lazyInit {
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    private val wifiManagerHolder by CommonUtils.lazyInit {
        contextHolder.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
    }
    /**
     * Assigned with = rather than by, so the field holds what lazyInit returns, not a
     * ConnectivityManager itself.
     */
    val connectivityManager = CommonUtils.lazyInit {
        contextHolder.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, capabilities)
            // Other transports are ignored. A Wi-Fi network reports here on each capability
            // change, so the native side can receive repeated connected events.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.d("WifiImpl", "WiFi-STA Connected to AP")
                val wifiInfo = wifiManagerHolder.connectionInfo
                // Strip the quotes around the SSID; an empty or unknown SSID is reported as unknown
                val ssidStr = wifiInfo?.ssid?.trim('"')?.let {
                    if (it != "<unknown ssid>" && it.isNotEmpty()) it else "<unknown ssid>"
                } ?: wifiInfo?.ssid?.trim('"') ?: "<unknown ssid>"
                val ipInt = wifiInfo?.ipAddress ?: 0
                val ipStr = Integer.reverseBytes(ipInt)
                if (wifiInfo != null) {
                    val frequency = wifiInfo.frequency
                    // Used only for logging; for example, 5745 gives 5GHz, and 2484 falls outside
                    // every range, so it gives Unknown.
                    val band = when (frequency) {
                        in 2412..2482 -> "2.4GHz"
                        in 5180..5835 -> "5GHz"
                        in 5925..7125 -> "6GHz"
                        else -> "Unknown ($frequency MHz)"
                    }
                    Log.d("WifiImpl", "WiFi Band: $band ($frequency MHz)")
                } else {
                    Log.d("WifiImpl", "Unable to get WiFi info")
                }
                // A null wifiInfo sends frequency 0. toUInt keeps the bits, so an address whose
                // first octet exceeds 127 stays a large unsigned value.
                invokeStateCallbackAP(
                    wifiInfo = WifiInfo(
                        ssid = ssidStr,
                        ip = ipStr.toUInt(),
                        state = true,
                        freq = wifiInfo?.frequency ?: 0
                    )
                )
            }
        }

        // There is no transport check here, so any network lost while the callback is registered
        // sends the disconnected WifiInfo.
        override fun onLost(network: Network) {
            super.onLost(network)
            Log.d("WifiImpl", "WiFi-STA Disconnected from AP")
            invokeStateCallbackAP(
                wifiInfo = WifiInfo(
                    ssid = "",
                    ip = 0u,
                    state = false,
                    freq = 0
                )
            )
        }
    }

    companion object {
        @JvmStatic
        external fun invokeStateCallbackAP(wifiInfo: WifiInfo)
    }
}
