/*
 * Removes installed split code from the context's class loader through AdvertiseInfo.uninstall.
 * Any Throwable is caught and logged, and resultCode is set to -50 instead of being rethrown.
 */
package com.oplus.oms.split.splitload;

import android.content.Context;

import callback.SplitCallback;
import app.log2.OmsLog;

public final class SplitUnloadTask extends DiscoveryCallback2 {
    @Override
    public final void performTask() {
        try {
            AdvertiseInfo.uninstall(this.context.getClassLoader());
        } catch (Throwable e) {
            OmsLog.warn("SplitUnloadTask", "unloadSplit error");
            resultCode = -50;
        }
    }

    public SplitUnloadTask(Context context, DetectionState state, SplitCallback cb) {
        super(context, state, cb);
    }
}
