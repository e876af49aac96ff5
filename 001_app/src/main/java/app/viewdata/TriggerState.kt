package app.viewdata

/**
 * What a dialog trigger (screen, Bluetooth, quick-connect switch, activity) reports to DialogStrategyModel.
 * DeviceStateEventHandler shows cached dialogs again by ordinal (2 and 4): screen unlock and a blocking
 * activity's exit, the two states whose cached devices TriggerStateHandler replays.
 */
enum class TriggerState {
    TRIGGER_NONE,
    TRIGGER_BT_OFF,
    TRIGGER_SCREEN_UNLOCK,
    TRIGGER_SCREEN_OFF,
    TRIGGER_BLOCK_ACTIVITY_EXIT,
    TRIGGER_QUICK_START_SWITCH_OFF,
}
