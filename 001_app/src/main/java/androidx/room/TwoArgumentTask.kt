/*
 * Packs a task type, a target and two arguments into a Runnable whose run() selects its work by
 * type. Types 2 to 4 pass all three values to static helpers. Every other type delivers a result
 * to a request manager's pending callback, logging before and after the call.
 */
package androidx.room

import android.content.Context
import asynccallback.PendingCallback
import account5.AsyncRequestManager
import com.oplus.channel.client.ClientProxy
import com.oplus.statistics.data.CommonBean
import com.oplus.statistics.strategy.ChattyEventTracker
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener
import com.platform.usercenter.common.util.AcLogUtil

class TwoArgumentTask : Runnable {
    @JvmField
    val mTaskType: Int

    @JvmField
    val mArg0: Any?

    @JvmField
    val mArg1: Any?

    @JvmField
    val mTarget: Any?

    /**
     * @param arg0 参数
     * @param arg1 参数
     */
    constructor(target: Any?, arg0: Any?, taskType: Int, arg1: Any?) {
        // The argument order is target, arg0, type, arg1, with the type third, so callers must
        // pass values in that order.
        mTaskType = taskType
        mTarget = target
        mArg0 = arg0
        mArg1 = arg1
    }

    override fun run() {
        when (mTaskType) {
            // Types 0 and 1 were the served room's own query-callback steps
            // (QueryInterceptorDatabase); the served room runs those itself.

            2 -> {
                val clientProxy = mTarget as ClientProxy?
                ClientProxy.a(
                    clientProxy,
                    mArg0 as String?,
                    mArg1 as ByteArray?
                )
            }

            3 -> {
                val statTrackPool: ChattyEventTracker? = mTarget as ChattyEventTracker?
                ChattyEventTracker.a(statTrackPool, mArg0 as Context?, mArg1 as CommonBean?)
            }

            4 -> {
                DrmSessionEventListener.EventDispatcher.c(
                    mTarget as DrmSessionEventListener.EventDispatcher?,
                    mArg0 as DrmSessionEventListener?,
                    mArg1 as Exception?
                )
            }

            else -> {
                // Types 0, 1 and any value above 4 land here.
                val requestManagerInstance = mTarget as AsyncRequestManager
                val pendingCallback = mArg0 as PendingCallback
                val traceId = pendingCallback.traceId
                val msg = "runOnSchedulerCallBackThread callback call traceId: $traceId"
                val tag = requestManagerInstance.tag
                AcLogUtil.i(tag, msg)
                // mArg1 is the value handed to the callback; if the call throws, the finish line
                // is not logged and the exception leaves run().
                pendingCallback.callback.call(mArg1)
                AcLogUtil.i(
                    tag,
                    "runOnSchedulerCallBackThread callback finish traceId: $traceId"
                )
            }
        }
    }
}
