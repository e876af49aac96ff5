/*
 * Rejects scan starts while its screen-state gate refuses, and during that time also refuses stop
 * events, but only those from the com.android.phone client.
 */
package app.scan.filter

import app.ble.scan.ClientRequest
import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import database.BleScanScheduler

internal class ScreenOffFilter : ScanFilterStage {
    private val gate: PowerGate = ScreenStateCondition(1)

    override fun filter(request: ScanRequest): Result<Unit> =
        if (gate.allow()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_SCREEN_OFF_REJECT))

    override fun onEvent(event: BleScanScheduler): Result<Unit> {
        if (gate.allow()) return Result.success(Unit)
        // Only reached when the gate refuses; event.clock must be a ClientRequest, or the cast
        // throws ClassCastException.
        val client: ClientRequest = event.clock as ClientRequest
        return if (client.client.packageName == "com.android.phone") {
            DiscLog.logInfoWithTag("ServiceScanPowerFilter", "reject phone stop scan，when screen is off")
            Result.failure(ServiceException(ErrorCode2.STOP_SCAN_FAILED_WHEN_SCREEN_OFF_REJECT))
        } else Result.success(Unit)
    }

    override fun getExtras(): Map<String, String> = emptyMap()
}
