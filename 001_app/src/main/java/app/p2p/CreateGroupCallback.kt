/*
 * Result listener for createGroup: success is only logged. A failure reason is offset by 3000 (0
 * becomes 3000) and passed to onFailure, and any exception from that callback is caught and
 * logged.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge

/**
 * createGroup 的结果回调: 失败时把失败码加 3000 转给 onFailure.
 */
class CreateGroupCallback(
    val manager: PantaP2pManager,
) : WifiP2pManagerBridge.ActionListener {
    override fun onFailure(reason: Int) {
        PantaP2pManager.logP2pError(manager, reason, "createGroup onFailure")
        try {
            manager.callbacks.onFailure?.invoke(reason + 3000)
        } catch (e: Exception) {
            ConnectionLog.e("PantaP2pManager", "createGroup onFailure exception:", e)
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnectionInfoWithTag("PantaP2pManager", "createGroup onSuccess")
    }
}
