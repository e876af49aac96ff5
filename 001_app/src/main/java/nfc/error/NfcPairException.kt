package nfc.error

/**
 * NFC异常原因
 */
open class NfcPairException(val code: Int = 0, override val message: String? = "") : Exception(message) {
    /** The message-first form the pair contracts throw with. */
    constructor(msg: String?, errorCode: Int = 0) : this(errorCode, msg)
}
