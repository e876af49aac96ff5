/*
 * Neighbor-merge callback that only logs the merge flag and the merged device; unlike
 * ConnectHandler and DisconnectHandler, it changes no state.
 */
package com.oplus.peldato.datatrans.dbr;

import datatrans.logging.DatatransLog;

public final class MergeNeighborHandler implements DbrProtocolManager.NeighborMergeListener {
    public MergeNeighborHandler() {
    }

    @Override
    public void onMerged(DbrDevice dbr, boolean isMerged) {
        DatatransLog.debugWithTag(
                "DBR_DbrProtocolManager",
                "mergeNeighborBase, isMerged=" + isMerged + ", mergedDbr=" + dbr.toString()
        );
    }
}
