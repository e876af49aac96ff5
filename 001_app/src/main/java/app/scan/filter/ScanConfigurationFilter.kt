/*
 * A scan filter stage whose checks run in adjustScan rather than filter: a request with no filters
 * of any kind, or with a non-positive duration, fails with INTERNAL_ERROR, while filter itself
 * always succeeds.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import ble.scan.machine.MachineState
import database.BleScanScheduler

/**
 * Scan configuration filter: validates scan request settings.
 */
class ScanConfigurationFilter : ScanFilterStage {

    override fun getExtras(): Map<String, String> = emptyMap()

    override suspend fun adjustScan(req: ScanRequest): Result<Unit> {
        // The request is refused only when all three filter lists are empty; a single address
        // filter on its own is enough.
        val emptyFilters = req.filters.isEmpty() &&
                req.addressFilters.isEmpty() &&
                req.manualFilters.isEmpty()
        if (emptyFilters) {
            DiscLog.logInfoWithTag("ScanConfigurationFilter", "Warning. ScanFilters is empty.")
            return Result.failure(
                ServiceException(ErrorCode2.INTERNAL_ERROR, "ScanFilters is empty.")
            )
        }
        // Zero counts as invalid along with negatives, so durationMillis 0 fails; this check runs
        // only after the filter-list check has passed.
        if (req.durationMillis <= 0) {
            DiscLog.logInfoWithTag(
                "ScanConfigurationFilter",
                "Warning. DurationMillis is invalid. durationMillis=${req.durationMillis}, type=${req.type}"
            )
            return Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "DurationMillis=${req.durationMillis} is invalid, type=${req.type}"
                )
            )
        }
        return Result.success(Unit)
    }

    override fun filter(request: ScanRequest): Result<Unit> {
        return Result.success(Unit)
    }

    override fun onEvent(event: BleScanScheduler): Result<Unit> = Result.success(Unit)
    override fun onUpdate(state: MachineState) = Unit
}
