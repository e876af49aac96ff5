package app.advertise

/**
 * An advertisement could not be built or started.
 */
class AdvertiseException(message: String) : Exception(message)
