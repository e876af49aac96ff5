package app.contract

/**
 * Which account keys a device-id advertisement offers for reconnection, and whether the peer
 * reconnects silently or asks first: RECENT offers the most recent device id, ALL the whole set,
 * CUSTOM the ids the caller lists.
 */
enum class ReconnectPolicy {
    DIALOG_ALL,
    DIALOG_RECENT,
    DIALOG_CUSTOM,
    SILENT_ALL,
    SILENT_RECENT,
    SILENT_CUSTOM,
}
