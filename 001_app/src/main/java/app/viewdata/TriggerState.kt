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
    TRIGGER_QUICK_START_SWITCH_OFF;

    /**
     * The names TriggerStateHandler matches, for the states the triggers send: Bluetooth off (BluetoothTrigger),
     * the melody dialog activity's exit (MelodyDialogTrigger, TriggerController's wifiTrigger) and the quick
     * device switch turned off (QuickDeviceSwitchTrigger), the one stop state left.
     */
    companion object {
        val TRIGGER_BT_STATE get() = TRIGGER_BT_OFF
        val TRIGGER_WIFI_STATE get() = TRIGGER_BLOCK_ACTIVITY_EXIT
        val TRIGGER_APP_TYPE_CHANGE get() = TRIGGER_QUICK_START_SWITCH_OFF
    }
}
