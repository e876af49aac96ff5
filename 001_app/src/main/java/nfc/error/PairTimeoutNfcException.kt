package nfc.error

/**
 * 连接超时
 */
class PairTimeoutNfcException(kind: Int = 0, message: String? = "nfc pair time out") : NfcPairException(kind, message)
