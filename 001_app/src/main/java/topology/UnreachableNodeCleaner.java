/*
 * Visits each node-to-TopologySetData entry of a topology map. A node listed in reachableNodes has
 * its entry moved from topology.mTopologyTable into cleanedNodes, with an error logged if the
 * table has none. Any other node has its neighbour set passed through NodeSetMerger, so its
 * reachable neighbours are moved into cleanedNodes under that node's name and dropped from its
 * set.
 */
package topology;

import datatrans.logging.DatatransLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class UnreachableNodeCleaner implements BiConsumer {

    public final TopologyBase topology;
    public final List reachableNodes;
    public final ConcurrentHashMap cleanedNodes;

    public UnreachableNodeCleaner(TopologyBase topology, ArrayList reachableNodes, ConcurrentHashMap cleanedNodes) {
        this.topology = topology;
        this.reachableNodes = reachableNodes;
        this.cleanedNodes = cleanedNodes;
    }

    @Override
    public final void accept(Object key, Object value) {
        String node = (String) key;
        TopologySetData topologySetData = (TopologySetData) value;
        // For a reachable node the visited value is ignored; only the table's current entry is
        // moved.
        if (this.reachableNodes.contains(node)) {
            ConcurrentHashMap<String, TopologySetData> topologyTable = this.topology.mTopologyTable;
            TopologySetData tempSetData = topologyTable.get(node);
            if (tempSetData != null) {
                this.cleanedNodes.put(node, tempSetData);
                topologyTable.remove(node);
                return;
            }
            DatatransLog.errorWithTag("DBR_TopologyBase", "cleanUnreachableNodes, node[" + node + "] do not have tempSetData !!!");
            return;
        }
        ConcurrentHashMap neighbours = topologySetData.mTopologySet;
        // Passing the same map as the iterated source makes NodeSetMerger prune each merged
        // neighbour from it during the walk.
        neighbours.forEach(new NodeSetMerger(this.reachableNodes, this.cleanedNodes, node, neighbours));
    }
}
