/*
 * Forwards Bluetooth bond-state broadcasts for one device address to a listener, passing the
 * platform bond state through unchanged. Register it with the filter from buildIntentFilter.
 * Intents with no device or another address are dropped.
 */
package com.heytap.accessory.fastpaircore.seeker.fast.pairing.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import z4.DebugLog;

public class BondReceiver extends BroadcastReceiver {

    private static final String TAG = BondReceiver.class.getSimpleName();

    private final String address;
    private final BondStateListener listener;

    public interface BondStateListener {
        void onBondStateChanged(int state);
    }

    public BondReceiver(@NonNull BondStateListener listener, String address) {
        this.listener = listener;
        this.address = address;
    }

    public static IntentFilter buildIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // A missing state extra counts as BOND_NONE, so it reaches the listener as "not
                // bonded".
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice bond = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bond == null) {
                    return;
                }
                if (!address.equals(bond.getAddress())) {
                    return;
                }
                // Unlike A2dpReceiver, no mapping is applied, so intermediate states such as
                // BOND_BONDING also reach the listener.
                listener.onBondStateChanged(state);
            }
        } catch (Exception e) {
            // Exceptions are logged by message only and swallowed.
            DebugLog.error(TAG, "exception: " + e.getMessage());
        }
    }
}
