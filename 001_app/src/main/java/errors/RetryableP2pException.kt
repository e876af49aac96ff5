package errors

/** A P2P request failed because the framework was busy; the caller may try once more. */
class RetryableP2pException(message: String) : Exception(message)
