package nfc.error

/**
 * 同一个时间多次action
 */
class SameActionNfcException : NfcPairException(
    code = 0,
    message = "reject nfc event for same nfc action executing")
