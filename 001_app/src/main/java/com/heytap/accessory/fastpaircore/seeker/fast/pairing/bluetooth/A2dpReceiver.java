/*
 * Filters A2DP connection-state broadcasts down to one remote device address and forwards only the
 * settled connected and disconnected states to a listener. Register it with the filter from
 * buildIntentFilter. onReceive checks the action, then reads the state, then drops intents that
 * carry no device or another address, then maps the platform state to the listener's own code.
 */
package com.heytap.accessory.fastpaircore.seeker.fast.pairing.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import util.AddressFormatter;
import z4.DebugLog;

public class A2dpReceiver extends BroadcastReceiver {

    private static final String TAG = A2dpReceiver.class.getSimpleName();

    private final String address;
    private final ConnectionStateListener listener;

    public interface ConnectionStateListener {
        void onStateChanged(int state);
    }

    public A2dpReceiver(@NonNull ConnectionStateListener listener, String target) {
        this.listener = listener;
        this.address = target;
    }

    public static IntentFilter buildIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // If the intent has no state extra, the state counts as disconnected, so such an
                // intent for the target device is reported as code 2.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                DebugLog.debug(TAG, "EVENT_RCV_A2DP_CONNECTION_STATE_CHANGED " + state);
                BluetoothDevice bond = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bond == null) {
                    return;
                }
                // This is an exact, case-sensitive string match, so the target passed to the
                // constructor must be in the same form that BluetoothDevice.getAddress() returns.
                if (!address.equals(bond.getAddress())) {
                    DebugLog.debug(TAG, "target mac: " + AddressFormatter.toSafeString(address) + " not equals " + AddressFormatter.toSafeString(bond.getAddress()));
                    return;
                }
                // the listener uses its own codes: 2 for disconnected, 1 for connected
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    // Connecting and disconnecting states match neither branch, so the listener
                    // never sees them.
                    listener.onStateChanged(2);
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    listener.onStateChanged(1);
                }
            }
        } catch (Exception e) {
            // A failure while reading extras or inside the listener is printed and swallowed, so
            // the broadcast still completes normally.
            e.printStackTrace();
        }
    }
}
