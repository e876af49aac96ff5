/*
 * Listens for Bluetooth HID input connection changes of the single keyboard whose address is
 * stored in secure settings. It maps the profile state to a HID state, stores it in the
 * KeyboardStateManager and refreshes the connect setting. When both the pogo pin and HID links are
 * unconnected, it resets the keyboard version, then lets the manager handle the NFC device state.
 */
package com.oplus.peldato.discovery.adapter.nfc.keyboard

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers
import nfc.keyboard.ConnectCallback as HidState
import nfc.keyboard.KeyboardStateManager
import nfc.keyboard.KeyboardState as KeyboardVersion
import nfc.keyboard.EventType as PogoPinState
import app.log5.DiscLog
import util.AddressFormatter

class KeyboardStateReceiver(private val stateManager: KeyboardStateManager) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED") {
            // A missing setting becomes an empty string. A broadcast with no device has a null
            // address, which never equals this string, so it is ignored.
            val keyBoardMacStr = Settings.Secure.getString(stateManager.getContext().contentResolver, "ble_mac_address") ?: ""
            val connectedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (connectedDevice?.address != keyBoardMacStr) {
                DebugLogHelpers.logValue(
                    "-- NFC-Keyboard -- ",
                    "connected device is not target keyboard, connected address: ${AddressFormatter.format(connectedDevice?.address)}, " +
                        "keyBoard mac address: ${AddressFormatter.format(keyBoardMacStr)}",
                    "KeyboardStateManager"
                )
                return
            }
            // Captured before the update and used only for logging.
            val pogoPinState = stateManager.pogoPinState
            // A missing extra defaults to -1, which maps to HID_STATE_INVALID.
            val state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1)
            val hidState = when (state) {
                BluetoothProfile.STATE_DISCONNECTED -> HidState.HID_STATE_UNCONNECTED
                BluetoothProfile.STATE_CONNECTING -> HidState.HID_STATE_CONNECTING
                BluetoothProfile.STATE_CONNECTED -> HidState.HID_STATE_CONNECTED
                BluetoothProfile.STATE_DISCONNECTING -> HidState.HID_STATE_DISCONNECTING
                else -> HidState.HID_STATE_INVALID
            }
            DiscLog.logI("KeyboardStateManager", "-- NFC-Keyboard -- onReceive: ACTION_CONNECTION_STATE_CHANGED, keyBoardMacStr: ${AddressFormatter.format(keyBoardMacStr)}, " +
                    "pogoPinState: $pogoPinState, newState: ${hidState.value}")
            stateManager.updateHidState(hidState)
            // Runs only after the new HID state has been stored.
            stateManager.updateKeyboardConnectSetting()

            // Both states are read back from the manager after the update, not from the local
            // copy. For example, STATE_DISCONNECTED with the pogo pin unconnected resets the
            // version to UNKNOWN.
            if (stateManager.pogoPinState == PogoPinState.POGO_PIN_UNCONNECTED_STATE
                && stateManager.hidState == HidState.HID_STATE_UNCONNECTED
            ) {
                DiscLog.logW("KeyboardStateManager", "-- NFC-Keyboard -- resetNfcKeyBoardVersion")
                stateManager.keyboardVersion = KeyboardVersion.UNKNOWN
            }
            // Runs for every broadcast from the target keyboard, whether or not the version was
            // reset.
            stateManager.handleNfcDeviceState()
        }
    }
}
