/*
 * All message building runs through generateMsg. generateSyncMsg and the hello path in
 * ConnectHandler wrap serialized payloads in a DataBusMsg with a per-type sequence number, and
 * generateTopoCtrlMsg passes each local neighbor to a BroadcastSender along with the map it
 * returns. handleHelloEvent records a peer's protocol id in the multi-protocol and reverse tables.
 * Then, holding the TopologyBase monitor, it adds or merges the peer in the local set and, for an
 * MPR peer, records the local node in that peer's own set.
 */
package com.oplus.peldato.datatrans.dbr;

import app.codec2.CodecFlags;
import app.codec2.DbrSerializer;
import com.oplus.peldato.datatrans.dbr.msgevent.TopoMsgPayload;
import app.common.AppUtils;
import datatrans.logging.DatatransLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import topology.DuplicateFilter;
import topology.RouterFilter;
import topology.RouterSetHolder;
import topology.TopologyBase;
import topology.TopologyProperty;
import topology.TopologySetData;

/**
 * Builds and serializes data-bus messages and keeps the shared topology tables in step with hello
 * and cleanup events. ConnectHandler reads the local node's name and MPR mode from its topologyBase.
 */
public final class DbrTopologyLayer {
    public final TopologyBase topologyBase;
    public int localNodeId;
    public String localOnetId;
    public DbrRoleManager deviceInfo;
    public final RouterSetHolder router;

    public DbrTopologyLayer(TopologyBase topologyBase, RouterSetHolder router) {
        this.topologyBase = topologyBase;
        this.router = router;
    }

    /**
     * Logs the given table on one line: each entry is handed to a TopologyVisitor in mode 0 along
     * with the builder, and the closing brace is appended after the walk.
     */
    public static void printTopology(
            String methodName, ConcurrentHashMap<String, TopologySetData> ct) {
        StringBuilder tc = new StringBuilder("DBR_TRACK print[" + methodName + "], {");
        ct.forEach(new TopologyVisitor(tc, 0));
        tc.append(" }");
        DatatransLog.debugWithTag("DBR_TopologyLayer", tc.toString());
    }

    /**
     * MapEntryAction mode 2 removes each entry whose set is null or empty, except the local node's
     * entry; removing entries during forEach is permitted on a ConcurrentHashMap.
     */
    public void cleanExpiredTopology() {
        TopologyBase base = topologyBase;
        ConcurrentHashMap<String, TopologySetData> topologyTable = base.mTopologyTable;
        DatatransLog.debugWithTag("DBR_TopologyBase", "before clean expired , mTopologyTable=" + topologyTable);
        topologyTable.forEach(new MapEntryAction(base, 2));
        DatatransLog.debugWithTag("DBR_TopologyBase", "after clean expired , mTopologyTable=" + topologyTable);
    }

    /**
     * Builds a DataBusMsg from the local node with ttl 7, hop count 0, status 1 and no extra
     * bytes, takes its link fields from a new RouterFilter, and returns the serialized form.
     */
    public byte[] generateMsg(
            int msgType,
            String target,
            List<String> nextHopIdList,
            byte[] data) {
        String src = DbrRoleManager.getLocalOnetId();
        RouterFilter filter = new RouterFilter();
        // each message type range has its own request id counter
        long requestId = msgType == 1 ? DuplicateFilter.epochFirst.getAndIncrement()
                : msgType == 2 ? DuplicateFilter.epochSecond.getAndIncrement()
                : msgType == 3 ? DuplicateFilter.epochThird.getAndIncrement()
                : 41 <= msgType && msgType < 81 ? DuplicateFilter.epochFourth.getAndIncrement()
                : 81 <= msgType && msgType < 121 ? DuplicateFilter.epochFifth.getAndIncrement() : 0L;
        // From the chain above, type 50 takes the next epochFourth value. A type outside 1-3,
        // 41-80 and 81-120, such as 10, gets sequence 0 and advances no counter.
        List<String> nextHops;
        int nextHopCount;
        // A null next-hop list becomes an empty list with count 0, so the message always holds a
        // list whose count matches it.
        if (nextHopIdList == null) {
            ArrayList<String> emptyList = new ArrayList<>();
            nextHops = emptyList;
            nextHopCount = emptyList.size();
        } else {
            nextHopCount = nextHopIdList.size();
            nextHops = nextHopIdList;
        }
        DataBusMsg msg = new DataBusMsg();
        msg.source = src;
        msg.msgType = (byte) msgType;
        msg.sequence = requestId;
        msg.ttl = (byte) 7;
        msg.version = (short) CodecFlags.version;
        // sender starts equal to source; RetransmitAction later overwrites sender with the
        // forwarding node's id.
        msg.sender = src;
        msg.destination = target;
        msg.hopCount = (byte) 0;
        msg.protocol = filter.mProtocol;
        msg.linkType = filter.mLinkType;
        msg.linkCost = filter.mCost;
        msg.status = (byte) 1;
        msg.nextHopCount = nextHopCount;
        msg.nextHops = nextHops;
        msg.extraLength = 0;
        msg.extra = new byte[0];
        msg.payload = data;
        DatatransLog.verboseMsg(
                "DBR_TopologyLayer",
                "generateMsg succeed! msgType=" + msgType + ", destination=" + target);
        return DbrSerializer.serializeDataBusMsg(msg);
    }

