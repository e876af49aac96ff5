/*
 * Cancels a pending Wi-Fi P2P connect through the manager's bridge and reports the outcome through
 * the two lambdas given at construction. run reads the manager's p2pManager and channel, then
 * hands a CancelConnectCallback to cancelConnect. The bridge later calls that callback, which logs
 * and forwards either to onSuccess or to onFailure with the code raised by 3000, so error 2
 * arrives as 3002.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge
import app.exception.P2pParamException as P2pChannelException

/**
 * 取消当前的 P2P 连接请求, 结果通过 onSuccess / onFailure 回调.
 */
class CancelConnectCoroutine(
    private val manager: PantaP2pManager,
    private val onSuccess: () -> Unit,
    private val onFailure: (Int) -> Unit,
) {

    fun run() {
        ConnectionLog.logConnectionInfoWithTag("PantaP2pManager", "EVENT_SND_P2P_CANCEL_CONNECT")
        // With no p2pManager, run returns quietly and neither onSuccess nor onFailure is ever
        // called.
        val p2pManager = manager.p2pManager ?: return
        val channel = manager.channel ?: throw P2pChannelException("channel is null")
        p2pManager.cancelConnect(channel, CancelConnectCallback(onSuccess, manager, onFailure))
    }

    /** 把 cancelConnect 的结果转给 onSuccess / onFailure; 失败码加 3000. */
    class CancelConnectCallback(
        private val successCallback: () -> Unit,
        private val manager: PantaP2pManager,
        private val failureCallback: (Int) -> Unit,
    ) : WifiP2pManagerBridge.ActionListener {

        override fun onFailure(errorCode: Int) {
            PantaP2pManager.logP2pError(manager, errorCode, "cancelConnect onFailure ")
            failureCallback(errorCode + 3000)
        }

        override fun onSuccess() {
            ConnectionLog.logConnectionInfoWithTag("PantaP2pManager", "cancelConnect onSuccess ")
            successCallback()
        }
    }
}
