/*
 * Callback contract for Wi-Fi P2P state. Implementers receive changes to Wi-Fi state, peer
 * discovery and the peer list, group connect, create and remove events, client changes, connection
 * failures and channel resets. onPeersListChanged can be given a null device list, so implementers
 * must handle it.
 */
package callback

import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pGroupInfo

/**
 * Wi-Fi P2P events; both onGroupConnected and onGroupCreated deliver connection and group info
 * together.
 */
interface ConnectionCallback2 {
    fun onWifiEnabled()
    fun onWifiStateChanged()
    fun onPeersDiscoveryEnabled(enabled: Boolean)
    fun onPeersListChanged(deviceList: P2pDeviceListInfo?)
    fun onGroupConnected(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    )

    fun onGroupRemoved()
    fun onConnectionFailure()
    fun onGroupCreated(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo
    )

    fun onClientChanged(
        deviceInfo: P2pDeviceInfo,
        success: Boolean
    )

    fun onChannelReset()
}
