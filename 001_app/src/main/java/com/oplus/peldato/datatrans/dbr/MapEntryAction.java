/*
 * BiConsumer whose mode, fixed at construction, decides what happens to each map entry. Mode 0
 * sends a node id and bytes pair through sendBytes, 1 appends a destination and its next hop to a
 * StringBuilder, 2 prunes empty topology entries, and 3 merges one protocol's EdgeInfo into a
 * TopologyProperty. Mode 4 forwards to a Function2, and any other mode collects nested map values
 * into a List. The target's type must match the mode, or the cast throws.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;
import app.common.AppUtils;
import kotlin.jvm.functions.Function2;
import datatrans.logging.DatatransLog;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import topology.EdgeInfo;
import topology.RouterSetData;
import topology.TopologyBase;
import topology.TopologyProperty;
import topology.TopologySetData;

public final class MapEntryAction implements BiConsumer<Object, Object> {
    public final int method;
    public final Object target;

    public MapEntryAction(Object target, int method) {
        this.method = method;
        this.target = target;
    }

    @Override
    public void accept(Object mapKey, Object mapValue) {
        Object target = this.target;
        switch (this.method) {
            case 0:
                DbrProtocolManager manager = (DbrProtocolManager) target;
                String onetId = (String) mapKey;
                byte[] bytes = (byte[]) mapValue;
                DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK",
                        "DBR_TRACK_ updateTopology, try dispatch Tc msg to " + onetId);
                manager.sendBytes(onetId, bytes);
                return;
            case 1:
                ((StringBuilder) target).append(" { dest=" + ((String) mapKey) + ", nextHop=" + ((RouterSetData) mapValue).nextHop + " }");
                return;
            case 2:
                TopologyBase topologyBase = (TopologyBase) target;
                String nodeId = (String) mapKey;
                TopologySetData topologySetData = (TopologySetData) mapValue;
                // only entries without any topology set are removed, the local node is always kept
                if (topologySetData != null && !topologySetData.mTopologySet.isEmpty()) {
                    return;
                }
                if (!TextUtils.equals(nodeId, topologyBase.mLocalOnetId)) {
                    topologyBase.mTopologyTable.remove(nodeId);
                }
                return;
            case 3:
                TopologyProperty topologyProperty = (TopologyProperty) target;
                Integer protocol = (Integer) mapKey;
                EdgeInfo edgeInfo = (EdgeInfo) mapValue;
                ConcurrentHashMap<Integer, EdgeInfo> edgeInfoMap = topologyProperty.mEdgeInfoMap;
                EdgeInfo edgeInfo2 = edgeInfoMap.get(protocol);
                // A protocol new to this property is added and its bit is ORed into mProtocol; for
                // example, mProtocol 1 plus protocol 2 gives 3.
                if (edgeInfo2 == null) {
                    topologyProperty.mProtocol |= protocol.intValue();
                    edgeInfoMap.put(protocol, edgeInfo);
                    return;
                }
                // For a protocol already present, the link types are ORed and the cost is
                // recomputed from the combined type, so the incoming cost is not used.
                edgeInfo2.mLinkType = edgeInfo.mLinkType | edgeInfo2.mLinkType;
                edgeInfo2.mLinkCost = AppUtils.getLinkCost(edgeInfo2.mLinkType);
                return;
            case 4:
                ((Function2) target).invoke(mapKey, mapValue);
                return;
            default:
                List list = (List) target;
                Long key = (Long) mapKey;
                ConcurrentHashMap map = (ConcurrentHashMap) mapValue;
                // Each inner map's values are appended in that map's iteration order.
                map.forEach((entryKey, entryValue) -> list.add(entryValue));
                return;
        }
    }
}
