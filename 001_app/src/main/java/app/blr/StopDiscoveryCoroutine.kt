/*
 * Stops one discovery chosen by the options' discovery type. It releases the contract name,
 * rebuilds the key from serviceName, pkgName and pid, drops the session, and calls
 * stopServiceDiscovery. A failure, or an unknown type, is only logged.
 */
package app.blr

import app.contract.DiscoveryClient
import app.request.ContractKind
import app.request.StopDiscOptions
import discovery.usecase.stopServiceDiscovery

fun BlrDiscover.stopDiscoveryCoroutine(options: StopDiscOptions) {
    val result: Result<Unit> =
        when (options.discoveryType) {
            // The query branch also clears the aging strategy's current and previous result maps
            // and stops aging. The strategy is shared, so this affects every query session, not
            // just this client.
            ContractKind.BLR_QUERY_TALDENIA_CONTRACT -> {
                releaseTaldeniaContract(options.serviceName)
                // The key must be built from the same three values used at start; otherwise the
                // map removal finds nothing, although the stop call is still made.
                val key = DiscoveryClient(
                    options.serviceName,
                    options.beaconClient.pkgName,
                    options.beaconClient.pid
                )
                queryDiscoveries.remove(key)
                agingStrategy.resultMap.clear()
                agingStrategy.previousResultMap.clear()
                agingStrategy.stopAging()
                stopServiceDiscovery(key)
            }
            // The reply branch leaves aging alone, because only query sessions receive lost
            // results.
            ContractKind.BLR_REPLY_TALDENIA_CONTRACT -> {
                releaseTaldeniaContract(options.serviceName)
                val key = DiscoveryClient(
                    options.serviceName,
                    options.beaconClient.pkgName,
                    options.beaconClient.pid
                )
                replyDiscoveries.remove(key)
                stopServiceDiscovery(key)
            }
            else -> Result.failure(BeaconParseException("ignore discovery type:" + options.discoveryType))
        }
    result.onFailure { failure ->
        logger.error(
            "blr stop discovery failed: " + failure.message,
            null
        )
    }
    return
}
