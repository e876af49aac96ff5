/*
 * Watches the Bluetooth switch, the quick-connect switch and the screen, and fans a stop out to
 * every registered ErrorCallback. Each switch-off event calls stopAll with its own error code, and
 * the other events do nothing. The monitors are started by BleServiceDiscover.create when it is
 * the first listener.
 */
package app.ble.scan

import app.contract.ErrorCode2
import quickconnect2.BluetoothSwitchObserver
import quickconnect2.QuickDeviceConnectSwitchObserver
import quickconnect2.ScreenObserver

internal class DiscoveryStopController() {
    /**
     * Being a set, each callback is registered at most once.
     */
    val listeners: MutableSet<ErrorCallback> = mutableSetOf()

    val bluetoothMonitor = BluetoothSwitchObserver(
        onBluetoothOn = {},
        onBluetoothOff = { stopAll(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_BLUETOOTH_SWITCH_OFF) },
        onBluetoothConnected = {},
        onBluetoothDisconnected = {},
    )
    val quickConnectMonitor = QuickDeviceConnectSwitchObserver(
        onTurnedOn = {},
        onTurnedOff = { stopAll(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_DEVICE_QUICK_CONNECT_OFF) },
    )
    val screenMonitor = ScreenObserver(
        onScreenOn = {},
        onScreenOff = { stopAll(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_SCREEN_OFF) },
        onScreenUnlock = {},
    )

    /**
     * Sends the same code to every listener in registration-set order; with no listeners it does
     * nothing.
     */
    fun stopAll(
        g0_: ErrorCode2,
    ) {
        listeners.forEach {
            it.onError(g0_)
        }
    }
}
