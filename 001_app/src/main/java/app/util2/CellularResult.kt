package app.util2

/**
 * The user's answer to the traffic dialog that asks whether a connection may use cellular data
 * (DialogClientImpl.verifyConnection); TIMEOUT when no answer came in time.
 */
enum class CellularResult {
    ACCEPT,
    REJECT,
    TIMEOUT,
}
