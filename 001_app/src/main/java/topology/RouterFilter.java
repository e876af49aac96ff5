/*
 * Protocol, link type and cost are final and fixed at 255, so every instance equals every other
 * and all share one hash code and string.
 */
package topology;

import java.util.Objects;

public final class RouterFilter {
    public final int mProtocol = 255;
    public final int mLinkType = 255;
    public final int mCost = 255;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RouterFilter that = (RouterFilter) obj;
        if (mProtocol != that.mProtocol || mLinkType != that.mLinkType || mCost != that.mCost) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProtocol, mLinkType, mCost);
    }

    @Override
    public String toString() {
        return "RouterFilter{" +
                "mProtocol=" + mProtocol +
                ", mLinkType=" + mLinkType +
                ", mCost=" + mCost +
                '}';
    }
}
