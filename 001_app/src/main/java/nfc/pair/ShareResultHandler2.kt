package nfc.pair

import nfc.share.NfcShareCache
import nfc.share.NfcShareResult

/**
 * The end of the server side's NFC share: the share cache is cleared, a wait for the app's data
 * that can no longer be answered is cancelled, and the result goes to awaitShareResult.
 */
class ShareResultHandler2(private val pairing: ServerNfcPairing2) : (NfcShareResult) -> Unit {
    override fun invoke(result: NfcShareResult) {
        pairing.logger.warn("onProcess, share result ${result.result}")
        NfcShareCache.reset()
        if (!pairing.shareChannel.isCompleted) {
            pairing.logger.warn("cancel shareChannel!")
            pairing.shareChannel.cancel()
        }
        pairing.resultChannel.complete(result)
    }
}
