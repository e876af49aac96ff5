package nfc.share

/**
 * Receives the bytes of each payload that arrives on a share connection.
 */
typealias PayloadCollector = suspend (ByteArray) -> Unit
