/*
 * Turns a sender status into card updates on the receiving device. Codes 1, 10 and 11 dispatch the
 * cached session's card options, possibly with a new positive button label. Code 8 dispatches them
 * unchanged but marked as changed. Code 7 clears the card and may prompt the sender, and code 4
 * reports result 303. Other codes are ignored.
 */
package nfc.share

import android.content.Context
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.peldato.appcore.R
import kotlinx.coroutines.launch
import nfc.share.contract.SenderStatus

/**
 * Handles the sender confirm result of an NFC share.
 */
class SenderConfirmHandler(private val nfcShare: NfcShare) : (SenderStatus) -> Unit {
    override fun invoke(senderStatus: SenderStatus) {
        nfcShare.logger.warn("onSenderConfirmResult:${senderStatus}.code")
        when (senderStatus.code) {
            1, 10, 11 -> {
                nfcShare.logger.warn("Sender ready to share, now receiver should click button")
                // When the cached session or its card options are null, option is null and the
                // dispatch below still runs with no card.
                val option =
                    NfcShareCache.cachedSession?.cardOptions?.let { cardOptions ->
                        val context: Context by lazy { nfcShare.context }
                        when (senderStatus) {
                            // The open-browser and install-app statuses replace the button options
                            // with a new map whose positive label comes from string resources;
                            // every other status keeps the options as they are.
                            SenderStatus.PEER_READY_OPEN_BROWSER ->
                                cardOptions.copy(
                                    buttonOptions = ButtonOptions(
                                        HashMap<String, String>().apply {
                                            put("received_positive", context.getString(R.string.open_browser))
                                            get("received_negative")?.let { put("received_negative", it) }
                                        }
                                    )
                                )

                            SenderStatus.PEER_READY_INSTALL_APP -> {
                                cardOptions.copy(
                                    buttonOptions = ButtonOptions(
                                        HashMap<String, String>().apply {
                                            put("received_positive", context.getString(R.string.install_app))
                                            get("received_negative")?.let { put("received_negative", it) }
                                        }
                                    )
                                )
                            }

                            else -> cardOptions
                        }
                    }
                nfcShare.dispatchCardResult(isChanged = false, card = option)
            }

            8 -> {
                nfcShare.logger.warn("Sender ready to share, now receiver should cancelCard first，so click button")
                val option = NfcShareCache.cachedSession?.cardOptions
                nfcShare.dispatchCardResult(isChanged = true, card = option)
            }

            7 -> {
                nfcShare.cardController.updateCard(null)
                // The cancel prompt is launched only when the peer account hash does not match.
                if (!NfcShareCache.isPeerAcHashMatch()) {
                    nfcShare.scope.launch {
                        senderPromptCoroutine(nfcShare)
                    }
                }
            }

            4 -> {
                nfcShare.response?.serializeResponse(
                    "onShareCallback",
                    InternalSealedResult(303)
                )
            }
        }
    }
}
