// Stand-in for the Oms split framework's record of a split bound to a process (outside code that
// no registry serves).
package com.oplus.oms.split.common;

public final class SplitInfoData {
    private final String splitName;

    public SplitInfoData(String splitName) {
        this.splitName = splitName;
    }

    public String getSplitName() {
        return splitName;
    }
}
