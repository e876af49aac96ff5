/*
 * Exception with a caller-supplied error code and a non-null message.
 */
package errors

class RemoteException2(
    errorCode: Int,
    message: String
) : PtcException(errorCode, message)
