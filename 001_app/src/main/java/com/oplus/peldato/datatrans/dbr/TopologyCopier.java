/*
 * BiConsumer with two modes. Mode 0 appends the stored key paired with each visited node id to a
 * StringBuilder. Other modes cast the target to a RouterFilter and the key to a ConcurrentHashMap,
 * then filter each node's set through MaskedEntryConsumer into a new TopologySetData.
 */
package com.oplus.peldato.datatrans.dbr;

import dbr.topology.MaskedEntryConsumer;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import topology.RouterFilter;
import topology.TopologySetData;

public final class TopologyCopier implements BiConsumer<Object, Object> {

    public final Serializable key;
    public final Object target;
    public final int method;

    public TopologyCopier(StringBuilder target, Serializable key, int method) {
        this.method = method;
        this.target = target;
        this.key = key;
    }

    @Override
    public final void accept(Object nodeId, Object topologyProperty) {
        Serializable serializable = this.key;
        Object target = this.target;
        switch (this.method) {
            case 0:
                ((StringBuilder) target).append(" { rNode=" + ((String) serializable) + ", node=" + ((String) nodeId) + " }");
                return;
            default:
                RouterFilter routerFilter = (RouterFilter) target;
                ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) serializable;
                String node = (String) nodeId;
                TopologySetData topologySetData = new TopologySetData();
                ((TopologySetData) topologyProperty).mTopologySet.forEach(new MaskedEntryConsumer(routerFilter, topologySetData));
                // A node left with no entries after filtering is not added, so the output map
                // holds only non-empty sets.
                if (!topologySetData.mTopologySet.isEmpty()) {
                    concurrentHashMap.put(node, topologySetData);
                    return;
                }
                return;
        }
    }
}
