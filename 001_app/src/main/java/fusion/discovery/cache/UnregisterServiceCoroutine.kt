/*
 * Removes a published service's discovery cache entry. It then restarts the persistent LE scan,
 * deletes the stored fusion cache and logs a warning.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

internal suspend fun unregisterServiceCoroutine(provider: FusionProvider, publishId: String) {
    // An unknown publishId returns here, with no scan restart and no store change.
    if (provider.discoveryCacheMap.remove(publishId) == null) return
    provider.restartLePersistentScan()
    provider.dataStore.removeFusionCache(publishId)
    DiscLog.logWarningWithTag("FusionProvider", "removed wakeup cache for unregistered serviceId: " + publishId)
}
