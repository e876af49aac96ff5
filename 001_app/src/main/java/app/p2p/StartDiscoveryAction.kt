package app.p2p

class StartDiscoveryAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        // startScan runs only on the first call until the flag is reset.
        if (!owner.connectFlag) {
            owner.callback.startScan()
        }
        owner.connectFlag = true
    }
}
