package app.blr

import android.os.SystemClock
import app.bluetooth.beacon.ServiceResultLostCache as CachedServiceResult
import app.device6.DeviceHelper
import app.discovery3.DiscoveredServiceInfo
import app.format.maskString
import app.listener2.ServiceDiscCallback
import app.notify.ServiceDiscoveredResult
import app.request.ContractKind

class BlrQueryListener(
    val host: BlrDiscover,
) : ServiceDiscCallback {
    override fun onStarted() {}

    /**
     * Stores the result in the cache and drops the address from the aging set, stops aging once the set is empty,
     * then reports onFound to the query contracts whose clientId equals the service name.
     */
    override fun onServiceFound(info: DiscoveredServiceInfo) {
        val logger = host.logger
        logger.warn("onServiceInfoLost")
        val result = ServiceDiscoveredResult(
            /* contractId = */ 0,
            /* contractType = */ ContractKind.BLR_QUERY_TALDENIA_CONTRACT,
            /* contractData = */ DeviceHelper.splitPacket(info.serviceData),
            /* remoteName = */ info.hostName,
            /* remoteAddress = */ info.hostAddress
        )
        logger.warn("blr query result lost, name=${info.hostName}, addr=${info.hostAddress.maskString(6)}")
        val agingStrategy = host.agingStrategy
        // elapsedRealtime is monotonic and counts sleep, so cache ages do not shift when the wall
        // clock changes.
        agingStrategy.resultMap[info.hostAddress] = CachedServiceResult(result, SystemClock.elapsedRealtime())
        val agingResults = agingStrategy.previousResultMap
        agingResults.remove(info.hostAddress)
        if (agingResults.size == 0) {
            agingStrategy.stopAging()
        }

        host.queryDiscoveries.forEach { (contract, discovery) ->
            if (contract.clientId == info.serviceName) {
                discovery.onFound(result)
            }
        }
    }

    override fun onServiceLost(info: DiscoveredServiceInfo) {
        val result = ServiceDiscoveredResult(
            /* contractId = */ 0,
            /* contractType = */ ContractKind.BLR_QUERY_TALDENIA_CONTRACT,
            /* contractData = */ DeviceHelper.splitPacket(info.serviceData),
            /* remoteName = */ info.hostName,
            /* remoteAddress = */ info.hostAddress
        )
        host.logger.warn("blr query result found, name=${info.hostName}, addr=${info.hostAddress.maskString(6)}")

        val agingStrategy = host.agingStrategy
        // Keyed by host address, so the lost device's cached result is dropped.
        agingStrategy.resultMap.remove(info.hostAddress)
        val agingResults = agingStrategy.previousResultMap
        agingResults.remove(info.hostAddress)
        if (agingResults.size == 0) {
            agingStrategy.stopAging()
        }

        // Only contracts whose clientId equals the advertised service name get the result.
        host.queryDiscoveries.forEach { (contract, discovery) ->
            if (contract.clientId == info.serviceName) {
                discovery.onLost(result)
            }
        }
    }

    override fun onStopped() {}
}
