/*
 * Registers WifiNetworkCallback for Wi-Fi networks that have internet access and are neither
 * restricted nor VPNs, once the first Wi-Fi topic is added, and unregisters it when a topic is
 * removed. The started flag keeps registration and unregistration paired across several topics.
 */
package app.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.wifi.WifiExtension
import java.util.concurrent.atomic.AtomicBoolean

class WifiNetworkMonitor(listener: RegistryCallback) : DeviceListener {

    val listener: (SysEvent) -> Unit = listener

    private val started = AtomicBoolean(false)
    private var connectivityManager: ConnectivityManager? = null
    private val networkCallback = WifiNetworkCallback(this)

    val events = setOf(
        SysEventTopic.WifiAvailable,
        SysEventTopic.WifiCapabilitiesChanged,
        SysEventTopic.WifiLinkPropertiesChanged,
        SysEventTopic.WifiLost,
    )

    /**
     * Only the first add registers; later adds, even for other topics, find the flag already set
     * and return.
     */
    override fun onAdded(event: SysEventTopic) {
        if (started.compareAndSet(false, true)) {
            connectivityManager =
                WifiExtension.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
                .also { connectivityManager?.registerNetworkCallback(it, networkCallback) }
        }
    }

    override fun onRemoved(event: SysEventTopic) {
        // Any removal clears the flag and unregisters, so a later add registers again with a
        // freshly fetched manager.
        if (started.compareAndSet(true, false)) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }
    }
}
