package settings

/**
 * The store built by SettingsBuilder. setQuickDeviceConnectionEnabled, setDeviceScreenState and
 * setConnectionMode report a Boolean result, while setEnabled returns nothing.
 */
interface SettingsStore {
    val isEnabled: Boolean
    val isMultiScreenDisabled: Boolean
    val multiScreenDisabledUri: java.io.Serializable
    val regSetCompleteUri: java.io.Serializable
    val marketContrastCode: kotlin.ByteArray
    val isSenselessConnectionToggleChecked: Boolean
    fun getMarketContrastCodeDigest(length: Int): kotlin.ByteArray
    val isTouchInteractionsToggleChecked: Boolean
    val isRelayFeatureEnabled: Boolean
    val clipBoardSwitchStatus: Int
    val isAirplaneModeToggleChecked: Boolean
    val isQuickDeviceConnectionEnabled: Boolean
    val marketContrastCodeUri: java.io.Serializable
    val quickDeviceConnectUri: java.io.Serializable
    val airplaneModeUri: java.io.Serializable
    fun setEnabled(value: Boolean)
    val isPrileTorToggleChecked: Boolean
    val senselessConnectionUri: java.io.Serializable
    fun setConnectionMode(key: String): Boolean
    val touchInteractionsUri: java.io.Serializable
    val isRegSetCompleteToggleChecked: Boolean
    val prileTorUri: java.io.Serializable
    fun setQuickDeviceConnectionEnabled(flag: Boolean): Boolean
    fun setDeviceScreenState(value: Int): Boolean
    /** Whether a game runs in game mode now (statistics are not uploaded then). */
    fun isGaming(): Result<Boolean>
    /** Records whether a game now runs in game mode. */
    fun setGameModeEnabled(enabled: Boolean)
}
