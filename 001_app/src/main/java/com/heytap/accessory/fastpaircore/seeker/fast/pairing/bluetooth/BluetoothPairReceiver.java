/*
 * Intercepts Bluetooth pairing-request broadcasts for passkey-confirmation requests and for
 * variant 3 requests. If a pairing listener is registered for the device address, the broadcast is
 * aborted. Pairing is then confirmed through PairController for variant 3, and the address,
 * variant and key are handed to the listener for passkey confirmation. If no listener is
 * registered but DeviceRecordManager lists the address as matched for the seeker business, the
 * broadcast is still aborted and PairController is called with false. All other variants pass
 * through untouched.
 */
package com.heytap.accessory.fastpaircore.seeker.fast.pairing.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i4.DeviceRecordManager;

import t6.BluetoothUtils;
import y3.PairController;
import z3.BusinessType;
import z3.PairListenerRegistry;
import z4.DebugLog;

public class BluetoothPairReceiver extends BroadcastReceiver {
    private PairListenerRegistry.PairingListener listener;

    public BluetoothPairReceiver(PairListenerRegistry.PairingListener l) {
        listener = l;
    }

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing variant extra gives -1, which matches neither handled variant, so nothing is
        // done.
        int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
        DebugLog.verbose(BluetoothPairReceiver.class.getSimpleName(), "EVENT_RCV_BT_PAIRING_REQUEST " + pairingVariant);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A missing key extra gives 0; the key is only forwarded in the passkey-confirmation case.
        int pin = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
        int bt = BluetoothUtils.getDeviceType(device);
        String matchAddress = device.getAddress();

        DebugLog.info("EVENT_RCV_PARING_REQUEST Receive PAIRING_REQUEST: " + BluetoothUtils.getDeviceName(device) + ", pairKey: " + pin + ", deviceType: " + bt +
                ", pairType: " + pairingVariant);

        // 3 is the hidden consent pairing variant
        if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || pairingVariant == 3) {
            // The registry lookup is keyed by the device address string, the same value passed to
            // the listener.
            boolean isInPairListeners = PairListenerRegistry.getInstance().containsListener(matchAddress);

            DebugLog.debug(BluetoothPairReceiver.class.getSimpleName(), "EVENT_RCV_PARING_REQUEST Receive PAIRING_REQUEST, isInPairListeners: " + isInPairListeners);
            if (isInPairListeners) {
                // abortBroadcast only has an effect on ordered broadcasts, where it keeps
                // lower-priority receivers from seeing this request.
                abortBroadcast();
                if (pairingVariant == 3) {
                    PairController.getInstance().setPairConfirmed(device, true);
                }
                if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                    listener.onPairRequest(matchAddress, pairingVariant, pin);
                }
            } else {
                // This is the fallback for devices with no active pairing listener that were
                // fast-paired earlier.
                boolean isFastPaired = DeviceRecordManager.getInstance().isMatched(matchAddress, BusinessType.SEEKER);
                if (isFastPaired) {
                    DebugLog.debug(BluetoothPairReceiver.class.getSimpleName(), "EVENT_RCV_PARING_REQUEST Receive PAIRING_REQUEST, special case");
                    abortBroadcast();
                    PairController.getInstance().setPairConfirmed(device, false);
                }
            }
        }
    }
}
