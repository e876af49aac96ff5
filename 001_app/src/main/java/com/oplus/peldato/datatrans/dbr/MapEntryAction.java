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

/**
 * The mode selects the action. Mode 0 sends a prepared message and mode 1 logs a route. Mode 2
 * prunes empty topology entries and mode 3 merges one protocol's edge. Mode 4 forwards to a
 * function, and any other mode collects entries from a nested map into the list.
 */
public final class MapEntryAction implements BiConsumer<Object, Object> {
    public final int method;
    public final Object t;

    public MapEntryAction(Object obj, int i) {
        this.method = i;
        this.t = obj;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        int i = this.method;
        Object obj3 = this.t;
        switch (i) {
            case 0:
                DbrProtocolManager manager = (DbrProtocolManager) obj3;
                String onetId = (String) obj;
                byte[] bytes = (byte[]) obj2;
                DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK",
                        "DBR_TRACK_ updateTopology, try dispatch Tc msg to " + onetId);
                manager.sendBytes(onetId, bytes);
                return;
            case 1:
                ((StringBuilder) obj3).append(" { dest=" + ((String) obj) + ", nextHop=" + ((RouterSetData) obj2).nextHop + " }");
                return;
            case 2:
                TopologyBase topologyBase = (TopologyBase) obj3;
                String str = (String) obj;
                TopologySetData topologySetData = (TopologySetData) obj2;
                // only entries without any topology set are removed, the local node is always kept
                if (topologySetData != null && !topologySetData.mTopologySet.isEmpty()) {
                    return;
                }
                if (!TextUtils.equals(str, topologyBase.mLocalOnetId)) {
                    topologyBase.mTopologyTable.remove(str);
                }
                return;
            case 3:
                TopologyProperty topologyProperty = (TopologyProperty) obj3;
                Integer protocol = (Integer) obj;
                EdgeInfo edgeInfo = (EdgeInfo) obj2;
                ConcurrentHashMap<Integer, EdgeInfo> edgeInfoMap = topologyProperty.mEdgeInfoMap;
                // A protocol the target lacks is added, and its bit is ORed into the aggregate
                // protocol mask. For a protocol already present, the link types are ORed and the
                // cost is recomputed from the merged type. For example, types 0b01 and 0b10 give
                // 0b11. The incoming cost is ignored.
                EdgeInfo edgeInfo2 = edgeInfoMap.get(protocol);
                if (edgeInfo2 == null) {
                    topologyProperty.mProtocol |= protocol.intValue();
                    edgeInfoMap.put(protocol, edgeInfo);
                    return;
                }
                edgeInfo2.mLinkType = edgeInfo.mLinkType | edgeInfo2.mLinkType;
                edgeInfo2.mLinkCost = AppUtils.getLinkCost(edgeInfo2.mLinkType);
                return;
            case 4:
                ((Function2) obj3).invoke(obj, obj2);
                return;
            default:
                List list = (List) obj3;
                // The Long key is not used; only the nested map's entries are collected.
                Long key = (Long) obj;
                ConcurrentHashMap map = (ConcurrentHashMap) obj2;
                map.forEach((entryKey, entryValue) -> list.add(entryValue));
                return;
        }
    }
}
