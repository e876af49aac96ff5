package nfc.error

/**
 * APP主动取消
 */
class AppCancelNfcException(kind: Int) : NfcPairException(if (kind != 1) 0 else 2, if (kind != 1) {
    "reject nfc event for app canceling"
} else {
    "precondition error"
})
