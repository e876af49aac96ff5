/*
 * Runs one of two unrelated jobs on whatever thread executes it, chosen by which constructor built
 * it. Mode 0 applies a topology control event to the protocol manager's topology, either adding
 * nodes or removing them. It then restarts the manager and retransmits the event. Mode 1 stores a
 * trace chain, trims the stored list to 30, and then uploads or saves it. The three untyped fields
 * hold different objects in each mode, and run casts them back by taskType, so each constructor
 * must stay in step with run.
 */
package com.oplus.peldato.datatrans.dbr

import android.content.Context
import com.calnotec.NetworkManager
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.common.net.AcNetworkBase
import com.platform.usercenter.common.util.AcLogUtil
import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap
import topology.TopologySetData
import trace.upload.ChainManager
import trace.upload.SaveChainAction

internal class DbrTask : Runnable {
    /**
     * 0 selects the topology event job and 1 selects the chain job.
     */
    private val taskType: Int
    /**
     * In mode 0, true adds the nodes and false removes them; in mode 1 it is handed to
     * ChainManager.shouldUpload as the force-upload flag.
     */
    private val flag: Boolean
    /**
     * Mode 0 keeps the protocol manager here; mode 1 keeps the chain.
     */
    private val payload: Any?
    private val data: Any?
    private val manager: Any?
    constructor(protocolManager: DbrProtocolManager, topologyTable: ConcurrentHashMap<*, *>, event: DataBusMsg, flag: Boolean) {
        // In mode 0, data holds the topology map and manager holds the DataBusMsg event.
        this.taskType = 0
        this.payload = protocolManager
        this.data = topologyTable
        this.manager = event
        this.flag = flag
    }
    /**
     * In mode 1, data holds the Context and manager holds the network manager.
     */
    constructor(context: Context, chain: Chain, networkManager: NetworkManager, flag: Boolean) {
        this.taskType = 1
        this.flag = flag
        this.payload = chain
        this.data = context
        this.manager = networkManager
    }

    override fun run() {
        if (this.taskType == 0) {
            val manager: DbrProtocolManager = this.payload as DbrProtocolManager
            @Suppress("UNCHECKED_CAST")
            val topoCtrlMap = this.data as ConcurrentHashMap<String, TopologySetData>
            val event = this.manager as DataBusMsg

            // The map is logged twice, once as a whole and once as key: value pairs joined by ";
            // ".
            DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK", "handleTopoCtrlEvent, incoming info=$topoCtrlMap")
            val builder = StringBuilder()
            builder.append("DBR_TRACK_ print[TCEvent], ")
            topoCtrlMap.forEach { key, value ->
                builder.append(key).append(": ").append(value).append("; ")
            }
            DatatransLog.debug("DBR_DbrProtocolManager", builder.toString())

            var topologyLayer: DbrTopologyLayer = manager.protocolRouter
            DatatransLog.debug("DBR_TopologyLayer", "handleTopoCtrlEvent, isIncrement=${this.flag}, topoCtrlMap=${topoCtrlMap.toString()}")

            // Add mode passes the whole map, values included, to addMultiNodeToTopology.
            if (flag) {
                topologyLayer.topologyBase.addMultiNodeToTopology(topoCtrlMap)
            } else {
                val topologyBase = topologyLayer.topologyBase
                // Locking topologyBase keeps the removal and its before and after logs from
                // interleaving with any other code that locks the same object.
                synchronized(topologyBase) {
                    DatatransLog.debug("DBR_TopologyBase", "removeMultiNodeFromTopology, multiNodeTopologyTable=$topoCtrlMap")
                    topologyBase.logTables("BF removeMultiNodeFromTopology")
                    // Only the keys count here; each incoming node id is dropped from
                    // mTopologyTable and its value is ignored.
                    topoCtrlMap.keys.forEach { key -> topologyBase.mTopologyTable.remove(key) }
                    topologyBase.logTables("AF removeMultiNodeFromTopology")
                }
                // Pruning of entries left stale by the removal happens only after the lock is
                // released.
                topologyLayer.cleanExpiredTopology()
            }

            // The manager restarts after every event, whether nodes were added or removed.
            manager.start()

            if (this.flag) {
                DatatransLog.debug("DBR_DbrProtocolManager", "handleTopoCtrlEvent, isIncrement")

                val dvdSet = HashSet<String>()
                topoCtrlMap.forEach { key, _ -> dvdSet.add(key) }

                // The local node is left out so that no connection result is offered for this
                // device; keys {A, B, local} lead to offers for A and B only.
                dvdSet.remove(DbrRoleManager.getLocalOnetId())
                DatatransLog.debug("DBR_DbrProtocolManager", "handleTopoCtrlEvent getAllSet, dvdSet= " + dvdSet)
                dvdSet.forEach {
                    manager.offerConnectionResult(0, it, true)
                }
            }

            // Both modes of the event end by passing the original event and its msgType, widened
            // to Int, to tryRetransmit.
            manager.tryRetransmit(event, event.msgType.toInt())
        } else {
            val chain = payload as Chain
            val context = this.data as Context
            val networkManager = this.manager as AcNetworkBase
            var chainStorage = ChainManager.chainList
            ChainManager.loadCachedChains()
            AcLogUtil.s("AcChainManager", "add chain $chain")
            // The new chain goes to the end, so index 0 always holds the oldest one.
            chainStorage.add(chain)
            val maxSize = 30
            if (chainStorage.size > maxSize) {
                val needRemoveCount = chainStorage.size - maxSize
                AcLogUtil.i("AcChainManager", "trimSize from ${chainStorage.size} to $maxSize")
                // Removes the oldest entries first and drops each one's saved trace; with 33
                // entries, 3 are removed from the front.
                for (i in 1..needRemoveCount) {
                    val removedChain = chainStorage.removeAt(0)
                    val config = ChainManager.traceConfigStore
                    config?.removeTraceChain(removedChain.traceId)
                }
            }
            val size = chainStorage.size
            AcLogUtil.i("AcChainManager", "add chain, size: $size, forceUpload: $flag")
            // Uploads when shouldUpload agrees, otherwise stores the chain in the trace config
            // store if that store exists.
            if (ChainManager.shouldUpload(flag)) {
                ChainManager.uploadChains(networkManager, context, SaveChainAction(chain))
            } else {
                val config = ChainManager.traceConfigStore
                config?.saveTraceChain(chain)
            }
        }
    }
}
