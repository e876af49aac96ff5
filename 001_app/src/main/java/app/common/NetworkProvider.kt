/*
 * Contract for reading the active network and its capabilities through handle and holder wrapper
 * types.
 */
package app.common

interface NetworkProvider {
    fun hasWifiInternet(): Boolean

    fun getActiveNetwork(): NetworkHolder

    fun getCapabilities(networkHandle: NetworkHandle?): NetworkCapabilitiesHolder?
}
