package advertising

/**
 * Advertising interval, shortest first. INTERVAL_ULTRA_LOW_64 is below what the public API allows.
 */
enum class IntervalType {
    INTERVAL_ULTRA_LOW_64,
    INTERVAL_LOW,
    INTERVAL_MEDIUM,
    INTERVAL_HIGH,
}

/** The same intervals, under the name the advertising-set builder uses. */
typealias DefaultResponseSettings = IntervalType
