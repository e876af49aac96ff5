package connectstate

/**
 * The state the settings page shows beside the quick-connect switch.
 */
data class QuickConnectState(
    val selectSwitch: Int,
    val ipSwitch: Int,
    val gameMode: Boolean,
    val setupFinished: Boolean
)
