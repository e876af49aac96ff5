/*
 * Drains the scheduler's message flow into handleMessage. It drops Bluetooth-name changes while
 * the adapter is off and debounces most start events. When collection ends, normally or by
 * cancellation, the scheduler is marked not initialized.
 */
package app.senseless

import app.codec.CommonUtils
import app.logging2.logConnectionInfoWithTag
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class SchedulerFlowCollector(
    private val scheduler: SenselessScheduler
) {
    suspend fun run() {
        scheduler.schedulerFlow
            .filter {
                // A fresh adapter is built for each name-change message, so the adapter's enabled
                // state at that moment decides.
                if (it.msgType == SchedulerEventType.BLUETOOTH_NAME_CHANGED &&
                    (CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value as BluetoothBuilder).buildBluetoothAdapter().isEnabled().not()) {
                    return@filter false
                }
                true
            }
            // Start events, except for the listed types, are delayed by 200 ms
            .debounce {
                // A delayed start event is dropped if any other message arrives within 200 ms.
                // Zero-delay messages pass straight through.
                if (it.msgType != SchedulerEventType.BLUETOOTH_ON &&
                    it.msgType != SchedulerEventType.BLE_ALL_ADV_STOPPED &&
                    it.msgType != SchedulerEventType.MULTI_SCREEN_SWITCH_ON &&
                    it.isStartEvent) {
                    200L
                } else {
                    0L
                }
            }
            .onStart {
                logConnectionInfoWithTag("SenselessScheduleImpl", "schedulerFlow onStart")
            }
            .onCompletion {
                logConnectionInfoWithTag("SenselessScheduleImpl", "schedulerFlow onCompletion")
                scheduler.isScheduleInitialized = false
            }
            .collect {
                scheduler.handleMessage(it)
            }
    }
}
