/*
 * Used by LinkChannelManager.sendMsg to wrap the caller's callback: success passes straight
 * through, and any failure keeps its reason but is reported with -606.
 */
package com.oplus.peldato.datatrans.dbr;

import datachannel.SendCallback;

/**
 * Forwards send results, reporting any failure with error code -606.
 */
public final class SendResultForwarder implements SendCallback {
    public final SendCallback callback;

    public SendResultForwarder(SendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFailed(String reason, int error) {
        callback.onFailed(reason, -606);
    }
}
