/*
 * Result listener for connectPc. On failure it reports status with the raw code and forwards code
 * + 3000 to onFailure, so 1 becomes 3001. Unlike the connect listener, it notifies no completion
 * listeners.
 */
package app.p2p

import app.talvono.setCastStatus2
import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge

/**
 * connectPc 的结果回调: 失败时上报状态并把失败码加 3000 转给 onFailure.
 */
class ConnectPcCallback(
    val manager: PantaP2pManager,
) : WifiP2pManagerBridge.ActionListener {
    override fun onFailure(errorCode: Int) {
        PantaP2pManager.logP2pError(manager, errorCode, "connectPc onFailure")
        try {
            setCastStatus2(3, 5, 4, errorCode.toString())
            manager.callbacks.onFailure?.invoke(errorCode + 3000)
        } catch (e: Exception) {
            ConnectionLog.e("PantaP2pManager", "connectPc onFailure exception:", e)
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnectionWarningWithTag("PantaP2pManager", "connectPc onSuccess")
    }
}
