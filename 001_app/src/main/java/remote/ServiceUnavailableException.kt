package remote

/** A remote service that is not connected. */
class ServiceUnavailableException(message: String? = "service unavailable") : Exception(message)
