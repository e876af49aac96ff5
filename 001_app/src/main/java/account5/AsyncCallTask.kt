/*
 * Decides, per methodId, whether a call starts new work or joins one already running. It records a
 * start time, expires a run older than the timeout by answering its callers with -203, queues this
 * caller, and starts the work only when nothing is running.
 */
package account5

import app.util3.ThreadPoolUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil
import media.player.DispatchRunnable
import asynccallback.PendingCallback

class AsyncCallTask(
    val manager: AsyncRequestManager,
    val methodId: String,
    val traceId: String,
    val callback: AcCallback<out Any>,
    val block: (AcCallback<Any>) -> Unit
) : Runnable {

    override fun run() {
        val now = System.currentTimeMillis()
        // 首次调用记录启动时间，pre 为 0 表示没有执行中的请求
        val pre = if (manager.executingTimes[methodId] == null) {
            manager.executingTimes[methodId] = now
            0L
        } else {
            manager.executingTimes[methodId] ?: 0L
        }
        AcLogUtil.i(manager.tag, "isExecuting pre = $pre, current = $now , timeout = ${manager.timeout}")
        // With timeout 30000, pre 1000 and now 40000, the gap of 39000 exceeds it; a pre later
        // than now also counts as expired.
        val isExecuting = if (pre > 0 && (now - pre > manager.timeout || pre > now)) {
            AcLogUtil.e(manager.tag, "onAsyncTimeout, methodId: $methodId, appId: ${manager.baseAppId}")
            manager.asyncCallbacks.remove(methodId)
            val result = AcApiResponse<Any>(-203, "Request timeout. Please try again later.")
            // 判断超时了，异常返回,上一次的
            manager.onRequestFinish(result, methodId)
            // onRequestFinish cleared the start time, so it is set again to mark the replacement
            // run.
            manager.executingTimes[methodId] = now
            false
        } else {
            pre > 0
        }
        AcLogUtil.i(manager.tag, "executeAsyncImpl $methodId , isExecuting: $isExecuting, appId: ${manager.baseAppId}, traceId: $traceId")

        // 存储回调
        val pendingCallback = PendingCallback(traceId, callback)
        // Every caller is queued, so callers who arrive during a run share its one result.
        manager.pendingCallbacks.getOrPut(methodId) { arrayListOf() }.add(pendingCallback)

        // 没执行中的，添加执行中的回调,并且执行功能
        if (!isExecuting) {
            val responseCallback = ResponseCallback(manager, traceId, methodId)
            manager.asyncCallbacks[methodId] = responseCallback
            ThreadPoolUtils.Executors2.executeWork(DispatchRunnable(manager, methodId, block, responseCallback))
        }
    }
}
