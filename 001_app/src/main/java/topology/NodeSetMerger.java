package topology;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Moves each neighbour that is found in reachableNodes out of sourceMap and into the
 * TopologySetData stored under nodeName in targetMap.
 */
public final class NodeSetMerger implements BiConsumer {
    public final List reachableNodes;
    public final ConcurrentHashMap targetMap;
    public final String nodeName;
    public final ConcurrentHashMap sourceMap;

    public NodeSetMerger(List list, ConcurrentHashMap concurrentHashMap, String str, ConcurrentHashMap concurrentHashMap2) {
        this.reachableNodes = list;
        this.targetMap = concurrentHashMap;
        this.nodeName = str;
        this.sourceMap = concurrentHashMap2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        String str = (String) obj;
        TopologyProperty topologyProperty = (TopologyProperty) obj2;
        if (this.reachableNodes.contains(str)) {
            ConcurrentHashMap concurrentHashMap = this.targetMap;
            String str2 = this.nodeName;
            TopologySetData topologySetData = (TopologySetData) concurrentHashMap.get(str2);
            if (topologySetData == null) {
                // The first reachable neighbour creates the set. Later ones reuse the set already
                // stored in targetMap.
                topologySetData = new TopologySetData();
            }
            topologySetData.addDevice(str, topologyProperty);
            concurrentHashMap.put(str2, topologySetData);
            // sourceMap is the ConcurrentHashMap being iterated. Its weakly consistent forEach
            // allows this removal without ConcurrentModificationException.
            this.sourceMap.remove(str);
        }
    }
}
