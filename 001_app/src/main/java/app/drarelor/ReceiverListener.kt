package app.drarelor

import app.common.NetworkStateParser
import app.wifip2p.P2pConnectionInfo
import callbacks2.StateCallbacks

/**
 * What BleServiceMonitor hands the system's network events to (DrareLorUpdateProcessor): each call
 * reports one change of the Wi-Fi, soft-AP, P2P or TDLS state.
 */
interface ReceiverListener : StateCallbacks {
    /** P2P was enabled (true) or disabled (false). */
    fun setReconnectFlag(enabled: Boolean)

    /** The soft AP (hotspot) was turned on (true) or off (false). */
    fun triggerInitReconnect(enabled: Boolean)

    /** This device's P2P details changed. */
    fun pokeLiveData()

    /** The Wi-Fi state, as WifiManager numbers it: 1 disabled, 3 enabled. */
    fun notifyState(state: Int)

    /** The P2P connection changed; either part is null when the broadcast did not hold it. */
    fun setCurrentNetwork(connectionInfo: P2pConnectionInfo?, networkState: NetworkStateParser?)

    /** A TDLS link was connected (true) or disconnected (false). */
    fun setP2pFlag(connected: Boolean)
}
