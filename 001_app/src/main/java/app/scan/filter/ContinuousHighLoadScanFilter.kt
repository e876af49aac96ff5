/*
 * A scan filter stage that rejects low-latency scan requests while the settings delegate's
 * isAutoUpdate() is true, unless the client id is Auto. SystemSettingsReader is resolved lazily on
 * the first filter call, and the other hooks succeed without effect.
 */
package app.scan.filter

import android.bluetooth.le.ScanSettings
import app.ble.scan.ScanRequest
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import ble.scan.machine.MachineState
import database.BleScanScheduler
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * Continuous high-load scan filter: rejects low-latency scans from clients other than "Auto"
 * while the delegate reports the high-load state.
 */
class ContinuousHighLoadScanFilter : ScanFilterStage {

    /**
     * Resolution waits until first use; if the container cannot supply the reader, that first
     * filter call throws DefinitionException.
     */
    private val scanServiceLazy: Lazy<Any> = CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }

    override fun getExtras(): Map<String, String> = emptyMap()

    override suspend fun adjustScan(req: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> {
        val scanMode = request.scanMode
        val config = (scanServiceLazy.value as SystemSettingsReader).delegate
            ?: return Result.success(Unit)
        // Any one clause admits the request: a low-latency request from client Auto passes even
        // while isAutoUpdate() is true.
        if (!config.isAutoUpdate()
            || request.client.clientId == "Auto"
            || scanMode != ScanSettings.SCAN_MODE_LOW_LATENCY
        ) {
            return Result.success(Unit)
        }
        return Result.failure(ServiceException(ErrorCode2.CONTINUOUS_HIGH_LOAD_REJECT))
    }

    override fun onEvent(event: BleScanScheduler): Result<Unit> = Result.success(Unit)
    override fun onUpdate(state: MachineState) = Unit
}
