/*
 * BiConsumer for walking a topology set. Each key is cast to a String node id and added to the
 * given HashSet, and both modes behave the same. A value that is not a TopologyProperty makes the
 * cast throw.
 */
package com.oplus.peldato.datatrans.dbr;

import java.util.HashSet;
import java.util.function.BiConsumer;
import topology.TopologyProperty;

public final class KeyCollector implements BiConsumer {
    public final int method;
    public final HashSet set;

    public KeyCollector(HashSet set, int method) {
        this.method = method;
        this.set = set;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        HashSet hashSet = this.set;
        String nodeId = (String) key;
        TopologyProperty topologyProperty = (TopologyProperty) value;
        switch (this.method) {
            case 0:
                hashSet.add(nodeId);
                return;
            default:
                hashSet.add(nodeId);
                return;
        }
    }
}
