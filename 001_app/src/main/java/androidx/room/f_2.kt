package androidx.room

import account2.AccountManager
import androidx.sqlite.db.SupportSQLiteQuery
import account5.AsyncRequestManager
import com.oplus.channel.client.ClientProxy
import com.oplus.pantaconnect.datatrans.dbr.AbilityCheckContinuation
import com.oplus.pantaconnect.datatrans.dbr.DbrProtocolManager
import com.oplus.pantaconnect.datatrans.dbr.DbrTopologyLayer
import com.oplus.pantaconnect.datatrans.dbr.EventConsumer
import com.oplus.pantaconnect.datatrans.dbr.IdGenerator
import com.oplus.pantaconnect.datatrans.dbr.NodeIdCollector
import com.oplus.pantaconnect.datatrans.dbr.TopologyVisitor
import com.oplus.tbl.exoplayer2.source.MediaLoadData
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener
import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor order is target, arg, type, extra, which differs from a_2 and e_2, so callers
 * must match it.
 */
class f_2 : Runnable {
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
            0 -> {
                val database: QueryInterceptorDatabase? = mTarget as QueryInterceptorDatabase?
                QueryInterceptorDatabase.r(database, mArg as SupportSQLiteQuery?, mExtra as QueryInterceptorProgram?)
            }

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
                val targetId = mArg as String?
                val message = mExtra as String?
                accountManager.accountChannel.sendMessage(
                    21,
                    targetId,
                    "account_match_msg_type",
                    message
                )
            }

            3 -> {
                val dbrProtocolManager: DbrProtocolManager = mTarget as DbrProtocolManager
                val syncTopology: ConcurrentHashMap<String, Any?> = mArg as ConcurrentHashMap<String, Any?>
                val continuation = mExtra as AbilityCheckContinuation
                val sourceId = continuation.id
                DatatransLog.infoWithTags("DBR_DbrProtocolManager", "DBR_TRACK",
                    "handleSyncTopologyEvent, incoming info=$syncTopology")
                val topologyLayer: DbrTopologyLayer = dbrProtocolManager.topologyLayer
                DatatransLog.debugWithTag("DBR_TopologyLayer",
                    "handleSyncTopologyEvent, syncTopology=" + syncTopology.toString())
                DbrTopologyLayer.recordEvent("STEvent", syncTopology)
                // The sync is applied to the stored topology before the refresh. computeChanges
                // below therefore compares against an already updated topology.
                topologyLayer.topology.applySync(syncTopology)
                dbrProtocolManager.refreshTopology()
                val deviceSet = HashSet<String>()
                // Collects every node ID in the incoming map into deviceSet.
                syncTopology.forEach(NodeIdCollector(deviceSet, 0))
                // 排除本机
                deviceSet.remove(IdGenerator.localId())
                DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                    "handleSyncTopologyEvent, getAllSet, dvdSet= $deviceSet")
                // Each remote device in the sync, with the local one removed above, is passed to
                // the manager once. The set drops duplicates.
                deviceSet.forEach(EventConsumer(dbrProtocolManager, 0))
                // sourceId comes from the continuation. Every change it reports is visited in the
                // order the returned collection gives.
                topologyLayer.computeChanges(syncTopology, sourceId, true)
                    .forEach(TopologyVisitor(dbrProtocolManager, 0))
            }

            4 -> {
                val callback: MediaSourceEventListener.EventDispatcher? = mTarget as MediaSourceEventListener.EventDispatcher?
                MediaSourceEventListener.EventDispatcher.c(callback, mArg as MediaSourceEventListener?, mExtra as MediaLoadData?)
            }

            else -> {
                val requestManager = mTarget as AsyncRequestManager
                val methodId = mArg as String
                // A null mExtra or a null method ID throws here instead of being delivered.
                requestManager.deliverResponse(mExtra!!, methodId)
            }
        }
    }
}
