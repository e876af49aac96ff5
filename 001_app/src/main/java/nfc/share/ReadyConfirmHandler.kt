/*
 * Reacts to a ready-status callback from the share session. On local readiness it may start the
 * sender card flow; on code 1 it hands the cached session and peer device id to the registered
 * consumer, if one is set.
 */
package nfc.share

import kotlinx.coroutines.launch
import nfc.share.contract.ReadyStatus

/**
 * Handles the ready confirm result of an NFC share.
 */
class ReadyConfirmHandler(private val nfcShare: NfcShare) : (ReadyStatus) -> Unit {
    override fun invoke(readyStatus: ReadyStatus) {
        nfcShare.logger.warn("onReadyConfirmResult:${readyStatus}.code")
        when (readyStatus.code) {
            ReadyStatus.LOCAL_READY.code -> {
                nfcShare.logger.warn("localCache share data is ${NfcShareCache.volatileSession}")
                // The controller gets this share attached on every local-ready report, even when
                // no card is launched afterwards.
                nfcShare.cardController.nfcShare = nfcShare
                // The card is shown only when no peer state is cached and local records exist
                val peerReady = NfcShareCache.peerState == null
                val localReady =
                    NfcShareCache.volatileSession?.records.isNullOrEmpty().not()
                if (peerReady && localReady) {
                    nfcShare.logger.warn("local prepared data, now should show card")
                    NfcShareCache.volatileSession?.cardOptions?.let {
                        // The launched job is kept on nfcShare; nothing starts when the session
                        // has no card options.
                        nfcShare.job =
                            nfcShare.scope.launch {
                                senderEntryCoroutine(nfcShare, it)
                            }
                    }
                }
            }

            1 -> {
                nfcShare.sharedDataConsumer?.invoke(
                    NfcShareCache.cachedSession,
                    NfcShareCache.peerDeviceIdStr
                )
            }
        }
    }
}
