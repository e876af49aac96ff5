package app.dispatch

/**
 * The service channel a request came in on; it picks the SDK error code and how an error is
 * described (see ErrorMapper).
 */
enum class ChannelType {
    CONNECTION,
    DISCOVERY,
    TRANSPORT,
    DATA_BUS,
    DEVICE_MANAGER,
    NETWORK_MANAGER
}
