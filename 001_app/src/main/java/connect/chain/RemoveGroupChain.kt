/*
 * Chain step that tears down the current Wi-Fi P2P group and then either ends or hands over to the
 * next step. handle suspends on removeGroup, which asks the P2P manager for group info and
 * enqueues one of two tasks on its event handler. It resumes with true when the task succeeds,
 * with false when there is no group, or with a failure. When ownsGroup is set the step ends there;
 * otherwise next must be set before handle runs.
 */
package connect.chain

import app.common.GroupSession
import app.common.CommonHelper.Companion.mapFrameworkError
import app.logging2.ConnectionLog
import app.codec.CommonUtils
import app.codec.createP2pManager
import app.task.Task
import app.task.TaskListener
import app.task.TaskParams
import app.wifip2p.P2pGroup
import app.wifip2p.WifiP2pManagerBridge
import connect.error.ChainException
import connect.error.RemoveGroupException
import connection.connector.ConnectionMesh
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.P2pNegoParameters

class RemoveGroupChain(
    val group: GroupSession? = null,
    val ownsGroup: Boolean = false,
): P2pChain() {

    override suspend fun handle(): Result<ConnectionMesh> {
        // A failed removal is returned unchanged. A value of false means no group existed, which
        // still lets the non-owner path go on.
        val removed = removeGroup().onFailure { return Result.failure(it) }.getOrThrow()
        if(ownsGroup){
            // For an owned group, a missing group (false) is reported as RemoveGroupException
            // rather than as success.
            return if(removed) Result.success(ConnectionMesh(address = null)) else Result.failure(RemoveGroupException())
        }
        if (next == null) {
            return Result.failure(ChainException("Haven't set next chain after remove group"))
        }
        // Waits 200 ms after the removal before handing control to next.
        delay(200)
        next?.let {
            return it.handle()
        }
        return Result.failure(ChainException("Haven't set next chain after remove group"))
    }

    /**
     * This step keeps no negotiation parameters.
     */
    override fun handleDecision(params: P2pNegoParameters) {}

    private suspend fun removeGroup(): Result<Boolean> = suspendCancellableCoroutine { cont ->
        getP2pManager().onSuccess {  p2pManager ->

            p2pManager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                override fun onResult(p2pGroup: P2pGroup?) {
                    ConnectionLog.logConnectionInfoWithTag("RemoveGroupChain-p2ptrack", "onGroupInfoAvailable: $p2pGroup")

                    // With no group info there is nothing to remove, so the step resumes with
                    // false and enqueues no task.
                    p2pGroup ?: run {
                        if (cont.isActive) cont.resume(Result.success(false), null)
                        return
                    }

                    // The task that carries the GroupSession as peerAddress is used only when
                    // ownsGroup is set, the framework reports this side as group owner, a session
                    // was given and the manager says the group is removable. Every other case uses
                    // the task without params.
                    if (ownsGroup && p2pGroup.group.isGroupOwner() && group != null && CommonUtils.createP2pManager().isGroupRemovable()) {
                        //removeClient
                        val task = Task(
                            taskId = 8,
                            params = TaskParams(peerAddress = group),
                            listener = TaskListener(
                                onFailure = { code ->
                                    ConnectionLog.logConnectionErrorWithTag("RemoveGroupChain-p2ptrack", "removeClient failed, code: $code")
                                    if (cont.isActive) cont.resume(Result.failure(mapFrameworkError(RemoveGroupException(), code)), null)
                                },
                                onDeviceConnected = {
                                    ConnectionLog.logConnectionInfoWithTag("RemoveGroupChain-p2ptrack", "removeClient success")
                                    if (cont.isActive) cont.resume(Result.success(true), null)
                                },
                            )
                        )
                        p2pManager.eventHandler.enqueue(task)
                    } else {
                        //removeGroup
                        val task = Task(
                            taskId = 6,
                            listener = TaskListener(
                                onFailure = { code ->
                                    ConnectionLog.logConnectionErrorWithTag("RemoveGroupChain-p2ptrack", "removeGroup failed, code: $code")
                                    if (cont.isActive) cont.resume(Result.failure(mapFrameworkError(RemoveGroupException(), code)), null)
                                },
                                onDeviceConnected = {
                                    ConnectionLog.logConnectionInfoWithTag("RemoveGroupChain-p2ptrack", "removeGroup success")
                                    if (cont.isActive) cont.resume(Result.success(true), null)
                                },
                            )
                        )
                        p2pManager.eventHandler.enqueue(task)
                    }

                }
            })
        }.exceptionOrNull()?.let {
            // If no P2P manager could be obtained, its error becomes the result, so the coroutine
            // does not stay suspended.
            if (cont.isActive) cont.resume(Result.failure(it), null)
        }
    }


}
