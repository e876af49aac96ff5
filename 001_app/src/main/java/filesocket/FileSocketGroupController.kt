package filesocket

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import log2.UiLog
import wifi.group.GroupController
import wifi.group.GroupInfo
import wifi.group.GroupPeer

/**
 * The file transfers of the service sockets, held in memory: files this side sends (addGroup gives
 * each a transaction id) and files offered by peers (updatePeer), from the offer until they are
 * accepted, refused, cancelled or dropped with their socket.
 */
class FileSocketGroupController : GroupController {
    private val nextTransactionId = AtomicInteger(1)
    private val sending = ConcurrentHashMap<Int, GroupInfo>()
    private val offers = ConcurrentHashMap<Long, GroupPeer>()

    /** Cancels the transfer whose transaction id is given. */
    override fun setMode(mode: Int) {
        sending.remove(mode)
        offersOf(mode).forEach { it.state = STATE_CANCELLED }
        offers.values.removeIf { it.transactionId == mode }
        UiLog.logDebugTagged(TAG, "cancel file transaction $mode")
    }

    override fun isActive(id: Int): Boolean =
        sending.containsKey(id) || offersOf(id).any { it.state == STATE_ACCEPTED }

    override fun getPeers(id: Int): List<GroupPeer>? =
        offersOf(id).filter { it.state == STATE_OFFERED }.takeIf { it.isNotEmpty() }

    override fun getClients(id: Int): List<GroupPeer>? =
        offersOf(id).filter { it.state == STATE_ACCEPTED }.takeIf { it.isNotEmpty() }

    /**
     * Answers the offer under this transaction id: accepted (flag true, for the package named)
     * it gives the id; refused it is dropped. Without an offer the answer is -1.
     */
    override fun connect(id: Int, name: String, flag: Boolean): Int {
        val pending = offersOf(id).filter { it.state == STATE_OFFERED }
        if (pending.isEmpty()) {
            return NO_TRANSACTION
        }
        return if (flag) {
            pending.forEach { it.state = STATE_ACCEPTED }
            UiLog.logDebugTagged(TAG, "accept file transaction $id for $name")
            id
        } else {
            offers.values.removeAll(pending.toSet())
            UiLog.logDebugTagged(TAG, "refuse file transaction $id")
            NO_TRANSACTION
        }
    }

    override fun updatePeer(id: Long, groupPeer: GroupPeer) {
        offers[id] = groupPeer
    }

    override fun removePeer(groupPeer: GroupPeer) {
        offers.values.remove(groupPeer)
    }

    override fun hasPeer(id: Int): Boolean = offersOf(id).any { it.state == STATE_OFFERED }

    override fun addGroup(group: GroupInfo): Int {
        val transactionId = nextTransactionId.getAndIncrement()
        sending[transactionId] = group
        UiLog.logDebugTagged(TAG, "send file ${group.uri} as transaction $transactionId")
        return transactionId
    }

    /** Drops every transfer of the socket whose local agent id is given. */
    override fun disconnect(id: Int) {
        sending.values.removeIf { it.remoteAgentId == id }
        offers.values.removeIf { it.info.receiverAgentId == id }
    }

    private fun offersOf(transactionId: Int): List<GroupPeer> =
        offers.values.filter { it.transactionId == transactionId }

    private companion object {
        const val TAG = "FileSocketGroupController"
        const val NO_TRANSACTION = -1
        /** GroupPeer starts in state 1: offered and not yet answered. */
        const val STATE_OFFERED = 1
        const val STATE_ACCEPTED = 2
        const val STATE_CANCELLED = 0
    }
}
