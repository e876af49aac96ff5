/*
 * Reacts to the end of a dialog's disappear animation by driving NfcSeedlingService according to
 * the result code fixed at construction and, for four of the seven handled codes, the owner's
 * share role. Events other than the two disappear names are ignored, and codes without a branch do
 * nothing. Each service call receives fresh parameters from owner.createShareParams(), while the
 * cast-conflict branch reads its sessions from NfcShareCache rather than from the owner.
 */
package nfc.share

import app.dialog.callback.DialogEventCallback
import com.oplus.interconnect.share.sdk.data.MimeType
import nfc.listeners.NfcSeedlingService
import nfc.listeners.showCastConflictToast
import nfc.share.contract.Role2

class ContractEventListener(private val owner: NfcShare, private val code: Int) : DialogEventCallback {

    override fun onEvent(event: String) {
        when (event) {
            "EasyDisappears", "All light disappears" -> {
                owner.logger.warn("handleContractFinished, all disappears complete ")
                owner.logger.warn("handleContractFinished, code=$code, shareRole=${owner.shareOption.shareRole}")
                when (code) {
                    201 -> {
                        // Options are added only while the card has neither been shown nor
                        // finished, so once either flag is set a later disappear event adds
                        // nothing.
                        if (!NfcShareCache.cardShown && !NfcShareCache.cardDone) {
                            NfcSeedlingService.getInstance().addOptions(owner.createShareParams())
                        }
                    }

                    1002 -> {
                        if (owner.shareOption.shareRole == Role2.DELIVER) {
                            NfcSeedlingService.getInstance().updateOptions(owner.createShareParams())
                        }
                    }

                    1005 -> {
                        if (owner.shareOption.shareRole == Role2.DELIVER) {
                            NfcSeedlingService.getInstance().unregister(owner.createShareParams())
                        }
                    }

                    2001 -> {
                        NfcSeedlingService.getInstance().pausePairing()
                    }

                    2007 -> {
                        if (owner.shareOption.shareRole == Role2.DELIVER) {
                            NfcSeedlingService.getInstance().stop()
                        } else {
                            NfcSeedlingService.getInstance().resumePairing()
                        }
                    }

                    1010 -> {
                        if (owner.shareOption.shareRole == Role2.RECEIVER) {
                            NfcSeedlingService.getInstance().unregister(owner.createShareParams())
                        }
                    }

                    1011 -> {   // Is there any records
                        // A null session or records list makes the comparison false, so only an
                        // actual CAST record in either session shows the toast.
                        val hasVolatile =
                            NfcShareCache.volatileSession?.records?.any { it.type == MimeType.CAST } == true
                        val hasCache = NfcShareCache.cachedSession?.records?.any { it.type == MimeType.CAST } == true
                        // Has at least one
                        if (hasVolatile || hasCache) {
                            showCastConflictToast()
                        }
                    }

                    else -> {

                    }
                }
            }

        }
    }
}
