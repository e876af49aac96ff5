package ble.scan.machine

/**
 * The kinds of event that BleScanStateMachine handles; each state registers a handler per type.
 */
enum class EventType {
    DISCOVERY_REQUEST,
    STOP_DISCOVERY_REQUEST,
    DISCOVERY_TIMEOUT_REQUEST,
    PAUSE_REQUEST,
    PAUSE_TIMEOUT_REQUEST,
    RESUME_REQUEST,
    BLE_CALLBACK_RESULT,
    BLE_DISTANCE_CALLBACK_RESULT,
    BLE_CALLBACK_FAILED,
}
