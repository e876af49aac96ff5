/*
 * Copies one topology link into a WeightedGraph's cost matrix. Each call takes a neighbor id and
 * its TopologyProperty, looks up vertex indices for the fixed local node and for the neighbor, and
 * stores the link cost, so the graph's vertices and linkCosts must already be set up, as buildFrom
 * does.
 */
package dbr.topology;

import topology.TopologyProperty;

import datatrans.logging.DatatransLog;

import java.util.HashMap;
import java.util.function.BiConsumer;

public final class EdgeLinkConsumer implements BiConsumer {
    public final WeightedGraph graph;
    public final String nodeId;

    public EdgeLinkConsumer(WeightedGraph graph, String nodeId) {
        this.graph = graph;
        this.nodeId = nodeId;
    }

    @Override
    public final void accept(Object key, Object value) {
        String neighborNodeId = (String) key;
        TopologyProperty link = (TopologyProperty) value;
        WeightedGraph graph = this.graph;
        String localNodeId = this.nodeId;
        DatatransLog.debugWithTag("DBR_WeightedGraph", "parseTopology, nodeId=" + localNodeId + ", nodeNeighborId=" + neighborNodeId + ", property=" + link);
        HashMap<String, Integer> hashMap = graph.vertices;
        Integer snd = hashMap.get(localNodeId);
        Integer neighborSnd = hashMap.get(neighborNodeId);
        // A link where either end has no vertex index is skipped instead of failing.
        if (snd != null && neighborSnd != null) {
            DatatransLog.debugWithTag("DBR_WeightedGraph", "create WeightedGraph and add edge  srcOnetId=" + localNodeId + ", vertexSrc=" + snd + ", desOnetId=" + neighborNodeId + ", vertexDes=" + neighborSnd + ", LinkCost=" + link.mLinkCost);
            // Only the local-to-neighbor cell is written; the reverse cell is left unchanged.
            graph.linkCosts[snd][neighborSnd] = link.mLinkCost;
        }
    }
}
