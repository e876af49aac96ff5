/*
 * Receives Android extended-advertising (AdvertisingSet) callbacks for one client and turns the
 * start outcome into a Result that resumes a suspended coroutine. Only onAdvertisingSetStarted
 * touches the continuation. Status 0 resumes it with success(true); any other status is mapped to
 * an ErrorCode2 and resumes it with a failure holding a ServiceException. Every other callback
 * only writes a log line under the BleExtendedAdvertiserAdapter tag, so later events such as data
 * updates or stopping never reach the waiting caller.
 */
package app.ble2

import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import bluetooth3.BluetoothConstants
import encoding.DiscoveryLog
import kotlinx.coroutines.CancellableContinuation

/**
 * Each instance serves one start. It keeps the client only for log text and resumes the
 * continuation at most once.
 */
internal class ExtendedAdvertiseCallback(
    private val client: DiscoveryClient,
    private val continuation: CancellableContinuation<Result<Boolean>>
) : AdvertisingSetCallback() {
    /**
     * Logs only; enabling or disabling the set never resumes the continuation.
     */
    override fun onAdvertisingEnabled(advertisingSet: AdvertisingSet?, enable: Boolean, status: Int) {
        val method = ExtendedAdvertiseCallback::onAdvertisingEnabled.name
        val message = "android $method advertisingSet=$advertisingSet, enable=$enable, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    override fun onAdvertisingParametersUpdated(advertisingSet: AdvertisingSet?, txPower: Int, status: Int) {
        val method = ExtendedAdvertiseCallback::onAdvertisingParametersUpdated.name
        val message = "android $method advertisingSet=$advertisingSet, txPower=$txPower, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    override fun onAdvertisingDataSet(advertisingSet: AdvertisingSet?, status: Int) {
        val method = ExtendedAdvertiseCallback::onAdvertisingDataSet.name
        val message = "android $method advertisingSet=$advertisingSet, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)

    }

    override fun onScanResponseDataSet(advertisingSet: AdvertisingSet?, status: Int) {
        val method = ExtendedAdvertiseCallback::onScanResponseDataSet.name
        val message = "android $method advertisingSet=$advertisingSet, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    /**
     * @param advertisingSet AdvertisingSet.
     * @param txPower tx power.
     * @param status Status of starting the advertising set.
     */
    override fun onAdvertisingSetStarted(advertisingSet: AdvertisingSet?, txPower: Int, status: Int) {
        DiscoveryLog.logVerboseTagged(
            "BleExtendedAdvertiserAdapter",
            "android resume suspendableStartAdvertising client=$client, status=$status"
        )

        val result: Result<Boolean>
        // Zero is the platform's success status for starting an advertising set.
        if (status == 0) {
            result = Result.success(true)
            // The isActive check skips resuming when the coroutine was already cancelled or
            // resumed, because resuming an already resumed continuation throws
            // IllegalStateException. A duplicate or late callback is therefore dropped. Passing
            // null means no cancellation handler runs.
            if (continuation.isActive) {
                continuation.resume(result, null)
            }
            val method = ExtendedAdvertiseCallback::onAdvertisingSetStarted.name
            val message = "android $method advertisingSet=$advertisingSet"
            DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
        } else {
            // Duplicates AdvertiserHelper.toAdvertiseError. For example, a status equal to
            // ADVERTISE_FAILED_TOO_MANY_ADVERTISERS maps to the matching ErrorCode2, and any
            // unlisted status becomes ADVERTISE_FAILED_UNKNOWN.
            val errorCode = when (status) {
                BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_DATA_TOO_LARGE -> ErrorCode2.ADVERTISE_FAILED_DATA_TOO_LARGE
                BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> ErrorCode2.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS
                BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_ALREADY_STARTED -> ErrorCode2.ADVERTISE_FAILED_ALREADY_STARTED
                BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_INTERNAL_ERROR -> ErrorCode2.ADVERTISE_FAILED_INTERNAL_ERROR
                BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> ErrorCode2.ADVERTISE_FAILED_FEATURE_UNSUPPORTED
                else -> ErrorCode2.ADVERTISE_FAILED_UNKNOWN
            }
            // The failure carries only the mapped code; the raw status appears just in the verbose
            // log line above.
            val exception = ServiceException(errorCode)
            result = Result.failure(exception)
            if (continuation.isActive) {
                continuation.resume(result, null)
            }
        }
    }

    /**
     * Logs only; a stop is not reported to whoever awaited the start.
     */
    override fun onAdvertisingSetStopped(advertisingSet: AdvertisingSet?) {
        val method = ExtendedAdvertiseCallback::onAdvertisingSetStopped.name
        val message = "android $method advertisingSet=$advertisingSet"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    override fun onPeriodicAdvertisingDataSet(advertisingSet: AdvertisingSet?, status: Int) {
        val method = ExtendedAdvertiseCallback::onPeriodicAdvertisingDataSet.name
        val message = "android $method advertisingSet=$advertisingSet, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    override fun onPeriodicAdvertisingEnabled(advertisingSet: AdvertisingSet?, enable: Boolean, status: Int) {
        val method = ExtendedAdvertiseCallback::onPeriodicAdvertisingDataSet.name
        val message = "android $method advertisingSet=$advertisingSet, enable=$enable, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }

    override fun onPeriodicAdvertisingParametersUpdated(advertisingSet: AdvertisingSet?, status: Int) {
        val method = ExtendedAdvertiseCallback::onPeriodicAdvertisingParametersUpdated.name
        val message = "android $method advertisingSet=$advertisingSet, status=$status"
        DiscLog.logWarningWithTag("BleExtendedAdvertiserAdapter", message)
    }
}
