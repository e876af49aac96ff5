/*
 * Handles the result of removing a client: failure is logged and reported to any registered
 * failure callback with the reason offset by 3000, while success launches
 * startCleanGroupTimerIfNeed on the manager's scope.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.launch

class RemoveClientCallback(private val manager: PantaP2pManager) : WifiP2pManagerBridge.ActionListener {

    override fun onFailure(reason: Int) {
        PantaP2pManager.logP2pError(manager, reason, "removeClient onFailure")
        try {
            manager.callbacks.onFailure?.let {
                it(reason + 3000)
            }
        } catch (e:java.lang.Exception) {
            // A callback exception is logged, not rethrown, and no callbacks are cleared on this
            // path.
            ConnectionLog.e("PantaP2pManager", "removeClient onFailure exception:", e)
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnInfo("PantaP2pManager", "removeClient onSuccess")
        manager.scope.launch {
            manager.startCleanGroupTimerIfNeed(null)
        }
    }
}
