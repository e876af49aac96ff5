/*
 * Screens Bluetooth pairing-request broadcasts and acts on them only while the toggle from
 * ServiceResolver reports enabled. With the "ProviderWithoutPairingAddress" sentinel it rejects
 * blocked devices and hands passkey-confirmation requests to the callback. With a real address it
 * auto-confirms consent pairing for that device, forwards its passkey, and still rejects blocked
 * devices. Any exception is logged and dropped.
 */
package com.oplus.peldato.pair.connecting.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import bluetooth3.BluetoothBuilderResolverB
import bluetooth3.BluetoothDevice2
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.toggle.ToggleHolder
import pair.connecting.bluetooth.PairingKey
import pair.connecting.bluetooth.ServiceResolver

internal class BluetoothPairingReceiver(
    private val pairingAddress: String,
    private val blockedAddresses: Set<String>,
    resultSender: (Pair<BluetoothDevice2, PairingKey>) -> Unit,
) : BroadcastReceiver() {

    private val pairingKeyCallback: (Pair<BluetoothDevice2, PairingKey>) -> Unit = resultSender

    override fun onReceive(context: Context, intent: Intent?) {
        val receivedIntent = intent ?: return

        try {
            // A missing extra, or one that is not a BluetoothDevice, ends handling with nothing
            // done.
            val device = (receivedIntent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice) ?: return
            // The handler is built first but runs only if the toggle check below passes.
            val handlePairingRequest: () -> Unit = {
                val pairingVariant = receivedIntent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1)
                if (pairingAddress == "ProviderWithoutPairingAddress") {
                    // The blocked check comes first, so a blocked device is rejected even when it
                    // asks for passkey confirmation.
                    if (blockedAddresses.contains(device.address)) {
                        // Aborting the ordered broadcast keeps lower-priority receivers, such as
                        // the system pairing dialog, from handling this request.
                        abortBroadcast()
                        CommonUtils.lazyProvider(BluetoothBuilderResolverB).value.buildDevice(device)?.setPairingConfirmation(false)
                    } else if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                        abortBroadcast()
                        // A missing key extra reads as 0 and is still forwarded.
                        val pairingKey = receivedIntent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0)
                        CommonUtils.lazyProvider(BluetoothBuilderResolverB).value.buildDevice(device)?.let { pairingKeyCallback(Pair(it, PairingKey(pairingKey))) }
                    }
                } else {
                    // Only the configured address is consumed here, and a consent request for it
                    // is confirmed with no prompt.
                    if (device.address == pairingAddress) {
                        abortBroadcast()
                        // 3 is the consent pairing variant
                        if (pairingVariant == 3) {
                            CommonUtils.lazyProvider(BluetoothBuilderResolverB).value.buildDevice(device)?.setPairingConfirmation(true)
                        }
                        // A variant of -1, meaning the extra was absent, matches neither case, so
                        // the broadcast is aborted but nothing is confirmed.
                        if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                            val pairingKey = receivedIntent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0)
                            CommonUtils.lazyProvider(BluetoothBuilderResolverB).value.buildDevice(device)?.let { pairingKeyCallback(Pair(it, PairingKey(pairingKey))) }
                        }
                    }

                    // This check runs whether or not the address matched the target above.
                    if (blockedAddresses.contains(device.address)) {
                        abortBroadcast()
                        CommonUtils.lazyProvider(BluetoothBuilderResolverB).value.buildDevice(device)?.setPairingConfirmation(false)
                    }
                }
            }
            // A missing value reads as disabled, and a failed cast to ToggleHolder is caught and
            // logged below.
            if ((CommonUtils.lazyProvider(ServiceResolver).value as ToggleHolder).getEnabled().getOrDefault(false)) {
                handlePairingRequest()
            }
        } catch (e: Exception) {
            // A null message is logged as the text "null".
            ConnectionLog.error("BluetoothPairingReceiver", e.message.toString())
        }
    }
}
