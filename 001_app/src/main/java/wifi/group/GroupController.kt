/*
 * Declares the group operations that ForwardingGroupController forwards to a delegate; six take an
 * int id, while updatePeer takes a long one.
 */
package wifi.group

interface GroupController {
    fun setMode(mode: Int)
    fun isActive(id: Int): Boolean
    fun getPeers(id: Int): List<GroupPeer>?
    fun getClients(id: Int): List<GroupPeer>?
    fun connect(id: Int, name: String, flag: Boolean): Int
    fun updatePeer(id: Long,groupPeer: GroupPeer)
    fun removePeer(groupPeer: GroupPeer)
    fun hasPeer(id: Int): Boolean
    fun addGroup(group: GroupInfo): Int
    fun disconnect(id: Int)
}
