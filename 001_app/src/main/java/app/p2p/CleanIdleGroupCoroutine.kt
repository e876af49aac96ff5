/*
 * Waits for a timeout and then, if the given scope is still active, asks the manager to remove the
 * P2P group. run suspends in delay; it then builds a Task with code 6 and both handlers and queues
 * it on the manager's event handler instead of removing the group directly. Success and failure
 * are only logged.
 */
package app.p2p

import app.logging2.ConnectionLog
import app.task.Task
import app.task.TaskListener
import p2p.negotiation.WifiP2pDecision
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 延时 [timeoutMillis] 后, 若协程仍然活跃则移除空闲的 P2P group.
 */
class CleanIdleGroupCoroutine(
    private val timeoutMillis: Long,
    private val manager: PantaP2pManager,
) {

    suspend fun run(scope: CoroutineScope) {
        // delay throws CancellationException if this coroutine is cancelled while waiting, so
        // nothing after it runs.
        delay(timeoutMillis)
        ConnectionLog.logConnectionInfoWithTag(
            "PantaP2pManager",
            "cleanIdleGroup, timeout = " + timeoutMillis +
                ", isActive = " + scope.isActive
        )
        // isActive is read from the scope passed in, which need not be the coroutine running the
        // delay; an inactive scope skips removal.
        if (scope.isActive) {
            ConnectionLog.logConnectionInfoWithTag("PantaP2pManager", "cleanIdleGroup, removeGroup")
            val onSuccess: (WifiP2pDecision?) -> Unit = RemoveGroupSuccessHandler
            val onFailure: (Int) -> Unit = RemoveGroupFailureHandler(manager)
            val task = Task(
                6,
                listener = TaskListener(
                    onFailure = onFailure,
                    onGroupOptionSuccess = onSuccess,
                )
            )
            manager.eventHandler.enqueue(task)
        }
    }

    /** removeGroup 失败回调. */
    class RemoveGroupFailureHandler(private val manager: PantaP2pManager) : (Int) -> Unit {
        override fun invoke(errorCode: Int) {
            PantaP2pManager.logP2pError(manager, errorCode, "removeGroup failed")
        }
    }

    /** removeGroup 成功回调. */
    object RemoveGroupSuccessHandler : (WifiP2pDecision?) -> Unit {
        override fun invoke(decision: WifiP2pDecision?) {
            ConnectionLog.logConnectionInfoWithTag("PantaP2pManager", "removeGroup successfully")
        }
    }
}
