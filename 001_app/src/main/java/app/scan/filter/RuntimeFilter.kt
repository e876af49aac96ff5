/*
 * Fails a scan request with the runtime error code whenever the feature gate refuses, and passes
 * it otherwise, without looking at its contents.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException

internal class RuntimeFilter : ScanFilterStage {
    private val gate: PowerGate = FeatureGateCondition()

    override fun filter(request: ScanRequest): Result<Unit> =
        if (gate.allow()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.RUNTIME_FAILED))
}
