/*
 * Sends share data to the peer device on Dispatchers.Default and completes resultFlow with a
 * TransferResult chosen by role and send outcome. A re-share first waits for exchangeResult, which
 * resumeShareCoroutine completes with the records to send.
 */
package nfc.share

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nfc.share.contract.TransferResult
import share.data.ShareDataInfo

internal suspend fun NfcShare.sendDataCoroutine(
    isDartOnly: Boolean,
    isSender: Boolean,
    shareDataInfo: ShareDataInfo,
) {
    // Only an exchange-mode sender registers for progress here, while receivers register in
    // receiverUserEntryCoroutine.
    if (isDartOnly && isSender) {
        logger.warn("exchange and deliver, register progress callback")
        transferManager.registerProgressCallback(this@sendDataCoroutine)
    }

    var dataInfo = shareDataInfo
    if (shareDataInfo.isReShare) {
        logger.warn("wait encode finish !!")
        // Suspends until exchangeResult completes; a failure result throws here, outside the try
        // below, so it is not mapped to a TransferResult.
        dataInfo = exchangeResult.await().getOrThrow()
    }

    // The card is marked as shown before the send starts, even if the send then fails.
    NfcShareCache.cardShown = true
    // transferManager.sendData runs off the caller's dispatcher, and the try covers both it and
    // the result mapping.
    withContext(Dispatchers.Default) {
        try {
            val result = transferManager.sendData(
                pkg = contractData?.agent?.packageName ?: "",
                shareInfo = dataInfo,
                deviceId = NfcShareCache.peerDeviceIdStr,
                exchange = isDartOnly,
                isIosNfc = false,
            ).getOrThrow()
            logger.warn("sendData end, result=$result")
            // The sender with true gives SENDER_TRANSFER_SUCCESS and the receiver with false gives
            // RECEIVER_TRANSFER_FAILURE; the other two cases follow the same pattern.
            if (isSender) {
                if (result) {
                    resultFlow.complete(
                        Result.success(
                            TransferResult.SENDER_TRANSFER_SUCCESS,
                        ),
                    )
                } else {
                    resultFlow.complete(
                        Result.success(
                            TransferResult.SENDER_TRANSFER_FAILURE,
                        ),
                    )
                }
            } else {
                if (result) {
                    resultFlow.complete(
                        Result.success(
                            TransferResult.RECEIVER_TRANSFER_SUCCESS,
                        ),
                    )
                } else {
                    resultFlow.complete(
                        Result.success(
                            TransferResult.RECEIVER_TRANSFER_FAILURE,
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            logger.error("sendData exception " + e.message, null)
            // Any exception is reported as a sender or receiver failure, matching isSender.
            resultFlow.complete(
                Result.success(
                    if (isSender) TransferResult.SENDER_TRANSFER_FAILURE else TransferResult.RECEIVER_TRANSFER_FAILURE,
                ),
            )
        }
    }
}
