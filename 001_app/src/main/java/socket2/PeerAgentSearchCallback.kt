/*
 * Handles the result of a peer-agent search made for one client key and connection key. Only the
 * timed result acts: it keeps the first PeerAgentInternal whose accessory yields the same
 * connection key, stores it in the connection cache, and asks the service manager for peer info.
 * When no peer matches, the search result code is reported through notifyConnectFailed.
 */
package socket2

import callbacks3.ListEventListener
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.peer.PeerAgentInternal
import util.HexUtils

class PeerAgentSearchCallback(
    private val callback: TransportProxyImpl,
    private val connectionKey: String,
    private val clientId: String,
    private val agentId: Int,
    private val accId: Long) : ListEventListener {

    override fun onListReceived(list: ArrayList<*>, result: Int) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "onPeerAgentUpdated: $result, peerAgentList: $list")
    }

    override fun onTimedListReceived(list: ArrayList<*>, result: Int, timestamp: Long) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "PEER_AGENTS_FIND_RESULT: $result, peerAgentList: $list")
        val arrayList = ArrayList<PeerAgentInternal>()
        list.filterIsInstance<PeerAgentInternal>().forEach { item ->
            if (TransportProxyCache.generateConnectionKey(item.accessory) == this.connectionKey) {
                arrayList.add(item)
            }
        }
        val peerAgent = arrayList.firstOrNull()
        if (peerAgent != null) {
            this.callback.cache.getOrCreateConnectionCache(this.clientId, this.connectionKey).peerAgent = peerAgent
            ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "START SERVICE CONNECT, agentId: $agentId, accId:")
            // 10005 表示连接已存在
            if (callback.getServiceManager().getPeerInfo(agentId, accId, peerAgent) == 10005) {
                val serviceSocketImpl = this.callback.cache.getConnectionCache(this.clientId, this.connectionKey)?.socket
                if (serviceSocketImpl != null) {
                    this.callback.notifyAgentConnectSuccess(this.clientId, this.connectionKey, timestamp, serviceSocketImpl)
                } else {
                    ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "connectionAlreadyExist, but socket not found")
                }
            }
        } else {
            this.callback.notifyConnectFailed(result, this.clientId, this.connectionKey)
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "peer not found, do not createConnection")
        }
    }
}
