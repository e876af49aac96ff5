package app.capability

/**
 * Whether a feature cannot be used on this device now.
 */
interface AvailabilityCheck {
    fun isUnavailable(): Boolean
}
