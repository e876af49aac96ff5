package topology;

/**
 * Has no equals or hashCode, so instances compare by identity.
 */
public final class RouterSetData {
    public String mNextHop;

    public int mLinkCostTotal;

    @Override
    public String toString() {
        return "RouterSetData{" +
                "mNextHop='" + mNextHop + '\'' +
                ", mLinkCostTotal=" + mLinkCostTotal +
                '}';
    }
}
