package nfc.pair

import share.data.ShareDataInfo

/**
 * Server side of a share: once the peer reports ready, the cached session's data is sent to it
 * through the pairing's share, without exchange.
 */
internal class PadShareHandler(private val pairing: ServerNfcPairing2) : (ShareDataInfo?, String) -> Unit {
    override fun invoke(data: ShareDataInfo?, peerId: String) {
        pairing.logger.warn("peer ready: $peerId, data=${data != null}")
        data?.let { pairing.shareManager.sendData(it, isExchange = false, canUseMix = true) }
    }
}
