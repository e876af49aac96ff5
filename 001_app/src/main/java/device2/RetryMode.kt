package device2

/** How a connect request retries: the default policy, a limited number of tries, or without end. */
enum class RetryMode {
    DEFAULT,
    LIMITED,
    STICKY
}
