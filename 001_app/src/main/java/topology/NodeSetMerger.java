/*
 * Used with forEach over one node's neighbour map (sourceMap). Each neighbour found in
 * reachableNodes is added, with its TopologyProperty, to the TopologySetData stored under nodeName
 * in targetMap, and is then removed from sourceMap. Removing entries while iterating is allowed
 * because ConcurrentHashMap iterators are weakly consistent.
 */
package topology;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class NodeSetMerger implements BiConsumer {
    public final List reachableNodes;
    public final ConcurrentHashMap targetMap;
    public final String nodeName;
    public final ConcurrentHashMap sourceMap;

    public NodeSetMerger(List reachableNodes, ConcurrentHashMap targetMap, String nodeName, ConcurrentHashMap sourceMap) {
        this.reachableNodes = reachableNodes;
        this.targetMap = targetMap;
        this.nodeName = nodeName;
        this.sourceMap = sourceMap;
    }

    @Override
    public final void accept(Object key, Object value) {
        String neighbour = (String) key;
        TopologyProperty topologyProperty = (TopologyProperty) value;
        if (this.reachableNodes.contains(neighbour)) {
            // Get-or-create; the put writes back a newly created set, and a neighbour already
            // present is passed to addDevice again.
            TopologySetData topologySetData = (TopologySetData) this.targetMap.get(this.nodeName);
            if (topologySetData == null) {
                topologySetData = new TopologySetData();
            }
            topologySetData.addDevice(neighbour, topologyProperty);
            this.targetMap.put(this.nodeName, topologySetData);
            this.sourceMap.remove(neighbour);
        }
    }
}
