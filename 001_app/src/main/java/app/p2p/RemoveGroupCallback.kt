/*
 * Handles the result of removing a group: success is only logged, while failure is logged and
 * reported once, with the reason offset by 3000, to one failure callback.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.task.TaskListener
import app.wifip2p.WifiP2pManagerBridge

class RemoveGroupCallback(private val manager: PantaP2pManager,
    private val listener: TaskListener) : WifiP2pManagerBridge.ActionListener {

    override fun onFailure(reason: Int) {
        PantaP2pManager.logP2pError(manager, reason, "removeGroup onFailure")
        try {
            // fall back to the listener passed in when the manager has none registered
            manager.callbacks.onFailure?.let {
                it(reason + 3000)
            } ?: listener.onFailure?.let {
                it(reason + 3000)
            }
        } catch (e:java.lang.Exception) {
            ConnectionLog.e("PantaP2pManager", "removeGroup onFailure exception:", e)
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnInfo("PantaP2pManager", "removeGroup onSuccess")
    }
}
