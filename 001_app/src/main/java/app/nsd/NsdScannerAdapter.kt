/*
 * Wraps NsdManager discovery and resolution as three function objects that each return a Result.
 * Each action first checks, in order, that a manager is available and that the passed objects are
 * the NsdManager listener or info types. It returns a failure with a specific error code for the
 * first missing one. Once those checks pass, exceptions from the platform call are only logged,
 * and the action reports success regardless.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import nsd.ResolveNsdServiceInfo
import nsd.ScanListener

object NsdScannerAdapter {

    val startScanAction = StartScanAction

    val stopScanAction = StopScanAction

    val resolveServiceAction = ResolveServiceAction

    /**
     * Uses ContextProvider; a container resolution failure or a failed cast becomes null, which
     * the actions map to NSD_SCAN_FAILED_NO_MANAGER_INSTANCE.
     */
    fun getNsdManager(): NsdManager? = runCatching {
        val context = CommonUtils.lazyInit(ContextProvider).value
        context.getSystemService(Context.NSD_SERVICE) as NsdManager
    }.getOrNull()

    object ResolveServiceAction : (ResolveNsdServiceInfo) -> Result<Unit> {
        override fun invoke(p1: ResolveNsdServiceInfo): Result<Unit> {
            val manager = getNsdManager()
            // Safe casts turn an object of the wrong type into null, which the when below reports
            // as an invalid argument.
            val serviceInfo = p1.serviceInfo as? NsdServiceInfo
            val listener = p1.listener as? NsdManager.ResolveListener
            // Branch order decides the error: when both manager and info are missing, only the
            // missing-manager code is returned.
            return when {
                manager == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_NO_MANAGER_INSTANCE))
                serviceInfo == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_NSD_SERVICE_INFO_IS_INVALID))
                listener == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_RESOLVE_LISTENER_IS_INVALID))
                else -> runCatching {
                    manager.resolveService(serviceInfo, listener)
                }.onFailure { e ->
                    DiscLog.reportErrorWithTag("NsdScannerAdapter", "androidNsdResolveService failed. msg=${e.message}")
                }.let {
                    Result.success(Unit)
                }
            }
        }
    }

    object StartScanAction : (String, ScanListener?) -> Result<Unit> {
        override fun invoke(
            p1: String,
            p2: ScanListener?
        ): Result<Unit> {
            val serviceType = p1
            val manager = getNsdManager()
            // The ScanListener is accepted only if it also implements
            // NsdManager.DiscoveryListener; otherwise the call fails with the invalid-listener
            // code.
            val discoveryListener = p2 as? NsdManager.DiscoveryListener
            return when {
                manager == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_NO_MANAGER_INSTANCE))
                discoveryListener == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_DISCOVERY_LISTENER_IS_INVALID))
                else -> {
                    DiscLog.logInfoWithTag("NsdScannerAdapter", "androidNsdStartScanning, serviceType=$serviceType, listener=$discoveryListener")
                    runCatching {
                        manager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
                    }.onFailure { e ->
                        DiscLog.reportErrorWithTag("NsdScannerAdapter", "androidNsdStartScanning failed. msg=${e.message}")
                    }
                    // Returned even when discoverServices threw, so callers learn of platform
                    // errors only through the log.
                    Result.success(Unit)
                }
            }
        }
    }

    object StopScanAction : (ScanListener?) -> Result<Unit> {
        override fun invoke(p1: ScanListener?): Result<Unit> {
            val manager = getNsdManager()
            val discoveryListener = p1 as? NsdManager.DiscoveryListener
            return when {
                manager == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_NO_MANAGER_INSTANCE))
                discoveryListener == null -> Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_DISCOVERY_LISTENER_IS_INVALID))
                else -> {
                    DiscLog.logInfoWithTag("NsdScannerAdapter", "androidNsdStopScanning, listener=$discoveryListener")
                    runCatching {
                        // The listener must be the same instance given to discoverServices;
                        // Android rejects an unregistered listener, and that error is only logged
                        // here.
                        manager.stopServiceDiscovery(discoveryListener)
                    }.onFailure { e ->
                        DiscLog.reportErrorWithTag("NsdScannerAdapter", "androidNsdStopScanning failed. msg=${e.message}")
                    }
                    Result.success(Unit)
                }
            }
        }
    }
}
