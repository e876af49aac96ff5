package app.viewdata

/** What a dialog trigger (screen, Bluetooth, Wi-Fi, app, activity) reports to DialogStrategyModel. */
enum class TriggerState {
    TRIGGER_NONE,
    TRIGGER_BT_STATE,
    TRIGGER_BT_OFF,
    TRIGGER_WIFI_STATE,
    TRIGGER_SCREEN_UNLOCK,
    TRIGGER_SCREEN_OFF,
    TRIGGER_APP_TYPE_CHANGE,
    TRIGGER_QUICK_START_SWITCH_OFF,
    TRIGGER_BLOCK_ACTIVITY_EXIT,
}
