package app.p2p

class StartDiscoveryAction(private val owner: P2pGroupTracker) : () -> Unit {
    override fun invoke() {
        // onWifiEnabled runs only on the first call until the flag is reset.
        if (!owner.connectFlag) {
            owner.callback.onWifiEnabled()
        }
        owner.connectFlag = true
    }
}
