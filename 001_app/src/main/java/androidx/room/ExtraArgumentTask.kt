package androidx.room

import account2.AccountManager
import androidx.sqlite.db.SupportSQLiteQuery
import account5.AsyncRequestManager
import com.oplus.channel.client.ClientProxy
import com.oplus.peldato.datatrans.dbr.DataBusMsg
import com.oplus.peldato.datatrans.dbr.DbrProtocolManager
import com.oplus.peldato.datatrans.dbr.SyncTopologyTask
import com.oplus.tbl.exoplayer2.source.MediaLoadData
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener
import java.util.concurrent.ConcurrentHashMap
import topology.TopologySetData

/**
 * The constructor order is target, arg, type, extra, which differs from DeferredTask and e_2, so callers
 * must match it.
 */
class ExtraArgumentTask : Runnable {
    /**
     * 任务执行实例
     */
    @JvmField
    val mTarget: Any?

    /**
     * 任务参数
     */
    @JvmField
    val mArg: Any?

    /**
     * 任务类型
     */
    @JvmField
    val mTaskType: Int

    /**
     * 任务附加参数
     */
    @JvmField
    val mExtra: Any?

    /**
     * 构造函数.
     *
     * @param target 任务执行实例
     * @param extra 任务参数
     */
    constructor(target: Any?, arg: Any?, type: Int, extra: Any?) {
        mTaskType = type
        mTarget = target
        mArg = arg
        mExtra = extra
    }

    override fun run() {
        when (mTaskType) {
            // Type 0 was the served room's own query-callback step (QueryInterceptorDatabase); the
            // served room runs it itself.

            1 -> {
                val clientProxy: ClientProxy? = mTarget as ClientProxy?
                ClientProxy.f(
                    clientProxy,
                    mArg as String?,
                    mExtra as ByteArray?
                )
            }

            2 -> {
                val accountManager: AccountManager = mTarget as AccountManager
                val targetId = mArg as String
                val message = mExtra as String
                accountManager.messageChannel.forwardError(
                    21,
                    targetId,
                    "account_match_msg_type",
                    message
                )
            }

            3 -> {
                // A topology sync from a neighbour; SyncTopologyTask holds this job in full.
                SyncTopologyTask(
                    mTarget as DbrProtocolManager,
                    mArg as ConcurrentHashMap<String, TopologySetData>,
                    mExtra as DataBusMsg
                ).run()
            }

            4 -> {
                val callback: MediaSourceEventListener.EventDispatcher? = mTarget as MediaSourceEventListener.EventDispatcher?
                MediaSourceEventListener.EventDispatcher.c(callback, mArg as MediaSourceEventListener?, mExtra as MediaLoadData?)
            }

            else -> {
                val requestManager = mTarget as AsyncRequestManager
                val methodId = mArg as String
                // A null mExtra or a null method ID throws here instead of being delivered.
                requestManager.onRequestFinish(mExtra!!, methodId)
            }
        }
    }
}
