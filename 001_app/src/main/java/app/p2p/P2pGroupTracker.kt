/*
 * Keeps a status code and the map of connected P2P clients in step with connection-changed
 * reports, and reports group creation, joining, removal and client changes through callback.
 * P2pEventHandler feeds onConnectionChanged, which picks a branch by the connected flag, the
 * group-owner flag and status. A report is matched against the status set beforehand; for example,
 * a group-owner report during status 1 or 7 counts as group creation. syncConnections diffs a new
 * client map against connectedPeers, and the caller then replaces connectedPeers with that map.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerBridge
import callback.ConnectionCallback2
import connection.AgentStateListener
import util.AddressFormatter
import app.p2p.cleaner.P2pConnectionCleaner

/**
 * 跟踪 Wi-Fi P2P 组状态与已连接的 client, 并通过 [callback] 上报变化.
 */
class P2pGroupTracker(val callback: ConnectionCallback2) :
    WifiP2pManagerBridge.ChannelListener {
    var connectFlag: Boolean = false
    var p2pEnabled: Boolean = false
    var isConnected: Boolean = false

    val connectionState: AgentStateListener = P2pConnectionCleaner()

    /** 以 deviceAddress 为键的当前 client. */
    var connectedPeers: HashMap<String, P2pDeviceInfo> = HashMap()

    @Volatile
    var status: Int = 0

    override fun onChannelDisconnected() {
        ConnectionLog.logConnectionWarningWithTag("b", "onChannelDisconnected")
    }

    fun onConnectionChanged(
        connected: Boolean,
        info: P2pConnectionInfo?,
        groupInfo: P2pGroupInfo?,
    ) {
        ConnectionLog.logConnectionInfoWithTag("b", "now status:$status")
        if (connected) {
            // Null info or group info leaves status and peers untouched, but connectionState still
            // receives 1 below.
            if (info == null || groupInfo == null) {
                ConnectionLog.logConnectionWarningWithTag("b", "wifiP2pInfo or p2pGroupInfo is null")
            } else if (info.isGroupOwner) {
                // Status 1 plus a group-owner report moves to 4 and reports the new group; in
                // status 4 the same report is only a client-list update.
                if (status == 1 || status == 7) {
                    ConnectionLog.logConnectionWarningWithTag("b", "CREATE_GROUP success")
                    updateStatus(4)
                    callback.onGroupCreated(info, groupInfo)
                } else {
                    val newMap = peersByAddress(groupInfo.clientList)
                    syncConnections(newMap)
                    connectedPeers = newMap
                }
            } else if (status == 2 || status == 7) {
                ConnectionLog.logConnectionWarningWithTag("b", "CONNECT_GROUP success")
                updateStatus(4)
                callback.onGroupConnected(info, groupInfo)
            } else {
                val newMap = peersByAddress(groupInfo.clientList)
                syncConnections(newMap)
                connectedPeers = newMap
            }
        } else {
            ConnectionLog.logConnectionWarningWithTag("b", "onConnectionChanged: disconnected status $status")
            // Cleared before the status branches; status 8 diffs against the copy taken here.
            val previousPeers = HashMap(connectedPeers)
            connectedPeers.clear()
            try {
                PantaP2pManager.instance.onWifiStateChanged()
                WifiP2pPreparedImpl.getInstance().setConnected(false)
            } catch (e: Exception) {
                // 清理失败不影响后续状态处理
            }
            // Statuses 3, 8, 4 and 6 return to 0; any other status is left unchanged and reports
            // nothing.
            if (status == 3) {
                ConnectionLog.logConnectionWarningWithTag("b", "REMOVE_GROUP success")
                updateStatus(0)
                callback.onGroupRemoved()
            } else if (status == 8) {
                ConnectionLog.logConnectionWarningWithTag("b", "REMOVE_CLIENT success")
                updateStatus(0)
                // Peers {A, B} before the drop and a group list of {A} report only B as
                // disconnected, and connectedPeers then becomes {A}.
                if (groupInfo != null) {
                    val newMap = peersByAddress(groupInfo.clientList)
                    connectedPeers = previousPeers
                    syncConnections(newMap)
                    connectedPeers = newMap
                }
            } else if (status == 4 || status == 6) {
                updateStatus(0)
                // reason is only logged: 2 while P2P is still enabled, otherwise 3.
                val reason = if (p2pEnabled) 2 else 3
                ConnectionLog.logConnectionWarningWithTag("b", "disconnect for $reason")
                callback.onWifiStateChanged()
            }
        }
        // Runs on every path, with 1 for connected and 0 otherwise.
        connectionState.onStateChange(if (connected) 1 else 0)
    }

    /**
     * 对比新的 client 集合与 [connectedPeers], 上报新增与断开的 client.
     * 新集合为空时上报全部断开并启动空闲组清理.
     */
    fun syncConnections(newMap: HashMap<String, P2pDeviceInfo>) {
        // An empty new map short-circuits. Each old peer is reported gone and the 60000 ms
        // idle-group timer starts, but only if peers existed; going from empty to empty reports
        // nothing.
        if (newMap.isEmpty()) {
            if (!connectedPeers.isEmpty()) {
                for (dev in connectedPeers.values) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "b",
                        "gc disconnect ${AddressFormatter.format(dev.deviceName)} ${
                            AddressFormatter.format(
                                dev.deviceAddress
                            )
                        }"
                    )
                    callback.onClientChanged(dev, false)
                }
                PantaP2pManager.instance.startCleanIdleGroupTimer(60000L)
            }
            return
        }
        // Two passes: addresses only in newMap are reported connected, then addresses only in
        // connectedPeers are reported disconnected. For old {A, B} and new {B, C}, C is reported
        // joined and then A left.
        for (addr in newMap.keys) {
            if (!connectedPeers.containsKey(addr)) {
                val device = newMap[addr]
                device?.let {
                    ConnectionLog.logConnectionWarningWithTag("b", "gc connect ${AddressFormatter.format(it.deviceName)} ${AddressFormatter.format(it.deviceAddress)}")
                    callback.onClientChanged(it, true)
                }
            }
        }
        for (addr in connectedPeers.keys) {
            if (!newMap.containsKey(addr)) {
                val device = connectedPeers[addr]
                device?.let {
                    ConnectionLog.logConnectionWarningWithTag(
                        "b",
                        "gc disconnect ${AddressFormatter.format(it.deviceName)} ${
                            AddressFormatter.format(
                                it.deviceAddress
                            )
                        }"
                    )
                    callback.onClientChanged(it, false)
                }
            }
        }
    }

    /**
     * Only the field changes; no callback fires here, so callers report the transition themselves.
     */
    fun updateStatus(status: Int) {
        ConnectionLog.logConnectionWarningWithTag("b", "status change: $status")
        this.status = status
    }

    companion object {
        /**
         * 由 peer 列表构建以 deviceAddress 为键的 map.
         */
        @JvmStatic
        fun peersByAddress(peers: Collection<P2pDeviceInfo>?): HashMap<String, P2pDeviceInfo> {
            val map = HashMap<String, P2pDeviceInfo>()
            if (peers.isNullOrEmpty()) return map
            for (p in peers) {
                // Peers with a null deviceAddress share the empty-string key, and a later
                // duplicate address overwrites an earlier one, so the map can hold fewer entries
                // than the list.
                map[p.deviceAddress ?: ""] = p
            }
            return map
        }
    }
}
