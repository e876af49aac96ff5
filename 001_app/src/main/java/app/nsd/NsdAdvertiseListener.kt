/*
 * Bridges NsdManager registration callbacks into a suspended coroutine. Each callback resumes the
 * continuation with a Result: success true, or a ServiceException failure. The isActive checks let
 * only the first callback complete the continuation, so later callbacks on the same listener leave
 * it untouched. Successful register and unregister callbacks also upload a statistics record timed
 * from NsdAdvertiserAdapter.lastAdvertiseTimeMillis.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.contract.ErrorCode2
import app.contract.ServiceException
import discovery3.DiscoveryStatistics
import com.oplus.peldato.net.wifi.WifiManagerApi
import kotlinx.coroutines.CancellableContinuation

class NsdAdvertiseListener(val continuation: CancellableContinuation<Result<Boolean>>) : NsdManager.RegistrationListener {

    override fun onRegistrationFailed(info: NsdServiceInfo?, errorCode: Int) {
        // If info is null, the message begins with "null", because Kotlin concatenates a null
        // String as that word.
        val failure = Result.failure<Boolean>(
            ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                info?.serviceName + "onRegistrationFailed, errorCode: " + errorCode
            )
        )
        if (this.continuation.isActive) {
            this.continuation.resume(failure, null)
        }
    }

    override fun onServiceRegistered(info: NsdServiceInfo?) {
        androidx.concurrent.futures.ListenerLogHelpers.logInfo(StringBuilder("nsd service registered success "), info?.serviceName, "NsdAdvertiserAdapter")
        val success = Result.success(true)
        if (this.continuation.isActive) {
            this.continuation.resume(success, null)
        }

        // The upload is skipped when info is null or no Wi-Fi manager can be created. It still
        // runs when the continuation was already completed earlier.
        if (info != null) {
            val wifiManager: WifiManagerApi? = NsdAdvertiserAdapter.createManager2()
            if (wifiManager != null) {
                // The second argument marks the event type: 1 here for a registration, 0 in
                // onServiceUnregistered.
                DiscoveryStatistics.uploadNsdRegister(
                    System.currentTimeMillis() - NsdAdvertiserAdapter.lastAdvertiseTimeMillis,
                    1,
                    info.serviceName,
                    wifiManager.wifiInfo.getBssid()
                )
            }
        }
    }

    override fun onServiceUnregistered(info: NsdServiceInfo?) {
        androidx.concurrent.futures.ListenerLogHelpers.logInfo(StringBuilder("nsd service unregistered success "), info?.serviceName, "NsdAdvertiserAdapter")
        val success = Result.success(true)
        if (this.continuation.isActive) {
            this.continuation.resume(success, null)
        }

        if (info != null) {
            val wifiManager: WifiManagerApi? = NsdAdvertiserAdapter.createManager2()
            if (wifiManager != null) {
                DiscoveryStatistics.uploadNsdRegister(
                    System.currentTimeMillis() - NsdAdvertiserAdapter.lastAdvertiseTimeMillis,
                    0,
                    info.serviceName,
                    wifiManager.wifiInfo.getBssid()
                )
            }
        }
    }

    override fun onUnregistrationFailed(info: NsdServiceInfo?, errorCode: Int) {
        val failure = Result.failure<Boolean>(
            ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                info?.serviceName + "onUnregistrationFailed, errorCode: " + errorCode
            )
        )
        if (this.continuation.isActive) {
            this.continuation.resume(failure, null)
        }
    }
}
