package nfc.payload

/**
 * Contract with a single method that yields a DetectCore value.
 */
interface NfcRecordBuilder {
    fun build(): DetectCore
}
