package app.p2p

class MarkConnectingAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        owner.isConnected = owner.isConnected
        // Setting this lets the next StopIfConnectedAction call onChannelReset.
        owner.isConnected = true
    }
}
