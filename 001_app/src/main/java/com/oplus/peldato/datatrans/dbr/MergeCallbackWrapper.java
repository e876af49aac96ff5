/*
 * Forwards neighbor-table merge results to a wrapped listener after logging them.
 * mergeNeighborBase uses it on its event-triggered connect path.
 */
package com.oplus.peldato.datatrans.dbr;

import datatrans.logging.DatatransLog;

public final class MergeCallbackWrapper implements DbrProtocolManager.NeighborMergeListener {
    public final DbrProtocolManager.NeighborMergeListener listener;

    public MergeCallbackWrapper(DbrProtocolManager.NeighborMergeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onMerged(DbrDevice mergedDbr, boolean isMerged) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                androidx.activity.result.LogTextHelpers.builderWithFlag("mergeNeighborTable onMerged, isMerged=", isMerged, ", mergedDbr=")
                .append(mergedDbr.toString()).toString());

        this.listener.onMerged(mergedDbr, isMerged);

    }
}
