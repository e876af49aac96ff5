/*
 * BiConsumer over topology maps, with behavior chosen by mode. Mode 0 sends node id and bytes
 * pairs through the manager, and mode 1 logs each node's neighbors using TopologyCopier mode 0.
 * Mode 2 passes each node's neighbors to EdgeLinkConsumer to build a WeightedGraph. Any other mode
 * merges each visited neighbor property into a target TopologySetData.
 */
package com.oplus.peldato.datatrans.dbr;

import dbr.topology.EdgeLinkConsumer;
import dbr.topology.WeightedGraph;
import datatrans.logging.DatatransLog;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import topology.TopologyProperty;
import topology.TopologySetData;

public final class TopologyVisitor2 implements BiConsumer {
    public final Object t;
    public final int method;

    public TopologyVisitor2(Object t, int method) {
        this.method = method;
        this.t = t;
    }

    @Override
    public void accept(Object key, Object value) {
        switch (method) {
            case 0: {
                DbrProtocolManager dbrProtocolManager = (DbrProtocolManager) t;
                String onetId = (String) key;
                byte[] bytes = (byte[]) value;
                DatatransLog.debugFormatted(
                        "DBR_DbrProtocolManager",
                        "DBR_TRACK",
                        "handleSyncTopologyEvent, try dispatch Tc msg to " + onetId);
                dbrProtocolManager.sendBytes(onetId, bytes);
                break;
            }
            case 1: {
                StringBuilder tc = (StringBuilder) t;
                String localOnetId = (String) key;
                ((TopologySetData) value).mTopologySet.forEach(new TopologyCopier(tc, localOnetId, 0));
                break;
            }
            case 2: {
                WeightedGraph graph = (WeightedGraph) t;
                String localOnetId = (String) key;
                TopologySetData topologySetData = (TopologySetData) value;
                topologySetData.mTopologySet.forEach(new EdgeLinkConsumer(graph, localOnetId));
                break;
            }
            default: {
                TopologySetData local = (TopologySetData) t;
                String localOnetId = (String) key;
                TopologyProperty localTopologyProperty = (TopologyProperty) value;
                ConcurrentHashMap<String, TopologyProperty> topologySet = local.mTopologySet;
                TopologyProperty property = topologySet.get(localOnetId);
                // A neighbor missing from the target is stored as the same object. An existing one
                // absorbs each protocol's EdgeInfo through MapEntryAction mode 3, and then
                // refreshAggregates is called on it.
                if (property == null) {
                    topologySet.put(localOnetId, localTopologyProperty);
                } else {
                    localTopologyProperty.mEdgeInfoMap.forEach(
                            new MapEntryAction(property, 3));
                    property.refreshAggregates();
                }
                break;
            }
        }
    }
}
