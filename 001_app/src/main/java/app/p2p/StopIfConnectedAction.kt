package app.p2p

class StopIfConnectedAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        // stopScan runs only if marked since the last call; the flag is always cleared.
        if (owner.isConnected) {
            owner.callback.stopScan()
        }
        owner.isConnected = false
    }
}
