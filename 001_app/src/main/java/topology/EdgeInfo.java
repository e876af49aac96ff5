/*
 * Describes one link to a named device by protocol, link cost and link type; cost and type can be
 * changed after construction.
 */
package topology;

import java.util.Objects;

public final class EdgeInfo {
    public final String mDeviceName;
    public final int mProtocol;
    public int mLinkCost;
    public int mLinkType;

    public EdgeInfo(String deviceName, int protocol, int linkCost, int linkType) {
        mDeviceName = deviceName;
        mProtocol = protocol;
        mLinkCost = linkCost;
        mLinkType = linkType;
    }

    /**
     * The device name is left out, so two edges to different devices are equal when protocol, cost
     * and type match; hashCode uses the same three fields, so changing cost or type on an instance
     * held in a hash set or map key changes its hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EdgeInfo edgeInfo = (EdgeInfo) obj;
        if (mProtocol != edgeInfo.mProtocol || mLinkCost != edgeInfo.mLinkCost || mLinkType != edgeInfo.mLinkType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProtocol, mLinkCost, mLinkType);
    }

    @Override
    public String toString() {
        return "EdgeInfo{" +
                "mDeviceName='" + mDeviceName + '\'' +
                ", mProtocol=" + mProtocol +
                ", mLinkCost=" + mLinkCost +
                ", mLinkType=" + mLinkType +
                '}';
    }
}
