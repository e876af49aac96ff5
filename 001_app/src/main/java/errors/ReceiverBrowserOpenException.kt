package errors

/**
 * The receiver found no app for a shared link and opens it in the browser instead: carried as the
 * warning of a successful link resolution.
 */
class ReceiverBrowserOpenException(
    errorCode: Int,
    message: String?
) : PtcException(errorCode, message)
