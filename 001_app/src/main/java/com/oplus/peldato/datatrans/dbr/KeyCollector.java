package com.oplus.peldato.datatrans.dbr;

import java.util.HashSet;
import java.util.function.BiConsumer;
import topology.TopologyProperty;

/**
 * Adds each key of a topology set, meaning each neighbour onet id, to the shared set. Both modes
 * do the same thing, and the property value is not read.
 */
public final class KeyCollector implements BiConsumer {
    public final int i;
    public final HashSet set;

    public KeyCollector(HashSet hashSet, int i) {
        this.i = i;
        this.set = hashSet;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        int i = this.i;
        HashSet hashSet = this.set;
        String str = (String) obj;
        TopologyProperty topologyProperty = (TopologyProperty) obj2;
        switch (i) {
            case 0:
                hashSet.add(str);
                return;
            default:
                hashSet.add(str);
                return;
        }
    }
}
