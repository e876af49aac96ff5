/*
 * Refines a share action once share state is known. For image or file actions it waits on
 * shareStateChannel, then checks shareRequest's records. A non-empty all-image list becomes
 * SHARE_IMAGE with its count, any other list keeps the action but sets fileCount, and missing
 * records leave the holder unchanged.
 */
package nfc.pair

import com.oplus.interconnect.share.sdk.data.MimeType
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType

/**
 * 更新 ActionType
 */
suspend fun NfcPair.transferRealNfcEvent(holder: ActionHolder): ActionHolder {
    logger.warn("transferRealNfcEvent start, $holder")

    val actionType = when (holder.action) {
        ActionType.SHARE_IMAGE, ActionType.SHARE_FILE -> {
            shareStateChannel.await()

            val records = shareRequest?.data?.records
            val nfcActionType = when {
                records == null -> holder
                // Example: three image records give SHARE_IMAGE with fileCount 3. An image plus a
                // non-image keeps the original action with fileCount 2, and an empty list gives
                // fileCount 0.
                records.isNotEmpty() && records.all { it.type == MimeType.IMAGE } ->
                    holder.copy(action = ActionType.SHARE_IMAGE, fileCount = records.size)

                else -> holder.copy(fileCount = records.size)
            }

            "transferRealNfcEvent: $nfcActionType".also(logger::warn)

            nfcActionType
        }

        else -> holder
    }
    return actionType
}
