/*
 * Reacts to input-device connection state broadcasts for the single keyboard that the keyboard
 * manager tracks. Broadcasts about other devices are logged and ignored. For the tracked keyboard,
 * the new profile state is mapped and stored in the manager. A further connection check runs only
 * when the pogo pin reports the unconnected state.
 */
package com.heytap.accessory.nfc.receiver

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import bluetooth.ConnectionStateMapper
import com.oplus.wrapper.content.BroadcastReceiver
import keyboard.KeyboardManager
import keyboard.PogoPinState
import util.AddressFormatter as LogUtils
import log.Logger

/**
 * @Description: 处理蓝牙连接断开流程，接管连接状态转换
 *
 */
class KeyBoardHidHostReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        val keyboardDeviceManager: KeyboardManager =
            KeyboardManager.getInstance()
        // Only the input profile connection-change action is handled; any other action falls
        // through and does nothing.
        val action = intent.action
        when (action) {
            "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED" -> {
                // If the intent carries no device and the manager has no address, both values are
                // null and compare equal, so processing continues.
                val targetKeyBoardAddress = keyboardDeviceManager.keyboardMacAddress()
                val bluetoothDevice =
                    intent.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
                val connectedKeyBoardAddress = bluetoothDevice?.address
                if (connectedKeyBoardAddress != targetKeyBoardAddress) {
                    Logger.d(
                        TAG,
                        "connected device is not target keyboard, connected address: "
                                + LogUtils.maskAddress(
                            connectedKeyBoardAddress
                        ) + ", keyBoard mac address: " + LogUtils.maskAddress(targetKeyBoardAddress)
                    )
                    return
                }
                val pogoPinState = keyboardDeviceManager.pogoPinState()
                // A missing EXTRA_STATE reaches the mapper as -1.
                val newConnectionState =
                    ConnectionStateMapper.fromProfileState(
                        intent.getIntExtra(
                            BluetoothProfile.EXTRA_STATE,
                            -1
                        )
                    )
                Logger.d(
                    TAG,
                    "onReceive: ACTION_CONNECTION_STATE_CHANGED, keyBoardMacStr: "
                            + LogUtils.maskAddress(targetKeyBoardAddress) + ", pogoPinState: " + pogoPinState + ", newState: " + newConnectionState.stateName()
                )
                // The state is stored for every matching broadcast, even when the check below is
                // skipped.
                keyboardDeviceManager.updateHidConnectionState(newConnectionState)
                // In any pogo pin state other than unconnected, the method ends after storing the
                // state.
                if (pogoPinState !== PogoPinState.POGO_PIN_UNCONNECTED_STATE) {
                    return
                }
                keyboardDeviceManager.checkKeyboardConnection()
            }
        }
    }

    companion object {
        private const val TAG = "KeyBoardHidHostReceiver"
    }
}
