/*
 * Passes every GroupController call to an optional delegate; with no delegate, the void calls do
 * nothing, the queries return null or false, and connect and addGroup return -1.
 */
package wifi.group

class ForwardingGroupController(private val delegate: GroupController?) : GroupController {
    override fun setMode(mode: Int) {
        delegate?.setMode(mode)
    }

    override fun isActive(id: Int): Boolean = delegate?.isActive(id) ?: false

    override fun getPeers(id: Int): List<GroupPeer>? = delegate?.getPeers(id)

    override fun getClients(id: Int): List<GroupPeer>? = delegate?.getClients(id)

    /**
     * Callers cannot tell this -1, which means no delegate, apart from a -1 that the delegate
     * itself returns.
     */
    override fun connect(id: Int, name: String, flag: Boolean): Int = delegate?.connect(id, name,flag) ?: -1

    override fun updatePeer(id: Long, groupPeer: GroupPeer) {
        delegate?.updatePeer(id, groupPeer)
    }

    override fun removePeer(groupPeer: GroupPeer) {
        delegate?.removePeer(groupPeer)
    }

    override fun hasPeer(id: Int): Boolean = delegate?.hasPeer(id)?:false

    override fun addGroup(groupInfo: GroupInfo): Int = delegate?.addGroup(groupInfo) ?: -1

    override fun disconnect(id: Int) {
        delegate?.disconnect(id)
    }
}
