/*
 * Starts and stops DNS-SD advertising through Android's NsdManager for an NsdAdvertisingTask. The
 * start action builds the service record from the task's config listener, registers it with a new
 * NsdAdvertiseListener and stores that listener in the task's result. The stop action later reads
 * that stored listener to unregister. Both actions run inside runCatching, so a thrown
 * ServiceException or platform error comes back as a failed Result instead of propagating.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import app.nsd.advertise.NsdAdvertisingTask
import app.wifi.WifiBridgeResolverH
import com.oplus.peldato.net.wifi.WifiManagerApi

object NsdAdvertiserAdapter {

    /**
     * Set just before each registerService call, even if that call then throws.
     */
    internal var lastAdvertiseTimeMillis: Long = 0

    val startAdvertiseAction = StartAdvertiseAction

    val stopAdvertiseAction = StopAdvertiseAction

    /**
     * Any failure resolving the context or the service, including a failed cast, yields null
     * rather than an exception.
     */
    fun getNsdManager(): NsdManager? = runCatching {
        val context = CommonUtils.lazyInit(DiscoveryContextLookup).value as Context
        context.getSystemService(Context.NSD_SERVICE) as NsdManager
    }.getOrNull()

    /**
     * Logs an error and returns null when the bridge cannot create a Wi-Fi manager.
     */
    fun createManager2(): WifiManagerApi? {
        val wifi = CommonUtils.lazyInit(WifiBridgeResolverH).value.createManager()
        if (wifi == null) {
            DiscLog.logErrorWithTag("NsdAdvertiserAdapter", "wifi service not supported")
        }
        return wifi
    }

    object StartAdvertiseAction : (NsdAdvertisingTask) -> Result<Unit> {
        override fun invoke(
            p1: NsdAdvertisingTask
        ) = runCatching {
            val manager = getNsdManager() ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "no nsd manager")
            val nsdInfo = NsdServiceInfo()
            val request = p1.config
            val listener = request.listener
            // Any exception from building TXT records becomes
            // NSD_ADVERTISE_FAILED_NO_PORT_AVAILABLE, and the original cause is dropped.
            val txtRecords = runCatching { listener.buildTxtRecords(request.tag) }.getOrElse {
                throw ServiceException(ErrorCode2.NSD_ADVERTISE_FAILED_NO_PORT_AVAILABLE)
            }
            val cont = p1.continuation ?: run {
                throw ServiceException(ErrorCode2.ADVERTISE_FAILED_START_CONTINUATION_IS_NULL)
            }
            val registrationListener = NsdAdvertiseListener(cont)

            // Stored before registering so the stop action can pass this same listener instance to
            // unregisterService.
            p1.result = registrationListener
            txtRecords.forEach { nsdInfo.setAttribute(it.key, it.value) }
            nsdInfo.serviceName = listener.serviceName
            nsdInfo.serviceType = listener.serviceType
            nsdInfo.port = 46888
            lastAdvertiseTimeMillis = System.currentTimeMillis()
            manager.registerService(nsdInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
        }
    }

    object StopAdvertiseAction : (NsdAdvertisingTask) -> Result<Unit> {
        override fun invoke(
            p1: NsdAdvertisingTask
        ) = runCatching {
            val manager = getNsdManager() ?: throw ServiceException(
                ErrorCode2.NSD_ADVERTISE_FAILED_NO_MANAGER_INSTANCE
            )
            // Fails when the task's result is empty or holds some other type.
            val registrationListener =
                p1.result as? NsdAdvertiseListener ?: throw ServiceException(
                    ErrorCode2.NSD_ADVERTISE_FAILED_REGISTRATION_LISTENER_IS_NULL
                )
            manager.unregisterService(registrationListener)
        }
    }
}
