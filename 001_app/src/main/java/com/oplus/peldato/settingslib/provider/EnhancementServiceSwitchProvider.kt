/*
 * Gives the settings tile library one switch controller, an EnhancementSwitchController whose
 * proxy is looked up from the service container on first use.
 */
package com.oplus.peldato.settingslib.provider

import com.oplus.settingstilelib.application.SwitchesProvider
import controller.EnhancementSwitchController
import settingswitch.EnhancementSwitchProxy
import switches.SwitchController

/**
 * 提供增强服务开关控制器
 */
class EnhancementServiceSwitchProvider: SwitchesProvider() {

    /**
     * lazy() with EnhancementProxyLookup defers the container lookup until the first
     * createSwitchControllers call and caches the result; a failed lookup throws at that point.
     */
    private val proxyHolder = lazy(EnhancementProxyLookup)

    private val proxy: EnhancementSwitchProxy get() = proxyHolder.value

    override fun createSwitchControllers(): List<SwitchController> {
        val controllers: MutableList<SwitchController> = ArrayList()
        val enhancementSwitch = EnhancementSwitchController().apply {
            proxy = this@EnhancementServiceSwitchProvider.proxy
        }
        controllers.add(enhancementSwitch)
        return controllers
    }

}
