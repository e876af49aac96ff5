package nfc.pair

import app.share.ShareOperationEntity

/**
 * Takes the share request that the share client hands to a running NFC pair.
 */
interface ShareOperationCallback {
    fun share(request: ShareOperationEntity)
}
