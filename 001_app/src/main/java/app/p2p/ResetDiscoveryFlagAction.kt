package app.p2p

class ResetDiscoveryFlagAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        owner.connectFlag = owner.connectFlag
        // Clearing the flag lets the next StartDiscoveryAction call onWifiEnabled again.
        owner.connectFlag = false
    }
}
