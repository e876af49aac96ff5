/*
 * Handles a scheduler message that stops senseless advertising. Every message clears the log
 * filter and resets the handler's count. It also stops advertising unless the message reports that
 * senseless advertising has already stopped. The when then adds per-message teardown, and
 * SCREEN_OFF can restart advertising right after the stop above.
 */
package app.senseless

import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import app.proto.cancelJobIfActive
import app.logging2.ConnectionLog
import precondition.ConnectedPeerAdvertisePrecondition

class OnStopFunction(private val receiver: SenselessNetworkingImpl) :
    Function1<SenselessSchedulerMessage, Unit> {
    override operator fun invoke(state: SenselessSchedulerMessage) {
        val preconditions = receiver.preconditions
        ConnectionLog.logConnectionInfoWithTag("SenselessConditionsImpl", "do clearLogFilter.")
        preconditions.logFilter.clear()

        if (state != SenselessSchedulerMessage.BLE_SENSELESS_ADV_STOPPED) {
            receiver.stopSenselessAdv()
        }

        receiver.prileTorHandler.resetCurCount()

        when (state) {
            SenselessSchedulerMessage.BLUETOOTH_OFF -> {
                receiver.setSenselessEnabled(false)
                receiver.connectionRecord.value.clear()
                // The safe call skips cancellation when no accept job exists.
                receiver.acceptJob?.cancelJobIfActive()
                lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().stopChreScan()
            }
            SenselessSchedulerMessage.BLE_STOP -> {
                receiver.stopSenselessDiscovery()
            }
            SenselessSchedulerMessage.BLE_CLEAR_ADV_DATA -> {
                receiver.connectionRecord.value.clear()
            }
            SenselessSchedulerMessage.BLE_ADV_PAUSE -> {
                receiver.advertising = false
            }
            SenselessSchedulerMessage.SCREEN_OFF -> {
                // Screen-off scanning starts only when all preconditions pass. The log-filter
                // timer is disabled either way, undoing what SCREEN_UNLOCK enables in
                // OnStartFunction.
                if (receiver.preconditions.checkAllConditions()) {
                    receiver.prileTorHandler.startScreenOffScan()
                }
                receiver.preconditions.enableLogFilterTimer(false)
                // A new precondition object is built on each screen-off. When it allows
                // advertising, the handler is prepared and advertising restarts with reason
                // SCREEN_OFF.
                val precondition = ConnectedPeerAdvertisePrecondition(
                    receiver.deviceType,
                    receiver.connectionManager.value,
                    "SenselessNetworkingImpl"
                )
                if (precondition.isAllowed()) {
                    ConnectionLog.logConnectionWarningWithTag(
                        "SenselessNetworkingImpl",
                        "startSenselessAdv when ScreenOff"
                    )
                    receiver.prileTorHandler.prepareStartAdv()
                    receiver.startSenselessAdv("SCREEN_OFF")
                }
            }
            else -> Unit
        }
    }
}
