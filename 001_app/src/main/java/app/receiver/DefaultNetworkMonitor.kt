/*
 * Watches internet-capable networks for the NetworkAvailable and NetworkUnavailable topics. It
 * registers DefaultNetworkCallback with the system when a topic is added and unregisters it when a
 * topic is removed.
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

class DefaultNetworkMonitor(listener: RegistryCallback) : DeviceListener {

    /**
     * Shared with the callback, which reads it in onLost and sets it there if it is still null.
     */
    var connectivityManager: ConnectivityManager? = null
    val listener: (SysEvent) -> Unit = listener
    private val started = AtomicBoolean(false)

    private val networkCallback = DefaultNetworkCallback(this)

    val events = setOf(SysEventTopic.NetworkAvailable, SysEventTopic.NetworkUnavailable)

    override fun onAdded(event: SysEventTopic) {
        // The flag lets only the first add register the callback, because registering the same
        // callback a second time would make ConnectivityManager throw.
        if (started.compareAndSet(false, true)) {
            connectivityManager =
                WifiExtension.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
                .also { connectivityManager?.registerNetworkCallback(it, networkCallback) }
        }
    }

    override fun onRemoved(event: SysEventTopic) {
        // The first removal of any topic unregisters the callback; a second removal finds the flag
        // already false and does nothing.
        if (started.compareAndSet(true, false)) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }
    }
}
