/*
 * Exposes a discovery plugin through the IAdvancedPlugin binder interface. Each call forwards to
 * one plugin, looked up from DiscoveryPluginManager with the scan config when this object is
 * built. Every call is null-safe: if there is no plugin, actions do nothing and queries return 0,
 * an empty list or false. Events from the plugin reach the client through
 * DiscoveryCallbackAdapter, which passes cancelScan on to the registered IAdvancedCallback.
 */
package com.heytap.accessory.discovery.plugin.v2.sevice

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.heytap.accessory.discovery.plugin.v2.PluginConfigs
import com.heytap.accessory.plugin.discovery.IDiscoveryCallback
import pluginmanager.DiscoveryPluginManager

internal class AdvancedPluginImpl(private val context: Context) :
    IAdvancedPlugin.Stub() {
    /**
     * Looked up only once, at construction. If it is null, every method below falls back to a
     * no-op or a default value.
     */
    private var plugin = DiscoveryPluginManager.getInstance(context)
        .getPlugin(PluginConfigs.ScanConfigProvider.getConfig())

    override fun startScan() {
        plugin?.onLoad()
    }

    override fun stopScan() {
        plugin?.onUnload()
    }

    override fun release() {
        plugin?.stopLanScan()
    }

    override fun pauseScan() {
        plugin?.stopWifiScan()
    }

    override fun resumeScan() {
        plugin?.startLanScan()
    }

    override fun resetScan() {
        plugin?.startWifiScan()
    }

    /**
     * Returns the id of the process hosting this binder, not a scan state.
     */
    override fun getStatus() = Process.myPid()

    override fun getVersion(): Int {
        return plugin?.getSdkVersion() ?: 0
    }

    /**
     * Each call wraps the callback in a new adapter. A null callback is still wrapped, so a later
     * cancelScan does nothing.
     */
    override fun registerCallback(callback: IAdvancedCallback?) {
        plugin?.setDiscoveryCallback(DiscoveryCallbackAdapter(callback))
    }

    override fun getScanFilters(): MutableList<ScanFilter> {
        // Returns a new empty list when there is no plugin or when the plugin returns null.
        return plugin?.getBleScanFilters() ?: mutableListOf()
    }

    override fun matchScanResult(result: ScanResult?): Boolean {
        return plugin?.shouldParseProtocol(result) ?: false
    }

    override fun applyConfig(config: Bundle?): Boolean {
        return plugin?.shouldParseProtocol(config) ?: false
    }

    internal class DiscoveryCallbackAdapter(private val callback: IAdvancedCallback?) :
        IDiscoveryCallback {

        override fun cancelScan() {
            callback?.cancelScan()
        }
    }

    companion object {
        private val tag = AdvancedPluginImpl::class.java.simpleName + " - pluginV2Track"
    }
}
