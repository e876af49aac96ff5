/*
 * Base for the scan monitor receivers: each ScanController call is passed unchanged to a delegate
 * set through setDelegate, and the default onReceive ignores every broadcast, so subclasses read
 * intents and steer scanning through these inherited methods.
 */
package com.heytap.accessory.discovery.scan.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import scancontrol.ScanController;

public class BaseMonitorReceiver extends BroadcastReceiver implements ScanController {

    /**
     * Null until setDelegate runs; any scan call made before that throws NullPointerException.
     */
    private ScanController delegate;

    @Override
    public void stopScanning(int reason) {
        delegate.stopScanning(reason);
    }

    @Override
    public void restartScanning() {
        delegate.restartScanning();
    }

    @Override
    public void pauseScanning(int reason) {
        delegate.pauseScanning(reason);
    }

    @Override
    public void resumeScanning() {
        delegate.resumeScanning();
    }

    @Override
    public void cancelScanning() {
        delegate.cancelScanning();
    }

    public void setDelegate(ScanController delegate) {
        this.delegate = delegate;
    }

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
