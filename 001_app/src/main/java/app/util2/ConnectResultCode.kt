package app.util2

/**
 * What a connect step reports to the discovery dialog (DiscoveryDialogController.dispatchDiscovery);
 * the dialog client shows, updates or dismisses its connect dialog for each one.
 */
enum class ConnectResultCode {
    SHOW_CONNECT_DIALOG,
    ALLOW_CONNECT,
    CONNECTING,
    CONNECT_SUCCESS,
    CONNECT_FAILED,
    REJECT_CONNECT,
    MATCH_FAILED,
    SHOW_DIALOG,
    DIALOG_DISMISS,
}
