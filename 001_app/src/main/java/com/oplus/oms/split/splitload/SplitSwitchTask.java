/*
 * Switches to the splits recorded in the load state by passing loadState.splits to the
 * AbilityCheckContinuation singleton's switchSplits.
 */
package com.oplus.oms.split.splitload;

import android.content.Context;

import callback.SplitCallback;

public final class SplitSwitchTask extends DiscoveryCallback2 {
    @Override
    public final void performTask() {
        AbilityCheckContinuation.getInstance().switchSplits(this.loadState.splits);
    }

    public SplitSwitchTask(Context context, DetectionState state, SplitCallback cb) {
        super(context, state, cb);
    }
}
