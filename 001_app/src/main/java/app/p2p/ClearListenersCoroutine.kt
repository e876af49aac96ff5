/*
 * Nulls six callback fields on the manager's callbacks; result handlers call them with ?.invoke,
 * so later results reach nothing.
 */
package app.p2p

/**
 * 清空 [PantaP2pManager] 上注册的全部回调.
 */
class ClearListenersCoroutine(
    private val manager: PantaP2pManager,
) {
    fun run() {
        manager.callbacks.apply {
            onDiscoveryEnabled = null
            onPeerListChanged = null
            onGroupOptionSuccess = null
            onDeviceConnected = null
            onFailure = null
            onConnect = null
        }
    }
}
