/*
 * Defines one scan-filter stage: only filter must be implemented, and the other hooks default to
 * success or no-ops. Stages here reject with a failed Result holding ServiceException.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import ble.scan.machine.MachineState
import database.BleScanScheduler

/**
 * 扫描过滤阶段
 */
interface ScanFilterStage {
    fun onUpdate(state: MachineState) = Unit
    fun onEvent(scheduler: BleScanScheduler): Result<Unit> = Result.success(Unit)
    fun filter(request: ScanRequest): Result<Unit>
    suspend fun adjustScan(request: ScanRequest): Result<Unit> = Result.success(Unit)
    fun getExtras(): Map<String, String> = emptyMap()
}
