/*
 * Describes one edge to a neighbor: aggregate link cost, link type and protocol bits, plus one
 * EdgeInfo per protocol. Merging ORs bits into both the aggregate and the matching per-protocol
 * entry and keeps the lowest cost, while refreshAggregates rebuilds the aggregate from the entries
 * still present.
 */
package topology;

import com.oplus.peldato.datatrans.dbr.DbrDevice;
import com.oplus.peldato.datatrans.dbr.TopologyVisitor;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class TopologyProperty {

    public int mLinkCost;

    public int mLinkType;

    public final int mMprMode;

    public int mProtocol;

    public final ConcurrentHashMap<Integer, EdgeInfo> mEdgeInfoMap = new ConcurrentHashMap<>();

    public TopologyProperty(final DbrDevice dvd) {
        mLinkCost = dvd.getLinkCost();
        mLinkType = dvd.getLinkType();
        mMprMode = dvd.getMprMode();
        mProtocol = dvd.getProtocol();
        // The edge map starts with a single entry keyed by the device's protocol value.
        mEdgeInfoMap.put(mProtocol, new EdgeInfo(dvd.getDeviceName(), mProtocol, mLinkCost, mLinkType));
    }

    public TopologyProperty(final String deviceName, final int linkCost, final int linkType, final int mprMode, final int protocol) {
        mLinkCost = linkCost;
        mLinkType = linkType;
        mMprMode = mprMode;
        mProtocol = protocol;
        mEdgeInfoMap.put(mProtocol, new EdgeInfo(deviceName, mProtocol, linkCost, linkType));
    }

    public void mergeEdgeInfo(final int linkCost, final int linkType, final int protocol, final String deviceName) {
        // Protocol and link type accumulate bits and the cost keeps the minimum; merging cost 3
        // and type 2 into cost 5 and type 1 gives cost 3 and type 3.
        mProtocol |= protocol;
        mLinkType |= linkType;
        mLinkCost = Math.min(linkCost, mLinkCost);

        EdgeInfo edgeInfo = mEdgeInfoMap.get(protocol);
        // A protocol not seen before gets its own entry; an existing entry is merged the same way
        // as the aggregate.
        if (edgeInfo == null) {
            edgeInfo = new EdgeInfo(deviceName, protocol, linkCost, linkType);
            mEdgeInfoMap.put(protocol, edgeInfo);
        } else {
            edgeInfo.mLinkCost = Math.min(linkCost, edgeInfo.mLinkCost);
            edgeInfo.mLinkType |= linkType;
        }
    }

    // Resets the aggregates when no edge is left, then folds in every remaining edge.
    public void refreshAggregates() {
        if (mEdgeInfoMap.size() <= 0) {
            // 65535 is the cost an edge with no entries left reports, alongside zero type and
            // protocol.
            mLinkCost = 65535;
            mLinkType = 0;
            mProtocol = 0;
        }

        mEdgeInfoMap.forEach(new TopologyVisitor(this, 3));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || TopologyProperty.class != obj.getClass()) {
            return false;
        }
        TopologyProperty other = (TopologyProperty)obj;
        // Compares every aggregate field and the edge map by content, the same fields hashCode
        // uses.
        return mLinkCost == other.mLinkCost && mLinkType == other.mLinkType && mMprMode == other.mMprMode
                && mProtocol == other.mProtocol && Objects.equals(mEdgeInfoMap, other.mEdgeInfoMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLinkCost, mLinkType, mMprMode, mProtocol, mEdgeInfoMap);
    }

    @Override
    public String toString() {
        return "TopologyProperty{" +
                "mLinkCost=" + mLinkCost +
                ", mLinkType=" + mLinkType +
                ", mMprMode=" + mMprMode +
                ", mProtocol=" + mProtocol +
                ", mEdgeInfoMap=" + mEdgeInfoMap +
                '}';
    }
}
