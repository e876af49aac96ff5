/*
 * Drives a ReceiverIosSharePairing from transfer events by completing its shared deferreds. File
 * info resolves the first-timeout and card-view deferreds and arms a 21-second watchdog on the
 * result. A final status then completes the result, and both steps run in the pairing's scope.
 */
package nfc.pair

import app.share.resource.ShareResourceManagerImpl
import com.coloros.solleto.FileInfo
import com.coloros.solleto.model.SharedRecord
import com.oplus.interconnect.share.sdk.data.toMimeType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.share.NfcShareCache
import solleto.transfer.TransferCallback
import share.error.ShareTimeoutException

/**
 * Solleto transfer callback for pairing
 * */
class PairingTransferCallback(private val pairing: ReceiverIosSharePairing) : TransferCallback {

    override fun onFileInfoReceived(fileInfo: FileInfo) {
        pairing.logger.warn("onFileInfoReceived: $fileInfo")
        val mimeType = fileInfo.fileType
        val number = fileInfo.fileNumber

        // The token and card are set only when a type is known and at least one file is announced;
        // otherwise only the timer starts.
        if (mimeType != null && number > 0) {
            pairing.firstTimeoutDeferred.complete(false)

            NfcShareCache.shareToken = fileInfo.iosName ?: ""
            val task = ShareResourceManagerImpl()
            val cardResult = task.buildTypeDefaultCard(mimeType.toMimeType(), fileInfo.fileNumber)
            pairing.cardViewDeferred.complete(cardResult.getOrNull())
        }

        // Start timeout timer
        pairing.scope.launch {
            // Each onFileInfoReceived call starts its own timer. If resultDeferred is still
            // pending after 21000 ms, the ack gate is notified and the result fails with a
            // timeout.
            withTimeoutOrNull(21000L) {
                pairing.resultDeferred.await()
            } ?: run {
                pairing.logger.error("receiver confirm timeout.", null)
                pairing.pairingGate.notifyUserAckResult(1, true)
                pairing.resultDeferred.complete(Result.failure(ShareTimeoutException(2)))
            }
        }
    }

    override fun onPercentChange(percent: Int, remainSeconds: Long) {
        pairing.logger.warn("onPercentChange: percent=$percent, remainTime=$remainSeconds")
    }

    override fun onResult(result: Int, sharedRecords: java.util.ArrayList<SharedRecord>) {
        pairing.logger.warn("onResult: status=$result, records=$sharedRecords")
        when (result) {
            // Statuses 1004 and 1006 leave the task running, 1005 only dismisses the animation
            // after 2 s, and any other status ends it.
            1004, 1006 -> {
                pairing.logger.warn("onResult: ignore")
            }
            1005 -> {
                pairing.logger.warn("onResult: solleto grant dialog, need cancel animation")
                // Add 2 seconds delay
                pairing.scope.launch {
                    delay(2000L)
                    pairing.nfcController.dismissAnimation(null)
                }
            }
            else -> {
                pairing.logger.warn("onResult: end task, $result")
                // Only 1000 counts as success. If the timeout already completed the deferred, this
                // later complete has no effect.
                val success = result == 1000
                pairing.resultDeferred.complete(Result.success(success))
            }
        }
    }
}
