/*
 * Gives the settings tile library a quick device connect switch controller, but only when the
 * system settings reader reports an export version, and otherwise returns an empty list.
 */
package com.oplus.peldato.settingslib.provider

import com.oplus.settingstilelib.application.SwitchesProvider
import peldato.config.SystemSettingsReader
import controller.QuickDeviceConnectSwitchController
import host.StateHolder
import logging.Logger2
import switches.SwitchController

class QuickDeviceConnectSwitchProvider: SwitchesProvider() {

    /**
     * The StateHolder is resolved on first access and reused; on a domestic build it is never
     * touched, because the method returns early.
     */
    private val proxyHolder = lazy(QuickDeviceConnectProxyLookup)

    private val proxy: StateHolder get() = proxyHolder.value

    override fun createSwitchControllers(): MutableList<SwitchController> {
        val switchList: MutableList<SwitchController> = ArrayList()
        // The reader is resolved lazily on each call, at its first use on the next line; a failed
        // isExportVersion result becomes null through getOrNull.
        val settingsReader: SystemSettingsReader by lazy(QuickDeviceConnectConfigLookup)
        val isExportVersion = settingsReader.isExportVersion().getOrNull()
        // Null and false are treated alike, so only an explicit true adds the switch.
        if (isExportVersion != true) {
            Logger2.logDebug(
                "QuickDeviceConnectSwitchProvider", "domestic version, no quick switch"
            )
            return switchList
        }
        val quickSwitch = QuickDeviceConnectSwitchController().apply {
            proxy = this@QuickDeviceConnectSwitchProvider.proxy
        }
        switchList.add(quickSwitch)
        return switchList
    }
}
