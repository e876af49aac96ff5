package nfc.error

/**
 * NFC异常原因
 */
open class NfcPairException(val code: Int = 0, override val message: String? = "") : Exception(message)
