/*
 * Relays every callback for WifiNetworkMonitor's Wi-Fi network request to that monitor's listener,
 * using one SysEvent topic per callback with the affected Network as the payload. The capabilities
 * and link properties passed in are not forwarded.
 */
package app.receiver

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import sysevent.SysEvent
import sysevent.SysEventTopic

class WifiNetworkCallback(private val owner: WifiNetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        owner.listener.invoke(SysEvent(SysEventTopic.WifiAvailable, network))
    }

    /**
     * This fires on every capabilities update, so the listener can receive repeated events for the
     * same network.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        owner.listener.invoke(SysEvent(SysEventTopic.WifiCapabilitiesChanged, network))
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        owner.listener.invoke(SysEvent(SysEventTopic.WifiLinkPropertiesChanged, network))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        owner.listener.invoke(SysEvent(SysEventTopic.WifiLost, network))
    }
}
