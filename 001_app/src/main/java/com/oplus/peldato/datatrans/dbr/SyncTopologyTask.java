package com.oplus.peldato.datatrans.dbr;

import datatrans.logging.DatatransLog;
import topology.TopologySetData;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles a topology sync (message type 2) from a neighbour: merges the received topology, updates
 * the routes, reports each remote device as reachable, and passes the received topology on to the
 * local neighbours other than the one it came from.
 */
public final class SyncTopologyTask implements Runnable {
    public final DbrProtocolManager manager;
    public final ConcurrentHashMap<String, TopologySetData> syncTopology;
    public final DataBusMsg msg;

    public SyncTopologyTask(DbrProtocolManager manager, ConcurrentHashMap<String, TopologySetData> syncTopology,
            DataBusMsg msg) {
        this.manager = manager;
        this.syncTopology = syncTopology;
        this.msg = msg;
    }

    @Override
    public void run() {
        String sourceId = msg.source;
        DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK",
                "handleSyncTopologyEvent, incoming info=" + syncTopology);
        DbrTopologyLayer topologyLayer = manager.protocolRouter;
        DbrTopologyLayer.printTopology("STEvent", syncTopology);
        // The sync is merged before the routes are recomputed.
        topologyLayer.topologyBase.addMultiNodeToTopology(syncTopology);
        manager.start();
        HashSet<String> deviceSet = new HashSet<>();
        syncTopology.forEach(new NodeIdCollector(deviceSet, 0));
        deviceSet.remove(DbrRoleManager.getLocalOnetId());
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "handleSyncTopologyEvent, getAllSet, dvdSet= " + deviceSet);
        deviceSet.forEach(new EventConsumer(manager, 0));
        topologyLayer.generateTopoCtrlMsg(syncTopology, sourceId, true).forEach(new MapEntryAction(manager, 0));
    }
}
