package app.task

import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import p2p.negotiation.WifiP2pDecision
import java.net.InetAddress

/**
 * task listener
 *
 */
data class TaskListener(
    var onFailure: ((Int) -> Unit)? = null,
    var onConnect: ((P2pDeviceInfo?, InetAddress?) -> Unit)? = null,
    var onDeviceConnected: ((P2pDeviceInfo?) -> Unit)? = null,
    var onGroupOptionSuccess: ((WifiP2pDecision?) -> Unit)? = null,
    var onDiscoveryEnabled: ((Boolean) -> Unit)? = null,
    var onPeerListChanged: ((P2pDeviceListInfo?) -> Unit)? = null
)
