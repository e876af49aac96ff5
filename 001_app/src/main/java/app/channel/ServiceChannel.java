/*
 * Mutable holder for a channel's id, priority, reliability and class type, all ints defaulting to
 * 0, with a toString that prints the four values inside braces.
 */
package app.channel;

import androidx.constraintlayout.solver.ToStringHelpers;

public final class ServiceChannel {
    public int mChannelId;
    public int mPriority;
    public int mReliability;
    public int mClassType;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ServiceChannel{mChannelId=");
        sb.append(this.mChannelId);
        sb.append(", mPriority=");
        sb.append(this.mPriority);
        sb.append(", mReliability=");
        sb.append(this.mReliability);
        sb.append(", mClassType=");
        return ToStringHelpers.appendAndClose(sb, this.mClassType, '}');
    }
}
