/*
 * Reports when the quick-start switch is turned off. disable subscribes to the QuickStartSwitchOff
 * topic on the lazily resolved event bus registry and forwards TRIGGER_QUICK_START_SWITCH_OFF to
 * the collector; enable removes that subscription.
 */
package trigger

import app.discovery2.TriggerController.Collector
import app.viewdata.TriggerState
import hotspot.control.Toggleable
import log2.UiLog
import sysevent.SysEventTopic

/**
 * 快速启动开关
 * */
class QuickDeviceSwitchTrigger internal constructor(
    private val onTrigger: Collector,
) : Toggleable {
    private val serviceLazy = lazy(SwitchServiceProvider)

    override fun enable() {
        UiLog.logDebugTagged("QuickDeviceSwitchTrigger","unregister setting switch trigger")
        serviceLazy.value.unregister(SysEventTopic.QuickStartSwitchOff.instance)
    }

    override fun disable() {
        UiLog.logDebugTagged("QuickDeviceSwitchTrigger","register setting switch trigger")
        // Both event arguments are ignored, and unlike the other triggers this handler logs
        // nothing when the event arrives.
        serviceLazy.value.register(SysEventTopic.QuickStartSwitchOff.instance) { _,_ ->
            onTrigger.invoke(TriggerState.TRIGGER_QUICK_START_SWITCH_OFF)
        }
    }
}
