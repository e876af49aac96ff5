/*
 * On any broadcast, without checking its action, disables the shared ScanSwitch and then flushes
 * the app store.
 */
package com.heytap.accessory.discovery.scan.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import storage.AppStorage;

import scanswitch.ScanSwitch;

public class ReleaseIsolatedReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    public void onReceive(Context context, Intent intent) {
        ScanSwitch.getInstance().disable();
        AppStorage.getStore().flush();
    }
}
