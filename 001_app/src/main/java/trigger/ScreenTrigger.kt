/*
 * Turns screen-unlock and screen-off events into TRIGGER_SCREEN_UNLOCK and TRIGGER_SCREEN_OFF for
 * the collector, using the event bus registry resolved lazily on first use. disable subscribes one
 * handler to each of the two topics, and enable removes both subscriptions.
 */
package trigger

import app.discovery2.TriggerController.Collector
import app.viewdata.TriggerState
import hotspot.control.Toggleable
import log2.UiLog
import sysevent.SysEventTopic

/**
 * 息屏及解锁状态
 * */
class ScreenTrigger internal constructor (private val onTrigger: Collector) : Toggleable{
    private val serviceLazy = lazy(ScreenServiceProvider)

    override fun enable() {
        // Both topics are dropped together, matching the pair that disable registers.
        serviceLazy.value.unregister(SysEventTopic.ScreenUnlock.instance)
        serviceLazy.value.unregister(SysEventTopic.ScreenOff.instance)
    }

    override fun disable() {
        // Each topic gets its own handler, so the collector can tell an unlock apart from a
        // screen-off.
        serviceLazy.value.register(SysEventTopic.ScreenUnlock.instance) {_,_ ->
            UiLog.logDebugTagged("ScreenTrigger", "receive screen unlock state")
            onTrigger.invoke(TriggerState.TRIGGER_SCREEN_UNLOCK)
        }
        serviceLazy.value.register(SysEventTopic.ScreenOff.instance) { _,_ ->
            UiLog.logDebugTagged("ScreenTrigger", "receive screen off state")
            onTrigger.invoke(TriggerState.TRIGGER_SCREEN_OFF)
        }
    }
}
