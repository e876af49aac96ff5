/*
 * Wraps another send callback. A success is passed on and then counted under the daily
 * broadcast-send statistic. A failure is passed on with its reason and code unchanged.
 */
package com.oplus.peldato.datatrans.dbr;

import app.stats.DailyStatisticsRecorder;
import datachannel.SendCallback;
import datasend.SendListener;

/**
 * Forwards send results and counts successful broadcast sends
 */
public final class BroadcastSendCallback implements SendCallback {
    public final SendCallback callback;

    public BroadcastSendCallback(SendListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
        // The count runs only after the wrapped callback's onSuccess has returned, so an exception
        // thrown there skips it.
        DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_send_bcmsg_count");
    }

    @Override
    public void onFailed(String reason, int error) {
        callback.onFailed(reason, error);
    }
}
