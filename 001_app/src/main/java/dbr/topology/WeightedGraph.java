/*
 * Builds a dense directed cost matrix from a topology table. buildFrom clears the previous
 * vertices and collects node ids from the table. It gives each id an index from 0 in set iteration
 * order and fills the matrix with 0 on the diagonal and 65535 elsewhere. It then visits the table
 * again to write link costs. vertexName maps an index back to its id.
 */
package dbr.topology;

import com.oplus.peldato.datatrans.dbr.TopologyVisitor;
import com.oplus.peldato.datatrans.dbr.TopologyVisitor2;

import datatrans.logging.DatatransLog;

import topology.TopologySetData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class WeightedGraph {
    /**
     * linkCosts[i][j] is the cost from vertex i to vertex j; it keeps the previous build's array
     * when buildFrom returns false.
     */
    public int[][] linkCosts;
    public int size;
    public final HashMap<String, Integer> vertices = new HashMap<>();

    public final String vertexName(int vertex) {
        // Inverts the whole vertices map on every call, so the cost grows with the vertex count;
        // an unknown index returns null.
        return (String) vertices.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey)).get(vertex);
    }

    public final boolean buildFrom(ConcurrentHashMap<String, TopologySetData> map) {
        DatatransLog.debugWithTag("DBR_WeightedGraph", "parseTopology, create weighted graph, topologyTable=" + map);
        this.size = 0;
        HashMap<String, Integer> nodeVertex = this.vertices;
        nodeVertex.clear();
        HashSet hashSet = new HashSet();
        map.forEach(new TopologyVisitor(hashSet, 1));
        this.size = hashSet.size();
        // With no nodes the method returns false, leaving size 0 and vertices empty.
        if (this.size <= 0) {
            return false;
        }
        Iterator it = hashSet.iterator();
        int index = 0;
        while (it.hasNext()) {
            String nodeId = (String) it.next();
            nodeVertex.put(nodeId, Integer.valueOf(index));
            index++;
        }
        int[][] array = new int[this.size][this.size];
        // diagonal costs are 0, every other pair starts at 65535
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (i == j) {
                    array[i][j] = 0;
                } else {
                    array[i][j] = 65535;
                }
            }
        }
        this.linkCosts = array;
        map.forEach(new TopologyVisitor2(this, 2));
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WeightedGraph{");
        sb.append("mGraphVertex=" + this.vertices);
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                sb.append(", mLinkCosts[" + i + "][" + j + "]=" + this.linkCosts[i][j]);
            }
        }
        sb.append(", mGraphSize=" + this.size + "'");
        sb.append("}");
        return sb.toString();
    }
}
