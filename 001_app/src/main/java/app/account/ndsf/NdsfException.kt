/*
 * Base error type; toString prefixes the message with error code 1.
 */
package app.account.ndsf

open class NdsfException(msg: String) : Exception(msg) {

    val errorCode = 1

    final override fun toString(): String {
        return "error code: $errorCode, ${super.toString()}"
    }
}
