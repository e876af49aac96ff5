/*
 * Holds configuration objects whose meaning depends on kind, and rebuilds the local routing table
 * from the network topology. updateRouter takes the local node id from DbrRoleManager and the
 * topology table from the topology field. It builds a weighted graph and runs a shortest-path pass
 * from the local node. It then replaces, or clears, the router sets held in routerTable.
 */
package app.router;

import android.text.TextUtils;

import app.codec.CommonUtils;
import app.contract.ProtocolDeviceId;

import com.oplus.peldato.datatrans.dbr.DbrRoleManager;
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo;

import datatrans.logging.DatatransLog;

import dbr.topology.WeightedGraph;

import topology.RouterSetData;
import topology.RouterSetHolder;
import topology.TopologyBase;

import java.util.concurrent.ConcurrentHashMap;

public final class RouterConfig {
    /**
     * The two Object fields are cast per use. updateRouter needs a TopologyBase and a
     * RouterSetHolder, while the kind-5 toString needs a String and a TerminalInfo.
     */
    public final Object routerTable;
    public final Object topology;
    public int kind;

    public RouterConfig(int kind, Object topology, Object routerTable) {
        this.kind = kind;
        this.topology = topology;
        this.routerTable = routerTable;
    }

    public final void updateRouter() {
        new ConcurrentHashMap();
        DbrRoleManager instance = DbrRoleManager.INSTANCE;
        String localOnetId = instance.getLocalOnetId();
        ConcurrentHashMap topologyTable = ((TopologyBase) this.topology).mTopologyTable;
        // An unknown local id or an empty topology leaves the current router sets untouched and
        // only logs an error.
        if (TextUtils.isEmpty(localOnetId) || topologyTable == null || topologyTable.size() <= 0) {
            DatatransLog.errorWithTag("DBR_RouterLayer", "updateRouter failed, invalid argument!");
            return;
        }
        DatatransLog.debugWithTag("RouterFactory", "RouterFactory, createRouterTable onetId=" + localOnetId + ", topologyTable=" + topologyTable);
        WeightedGraph weightedGraph = new WeightedGraph();
        // If the graph cannot be built, or the local node is not among its vertices, the result is
        // null and all routes are cleared.
        ConcurrentHashMap calculateRouterTable = weightedGraph.buildFrom(topologyTable) ? calculateRouterTable(weightedGraph, localOnetId) : null;
        if (calculateRouterTable == null) {
            DatatransLog.debugWithTag("DBR_RouterLayer", "updateRouter failed, clear router!");
            ((RouterSetHolder) this.routerTable).routerSets.clear();
            return;
        }
        DatatransLog.debugFormatted("DBR_RouterLayer", "DBR_TRACK", "RouterTable updated, RouterTable=" + calculateRouterTable);
        ((RouterSetHolder) this.routerTable).routerSets = calculateRouterTable;
    }

    /**
     * Shortest paths (Dijkstra) from the local node over the graph's link costs, where 65535 means
     * no link: each reachable node gets the neighbour to send through first and the total cost.
     * Null when the local node is not in the graph.
     */
    private static ConcurrentHashMap<String, RouterSetData> calculateRouterTable(WeightedGraph graph, String localOnetId) {
        Integer source = graph.vertices.get(localOnetId);
        if (source == null) {
            return null;
        }
        int size = graph.size;
        int[] cost = new int[size];
        int[] nextHop = new int[size];
        boolean[] done = new boolean[size];
        // Costs start as the direct link costs from the source, and a direct neighbour is its own
        // first hop.
        for (int v = 0; v < size; v++) {
            cost[v] = graph.linkCosts[source][v];
            nextHop[v] = v;
        }
        // Marking the source done keeps it from being picked as the nearest node.
        done[source] = true;
        for (int round = 1; round < size; round++) {
            int nearest = -1;
            for (int v = 0; v < size; v++) {
                // The strict less-than comparison makes ties go to the lowest index. Nodes still
                // at 65535 are never chosen.
                if (!done[v] && cost[v] < 65535 && (nearest == -1 || cost[v] < cost[nearest])) {
                    nearest = v;
                }
            }
            // Any remaining nodes cannot be reached, so further rounds would change nothing.
            if (nearest == -1) {
                break;
            }
            done[nearest] = true;
            for (int v = 0; v < size; v++) {
                int link = graph.linkCosts[nearest][v];
                // Both terms are below 65535, so their sum cannot overflow an int.
                if (!done[v] && link < 65535 && cost[nearest] + link < cost[v]) {
                    cost[v] = cost[nearest] + link;
                    // The first hop is inherited from the path that was just extended. For
                    // example, with A–B cost 2, B–C cost 3 and no A–C link, C gets cost 5 and
                    // first hop B.
                    nextHop[v] = nextHop[nearest];
                }
            }
        }
        ConcurrentHashMap<String, RouterSetData> table = new ConcurrentHashMap<>();
        for (int v = 0; v < size; v++) {
            // The source itself and any unreachable node get no entry, so an isolated local node
            // produces an empty but non-null table.
            if (v != source && cost[v] < 65535) {
                RouterSetData data = new RouterSetData();
                data.nextHop = graph.vertexName(nextHop[v]);
                data.linkCostTotal = cost[v];
                table.put(graph.vertexName(v), data);
            }
        }
        return table;
    }

    public final String toString() {
        switch (this.kind) {
            // Only kind 5 is formatted here. It prints the topology field as
            // publicBluetoothAddress and the routerTable field as terminalInfo.
            case 5:
                StringBuilder sb = new StringBuilder("AncsPropertyConfig(publicBluetoothAddress=");
                androidx.constraintlayout.solver.ToStringHelpers.appendField((String) this.topology, sb, ", terminalInfo=");
                sb.append((TerminalInfo) this.routerTable);
                sb.append(')');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public RouterConfig(ProtocolDeviceId protocolDeviceId) {
        // This form sets kind 4, stores the device id in routerTable, and puts the decimal hash
        // code of a fresh Object in topology.
        this(4, String.valueOf(new Object().hashCode()), protocolDeviceId);
    }
}
