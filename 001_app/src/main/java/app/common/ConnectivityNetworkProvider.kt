/*
 * Wraps Android's ConnectivityManager: getActiveNetwork boxes the active network in a
 * NetworkHolder, and getCapabilities unboxes one to fetch its capabilities. hasWifiInternet
 * instead queries a manager built from the NetFactory that NetworkManagerFactoryResolver finds.
 */
package app.common

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ConnectivityNetworkProvider(
    private val connectivityManager: ConnectivityManager
) : NetworkProvider {

    override fun hasWifiInternet(): Boolean {
        // A fresh Lazy is read on each call, so the factory lookup repeats every time and throws
        // DefinitionException when no factory is registered.
        val networkManager = lazy(NetworkManagerFactoryResolver).value.createManager()
        val capabilities = networkManager?.getCapabilities(networkManager.getActiveNetwork())
        val hasInternet =
            capabilities?.capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        val isWifi = capabilities?.capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        return hasInternet && isWifi
    }

    override fun getActiveNetwork(): NetworkHolder {
        return NetworkHolder(connectivityManager.activeNetwork)
    }

    override fun getCapabilities(networkHandle: NetworkHandle?): NetworkCapabilitiesHolder? {
        // Only NetworkHolder handles work here; any other handle, or null, makes this cast throw.
        val holder = networkHandle as NetworkHolder
        return connectivityManager.getNetworkCapabilities(holder.network)?.let { caps ->
            NetworkCapabilitiesHolder(caps)
        }
    }
}
