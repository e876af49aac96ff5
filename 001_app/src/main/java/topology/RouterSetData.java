/*
 * Mutable routing record holding the next hop id and the total link cost; toString labels them
 * mNextHop and mLinkCostTotal.
 */
package topology;

public final class RouterSetData {
    public String nextHop;

    public int linkCostTotal;

    @Override
    public String toString() {
        return "RouterSetData{" +
                "mNextHop='" + nextHop + '\'' +
                ", mLinkCostTotal=" + linkCostTotal +
                '}';
    }
}
