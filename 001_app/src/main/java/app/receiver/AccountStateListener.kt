package app.receiver

/**
 * The default network's kind as CellularNetworkReceiver tracks it: not known yet, cellular, or any
 * other transport.
 */
enum class AccountStateListener {
    Unknown,
    Cellular,
    NonCellular
}
