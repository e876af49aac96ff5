/*
 * Neighbor-merge callback for a dropped link. It first clears the broken link's properties through
 * the reverse-mapped onetId and prunes entries that are left empty. If the device was neither
 * merged nor cleared, it reports a failed connection and refreshes routes. It then finds reachable
 * devices whose route is missing or costs 65535 or more, reports them to each result listener,
 * strips them from the topology and sends topology control messages about the removed entries.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;
import datatrans.logging.DatatransLog;
import app.router.RouterConfig;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import topology.RouterSetData;
import topology.RouterSetHolder;
import topology.TopologyBase;
import topology.TopologySetData;
import topology.UnreachableNodeCleaner;

public final class DisconnectHandler implements DbrProtocolManager.NeighborMergeListener {
    public final DbrProtocolManager manager;
    /**
     * The disconnected device; its link type, its protocol and its id under that protocol locate
     * the edge to clear.
     */
    public final DbrDevice msg;
    public final String peerId;
    /**
     * Passed unchanged to offerConnectionResult as the result code.
     */
    public final int reason;

    public DisconnectHandler(DbrProtocolManager manager, DbrDevice msg, String peerId, int reason) {
        this.manager = manager;
        this.msg = msg;
        this.peerId = peerId;
        this.reason = reason;
    }

    @Override
    public void onMerged(DbrDevice dbr, boolean isMerged) {
        DatatransLog.verboseWithTag("DBR_DbrProtocolManager", "tryClearTopology, before tryClearTopology");
        final DbrTopologyLayer topologyLayer = manager.protocolRouter;
        boolean cleared = false;
        int linkType = msg.getLinkType();
        int protocol = msg.getProtocol();
        String nodeId = msg.getDeviceId(protocol);
        TopologyBase topologyBase = topologyLayer.topologyBase;
        // mReverseMap, filled by handleHelloEvent, maps the protocol id back to a onetId. With no
        // mapping, protocol 1 falls back to the id itself; for other protocols remote stays empty
        // and nothing is cleared.
        String remote = topologyBase.mReverseMap.get(nodeId);
        if (TextUtils.isEmpty(remote)) {
            if (protocol == 1) {
                remote = nodeId;
            }
        }
        if (!TextUtils.isEmpty(remote)) {
            ConcurrentHashMap<String, TopologySetData> topologyTable = topologyBase.mTopologyTable;
            DatatransLog.verboseWithTag("DBR_TopologyBase", "tryClearTopology , before clear , mTopologyTable=" + topologyTable);
            // Only an MPR peer has its own table entry, so a missing entry is logged as an error
            // and cleared stays false.
            if (topologyTable.containsKey(remote)) {
                DatatransLog.debugWithTag("DBR_TopologyBase", "tryClearTopology, local is non-mpr , peer is mpr");
                cleared = topologyBase.tryClearTopologyProperty(
                        linkType,
                        protocol,
                        remote,
                        topologyBase.mLocalOnetId);
            } else {
                DatatransLog.errorWithTag(
                        "DBR_TopologyBase",
                        "tryClearTopology, local device is Non-Mpr, peer is Non-Mpr, this should be never happen!");
            }

            // after remove these specific connected property , check the whole topology to remove
            // entries left with empty topology sets
            topologyLayer.cleanExpiredTopology();
        }

        // A merged device or a cleared edge ends with only the log line below; otherwise the
        // connection is handled as fully lost.
        if (!isMerged && !cleared) {
            manager.offerConnectionResult(reason, peerId, false);

            RouterConfig messageSender = manager.messageSender;
            // Routes are refreshed before the route table is read, so the check below uses routes
            // computed after the topology changes above.
            messageSender.updateRouter();
            ArrayList<String> srcIds = manager.topologyBase.getReachableDevices();
            RouterSetHolder rc = (RouterSetHolder) messageSender.routerTable;
            HashSet<String> cleanedItems = new HashSet<>();
            for (String srcId : srcIds) {
                RouterSetData routerSet = rc.routerSets.get(srcId);
                boolean shouldClean = false;
                if (routerSet == null) {
                    shouldClean = true;
                } else {
                    int linkCostTotal = routerSet.linkCostTotal;
                    // A total of 65535 or more counts as no route: a route costing 65535 is out of
                    // range, while one costing 65534 is kept.
                    if (linkCostTotal >= 65535) {
                        shouldClean = true;
                    }
                }

                if (shouldClean) {
                    DatatransLog.verboseWithTag(
                            "DBR_RouterBase",
                            "getAllDeviceIdsOutOfRange,  onetId=" + srcId + " is out of range");
                    cleanedItems.add(srcId);
                }
            }

            String myOnetId = DbrRoleManager.getLocalOnetId();
            // The local node is removed so it is never reported as unreachable, even when it has
            // no route entry.
            cleanedItems.remove(myOnetId);
            DatatransLog.debugWithTag(
                    "DBR_RouterBase",
                    "getAllDeviceIdsOutOfRange, outOfRangeIds=" + cleanedItems
                            + ", LocalOnetId=" + myOnetId);

            ArrayList<String> unreachableDevices = new ArrayList<>(cleanedItems);
            // Every result listener receives the same list, and an empty list is still delivered.
            for (DbrEventListener dbrProtocolListener : (ArrayList<DbrEventListener>) manager.resultListeners) {
                DatatransLog.verboseMsg(
                        "DBR_DbrProtocolManager",
                        "offerResult, accept action");
                dbrProtocolListener.onUnReachable(unreachableDevices);
            }

            // clear the unreachable topology info
            DbrTopologyLayer currentLayer = manager.protocolRouter;
            DatatransLog.debugWithTag("DBR_TopologyLayer", "cleanUnreachableNodes, unreachableNodes=" + unreachableDevices);
            TopologyBase currentBase = currentLayer.topologyBase;
            ConcurrentHashMap<String, TopologySetData> currentTable = currentBase.mTopologyTable;
            DatatransLog.debugWithTag("DBR_TopologyBase", "before cleanUnreachableNodes , mTopologyTable=" + currentTable);
            ConcurrentHashMap<String, TopologySetData> cleanedTopology = new ConcurrentHashMap<>();
            // UnreachableNodeCleaner receives the table, the unreachable list and cleanedTopology.
            // cleanedTopology is then logged and turned into control messages with the local node
            // as target and false as the disconnect flag, and MapEntryAction mode 0 sends each
            // pair.
            currentTable.forEach(new UnreachableNodeCleaner(currentBase, unreachableDevices, cleanedTopology));
            DatatransLog.debugWithTag("DBR_TopologyBase", "after cleanUnreachableNodes , mTopologyTable=" + currentTable);
            DbrTopologyLayer.printTopology("DecrementTop", cleanedTopology);

            // then broadcast topology updates about the removed entries
            currentLayer.generateTopoCtrlMsg(
                    cleanedTopology,
                    DbrRoleManager.getLocalOnetId(),
                    false)
                    .forEach(new MapEntryAction(manager, 0));
            return;
        }
        DatatransLog.debugFormatted(
                "DBR_DbrProtocolManager",
                "DBR_TRACK",
                "handleDisconnectEvent, but device merged , it's not a absolute disconnect case !");
    }
}
