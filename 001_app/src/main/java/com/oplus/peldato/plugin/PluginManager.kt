package com.oplus.peldato.plugin

import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import log.Logger

/**
 * With a null delegate, void calls log and return, and Result calls return a failure.
 */
class PluginManager(val delegate: PluginDelegate?) {

    /** The delegate under the name the daily event track job reads it by. */
    val eventTrackPlugin: PluginDelegate?
        get() = delegate

    suspend fun collectHeavyBleScanFilters(): List<ScanFilterSpec> {
        // A null delegate and a null filter list both give an empty list.
        return delegate?.collectHeavyBleScanFilters().orEmpty()
    }

    suspend fun copyPluginFileFromResource() {
        if (delegate == null) {
            Logger.debug("PluginManager", "copyPluginFileFromResource failed, delegate is null.")
            return
        }
        delegate.copyPluginFileFromResource()
    }

    suspend fun getAllPluginNamesFromJson(): Result<List<String>> {
        if (delegate == null) {
            return Result.failure(Exception("getAllPluginNamesFromJson failed, delegate is null."))
        }
        return delegate.getAllPluginNamesFromJson()
    }

    suspend fun installPlugin(files: List<String>): Result<Int> {
        if (delegate == null) {
            return Result.failure(Exception("installPlugin failed, delegate is null."))
        }
        return delegate.installPlugin(files)
    }

    /**
     * Copies the plugins bundled in the assets and installs the ones the host names, the same
     * steps the core service takes at start; used when the assets hold more plugins than are loaded.
     */
    suspend fun installAssetPlugins() {
        copyPluginFileFromResource()
        getAllPluginNamesFromJson().onSuccess { names ->
            if (names.isNotEmpty()) {
                installPlugin(names).onFailure {
                    Logger.debug("PluginManager", "installAssetPlugins install failed: ${it.message}")
                }
            }
        }.onFailure {
            Logger.debug("PluginManager", "installAssetPlugins read names failed: ${it.message}")
        }
    }

    suspend fun updatePluginFromSau(pluginInfo: String, pluginStatus: String) {
        if (delegate == null) {
            Logger.debug("PluginManager", "updatePluginFromSau failed, delegate is null.")
            return
        }
        delegate.updatePluginFromSau(pluginInfo, pluginStatus)
    }
}
