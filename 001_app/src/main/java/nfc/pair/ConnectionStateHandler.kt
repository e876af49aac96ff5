package nfc.pair

import scp.compat.ConnectionEvent

/**
 * Logs the state events of the pair's connection.
 */
internal class ConnectionStateHandler(private val pair: NfcPair) : (ConnectionEvent) -> Unit {
    override fun invoke(event: ConnectionEvent) {
        pair.logger.info("connection state: $event")
    }
}
