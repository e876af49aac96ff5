/*
 * Reacts to trigger states on behalf of a DialogStrategyModel. Bluetooth, app-type and screen-off
 * states stop the trigger controller if it is registered, restart the filter, and drop all cached
 * devices and shown records. Screen-unlock and Wi-Fi states hand that state's cached devices to
 * the owner's onTriggerState callback and then empty that cache; unlock also clears the pending
 * records.
 */
package app.discovery2

import app.viewdata.TriggerState
import app.viewdata.ViewDataCacheState
import log2.UiLog

class TriggerStateHandler(val owner: DialogStrategyModel) : (TriggerState) -> Unit {

    override fun invoke(state: TriggerState) {
        UiLog.logDebugTagged("DialogStrategyModel", "receiver trigger state: $state")
        when (state) {
            TriggerState.TRIGGER_NONE -> UiLog.logDebugTagged("DialogStrategyModel", "a initial state, do nothing")
            TriggerState.TRIGGER_BT_STATE, TriggerState.TRIGGER_APP_TYPE_CHANGE,
            TriggerState.TRIGGER_SCREEN_OFF -> {
                // Locking on the owner makes the check and reset of registered one step, so two
                // states handled here at once cannot both call stop().
                synchronized(owner) {
                    if (owner.registered) {
                        owner.triggerController.stop()
                        owner.registered = false
                    }
                }
                owner.filter.start()
                owner.getStateMap().clear()
                DialogStrategyModel.shownRecords.clear()
            }
            TriggerState.TRIGGER_SCREEN_UNLOCK, TriggerState.TRIGGER_WIFI_STATE -> {
                val value = owner.getStateMap()[state]
                if (value != null) {
                    val viewData = ViewDataCacheState(state, value)
                    owner.onTriggerState(viewData)
                }
                owner.getStateMap()[state]?.clear()
                if (state == TriggerState.TRIGGER_SCREEN_UNLOCK) {
                    UiLog.logDebugTagged("DialogStrategyModel", "receiver trigger state: TRIGGER_SCREEN_UNLOCK")
                    owner.pendingRecords.value.clear()
                }
            }
            else -> Unit
        }
    }
}
