/*
 * Turns a resolved NSD service into a DiscoveredResult and emits it to the shared BleEnvironment
 * sink. The service-name prefix chooses which parser reads the TXT attributes. Unknown names,
 * missing host addresses and parser errors are logged at debug level and dropped, so the sink sees
 * only fully converted results. Resolve failures are only logged and never reach the sink.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.ble3.BleEnvironment
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.result.DiscoveredResult
import app.log5.DiscLog
import encoding.DiscoveryLog
import nsd2.NsdLanServiceProtocolPacketParser
import nsd2.NsdProtocolPacketParser

class NsdResolveListener(val sink: BleEnvironment) : NsdManager.ResolveListener {

    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        val message: String
        // NsdManager's FAILURE_INTERNAL_ERROR is 0. Every other code, including 3 (already active)
        // and 4 (max limit), gets the unknown-error text.
        if (errorCode == 0) {
            message = ErrorCode2.NSD_RESOLVE_FAILED_INTERNAL_ERROR.message
        } else {
            message = ErrorCode2.NSD_RESOLVE_FAILED_UNKNOWN_ERROR.message
        }

        DiscLog.logInfoWithTag(
            "AndroidNsdResolveListener",
            "onResolveFailed, serviceType=" + serviceInfo.serviceType + ", errorCode=" + errorCode + ", msg=" + message
        )
    }

    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        val tag = "AndroidNsdResolveListener"
        val builder = StringBuilder()
        builder.append("onServiceResolved, name=")
        builder.append(serviceInfo.serviceName)
        builder.append(", type=")
        builder.append(serviceInfo.serviceType)
        DiscLog.logWarningWithTag(tag, builder.toString())
        var result: DiscoveredResult? = null

        try {
            // The prefix match is case-sensitive (ignoreCase = false). A name like
            // "oaf_fast_pair_1" falls through to the LAN check and is then rejected.
            if (serviceInfo.serviceName.startsWith("OAF_FAST_PAIR", false)) {
                val packet = NsdProtocolPacketParser.parse(serviceInfo.attributes)
                // Throwing here sends a missing host address into the same discard path as a parse
                // error.
                val hostAddress = serviceInfo.host.hostAddress
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "No hostAddress")

                result = packet.toPacket(hostAddress, serviceInfo.serviceType, serviceInfo.serviceName)
            } else {
                if (!serviceInfo.serviceName.startsWith("lan_service_", false)) {
                    throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Found a serviceName that not currently interested in")
                }

                val lanPacket = NsdLanServiceProtocolPacketParser.parse(serviceInfo.attributes)
                val hostAddress = serviceInfo.host.hostAddress
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "No hostAddress")

                result = lanPacket.toPacket(hostAddress, serviceInfo.serviceType, serviceInfo.serviceName)
            }
        } catch (throwable: Throwable) {
            val serviceName = serviceInfo.serviceName
            val details = throwable.message
            val logBuilder = StringBuilder("(NsdResult Discard) toDiscoveredResult failed. name=")
            logBuilder.append(serviceName)
            logBuilder.append(", details=")
            logBuilder.append(details)
            DiscoveryLog.logDebug("AndroidNsdResolveListener", logBuilder.toString())
            result = null
        }

        // Only a successful conversion reaches the sink. Every discard path leaves result null.
        if (result != null) {
            this.sink.emit(result)
        }
    }
}
