/*
 * Relays losses of reply advertisements from discovery to the host's reply listeners, while start,
 * stop and found events only log or do nothing.
 */
package app.blr

import app.device6.DeviceHelper
import app.discovery3.DiscoveredServiceInfo
import app.format.maskString
import app.listener2.ServiceDiscCallback
import app.notify.ServiceDiscoveredResult
import app.request.ContractKind

class BlrReplyListener(
    val host: BlrDiscover,
) : ServiceDiscCallback {
    override fun onStarted() {}

    override fun onServiceFound(info: DiscoveredServiceInfo) {
        val logger = host.logger
        logger.warn("onServiceInfoLost")
    }

    override fun onServiceLost(info: DiscoveredServiceInfo) {
        // The lost record is tagged as a reply contract, with its service data split by
        // DeviceHelper and zero as the contract id.
        val result = ServiceDiscoveredResult(
            /* contractId = */ 0,
            /* contractType = */ ContractKind.BLR_REPLY_TALDENIA_CONTRACT,
            /* contractData = */ DeviceHelper.splitPacket(info.serviceData),
            /* remoteName = */ info.hostName,
            /* remoteAddress = */ info.hostAddress
        )
        host.logger.warn("blr reply result found, service name: ${info.serviceName}, device name=${info.hostName}, addr=${info.hostAddress.maskString(6)}")

        // Only discoveries whose client id equals the lost service's name are told; all others are
        // skipped.
        host.replyDiscoveries.forEach { (contract, discovery) ->
            if (contract.clientId == info.serviceName) {
                discovery.onLost(result)
            }
        }
    }

    override fun onStopped() {}
}
