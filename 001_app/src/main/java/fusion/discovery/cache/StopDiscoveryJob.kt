/*
 * Stops discovery for each service key by splitting it into serviceId and strategy name. Stopping
 * a BLE or LAN strategy also reports a service event with a fixed code and reason text.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

suspend fun stopDiscoveryJob(serviceKeys: List<String>, fusionProvider: FusionProvider) {
    for (key in serviceKeys) {
        val parts = FusionProvider.splitServiceKey(key)
        // A key that does not split into exactly two parts is logged and skipped, and the loop
        // continues.
        if (parts.size == 2) {
            val serviceId = parts[0]
            val strategyName = parts[1]
            fusionProvider.stopDiscoveryService(serviceId, strategyName)
            // Strategy names other than BLE and LAN are stopped without a report.
            if (strategyName == "BLE") {
                fusionProvider.reportServiceEvent(
                    2, "", "BLE", 1252.toString(),
                    "bt switch off when running"
                )
            } else if (strategyName == "LAN") {
                fusionProvider.reportServiceEvent(
                    2, "", "LAN", 1253.toString(),
                    "lan disconnected when running"
                )
            }
        } else {
            DiscLog.logErrorWithTag("FusionProvider", "clearDiscoveryMap, fail to call stopDiscoveryService, key[$key] is invalid.")
        }
    }
}
