/*
 * Bridges an advertising start callback into a suspended coroutine. A failure resumes it with a
 * failed Result holding a ServiceException built from the error code. A success resumes it with
 * success(true).
 */
package app.ble2

import app.ble3.AdvertisingListener
import app.contract.DiscoveryClient
import app.contract.ServiceException
import encoding.DiscoveryLog
import kotlinx.coroutines.CancellableContinuation

class AdvertisingResumeCallback(
    val client: DiscoveryClient,
    val continuation: CancellableContinuation<Result<Boolean>>,
) : AdvertisingListener() {
    override fun notifyStartFailure(errorCode: Int) {
        DiscoveryLog.logErrorTagged(
            "BleAdvertiserAdapter",
            "ptc resume suspendableStartAdvertising client=${client}, errorCode=$errorCode")
        val result: Result<Boolean> = Result.failure(
            ServiceException(AdvertiserHelper.toAdvertiseError(errorCode))
        )

        val cont = continuation
        // The isActive check skips a continuation that is already cancelled or resumed. The
        // success path below does the same.
        if (cont.isActive) cont.resume(result, null)
    }

    override fun notifyStartSuccess() {
        DiscoveryLog.logVerboseTagged(
            "BleAdvertiserAdapter",
            "ptc resume suspendableStartAdvertising client=${client}"
        )
        val result = Result.success(true)
        val cont = continuation
        if (cont.isActive) cont.resume(result, null)
    }
}
