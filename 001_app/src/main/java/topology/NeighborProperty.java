/*
 * Mutable record of a direct neighbor kept by NeighborTable: a link-type bit mask, the device name
 * and its protocol.
 */
package topology;

public final class NeighborProperty {
    public int mLinkType;

    public String mName;

    public int mProtocolType;

    @Override
    public String toString() {
        return "NeighborProperty{" +
                "mLinkType=" + mLinkType +
                ", mName='" + mName + '\'' +
                ", mProtocolType=" + mProtocolType +
                '}';
    }
}
