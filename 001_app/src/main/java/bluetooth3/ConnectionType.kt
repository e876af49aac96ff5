package bluetooth3

/**
 * What a BluetoothConnector.ConnectionStateCallback waits for: the A2DP profile to connect, or a
 * bond with the device to complete or fail.
 */
enum class ConnectionType {
    CONNECTION_A2DP,
    CONNECTION_BOND
}
