/*
 * A network callback that re-checks, on each availability, capability change or loss, whether the
 * active network is cellular without Wi-Fi. It pushes Cellular or NonCellular into updateState on
 * the owning CellularNetworkReceiver, which drops repeats and delays the Cellular report. It reads
 * the connectivityManager and scope of that receiver, which registers this callback with that same
 * manager.
 */
package app.receiver

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import encoding.ParsingUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log2.AppCoreLog

class CellularNetworkCallback(
    private val receiver: CellularNetworkReceiver
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The network argument is not consulted, because the state comes from the active network.
        // The capabilities value is used only for the masked log line.
        val cap: NetworkCapabilities? = receiver.connectivityManager?.getNetworkCapabilities(receiver.connectivityManager?.activeNetwork)
        val isCellularStatus = receiver.isCellularActive()
        AppCoreLog.logDebugTagged("CellularNetworkReceiver", "onAvailable, isCellularStatus:${isCellularStatus}, cap: ${ParsingUtils.maskIpAddress(cap.toString())}")
        receiver.updateState(if (isCellularStatus ) AccountStateListener.Cellular else AccountStateListener.NonCellular)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        val cap: NetworkCapabilities? = receiver.connectivityManager?.getNetworkCapabilities(receiver.connectivityManager?.activeNetwork)
        val isCellularStatus = receiver.isCellularActive()
        AppCoreLog.logDebugTagged("CellularNetworkReceiver", "onCapabilitiesChanged, isCellularStatus:${isCellularStatus}, cap: ${ParsingUtils.maskIpAddress(cap.toString())}")
        receiver.updateState(if (isCellularStatus ) AccountStateListener.Cellular else AccountStateListener.NonCellular)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Loss is evaluated after 1 s on the receiver's scope, so the reported state reflects
        // whichever network is active at that time rather than at the moment of the callback.
        receiver.scope.launch() {
            delay(1000)
            val cap: NetworkCapabilities? = receiver.connectivityManager?.getNetworkCapabilities(receiver.connectivityManager?.activeNetwork)
            val isCellularStatus = receiver.isCellularActive()
            AppCoreLog.logDebugTagged("CellularNetworkReceiver", "onLost, isCellularStatus:${isCellularStatus}, cap: ${ParsingUtils.maskIpAddress(cap.toString())}")
            receiver.updateState(if (isCellularStatus) AccountStateListener.Cellular else AccountStateListener.NonCellular)
        }
    }
}
