package app.coroutines

/**
 * Thrown when the handler for an element that could not be delivered fails; the handler's failure
 * is the cause, and later failures are added to it as suppressed.
 */
class ElementDeliveryException(message: String, cause: Throwable) : RuntimeException(message, cause)
