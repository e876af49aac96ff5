/*
 * Handles a scheduler message that should lead to senseless advertising. Each listed message first
 * does its own preparation on the receiver and sets a reason string. Then every message except
 * BLE_ALL_ADV_STOPPED clears the preconditions' log filter and calls startSenselessAdv with that
 * reason.
 */
package app.senseless

import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import kotlinx.coroutines.launch
import app.logging2.ConnectionLog

class OnStartFunction(private val receiver: SenselessNetworkingImpl) :
    Function1<SenselessSchedulerMessage, Unit> {
    override operator fun invoke(state: SenselessSchedulerMessage) {
        // Stays empty for BLE_ADV_RECOVERY and for unlisted messages, which reach the final start
        // call with an empty reason.
        var reason = ""

        when (state) {
            SenselessSchedulerMessage.SERVICE_BOOT_COMPLETE -> {
                receiver.startSenselessDiscovery()
                reason = "SERVICE_BOOT_COMPLETE"
            }
            // Acts only when the handler allows advertising; otherwise it just clears the
            // advertising flag. The final block still runs in both cases. A frequency-limited
            // recovery therefore calls startSenselessAdv twice: first with BLE_ALL_ADV_STOPPED,
            // then with an empty reason.
            SenselessSchedulerMessage.BLE_ADV_RECOVERY -> if (receiver.prileTorHandler.canStartAdv()) {
                if (receiver.prileTorHandler.isAdvFreqLimited()) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "SenselessNetworkingImpl",
                        "SwitchSenselessAdvFreq, no need to cancel acceptJob"
                    )
                    receiver.startSenselessAdv("BLE_ALL_ADV_STOPPED")
                } else {
                    // launch returns at once, so the coroutine runs alongside the start call
                    // below, with no ordering between the two.
                    receiver.scope.launch { SenselessOnStartCoroutine.run(receiver) }
                }
            } else {
                receiver.advertising = false
            }
            SenselessSchedulerMessage.SCREEN_UNLOCK -> {
                ConnectionLog.logConnectionWarningWithTag(
                    "SenselessNetworkingImpl",
                    "screen unlock,startSenselessAdv"
                )
                receiver.prileTorHandler.stopScreenOffScan()
                receiver.preconditions.enableLogFilterTimer(true)
                receiver.prileTorHandler.prepareStartAdv()
                reason = "SCREEN_UNLOCK"
            }
            SenselessSchedulerMessage.BLUETOOTH_ON -> {
                // lazy(...).value builds a new Lazy and reads it right away, so the loader runs on
                // every call and nothing is cached.
                lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().onBluetoothEnabled()
                receiver.prileTorHandler.resetCurCount()
                reason = "BLUETOOTH_ON"
            }
            SenselessSchedulerMessage.MULTI_SCREEN_SWITCH_ON -> {
                receiver.startSenselessDiscovery()
                reason = "MULTI_SCREEN_SWITCH_ON"
            }
            SenselessSchedulerMessage.ACCOUNT_LOGOUT -> {
                receiver.connectionRecord.value.clear()
                reason = "ACCOUNT_LOGOUT"
            }
            else -> Unit
        }

        if (state != SenselessSchedulerMessage.BLE_ALL_ADV_STOPPED) {
            val preconditions = receiver.preconditions
            ConnectionLog.logConnectionInfoWithTag("SenselessConditionsImpl", "do clearLogFilter.")
            preconditions.logFilter.clear()
            receiver.startSenselessAdv(reason)
        }
    }
}
