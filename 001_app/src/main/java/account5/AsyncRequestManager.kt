/*
 * Merges concurrent calls that share a methodId. executeAsync hands each call to an AsyncCallTask,
 * which either starts the work or adds the caller to pendingCallbacks. onRequestFinish sends one
 * result to all waiting callers and clears that methodId's state, so the next call starts fresh.
 */
package account5

import app.util3.ThreadPoolUtils
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil
import asynccallback.PendingCallback

class AsyncRequestManager(
    val tag: String,
    val baseAppId: String
) {
    /**
     * Waiting callers for each methodId; all of them are answered together.
     */
    val pendingCallbacks = hashMapOf<String, ArrayList<PendingCallback>>()
    val asyncCallbacks = hashMapOf<String, AcCallback<Any>>()
    val executingTimes = hashMapOf<String, Long>() // 启动时间
    /**
     * Milliseconds, compared against the gap between System.currentTimeMillis readings.
     */
    var timeout = AcAccountConfig.DEFAULT_REQ_TIMEOUT // 超时时间

    fun <T : Any> executeAsync(
        methodId: String,
        traceId: String,
        callback: AcCallback<AcApiResponse<T>>,
        block: (AcCallback<Any>) -> Unit
    ) {
        AcLogUtil.i(tag, "executeAsync $methodId , appId: $baseAppId, traceId: $traceId")
        ThreadPoolUtils.namedSingleExecutor.value.execute(AsyncCallTask(this, methodId, traceId, callback, block))
    }

    fun onRequestFinish(it: Any, methodId: String) {
        // Anything other than an AcApiResponse throws ClassCastException here.
        val result = it as AcApiResponse<*>
        AcLogUtil.i(tag, "requestFinishImpl response $methodId on ${Thread.currentThread().id}, code: ${result.code}, appId: $baseAppId, size: ${pendingCallbacks[methodId]?.size}")
        // 执行成功的，移除掉
        pendingCallbacks.remove(methodId)?.forEach { callback: PendingCallback ->
            AcLogUtil.i(tag, "requestFinishImpl callback traceId: ${callback.traceId}")
            // Each waiting caller gets the same result as its own task on the cached executor.
            ThreadPoolUtils.namedCachedExecutor.value.execute(androidx.room.TwoArgumentTask(this, callback, 5, it))
        }

        // 移除执行中的回调
        asyncCallbacks.remove(methodId)
        // 移除执行中的时间
        executingTimes.remove(methodId)
    }
}
