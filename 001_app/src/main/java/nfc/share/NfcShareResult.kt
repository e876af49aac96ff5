/*
 * Immutable value holding a single boolean outcome, with data-class equality and copy.
 */
package nfc.share

data class NfcShareResult(
    val result: Boolean
)
