package settingswitch

import connectstate.QuickConnectState

/**
 * The quick-connect (enhancement service) switch: its state, its setter and the state the
 * settings page shows beside it.
 */
interface ProviderResult {
    val isQuickConnectEnabled: Boolean

    fun setQuickConnectEnabled(enable: Boolean)

    fun getData(): QuickConnectState
}
