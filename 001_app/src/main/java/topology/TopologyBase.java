/*
 * Keeps the routing topology: a per-node table of neighbor sets, per-node protocol maps, a reverse
 * map, and the local node's own neighbor set and identity. Multi-node updates are merged under the
 * instance lock through TopologyUpdateConsumer, and the tables are logged before and after each
 * merge. Lookups read the concurrent maps without that lock. tryClearTopologyProperty strips
 * link-type bits from one edge and drops the neighbor entry once no protocol or link type is left.
 */
package topology;

import app.common.AppUtils;

import com.oplus.peldato.datatrans.dbr.NodeIdCollector;

import datatrans.logging.DatatransLog;

import dbr.topology.TopologyUpdateConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class TopologyBase {

    private static final String TAG = "DBR_TopologyBase";

    /**
     * Node id to that node's set of neighbor properties; tryClearTopologyProperty edits it and
     * getReachableDevices scans it.
     */
    public final ConcurrentHashMap<String, TopologySetData> mTopologyTable = new ConcurrentHashMap<>();

    /**
     * Node id to a map from protocol type to an id string; getAdaptiveProtocolId reads only key 1.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> mMultiProtocolTable
            = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, String> mReverseMap = new ConcurrentHashMap<>();

    /**
     * Neighbors of the local node; its keys are exactly what getAllNeighbors returns.
     */
    public final TopologySetData mLocalTopologySetData = new TopologySetData();

    public String mLocalOnetId;

    public int mLocalMprMode;

    public String mLocalName;

    /**
     * Synchronized so that two merges cannot interleave; each entry of the incoming table goes to
     * a TopologyUpdateConsumer built with this instance and the constant 1.
     */
    public synchronized void addMultiNodeToTopology(ConcurrentHashMap<String, TopologySetData> multiNodeTopologyTable) {
        DatatransLog.debugWithTag(TAG, "addMultiNodeToTopology, multiNodeTopologyTable=" + multiNodeTopologyTable);
        logTables("BF addMultiNodeToTopology");
        multiNodeTopologyTable.forEach(new TopologyUpdateConsumer(this, 1));
        logTables("AF addMultiNodeToTopology");
    }

    public String getAdaptiveProtocolId(String neighborId) {
        DatatransLog.debugWithTag(TAG, "getAdaptiveProtocolId, get protocol Id for onetId=" + neighborId);
        // Returns null both for an unknown neighbor and for a known one whose map lacks key 1, and
        // only the second case is logged as unsupported.
        ConcurrentHashMap<Integer, String> protocolMap = mMultiProtocolTable.get(neighborId);
        if (protocolMap == null) {
            return null;
        }
        if (protocolMap.get(1) != null) {
            return protocolMap.get(1);
        } else {
            DatatransLog.errorWithTag(TAG, "getAdaptiveProtocolId, but protocol type is not supported in this version!");
            return null;
        }
    }

    public ArrayList<String> getAllNeighbors() {
        // Copies the key set, so later changes to the local set leave the returned list unchanged.
        ArrayList<String> neighbors = new ArrayList<>(mLocalTopologySetData.mTopologySet.keySet());
        DatatransLog.verboseMsg(TAG, "get all neighbors from TopologyBase, neighbors=" + neighbors);
        return neighbors;
    }

    public ArrayList<String> getReachableDevices() {
        // NodeIdCollector fills this set, so a node id collected from several table entries
        // appears only once in the result.
        HashSet<String> reachableDevices = new HashSet<>();
        mTopologyTable.forEach(new NodeIdCollector(reachableDevices, 1));
        DatatransLog.debugWithTag(TAG, "getReachableDevices from TopologyBase, dvds=" + reachableDevices);
        return new ArrayList<>(reachableDevices);
    }

    public void logTables(String callForm) {
        DatatransLog.verboseWithTag(TAG, callForm + " [pdmt] TopologyTable : " + mTopologyTable.toString());
        DatatransLog.verboseWithTag(TAG, callForm + " [pdmt] MultiProtocolTable : " + mMultiProtocolTable.toString());
        DatatransLog.verboseWithTag(TAG, callForm + " [pdmt] ReverseMap : " + mReverseMap.toString());
    }

    public boolean tryClearTopologyProperty(int linkType, int protocol, String nodeId, String nodeNeighborId) {
        DatatransLog.debugWithTag(TAG, "tryClearTopologyProperty, linkType=" + linkType + ", protocol=" + protocol
                + ", nodeId=" + nodeId + ", nodeNeighborId=" + nodeNeighborId);
        // Returns true only when the edge survives with both protocol and link type non-zero; a
        // missing node, a missing neighbor or a removed neighbor all give false.
        TopologySetData topologySetData = mTopologyTable.get(nodeId);
        //Topology set data can not be null, this case should never be happen!
        if (topologySetData == null) {
            DatatransLog.errorWithTag(TAG, "tryRemovePeerTopologyProperty, topologySetData is null, this should never be happen !");
            return false;
        }

        TopologyProperty topologyProperty = topologySetData.getTopoProperty(nodeNeighborId);
        //Topology property can not be null, this case should never be happen!
        if (topologyProperty == null) {
            DatatransLog.errorWithTag(TAG, "tryRemovePeerTopologyProperty, topologyProperty is null, this should never be happen !");
            return false;
        }

        DatatransLog.debugWithTag(TAG, "tryMergeTopologyProperty, before removing edge info, topologyProperty=" + topologyProperty.toString());
        ConcurrentHashMap<Integer, EdgeInfo> edgeInfoMap = topologyProperty.mEdgeInfoMap;
        EdgeInfo edgeInfo = edgeInfoMap.get(protocol);
        // With no entry for this protocol nothing changes, but the aggregate check below still
        // runs and can remove the neighbor.
        if (edgeInfo == null) {
            DatatransLog.errorWithTag("TopologyProperty", "removeEdgeInfo, edgeInfo is not available!");
        } else {
            // Clears the given link-type bits from the edge: an edge of type 3 cleared with
            // linkType 1 keeps type 2 and a recomputed cost, while linkType 3 leaves 0 and removes
            // the protocol entry.
            int linkTypeTemp = ~linkType & edgeInfo.mLinkType;
            if (linkTypeTemp == 0) {
                DatatransLog.debugWithTag("TopologyProperty", "Current edge is not available!");
                edgeInfoMap.remove(protocol);
                // The protocol bits are cleared before refreshAggregates so that the aggregate no
                // longer claims the removed protocol.
                topologyProperty.mProtocol &= ~protocol;
                topologyProperty.refreshAggregates();
            } else {
                edgeInfo.mLinkType = linkTypeTemp;
                edgeInfo.mLinkCost = AppUtils.getLinkCost(linkTypeTemp);
                topologyProperty.refreshAggregates();
            }
        }
        DatatransLog.debugWithTag(TAG, "tryMergeTopologyProperty, after removing edge info, topologyProperty=" + topologyProperty.toString());

        // Both aggregates must stay non-zero for the neighbor to be kept; otherwise its entry is
        // removed from this node's set and false is returned.
        if (topologyProperty.mProtocol != 0 && topologyProperty.mLinkType != 0) {
            DatatransLog.debugWithTag(TAG, "tryRemovePeerTopologyProperty, Edge is still available, it's a merge case!");
            return true;
        } else {
            DatatransLog.debugWithTag(TAG, "tryRemovePeerTopologyProperty, Edge is already not available, it's a absolute disconnect case!");
            topologySetData.mTopologySet.remove(nodeNeighborId);
        }
        return false;
    }

    @Override
    public String toString() {
        return "TopologyBase{" +
                "mTopologyTable=" + mTopologyTable +
                ", mMultiProtocolTable=" + mMultiProtocolTable +
                ", mReverseMap=" + mReverseMap +
                ", mLocalTopologySetData=" + mLocalTopologySetData +
                ", mLocalOnetId='" + mLocalOnetId + '\'' +
                ", mLocalMprMode=" + mLocalMprMode +
                ", mLocalName='" + mLocalName + '\'' +
                '}';
    }
}
