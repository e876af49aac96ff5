/*
 * Base callback with two hooks, one taking a scan result with a dBm reading, one with distance and
 * accuracy; both do nothing until overridden.
 */
package android.bluetooth;

import android.bluetooth.le.ScanResult;

import androidx.annotation.Keep;

@Keep
public abstract class OplusBluetoothRssiDetectCallback {
    public void onRssiDetectResultCallback(final ScanResult result, float rssidBm) {
        // Do nothing
    }

    public void onRssiDetectDistanceCallback(final ScanResult result, float distance, float accuracy) {
        // Do nothing
    }
}
