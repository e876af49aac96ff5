/*
 * Rejects scans with the screen-off error unless the feature flag is on, the request is senseless,
 * or it carries no filters; the other hooks succeed unchanged.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.scan.machine.MachineState
import database.BleScanScheduler
import app.ble.scan.ScanType

/**
 * 灭屏场景过滤，无感扫描及无过滤条件的请求放行
 */
internal class ScreenOffScanFilter : ScanFilterStage {

    /**
     * Kind 1 maps to CommonHelper.isFeatureEnabled(). Example: with the flag off, a normal request
     * that carries one filter reaches the final failure.
     */
    private val condition = ScreenStateCondition(1)

    override fun onEvent(scheduler: BleScanScheduler) = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> {
        if (condition.allow()) {
            return Result.success(Unit)
        }
        if (request.type == ScanType.SENSELESS) {
            return Result.success(Unit)
        }
        if (request.filters.isEmpty()) {
            return Result.success(Unit)
        }
        return Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_SCREEN_OFF_REJECT))
    }

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun onUpdate(state: MachineState) = Unit

    override fun getExtras() = emptyMap<String, String>()
}
