/*
 * Exposes a discovery plugin loaded from an APK through the IAdvancedPlugin binder interface. The
 * plugin is loaded once, while an instance is being constructed. If loading fails for any reason
 * the field stays null, and every call then falls back to a default (an empty filter list, 0,
 * false or doing nothing) instead of throwing. Apart from getPid, each method forwards straight to
 * the loaded plugin.
 */
package com.oplus.pantaconnect.pluginmgr.v2.service

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.os.Process
import com.heytap.accessory.plugin.discovery.DiscoveryPluginV2
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import com.oplus.peldato.plugin.PluginResourceUtils
import errors.ConnectionException
import install.PluginManager
import plugin.PrefixedLogger
import com.heytap.accessory.plugin.discovery.IDiscoveryCallback

class AdvancedPluginImpl: IAdvancedPlugin.Stub() {
    private val logger = PrefixedLogger("pluginV2Track", "AdvancedPluginImpl")
    /**
     * Resolved during construction, so every new instance loads the plugin again; any exception,
     * including the wrapped cast failure, is logged and turns into null.
     */
    private val plugin: DiscoveryPluginV2? = PluginManager.instance.value.let { pluginInstance ->
        try {
            val apiImplClassName = "com.heytap.accessory.plugin.v2.ENTER"
            // A plugin of the wrong class is reported as a wrong plugin class
            val loadResult: Result<DiscoveryPluginV2> = try {
                // A plugin APK found by PluginResourceUtils takes precedence; the fixed heythings
                // path is used only when none is found.
                val path = PluginResourceUtils.findPluginApk() ?: PluginPaths.heythingsApkPath
                Result.success(pluginInstance.loadPlugin(0, path, apiImplClassName).getOrThrow() as DiscoveryPluginV2)
            } catch (e: ClassCastException) {
                Result.failure(ConnectionException("plugin loaded as wrong class"))
            }
            // Rethrows the ConnectionException so that the outer catch logs it like any other load
            // failure.
            loadResult.getOrThrow()
        } catch (e: Exception) {
            logger.error("exception happened when loadDiscoveryPlugin4Advanced: $e", null)
            null
        }
    }

    override fun getBleScanFilters(): List<ScanFilter> = plugin?.getBleScanFilters() ?: arrayListOf()

    /**
     * Reports the ID of the process this code runs in, whether or not the plugin loaded.
     */
    override fun getPid(): Int = Process.myPid()

    override fun getSdkVersion(): Int = plugin?.getSdkVersion() ?: AdvancedPluginService.DEFAULT_VALUE

    override fun onLoad() {
        plugin?.onLoad()
    }

    override fun onUnload() {
        plugin?.onUnload()
    }

    override fun registerPluginCallback(callback: IAdvancedCallback) {
        // Whenever the plugin invokes its discovery callback, the remote callback's cancelScan is
        // called.
        plugin?.setDiscoveryCallback(IDiscoveryCallback { callback.cancelScan() })
    }

    override fun startLanScan() {
        plugin?.startLanScan()
    }

    override fun startWifiScan() {
        plugin?.startWifiScan()
    }

    override fun stopLanScan() {
        plugin?.stopLanScan()
    }

    override fun stopWifiScan() {
        plugin?.stopWifiScan()
    }

    override fun shouldParseProtocol(scanResult: ScanResult?): Boolean = plugin?.shouldParseProtocol(scanResult) ?: false

    override fun shouldParseProtocolByBundle(extras: Bundle?): Boolean = plugin?.shouldParseProtocol(extras) ?: false

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
