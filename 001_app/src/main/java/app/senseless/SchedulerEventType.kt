package app.senseless

/**
 * What woke the senseless scheduler: a system event, an advertising stop, or a socket.
 */
enum class SchedulerEventType {
    UNKNOWN,
    SERVICE_BOOT_COMPLETE,
    BLUETOOTH_ON,
    BLUETOOTH_OFF,
    BLUETOOTH_NAME_CHANGED,
    SCREEN_ON,
    SCREEN_OFF,
    SCREEN_UNLOCK,
    QUICK_DEVICE_SWITCH_ON,
    QUICK_DEVICE_SWITCH_OFF,
    MULTI_SCREEN_SWITCH_ON,
    MULTI_SCREEN_SWITCH_OFF,
    ACCOUNT_LOGIN,
    ACCOUNT_LOGOUT,
    SENSELESS_SWITCH_ON,
    SENSELESS_SWITCH_OFF,
    REG_SET_COMPLETE,
    BLE_SENSELESS_ADV_STOPPED,
    BLE_ALL_ADV_STOPPED,
    INTERACT,
    SOCKET_ACCEPT,
    SOCKET_CONNECT,
    // the BLE-side messages the start and stop handlers act on; no topic maps to them yet
    BLE_STOP,
    BLE_CLEAR_ADV_DATA,
    BLE_ADV_PAUSE,
    BLE_ADV_RECOVERY
}
