/*
 * Stops publishing for each service key that splits into a serviceId and strategy name.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

suspend fun stopPublishJob(serviceKeys: List<String>, fusionProvider: FusionProvider) {
    for (key in serviceKeys) {
        val parts = FusionProvider.splitServiceKey(key)
        // Keys without exactly two parts are logged and skipped; the rest still stop.
        if (parts.size == 2) {
            val serviceId = parts[0]
            val strategyName = parts[1]
            fusionProvider.stopPublish(serviceId, strategyName)
        } else {
            DiscLog.logErrorWithTag("FusionProvider", "clearPublishMap, fail to call stopDiscoveryService, key[$key] is invalid.")
        }
    }
}
