/*
 * Decides, for one discovered Find My accessory, whether to call the find network. The signal must
 * be at least -80, the device must be an owner accessory of type "connectable", and the delegate
 * must say it needs reporting. Each failed check becomes a Result.failure, whose message is logged
 * as a discarded result. The action class is the suspend lambda handed to a launcher. Its
 * invoke(scope) calls the plain invoke extension, so the checks run inside the caller's coroutine.
 */
package discovery.output

import app.discovery.result.FindMyDiscoveredResult
import app.log5.DiscLog
import encoding.DiscoveryLog
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

private const val TAG = "FindMyConnectableAccessoryResultOutput"

internal operator fun FindMyConnectableConsumeAction.invoke() {
    // Accessories with a weak signal are not reported.
    (if (result.scanResult.rssi < -80) {
        Result.failure<Unit>(IllegalStateException("RSSI is too low"))
    } else {
        // The delegate is read afresh before each step. A null delegate at either the ownership
        // check or the report check counts as a failure.
        val ownerDelegate = findUtils.value.delegate
        Logger2.d("PTC.FINDMY.FindUtils", "isOwnerAccessoryWithType: delegate: $ownerDelegate")
        if (ownerDelegate != null && ownerDelegate.isOwnerAccessoryWithType(
                result.scanResult.device, "connectable"
            )
        ) {
            val reportDelegate = findUtils.value.delegate
            Logger2.d("PTC.FINDMY.FindUtils", "isNeedToReport: delegate: $reportDelegate")
            if (reportDelegate != null && reportDelegate.isNeedToReport(result.scanResult.device)) {
                DiscLog.w(TAG, "call fmp")
                val networkDelegate = findUtils.value.delegate
                Logger2.d("PTC.FINDMY.FindUtils", "callFindMyNetwork: delegate: $networkDelegate")
                networkDelegate?.callFindMyNetwork(
                    result.scanResult.device, "connectable"
                )
                Result.success(Unit)
            } else {
                Result.failure<Unit>(IllegalStateException("No need to report"))
            }
        } else {
            Result.failure<Unit>(IllegalStateException("No owner accessory"))
        }
    }).onFailure {
        DiscoveryLog.logDebug(TAG, "(Result Discard) findMyPhoneResult Failed. ${it.message}")
    }
}

/** The coroutine FindMyConnectableResultOutput.consume launches for one found accessory. */
internal class FindMyConnectableConsumeAction(
    private val output: FindMyConnectableResultOutput,
    val result: FindMyDiscoveredResult,
) : suspend (CoroutineScope) -> Unit {
    /**
     * This getter goes through the output on every access, and .value is taken at each use.
     */
    val findUtils get() = output.accessoryServiceLazy

    override suspend fun invoke(scope: CoroutineScope) = invoke()
}
