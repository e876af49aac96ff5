package nfc.share.contract

/**
 * How the transfer of an NFC share ended, on either side. code is what the transfer confirm
 * packet carries (the ordinal), and TransferConfirmHandler acts on codes 4 and 5.
 */
enum class TransferResult {
    SENDER_TRANSFER_SUCCESS,
    SENDER_TRANSFER_FAILURE,
    RECEIVER_TRANSFER_SUCCESS,
    RECEIVER_TRANSFER_FAILURE,
    RECEIVER_TRANSFER_CANCEL,
    RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL,
    RECEIVER_TRANSFER_NFC_SUCCESS;

    val code: Int get() = ordinal
}
