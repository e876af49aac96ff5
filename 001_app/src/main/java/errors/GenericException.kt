/*
 * Exception carrying a caller-chosen error code and a non-null message.
 */
package errors

class GenericException(
    errorCode: Int,
    message: String
) : PtcException(errorCode, message)
