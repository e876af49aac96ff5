/*
 * Rejects scan requests with the game-mode error while its ScanChecker reports false; every other
 * hook succeeds without touching the request or any state.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import scanning.ScanChecker
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.scan.machine.MachineState
import database.BleScanScheduler

/**
 * 游戏模式下拒绝扫描
 */
internal class GameModeScanFilter : ScanFilterStage {

    /**
     * This is the only input filter consults, and the stage keeps no other state, so onUpdate and
     * onEvent have nothing to change.
     */
    private val condition = ScanChecker(0)

    override fun onEvent(scheduler: BleScanScheduler) = Result.success(Unit)

    /**
     * Every request is rejected with the game-mode error whenever condition.check() returns false.
     * adjustScan never alters the request.
     */
    override fun filter(request: ScanRequest): Result<Unit> {
        if (condition.check()) {
            return Result.success(Unit)
        }
        return Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_GAME_MODE_REJECT))
    }

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun onUpdate(state: MachineState) = Unit

    override fun getExtras() = emptyMap<String, String>()
}
