package app.p2p

/**
 * Told by PantaP2pManager when a P2P connect attempt ends and when its group state changes.
 */
interface AccountState {
    fun onCompleted()

    fun onStateChanged()
}
