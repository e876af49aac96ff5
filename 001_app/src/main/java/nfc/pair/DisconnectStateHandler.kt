package nfc.pair

import app.device5.CancelReason
import scp.compat.ConnectionEvent

/**
 * Listens on the pair's SCP connection: a lost connection cancels the pair as BT_DISCONNECTED
 * (NfcPairCancellation sends nothing for that reason and reports it after a short pause).
 */
class DisconnectStateHandler(private val pair: NfcPair) : (ConnectionEvent) -> Unit {
    override fun invoke(event: ConnectionEvent) {
        pair.logger.warn("scp connection event: $event")
        if (event == ConnectionEvent.CONNECTION_DISCONNECTED) {
            pair.cancelShare(CancelReason.BT_DISCONNECTED)
        }
    }
}
