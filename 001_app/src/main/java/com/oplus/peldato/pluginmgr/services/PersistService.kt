/*
 * Plugin service that uses the same lookup-or-load logic as IsolatedService: the package's loaded
 * DiscoveryPlugin answers, and one is loaded when it is missing. Its onCreate only calls the base,
 * so it gets the same release registrations.
 */
package com.oplus.peldato.pluginmgr.services

import android.bluetooth.le.ScanResult
import android.os.Bundle
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin

class PersistService: IPluginService() {

    override fun shouldParseScanResult(scanResult: ScanResult?, pkg: String?): Boolean {
        val plugin = with(pluginManager) {
            getDiscoveryPlugin(pkg) ?: (loadPlugin(2, pkg, "PluginClass").getOrThrow() as DiscoveryPlugin)
        }
        return plugin.shouldParseProtocol(scanResult)
    }

    override fun shouldParseBundle(scanResultBundle: Bundle?, pkg: String?): Boolean {
        val plugin = pluginManager.run {
            getDiscoveryPlugin(pkg) ?: (loadPlugin(2, pkg,
                "PluginClass").getOrThrow() as DiscoveryPlugin)
        }
        // For version 1 plugins a null bundle fails at the !! operator, and the binder wrapper
        // reports that failure as false.
        return if (plugin.getSdkVersion() == 1) {
            plugin.shouldParseProtocol(scanResultBundle!!.getParcelable<ScanResult>("plugin_scan_result"))
        } else {
            plugin.shouldParseProtocol(scanResultBundle)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }
}
