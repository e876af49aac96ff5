package app.nfc.error

/**
 * Resumed share data that cannot be had: code tells why, kind which side gave up.
 */
class ShareResumeException(val code: Int, val kind: Int, message: String?) : Exception(message)
