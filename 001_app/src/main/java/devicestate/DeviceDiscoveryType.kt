package devicestate

/**
 * The state a discovery dialog shows for a device, in the order of the dialog states that the
 * device view data carries; DEVICE_ERROR marks a dialog whose state is not known. Dialog data
 * crosses processes as this enum's ordinal, so both sides need this same order.
 */
enum class DeviceDiscoveryType {
    DEVICE_DISCOVERY,
    DEVICE_PAIR_PROCESS,
    DEVICE_PAIR_CONNECTED_SUCCESS,
    DEVICE_PAIR_CONNECTED_FAILED,
    DEVICE_AUTHENTICATION_LIMIT,
    DEVICE_DATA_CONNECTED_SUCCESS,
    DEVICE_DATA_CONNECTED_FAILED,
    DEVICE_ERROR
}
