package nfc.share

import share.data.ShareDataInfo

/**
 * Pairs a connection with the channel that carries the share data result.
 */
data class NfcShareContractOption(
    val connection: ShareConnection,
    val data: m10.s_2<Result<ShareDataInfo>>
)
