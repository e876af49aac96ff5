package app.p2p

class StopIfConnectedAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        // onChannelReset runs only if marked since the last call; the flag is always cleared.
        if (owner.isConnected) {
            owner.callback.onChannelReset()
        }
        owner.isConnected = false
    }
}
