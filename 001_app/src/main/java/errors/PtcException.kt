/*
 * Base exception with an error code; its final toString puts the code first.
 */
package errors

open class PtcException(
    val errorCode: Int,
    message: String?
) : Exception(message) {

    final override fun toString(): String =
        "error code: $errorCode, ${super.toString()}"
}
