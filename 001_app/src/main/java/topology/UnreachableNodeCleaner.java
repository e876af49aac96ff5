package topology;

import datatrans.logging.DatatransLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Called per node with its TopologySetData. Nodes in reachableNodes are moved from topologyTable
 * into cleanedNodes. For other nodes, only their reachable neighbours are moved.
 */
public final class UnreachableNodeCleaner implements BiConsumer {

    public final TopologyBase topology;
    public final List reachableNodes;
    public final ConcurrentHashMap cleanedNodes;

    public UnreachableNodeCleaner(TopologyBase topologyBase, ArrayList arrayList, ConcurrentHashMap concurrentHashMap) {
        this.topology = topologyBase;
        this.reachableNodes = arrayList;
        this.cleanedNodes = concurrentHashMap;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        String str = (String) obj;
        TopologySetData topologySetData = (TopologySetData) obj2;
        List list = this.reachableNodes;
        ConcurrentHashMap concurrentHashMap = this.cleanedNodes;
        // contains is a linear scan of the list. The entry is re-read from topologyTable, and if
        // it is gone only an error is logged.
        if (list.contains(str)) {
            ConcurrentHashMap<String, TopologySetData> concurrentHashMap2 = this.topology.mTopologyTable;
            TopologySetData topologySetData2 = concurrentHashMap2.get(str);
            if (topologySetData2 != null) {
                concurrentHashMap.put(str, topologySetData2);
                concurrentHashMap2.remove(str);
                return;
            }
            DatatransLog.errorWithTag("DBR_TopologyBase", "cleanUnreachableNodes, node[" + str + "] do not have tempSetData !!!");
            return;
        }
        ConcurrentHashMap concurrentHashMap3 = topologySetData.mTopologySet;
        // The node keeps its own set, but any reachable neighbours move into cleanedNodes under
        // this node's name.
        concurrentHashMap3.forEach(new NodeSetMerger(list, concurrentHashMap, str, concurrentHashMap3));
    }
}
