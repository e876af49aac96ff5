/*
 * Drives scanning from Bluetooth adapter state and Bluetooth file-transfer broadcasts, through the
 * delegate inherited from BaseMonitorReceiver. Adapter on resumes scanning and passes true to each
 * registered listener; turning off pauses scanning, flushes storage and passes false. Transfer
 * broadcasts update two flags, and scanning is held stopped while either flag is set. One shared
 * instance comes from getInstance, and createIntentFilter gives the two actions onReceive handles.
 */
package com.heytap.accessory.discovery.scan.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import storage.AppStorage;

import applog.AppLog;

import appcontext.AppContext;

import scanpolicy.ScanPolicy;

public class BluetoothReceiver extends BaseMonitorReceiver {
    private static final String TAG = BluetoothReceiver.class.getSimpleName();

    /**
     * Called in registration order, with true on adapter on and false on turning off.
     */
    private List<Consumer<Boolean>> listeners =
        new LinkedList<>();

    /**
     * Set by transfer state 1 and cleared by state 2; outgoingTransfer pairs states 3 and 4 the
     * same way.
     */
    private boolean incomingTransfer;

    private boolean outgoingTransfer;

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.android.bluetooth.opp.action.TRANSFER_STATE");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only STATE_ON and STATE_TURNING_OFF act; other states, including the 0 default
                // for a missing extra, are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_ON) {
                    AppLog.info(TAG, "start scanning when bluetooth on");
                    resumeScanning();
                    listeners.forEach(l -> notifyEnabled(l));
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    AppLog.info(TAG, "stop scanning when bluetooth turning off");
                    pauseScanning(18);
                    AppStorage.getStore().flush();
                    listeners.forEach(l -> notifyDisabled(l));
                }
            } else if ("com.android.bluetooth.opp.action.TRANSFER_STATE".equals(action)) {
                // A missing extra reads as 0, which lands in the unknown-state branch and leaves
                // both flags as they were, yet the check below still runs.
                int bleConnectStatus = intent.getIntExtra("com.android.bluetooth.opp.extra.STATE", 0);
                if (1 == bleConnectStatus) {
                    incomingTransfer = true;
                } else if (3 == bleConnectStatus) {
                    outgoingTransfer = true;
                } else if (2 == bleConnectStatus) {
                    incomingTransfer = false;
                } else if (4 == bleConnectStatus) {
                    outgoingTransfer = false;
                } else {
                    AppLog.warn(TAG, "Unknown state");
                }

                // Example: states 1 then 3 set both flags; a later 2 clears only incoming, so
                // scanning stays stopped until 4 arrives.
                if (!incomingTransfer && !outgoingTransfer) {
                    AppLog.info(TAG, "start scanning when bluetooth transfer done");
                    stopScanning(-2147483647);
                    if (!ScanPolicy.isScanAllowed(AppContext.getContext())) {
                        restartScanning();
                    }
                } else {
                    AppLog.info(TAG, "stop scanning when bluetooth transferring");
                    stopScanning(1);
                    pauseScanning(17);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class InstanceHolder {
        static final BluetoothReceiver INSTANCE = new BluetoothReceiver();
    }

    public static BluetoothReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static void notifyEnabled(Consumer l) {
        l.accept(true);
    }

    private static void notifyDisabled(Consumer l) {
        l.accept(false);
    }

    public void addListener(
        Consumer<Boolean> l) {
        listeners.add(l);
    }
}
