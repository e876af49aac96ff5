/*
 * Filters BLE scan results and forwards accepted ones by broadcast to one fixed app package.
 * shouldParseProtocol passes each result through ScanResultParser, an RSSI limit, a check that the
 * target app's process is not running, and for some pairing states a bond check. Only a result
 * that passes every step is broadcast through the host context, and then true is returned. The
 * process check keeps one value between calls, an expiry time for its last positive answer.
 */
package com.heytap.accessory.plugin.heymelody;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HeyMelodyPlugin extends DiscoveryPlugin {
    private static final String TAG = "HeyMelodyPlugin";
    /**
     * Compared with the absolute RSSI: -60 passes, -65 still passes, and -70 is dropped because 70
     * > 65.
     */
    private static final int MIN_RSSI = 65;
    private static final String MELODY_BROADCAST_ACTION = "oplus.intent.action.MELODY_BT_SCAN";
    private static final String EXTRA_SCAN_RESULT = "ble_scan_result";
    private static final String MELODY_PACKAGE_NAME = "com.oplus.melody";
    private static final int PAIRING_MODE_CONNECTED = 4;
    private static final int PAIRING_MODE_BACKCONNECT = 5;

    /**
     * System.nanoTime value until which the target process is taken as running; it starts at 0 and
     * is only moved forward by a positive process lookup.
     */
    private long mLastRunningExpireNanos = 0;

    public HeyMelodyPlugin(Context pluginContext, Context hostContext) {
        super(pluginContext, hostContext);
    }

    @Override
    public void onLoad() {
        Log.d(TAG, "onLoad MIN_RSSI=" + MIN_RSSI);
    }

    @Override
    public int getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Built with the SDK 3 DiscoveryPlugin, which the host calls with a bundle: the scan result is
     * taken from it under the key the host uses for SDK 1 plug-ins.
     */
    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        return shouldParseProtocol(bundle == null ? null : bundle.<ScanResult>getParcelable("plugin_scan_result"));
    }

    @Override
    public boolean shouldParseProtocol(ScanResult scanResult) {
        if (scanResult == null || scanResult.getDevice() == null) {
            Log.e(TAG, "shouldParseProtocol scan device is null");
            return false;
        }
        BluetoothDevice scannedDevice = scanResult.getDevice();

        SupportResult supportResult = ScanResultParser.parseSupportDevice(scanResult);
        if (supportResult == null || !supportResult.supported) {
            Log.d(TAG, "shouldParseProtocol not supported, mac=" + PrimitiveUtils.toAnonymizedAddress(scannedDevice.getAddress()));
            return false;
        }

        int scanRssi = scanResult.getRssi();
        if (Math.abs(scanRssi) > MIN_RSSI) {
            Log.d(TAG, "shouldParseProtocol ignore, rssi=" + scanRssi + " mac=" + PrimitiveUtils.toAnonymizedAddress(scannedDevice.getAddress()));
            return false;
        }

        // A running target process ends the check here, before any broadcast is sent.
        if (melodyIsAlive()) {
            Log.d(TAG, "shouldParseProtocol melodyIsAlive, mac=" + PrimitiveUtils.toAnonymizedAddress(scannedDevice.getAddress()));
            return false;
        }

        // Only pairing states 4 and 5 require the device to be bonded already; any other state
        // skips this check, including 0 when the pairing-mode feature bit was absent.
        if (supportResult.pairingState == PAIRING_MODE_CONNECTED || supportResult.pairingState == PAIRING_MODE_BACKCONNECT) {
            if (getDeviceBondState(scannedDevice) != BluetoothDevice.BOND_BONDED) {
                Log.d(TAG, "shouldParseProtocol not bonded, pairingState=" + supportResult.pairingState + " mac=" + PrimitiveUtils.toAnonymizedAddress(scannedDevice.getAddress()));
                return false;
            }
        }

        Log.d(TAG, "shouldParseProtocol notify melody new device, rssi=" + scanRssi + " mac=" + PrimitiveUtils.toAnonymizedAddress(scannedDevice.getAddress()));

        // setPackage limits delivery to that one package, and FLAG_INCLUDE_STOPPED_PACKAGES lets
        // the broadcast reach the app while it is stopped; setFlags replaces any flags set earlier
        // on the intent.
        Intent scanIntent = new Intent(MELODY_BROADCAST_ACTION);
        scanIntent.putExtra(EXTRA_SCAN_RESULT, scanResult);
        scanIntent.setPackage(MELODY_PACKAGE_NAME);
        scanIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getHostContext().sendBroadcast(scanIntent);

        return true;
    }

    private int getDeviceBondState(BluetoothDevice deviceToCheck) {
        // Treated as bonded when the state cannot be read
        int deviceBondState = BluetoothDevice.BOND_BONDED;
        try {
            deviceBondState = deviceToCheck.getBondState();
        } catch (Throwable e) {
            Log.e(TAG, "getDeviceBondState throws " + e.getMessage());
        }
        return deviceBondState;
    }

    @Override
    public void onUnload() {
        Log.d(TAG, "onUnload MIN_RSSI=" + MIN_RSSI);
    }

    private boolean melodyIsAlive() {
        // Below API 29 the process is reported as not running, so on those versions this test
        // never blocks a broadcast.
        if (Build.VERSION.SDK_INT < 29) {
            Log.e(TAG, "melodyIsAlive false, os version " + Build.VERSION.SDK_INT);
            return false;
        }

        long aliveNanos = System.nanoTime();
        // A hit within the last second is reused without querying ActivityManager; misses are not
        // cached, so every call after a miss queries again.
        if (aliveNanos < mLastRunningExpireNanos) {
            return true;
        }

        try {
            ActivityManager activityManager = (ActivityManager)getHostContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                Log.e(TAG, "melodyIsAlive false, activityManger is null!");
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            if (processList == null) {
                Log.e(TAG, "melodyIsAlive false, processInfoList is null!");
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo runningProcessInfo : processList) {
                if (runningProcessInfo != null && MELODY_PACKAGE_NAME.equals(runningProcessInfo.processName)) {
                    // Example: a match at nanoTime 5_000_000_000 sets the expiry to 6_000_000_000,
                    // and earlier calls return true at once.
                    mLastRunningExpireNanos = aliveNanos + TimeUnit.SECONDS.toNanos(1);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception from the query counts as not running, which lets the broadcast go
            // ahead.
            Log.e(TAG, "melodyIsAlive false, Exception: " + e.getMessage());
        }
        return false;
    }
}
