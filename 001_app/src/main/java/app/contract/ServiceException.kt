package app.contract

/**
 * The class of service exception
 *
 * @param error error code
 * @param message error message
 */
class ServiceException(
    val error: ErrorCode2,
    message: String? = null
) : Exception(message ?: error.description, null)
