package controller

import host.StateHolder
import switches.SwitchController

/**
 * The quick-device-connect switch of the settings page: its state is the active flag of the
 * proxy's PluginState, and a change of state is handed to it.
 */
class QuickDeviceConnectSwitchController : SwitchController() {

    lateinit var proxy: StateHolder

    override fun getSwitchKey(): String = KEY

    override fun isChecked(): Boolean = proxy.host.isActive()

    override fun onCheckedChanged(checked: Boolean): Boolean {
        proxy.host.setActive(checked)
        return true
    }

    companion object {
        const val KEY = "key_quick_device_connect"
    }
}
