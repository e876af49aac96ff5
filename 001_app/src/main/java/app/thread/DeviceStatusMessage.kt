package app.thread

/** The kinds of event the Bluetooth discover machine handles; each selects a transition. */
enum class DeviceStatusMessage {
    START_REQUEST,
    PAUSE_REQUEST,
    RESUME_REQUEST,
    PAUSE_TIMEOUT_REQUEST,
    STOP_REQUEST,
    FINISH_NOTIFICATION,
    FOUND_NOTIFICATION,
}
