package app.wifip2p

import android.net.wifi.p2p.WifiP2pManager

/**
 * The failure reasons that WifiP2pManager's action listeners report.
 */
object P2pFailureReason {
    const val ERROR = WifiP2pManager.ERROR
    const val P2P_UNSUPPORTED = WifiP2pManager.P2P_UNSUPPORTED
    const val BUSY = WifiP2pManager.BUSY
    const val NO_SERVICE_REQUESTS = WifiP2pManager.NO_SERVICE_REQUESTS
}
