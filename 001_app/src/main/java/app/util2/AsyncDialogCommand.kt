package app.util2

/**
 * A dialog command whose answer the caller waits for (DiscoveryDialogController.sendCommandAsync);
 * ALLOW_CELLULAR_CONNECT asks the user whether a connection may use cellular data.
 */
enum class AsyncDialogCommand {
    ALLOW_CELLULAR_CONNECT,
}
