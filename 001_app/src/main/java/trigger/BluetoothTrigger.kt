/*
 * Turns bluetooth-off events into TRIGGER_BT_OFF for the collector. It uses the event bus
 * registry, which is resolved lazily on the first enable or disable call. disable subscribes a
 * handler to the BluetoothOff topic, and enable removes that topic's subscription.
 */
package trigger

import app.discovery2.TriggerController.Collector
import app.viewdata.TriggerState
import hotspot.control.Toggleable
import log2.UiLog
import sysevent.SysEventTopic

/**
 * 观察蓝牙状态，监听蓝牙被关闭的事件
 * */
class BluetoothTrigger internal constructor(
    private val onTrigger: Collector,
) : Toggleable {
    /**
     * Constructing the trigger does not touch ServiceContainer. The registry is resolved once, on
     * first use.
     */
    private val serviceLazy = lazy(BluetoothServiceProvider)

    override fun enable() {
        UiLog.logDebugTagged("BluetoothTrigger","unregister bluetooth trigger")
        serviceLazy.value.unregister(SysEventTopic.BluetoothOff.instance)
    }

    override fun disable() {
        UiLog.logDebugTagged("BluetoothTrigger","register bluetooth trigger")
        // Both event arguments are ignored, so any BluetoothOff event is logged and forwarded as
        // TRIGGER_BT_OFF.
        serviceLazy.value.register(SysEventTopic.BluetoothOff.instance) { _,_ ->
            UiLog.logDebugTagged("BluetoothTrigger","receive bluetooth-off state")
            onTrigger.invoke(TriggerState.TRIGGER_BT_OFF)
        }
    }
}
