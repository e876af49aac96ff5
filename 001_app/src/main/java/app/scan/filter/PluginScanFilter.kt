/*
 * Adds plugin-derived address filters and device entries to a request in adjustScan, and picks the
 * set by screen and Bluetooth state; filter and the other hooks succeed untouched. The flags come
 * from ScanLazyHolder, which ScreenOnHandler and ScreenOffHandler set. Each exception in a lookup
 * or collection is swallowed, so adjustScan still reports success.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.di3.ServiceContainer
import app.log5.DiscLog
import ble.scan.machine.MachineState
import com.oplus.peldato.plugin.PluginManager
import database.BleScanScheduler
import utils.CommonUtils.isDeviceOnline
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * 插件扫描过滤
 */
internal class PluginScanFilter : ScanFilterStage {

    override fun onEvent(scheduler: BleScanScheduler) = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> {
        runCatching {
            // Both branches share one lazy, so the PluginManager is resolved at most once per
            // adjustScan call.
            val pluginConfig = lazy(PluginServiceLookup)
            // ScreenOnHandler sets this flag true and ScreenOffHandler sets it false, so here it
            // means the screen is on.
            val screenOn = ScanLazyHolder.dozing
            // 亮屏且（蓝牙标记已置位或配置项开启）时收集普通插件，否则按条件收集后台插件
            if (screenOn && (ScanLazyHolder.bluetoothOn || runCatching {
                    val config = (lazy(ScanConfigLookup).value as SystemSettingsReader).delegate
                    config != null && config.isWifiOnly()
                }.getOrDefault(false))
            ) {
                // A null delegate adds nothing to addressFilters, but collectNormalPlugins still
                // fills deviceList.
                request.addressFilters.addAll(
                    ((pluginConfig.value as PluginManager).delegate?.getInstalledPlugins()
                        ?: emptyList()).also { plugins ->
                        DiscLog.logErrorWithTag(TAG, "Collect ${plugins.size} normal plugins")
                    }
                )
                // The heavy BLE scan filters go into deviceList rather than addressFilters, and
                // only on the screen-on branch.
                request.deviceList.addAll(
                    (pluginConfig.value as PluginManager).collectHeavyBleScanFilters().also { plugins ->
                        DiscLog.reportErrorWithTag(TAG, "Collect ${plugins.size} normal plugins")
                    }
                )
            } else if (isDeviceOnline()) {
                // This branch runs when the screen is off, or when neither the flag nor the
                // Wi-Fi-only setting holds, and the device is online; offline, nothing is added.
                request.addressFilters.addAll(
                    ((pluginConfig.value as PluginManager).delegate?.getPlugins()
                        ?: emptyList()).also { plugins ->
                        DiscLog.logErrorWithTag(TAG, "Collect ${plugins.size} background plugins")
                    }
                )
            }
        }
        return Result.success(Unit)
    }

    override fun onUpdate(state: MachineState) = Unit

    override fun getExtras() = emptyMap<String, String>()

    internal object PluginServiceLookup : () -> Any {
        override fun invoke() =
            ServiceContainer.registry.resolver.resolve(PluginManager::class.java)
                ?: throw DefinitionException("can not resolve class: ${PluginManager::class.java.name}")
    }


    private companion object {
        const val TAG = "ScanPluginFilter"
    }
}
