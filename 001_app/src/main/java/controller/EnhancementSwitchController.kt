package controller

import settingswitch.EnhancementSwitchProxy
import switches.SwitchController

/**
 * The enhancement-service switch of the settings page: its state is the quick-connect state of
 * the proxy's ProviderResult, and a change of state is handed to it.
 */
class EnhancementSwitchController : SwitchController() {

    lateinit var proxy: EnhancementSwitchProxy

    override fun getSwitchKey(): String = KEY

    override fun isChecked(): Boolean = proxy.provider.isQuickConnectEnabled

    override fun onCheckedChanged(checked: Boolean): Boolean {
        proxy.provider.setQuickConnectEnabled(checked)
        return true
    }

    companion object {
        // The key SwitchSearchIndexablesProvider indexes this switch under.
        const val KEY = "key_system_strengthen_service_accessory_framework"
    }
}
