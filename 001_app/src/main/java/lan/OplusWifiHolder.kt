/*
 * Lazily builds an OplusWifiManager on first use, from the context value that ContextResolver
 * supplies.
 */
package lan

import android.net.wifi.OplusWifiManager

class OplusWifiHolder {
    private val wifiManager: Lazy<OplusWifiManager> = lazy {
        OplusWifiManager(lazy(ContextResolver.instance).value)
    }
}
