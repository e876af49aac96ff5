/*
 * Version source that reports the wrapped SplitInfo's version, or an empty string when SplitInfo
 * is null. toString prints the from-version, the split info and the default info, but not flags or
 * name.
 */
package app.version;

import splitinfo.SplitInfo;

import app.log2.VersionSource;

public final class SplitVersionInfo implements VersionSource {
    public int fromVersion;
    public int flags;
    public String name;
    public final SplitInfo splitInfo;
    public SplitVersionInfo defaultInfo;

    public SplitVersionInfo(SplitInfo splitInfo) {
        this.splitInfo = splitInfo;
    }

    @Override
    public final String getVersion() {
        SplitInfo splitInfo = this.splitInfo;
        return splitInfo == null ? "" : splitInfo.getVersion();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SplitVersionInfo{, mFrom=");
        sb.append(this.fromVersion);
        sb.append(", mSplitInfo=");
        sb.append(this.splitInfo);
        sb.append(", mDefaultInfo=");
        // defaultInfo is another SplitVersionInfo, so a non-null value prints through its own
        // toString, and null prints as null.
        sb.append(this.defaultInfo);
        sb.append('}');
        return sb.toString();
    }
}
