/*
 * Pairs a share connection with the deferred that will receive the ShareDataInfo or a failure.
 */
package nfc.share

import share.data.ShareDataInfo

data class NfcShareContractOption(
    val connection: ShareConnection,
    val data: kotlinx.coroutines.CompletableDeferred<Result<ShareDataInfo>>
)
