package app.listener2

/**
 * The BLE scan state a listener is told about. StateChangeHandler maps the scan machine's states
 * onto it: only ACTIVE stays ACTIVE; STARTING, INACTIVE and PARK read as INACTIVE.
 */
enum class ScanState {
    ACTIVE,
    INACTIVE,
}
