package connection.connector

/**
 * The pairing flow that a connect call follows (ConnectorOptions.pairingMode): DD15 opens the fast
 * insecure SPP socket, EE15 accepts a link that gets no close callback.
 */
enum class PairingMode {
    DD15,
    EE15,
}
