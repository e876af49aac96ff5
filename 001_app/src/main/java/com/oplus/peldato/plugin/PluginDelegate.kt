/*
 * Declares what the host needs from a plugin implementation: installing plugin files and reading
 * their names, copying bundled and updated plugin files, supplying BLE scan filters and handling
 * scan results, and reporting events.
 */
package com.oplus.peldato.plugin

import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.service.EventTrackTimerService
import app.contract.ScanFilterType
import app.ble3.ScanResultWrapper

interface PluginDelegate {
    suspend fun installPlugin(files: List<String>): Result<Int>

    fun getInstalledPlugins(): List<ScanFilterType>

    /**
     * PluginManager turns a null result here into an empty list, so null and no filters reach its
     * callers the same way.
     */
    suspend fun collectHeavyBleScanFilters(): List<ScanFilterSpec>?

    suspend fun getAllPluginNamesFromJson(): Result<List<String>>

    suspend fun copyPluginFileFromResource()

    suspend fun updatePluginFromSau(pluginInfo: String, pluginStatus: String)

    fun attachEventTrackService(service: EventTrackTimerService)

    fun start()

    fun isEnabled(): Boolean?

    fun reportEvent(eventName: Int, value: Int, type: Int, status: String)

    fun handleRequest(scanResult: ScanResultWrapper)

    fun getPlugins(): List<ScanFilterType>

    fun release()

    fun isScanContainCarLink(): Result<Boolean>

    fun setAccessorySupportAdvancedScan()
}
