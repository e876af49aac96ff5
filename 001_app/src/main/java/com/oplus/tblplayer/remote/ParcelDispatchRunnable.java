/*
 * Defers the delivery of a Parcelable payload to the player listener. A selector chosen at
 * construction decides whether the payload is dispatched as timed text or as a report.
 */
package com.oplus.tblplayer.remote;

import android.os.Parcelable;

import com.oplus.tblplayer.misc.TimedText;
import com.oplus.tblplayer.monitor.Report;

// Hands a timed text (selector 0) or a report to the player listener.
public final class ParcelDispatchRunnable implements Runnable {
    public final Parcelable data;
    public final int selector;
    public final TBLRemotePlayer$1 target;

    /**
     * The payload is kept as a plain Parcelable, so nothing checks its concrete type until run()
     * casts it.
     */
    public ParcelDispatchRunnable(TBLRemotePlayer$1 target, Parcelable data, int selector) {
        this.selector = selector;
        this.target = target;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int selector = this.selector;
        TBLRemotePlayer$1 target = this.target;
        Parcelable data = this.data;
        // Any nonzero selector is treated as a report. A payload whose type does not match the
        // selector fails with ClassCastException at run time.
        switch (selector) {
            case 0:
                TBLRemotePlayer$1.dispatchTimedText(target, (TimedText) data);
                break;
            default:
                TBLRemotePlayer$1.dispatchReport(target, (Report) data);
                break;
        }
    }
}
