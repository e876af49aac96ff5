/*
 * Exception carrying a numeric error code and an optional untyped payload set later.
 */
package connection

open class ConnectionException(val errorCode: Int, message: String) : Exception(message) {

    var payload: Any? = null

    final override fun toString(): String {
        return "error code: $errorCode, ${super.toString()}"
    }

}
