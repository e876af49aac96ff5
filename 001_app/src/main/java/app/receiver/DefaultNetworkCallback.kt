/*
 * Acts as the connectivity callback for DefaultNetworkMonitor. A network that appears is forwarded
 * as NetworkAvailable, but a lost network is reported as NetworkUnavailable only when no remaining
 * active network offers internet.
 */
package app.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.wifi.WifiExtension
import log2.AppCoreLog

class DefaultNetworkCallback(private val monitor: DefaultNetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        monitor.listener.invoke(SysEvent(SysEventTopic.NetworkAvailable, network))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Fills in the monitor's shared manager if it is still unset, so the checks below have one
        // to query.
        if (monitor.connectivityManager == null) {
            monitor.connectivityManager =
                WifiExtension.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        val activeNet = monitor.connectivityManager?.activeNetwork
        val nc = monitor.connectivityManager?.getNetworkCapabilities(activeNet)
        // Only report unavailability when the remaining active network has no internet capability.
        if (nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true) {
            AppCoreLog.logInfo("send NetworkUnavailable event")
            monitor.listener.invoke(SysEvent(SysEventTopic.NetworkUnavailable, network))
        }
    }
}
