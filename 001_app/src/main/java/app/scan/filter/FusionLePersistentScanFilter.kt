/*
 * Adds the fusion service's standing LE scan filters to a request in adjustScan, while filter and
 * the other hooks succeed without change. Filters are added only when the pad-connect setting is
 * on and FusionServiceBridge.config is non-null. adjustScan reports success even when nothing is
 * added or an exception is swallowed.
 */
package app.scan.filter

import android.bluetooth.le.ScanFilter
import app.ble.scan.ScanRequest
import app.contract.ScanFilterMapper
import app.di3.ServiceContainer
import app.log5.DiscLog
import app.service.api.FusionServiceBridge
import ble.scan.machine.MachineState
import database.BleScanScheduler
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * 将融合服务的常驻 LE 过滤条件加入扫描请求
 */
internal class FusionLePersistentScanFilter : ScanFilterStage {

    override fun onEvent(scheduler: BleScanScheduler) = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> {
        runCatching {
            val configOpt =
                (lazy(FusionConfigLookup).value as SystemSettingsReader).isPadConnectEnabled()
            if (configOpt) {
                val config = FusionServiceBridge.config
                if (config != null) {
                    // Only elements that are ScanFilter instances are mapped; other entries in the
                    // service list are skipped.
                    for (filter in config.getServiceList().filterIsInstance<ScanFilter>()) {
                        DiscLog.logWarningWithTag(TAG, "adjustingScan, $filter")
                        // One ScanFilter may expand into several entries, and the membership check
                        // keeps out duplicates: two filters that both map to A and B add A and B
                        // once.
                        for (ft in ScanFilterMapper.toFilterSet(filter)) {
                            if (ft !in request.manualFilters) {
                                request.manualFilters.add(ft)
                            }
                        }
                    }
                    DiscLog.logWarningWithTag(TAG, "adjustingScan, ${request.manualFilters.size}")
                }
            }
        }
        return Result.success(Unit)
    }

    override fun onUpdate(state: MachineState) = Unit

    override fun getExtras() = emptyMap<String, String>()

    /**
     * Resolves the SystemSettingsReader and throws DefinitionException on null; the runCatching in
     * adjustScan swallows that, so no filters are added.
     */
    internal object FusionConfigLookup : () -> Any {
        override fun invoke() =
            ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }


    private companion object {
        const val TAG = "ScanFusionLePersistentFilter"
    }
}
