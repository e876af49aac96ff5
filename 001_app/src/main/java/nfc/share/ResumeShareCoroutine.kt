/*
 * Completes exchangeResult with the cached volatile session, or a new ShareDataInfo, carrying the
 * shared records, which releases a waiting re-share send.
 */
package nfc.share

import com.oplus.interconnect.share.sdk.data.SharedData
import share.data.ShareDataInfo

internal fun NfcShare.resumeShareCoroutine(data: SharedData) {
    logger.warn("resumeShare : " + data.isReShare)

    val shareDataInfo = (NfcShareCache.volatileSession ?: ShareDataInfo()).withRecords(
        data.records,
    )
    exchangeResult.complete(
        Result.success(shareDataInfo),
    )
}
