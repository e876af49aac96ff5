package nfc.error

/**
 * 连接超时
 */
class PairTimeoutNfcException(kind: Int = 0, message: String? = "nfc pair time out") : NfcPairException(kind, message) {
    /** The message-first form the pad pair task throws with. */
    constructor(msg: String?, errorCode: Int) : this(errorCode, msg)
}
