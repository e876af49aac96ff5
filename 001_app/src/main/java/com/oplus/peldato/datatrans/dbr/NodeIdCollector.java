/*
 * BiConsumer for a topology table that gathers node ids into one HashSet. Each entry adds its own
 * key, and then KeyCollector adds every neighbor key from that entry's set. Both modes behave
 * alike, and the set collapses duplicates, so a node listed by several neighbors appears once.
 */
package com.oplus.peldato.datatrans.dbr;

import java.util.HashSet;
import java.util.function.BiConsumer;
import topology.TopologySetData;

public final class NodeIdCollector implements BiConsumer<String, TopologySetData> {
    public final int method;
    public final HashSet<String> set;

    public NodeIdCollector(HashSet<String> set, int method) {
        this.method = method;
        this.set = set;
    }

    @Override
    public final void accept(String onetId, TopologySetData localTopologySetData) {
        HashSet<String> hashSet = this.set;
        switch (this.method) {
            case 0:
                hashSet.add(onetId);
                localTopologySetData.mTopologySet.forEach(new KeyCollector(hashSet, 0));
                return;
            default:
                hashSet.add(onetId);
                localTopologySetData.mTopologySet.forEach(new KeyCollector(hashSet, 1));
                return;
        }
    }
}