    /**
     * Builds a type-2 message addressed to the device's onetId, with that id as the only next hop.
     * A null tc means the whole shared topology table is sent.
     */
    public byte[] generateSyncMsg(
            DbrDevice dbr, ConcurrentHashMap<String, TopologySetData> tc) {
        String target = dbr.getOnetId();
        TopoMsgPayload msgPayload = (tc == null)
                ? new TopoMsgPayload(topologyBase.mTopologyTable, true)
                : new TopoMsgPayload(tc, true);
        byte[] payload = DbrSerializer.serialize(msgPayload);
        List<String> ids = new ArrayList<>();
        ids.add(target);
        return generateMsg(2, target, ids, payload);
    }

    /**
     * Walks the local node's own neighbor set, so an empty set yields an empty map.
     * DisconnectHandler sends each returned entry through MapEntryAction mode 0.
     */
    public HashMap<String, byte[]> generateTopoCtrlMsg(
            ConcurrentHashMap<String, TopologySetData> tcData,
            String target,
            boolean parentIsDisconnect) {
        DatatransLog.debugWithTag("DBR_TopologyLayer", "generateTopoCtrlMsg, tcData=" + tcData + ", src=" + target);
        HashMap<String, byte[]> tcMsgMap = new HashMap<>();
        topologyBase.mLocalTopologySetData.mTopologySet.forEach(new BroadcastSender(this, target, tcData, parentIsDisconnect, tcMsgMap));
        DatatransLog.debugWithTag("DBR_TopologyLayer", "generateTopoCtrlMsg, tcMsgMap=" + tcMsgMap);
        return tcMsgMap;
    }

    public void handleHelloEvent(DbrDevice dbr) {
        String onetId = dbr.getOnetId();
        int protocol = dbr.getProtocol();
        String protocolId = dbr.getDeviceId(protocol);
        TopologyBase base = this.topologyBase;
        DatatransLog.debugWithTag("DBR_TopologyBase", "addMultiProtocolBase, onetId=" + onetId + ", protocolId=" + protocolId);
        base.logTables("BF addMultiProtocolBase");
        ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> multiProtocolTable = base.mMultiProtocolTable;
        // An existing per-node protocol map is updated in place. The put that follows matters only
        // when the onetId had no map yet, and a device seen over two protocols ends with both ids
        // under one onetId.
        ConcurrentHashMap<Integer, String> protocolIds = multiProtocolTable.get(onetId);
        if (protocolIds == null) {
            protocolIds = new ConcurrentHashMap<>();
        }
        protocolIds.put(protocol, protocolId);
        multiProtocolTable.put(onetId, protocolIds);
        base.mReverseMap.put(protocolId, onetId);
        base.logTables("AF addMultiProtocolBase");
        TopologyBase syncBase = this.topologyBase;
        // The check-then-add on each set runs under the TopologyBase monitor, so it does not
        // interleave with other code that locks the same object.
        synchronized (syncBase) {
            syncBase.logTables("BF addSingleNodeToTopology");
            String peerOnetId = dbr.getOnetId();
            String peerName = dbr.getDeviceName();
            int linkType = dbr.getLinkType();
            int mprMode = dbr.getMprMode();
            int peerProtocol = dbr.getProtocol();
            TopologySetData localSet = syncBase.mLocalTopologySetData;
            TopologyProperty peerProperty = new TopologyProperty(dbr);
            TopologyProperty existing = localSet.getTopoProperty(peerOnetId);
            // A new peer is stored with properties taken from the hello device. A known peer keeps
            // its entry and merges in this link's cost, type, protocol and name.
            if (existing == null) {
                localSet.addDevice(peerOnetId, peerProperty);
            } else {
                existing.mergeEdgeInfo(peerProperty.mLinkCost, peerProperty.mLinkType, peerProperty.mProtocol, peerName);
            }
            // Only an MPR peer (mode 1) gets a table entry of its own, holding the edge back to
            // the local node with a cost derived from the link type; DisconnectHandler checks for
            // this entry before clearing.
            if (mprMode == 1) {
                DatatransLog.debugWithTag("DBR_TopologyBase", "addSingleNodeToTopology, peer is mpr, peer OnetId=" + peerOnetId);
                TopologySetData peerSet = syncBase.mTopologyTable.get(peerOnetId);
                if (peerSet == null) {
                    DatatransLog.verboseWithTag("DBR_TopologyBase",
                            "addSingleNodeToTopology, topologySetData is null, create new topologySetData");
                    peerSet = new TopologySetData();
                }
                int linkCost = AppUtils.getLinkCost(linkType);
                int localMprMode = syncBase.mLocalMprMode;
                String localDeviceName = syncBase.mLocalName;
                TopologyProperty localProperty = new TopologyProperty(localDeviceName, linkCost, linkType, localMprMode, peerProtocol);
                String baseOnetId = syncBase.mLocalOnetId;
                String currentDeviceName = syncBase.mLocalName;
                TopologyProperty current = peerSet.getTopoProperty(baseOnetId);
                if (current == null) {
                    peerSet.addDevice(baseOnetId, localProperty);
                } else {
                    current.mergeEdgeInfo(localProperty.mLinkCost, localProperty.mLinkType, localProperty.mProtocol, currentDeviceName);
                }
                syncBase.mTopologyTable.put(peerOnetId, peerSet);
            }
            syncBase.logTables("AF addSingleNodeToTopology");
        }
        this.topologyBase.logTables("after handleHelloEvent");
    }
}
