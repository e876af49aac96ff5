package app.util2

/**
 * The user's answer to a connect request, sent from the UI process to the main process as the
 * "ui2main_command" code (UiIpcBroadcastUtil.sendConnectConclusion, read by UiCommandReceiver,
 * where a missing code counts as 2, a rejection).
 */
enum class ConnectRequestResult(val code: Int) {
    CONNECT_REQUEST_RESULT_ACCEPTED(1),
    CONNECT_REQUEST_RESULT_REJECTED(2),
    CONNECT_REQUEST_RESULT_TIME_OUT(3),
}
