/*
 * Default callback for the two-argument LinkChannelManager.sendMsg. It only logs the outcome under
 * the manager's tag: at debug level on success, and at error level with code and message on
 * failure.
 */
package com.oplus.peldato.datatrans.dbr;

import datachannel.SendCallback;
import datatrans.logging.DatatransLog;

/**
 * use internal sending response callback
 */
public final class LoggingSendCallback implements SendCallback {
    private static final String TAG = "DBR_LinkChannelManager";

    @Override
    public void onSuccess() {
        DatatransLog.debugWithTag(TAG, "sendMsg, internal dbr msg already sent");
    }

    @Override
    public void onFailed(String msg, int errorCode) {
        DatatransLog.errorWithTag(TAG,
            "sendMsg, internal dbr msg failed,  errorCode=" + errorCode + ", msg=" + msg);
    }
}
