package exception

/**
 * Thrown when a data bus session cannot send a payload.
 */
class DataBusException(message: String?) : Exception(message)
