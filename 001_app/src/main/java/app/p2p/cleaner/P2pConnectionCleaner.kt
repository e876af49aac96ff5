/*
 * Saves each agent state change under one preference key and, on close, calls the P2P connector's
 * isReachable as a seeker if the saved state is 1, then resets it to 0. All store work runs on an
 * IO dispatcher limited to one thread, so these tasks never run concurrently.
 */
package app.p2p.cleaner

import app.logging2.ConnectionLog
import connection.AgentStateListener
import connection.connector.Connector
import connector.P2pConnector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pair2.DeviceRole

class P2pConnectionCleaner : AgentStateListener {
    private val key = "p2p_connect_state"

    private val connection: Connector = P2pConnector()
    private val stateStore: StateStore = PreferenceStateStore();

    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    override fun onStateChange(state: Int) {
        ConnectionLog.logConnectionWarning("P2pConnectionCleaner",
            "putStateInRebootCleanPool, state: $state")
        scope.launch {
            stateStore.saveState(state, key)
        }
    }


    override fun onClosed() {
        scope.launch {
            val state = stateStore.get(key)
            ConnectionLog.logConnectionWarning("P2pConnectionCleaner",
                "do the cleaning, and key is : $key, state: $state")
            // Only state 1 triggers the cleanup; any other value, including the default 0 for a
            // key never saved, leaves the store untouched.
            if (state == 1) {
                connection.isReachable("close in cleaner", DeviceRole.SEEKER)
                stateStore.saveState(0, key)
            }
        }
    }
}
