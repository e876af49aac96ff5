/*
 * Plugin service whose answers come from the DiscoveryPlugin for the requested package, which is
 * loaded on first use when PluginManager holds none. A failed load throws from getOrThrow, and the
 * base binder turns that into false.
 */
package com.oplus.peldato.pluginmgr.services

import android.bluetooth.le.ScanResult
import android.os.Bundle
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin

class IsolatedService: IPluginService() {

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
        // Plugins at SDK version 1 receive a bare ScanResult unpacked from plugin_scan_result; all
        // other plugins receive the whole bundle.
        return if (plugin.getSdkVersion() == 1) {
            plugin.shouldParseProtocol(scanResultBundle!!.getParcelable<ScanResult>("plugin_scan_result"))
        } else {
            plugin.shouldParseProtocol(scanResultBundle)
        }
    }



}
