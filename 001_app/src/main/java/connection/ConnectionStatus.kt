package connection

/** Which side brought a connection up: this device opened it, or accepted the peer's. */
enum class ConnectionStatus {
    OPENED,
    ACCEPTED
}
