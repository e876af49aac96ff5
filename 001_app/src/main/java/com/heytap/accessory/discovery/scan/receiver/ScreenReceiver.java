/*
 * Ties scanning to screen and lock broadcasts, reading the Bluetooth state once per broadcast.
 * Screen on refreshes the scan limit and resumes scanning only with Bluetooth on and no limit;
 * otherwise the ScreenListener is told the start was blocked. Screen off with Bluetooth on tears
 * scanning down and clears device state, and unlock enables the scan switch after a short delay.
 * The listener may be null and is checked before each callback.
 */
package com.heytap.accessory.discovery.scan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.heytap.accessory.discovery.plugin.v2.ScreenListener;
import com.heytap.accessory.discovery.scan.scanner.ScreenUtils;

import recovery.ScanRecovery;

import java.util.HashSet;
import java.util.Objects;

import storage.AppStorage;

import applog.AppLog;

import metrics.ScanMetrics;

import appcontext.AppContext;

import devicecache.DeviceInfoCache;

import scanpolicy.BluetoothStatus;
import scanpolicy.ScanLimit;

import scanswitch.ScanSwitch;

public class ScreenReceiver extends BaseMonitorReceiver {
    private static final String TAG = ScreenReceiver.class.getSimpleName();

    private ScreenListener listener;

    public ScreenReceiver(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isBluetoothOn = BluetoothStatus.instance.isEnabled();
        if (Objects.equals(Intent.ACTION_SCREEN_ON, intent.getAction())) {
            AppLog.info(TAG, "Screen on and bluetooth enabled: " + isBluetoothOn);
            // refresh runs before isLimited so the check reads the current limit state.
            ScanLimit.accessor.get().refresh();
            boolean isLimit = ScanLimit.accessor.get().isLimited();
            AppLog.info(TAG, "Screen on isLimit: " + isLimit);
            if (isBluetoothOn && !isLimit) {
                AppLog.info(TAG, "start scanning when screen on and bluetooth on");
                ScreenUtils.setEnabled(true);
                resumeScanning();
            } else {
                if (listener != null) {
                    listener.onScreenOnBlocked();
                }
            }
        } else if (Objects.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
            AppLog.info(TAG, "screen off and bluetooth enabled: " + isBluetoothOn);
            if (isBluetoothOn) {
                // Storage is flushed last, after the screen flag, switch, cache and scan state
                // have all changed.
                ScreenUtils.setEnabled(false);
                ScanSwitch.getInstance().disable();
                DeviceInfoCache.getInstance().retain(new HashSet<>());
                pauseScanning(16);
                cancelScanning();
                AppStorage.getStore().flush();
            } else {
                if (listener != null) {
                    // With Bluetooth off nothing is torn down, and the listener gets the started
                    // and finished callbacks back to back.
                    listener.onScreenOffStarted();
                    listener.onScreenOffFinished();
                }
            }
            // These run on every screen-off, whatever the Bluetooth state. With Bluetooth on,
            // metrics are reset just below, after this report.
            ScanRecovery.recover(AppContext.getContext());
            ScanMetrics.getInstance().report(101);
            if (isBluetoothOn) {
                ScanMetrics.getInstance().reset();
            }
        } else if (Objects.equals(Intent.ACTION_USER_PRESENT, intent.getAction())) {
            AppLog.info(TAG, "unlocked");
            // Unlock marks the screen enabled even when Bluetooth is off.
            ScreenUtils.setEnabled(true);
            if (isBluetoothOn) {
                boolean isLimit = ScanLimit.accessor.get().isLimited();
                AppLog.info(TAG, "Screen on isLimit: " + isLimit);
                // Screen on resumes only when not limited; unlock resumes only when limited.
                if (isLimit) {
                    resumeScanning();
                }
                // onReceive runs on a looper thread, so myLooper is non-null; the switch is
                // enabled 150 ms later on that looper, after this method has returned.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScanSwitch.getInstance().enable();
                    }
                }, 150L);
            }
            if (listener != null) {
                listener.onUnlocked();
            }
            // The limit is reset on every unlock, after the listener call and whatever the
            // Bluetooth state.
            ScanLimit.accessor.get().reset();
        }
    }
}
