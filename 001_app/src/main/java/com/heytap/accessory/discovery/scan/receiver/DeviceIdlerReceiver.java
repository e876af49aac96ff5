/*
 * Follows device idle (doze) mode changes by asking PowerManager for the current mode: entering
 * idle stops and then pauses scanning, while leaving it sends a different stop reason and may
 * restart scanning. Broadcasts with any other action are ignored.
 */
package com.heytap.accessory.discovery.scan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import applog.AppLog;

import appcontext.AppContext;

import scanpolicy.ScanPolicy;

import z4.DebugLog;

public class DeviceIdlerReceiver extends BaseMonitorReceiver {
    private final String tag = DeviceIdlerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction(); // 有可能为null
        try {
            if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
                // Without a PowerManager the broadcast is logged and dropped, leaving scanning as
                // it was.
                PowerManager pm = context.getSystemService(PowerManager.class);
                if (pm == null) {
                    DebugLog.warn(tag, "android.os.action.DEVICE_IDLE_MODE_CHANGED received, but PowerManager not found, ignore.");
                    return;
                }
                // The mode is read from PowerManager at receive time, not from the intent.
                if (pm.isDeviceIdleMode()) {
                    AppLog.warn(tag, "stop scanning when doze on");
                    stopScanning(2);
                    pauseScanning(27);
                } else {
                    AppLog.warn(tag, "start scanning when doze off");
                    stopScanning(-2147483646);
                    if (!ScanPolicy.isScanAllowed(AppContext.getContext())) {
                        restartScanning();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
