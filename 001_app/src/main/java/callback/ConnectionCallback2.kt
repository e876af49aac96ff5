package callback

import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pGroupInfo

/**
 * Wi-Fi P2P events; both onConnected and onConnectionInfoChanged deliver connection and group info
 * together.
 */
interface ConnectionCallback2 {
    fun onDiscoveryStarted()
    fun onDiscoveryStopped()
    fun onP2pStateChanged(enabled: Boolean)
    fun onPeersChanged(deviceList: P2pDeviceListInfo)
    fun onConnected(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    )

    fun onDisconnected()
    fun onConnectFailed()
    fun onConnectionInfoChanged(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    )

    fun onDeviceConnectResult(
        deviceInfo: P2pDeviceInfo,
        success: Boolean
    )

    fun onChannelLost()
}
