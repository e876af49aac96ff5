/*
 * Result listener for a connect request. On failure it first tells every completion listener the
 * attempt is over, reports status with the raw error code, then passes the code plus 3000 to
 * onFailure, so 2 becomes 3002. Any exception in these steps is logged, not rethrown.
 */
package app.p2p

import app.talvono.setCastStatus2
import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge

/**
 * connect 的结果回调: 失败时通知完成监听器, 上报状态并把失败码加 3000 转给 onFailure.
 */
class ConnectFailureCallback(
    val manager: PantaP2pManager,
) : WifiP2pManagerBridge.ActionListener {
    override fun onFailure(errorCode: Int) {
        PantaP2pManager.logP2pError(manager, errorCode, "connect onFailure")
        try {
            for (listener in manager.completionListeners) {
                listener.onCompleted()
            }
            setCastStatus2(5, 5, 4, errorCode.toString())
            manager.callbacks.onFailure?.invoke(errorCode + 3000)
        } catch (e: Exception) {
            ConnectionLog.e("PantaP2pManager", "connect onFailure exception: ", e)
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnectionWarningWithTag("PantaP2pManager", "connect onSuccess")
    }
}
