package nfc.error

/**
 * 自带错误码
 */
class CodedNfcPairException(kind: Int, message: String?) : NfcPairException(kind, message)
