package app.p2p

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether a Wi-Fi P2P connection stands now; P2pGroupTracker clears it on disconnect, and
 * P2pEventHandler locks this class while it parses a connection change.
 */
class WifiP2pPreparedImpl private constructor() {
    private val connected = AtomicBoolean(false)

    fun setConnected(value: Boolean) {
        connected.set(value)
    }

    companion object {
        private val instance = WifiP2pPreparedImpl()

        @JvmStatic
        fun getInstance(): WifiP2pPreparedImpl = instance
    }
}
