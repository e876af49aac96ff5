/*
 * Removal callback for one SCP connection: while holding the ScpManager lock, it drops every
 * connection of the accessory whose agent address and isOpen() result match this one. It then lets
 * ScpManager disconnect the accessory once no connections remain.
 */
package scp

import accessory.AccessoryInfo

class ConnectionRemover(
    private val accessory: AccessoryInfo,
    private val agentAddress: ByteArray,
    private val isServer: Boolean
) : () -> Unit {

    override fun invoke() {
        synchronized(ScpManager) {
            val accId = accessory.accessoryId
            ScpManager.connectionsByAccId[accId]?.let {
                val removed = it.filter { pair ->
                    pair.first.agentAddress.contentEquals(agentAddress) &&
                            pair.first.isOpen() == isServer
                }

                ScpManager.LOG.debug("remove scp connections: $it")
                it.removeAll(removed)
            }

            ScpManager.tryDisconnectAccessory(accId)
        }
    }
}
