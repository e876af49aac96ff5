/*
 * Exception with an integer code; toString prepends the code, unseparated, to the default text.
 */
package app.error2

class ErrorCodeException(
    val errorCode: Int,
    message: String
) : Exception(message) {
    override fun toString(): String {
        return "error code: $errorCode${super.toString()}"
    }
}
