package app.cloud2

/**
 * Exception class for handling cloud service-related issues
 * @param message Error message
 * @param cause Underlying cause of the exception
 */
class CloudException(message: String, cause: Throwable?) : Exception(message, cause)
