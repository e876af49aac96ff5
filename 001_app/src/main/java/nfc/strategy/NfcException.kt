/*
 * Exception whose toString prefixes a fixed error code of -1.
 */
package nfc.strategy

class NfcException(
        message: String
) : Exception(message) {
    val errorCode = -1
    override fun toString(): String {
        return "error code: $errorCode, ${super.toString()}"
    }
}
