/*
 * Forwards switch-state events to registered FusionEventListener objects, and on the first
 * registration subscribes three one-shot runners to event bus topics. Each runner's action is
 * built with this monitor, and dispatchEvent hands an event to every observer in the order they
 * were added.
 */
package ble.advertise

import app.contract.ErrorCode2
import deferred.OnceRunner
import deferred.OnceRunnerB
import deferred.OnceRunnerC
import deferred.ScheduledStart
import deferred.ScheduledStartB
import deferred.ScheduledStartC
import app.service.api.FusionEventListener
import sysevent.SysEventTopic
import app.log5.DiscLog
import app.events.EventBusRegistry

class SwitchStateMonitor() {
    /**
     * Insertion-ordered and duplicate-free: adding the same listener twice neither repeats its
     * callbacks nor changes the size, so it cannot rerun the subscription block.
     */
    private val observers = LinkedHashSet<FusionEventListener>()

    private val bluetoothObserver = OnceRunner(action = BluetoothOffStopAction(this))

    private val screenObserver = OnceRunnerC(action = ScreenOffStopAction(this))

    private val quickConnectObserver = OnceRunnerB(action = QuickConnectOffStopAction(this))

    fun addObserver(observer: FusionEventListener) {
        observers.add(observer)

        // Monitoring starts once the first observer has been added
        if (observers.size == 1) {
            // compareAndSet flips each runner's started flag only from false to true, so each
            // topic is registered at most once per runner, even under concurrent first adds.
            if (bluetoothObserver.started.compareAndSet(false, true)) {
                DiscLog.logErrorWithTag(
                    tag = "BluetoothSwitchObserver",
                    msg = "Turn on monitoring of Bluetooth status changes."
                )
                (bluetoothObserver.lazy.value as EventBusRegistry).register(SysEventTopic.Topic27.instance, ScheduledStart(bluetoothObserver))
            }
            if (screenObserver.started.compareAndSet(false, true)){
                DiscLog.logErrorWithTag(
                    tag = "ScreenObserver",
                    msg = "Turned on monitoring the status of the screen."
                )
                (screenObserver.lazy.value as EventBusRegistry).register(SysEventTopic.Topic96.instance, ScheduledStartC(screenObserver))
            }

            if (quickConnectObserver.started.compareAndSet(false, true)) {
                DiscLog.logErrorWithTag(
                    tag = "QuickDeviceConnectSwitchObserver",
                    msg = "Turned on monitoring the status of the device quick connect switch."
                )
                (quickConnectObserver.lazy.value as EventBusRegistry).register(SysEventTopic.Topic90.instance, ScheduledStartB(quickConnectObserver))
            }
        }
    }

    /**
     * Calls onFusionStatus synchronously on the calling thread, one observer after another.
     */
    fun dispatchEvent(event: ErrorCode2) {
        val itr = observers.iterator()
        while (itr.hasNext()) {
            val observer = itr.next()
            observer.onFusionStatus(event)
        }
    }

}
