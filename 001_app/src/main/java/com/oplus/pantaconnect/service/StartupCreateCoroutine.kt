/*
 * After a fixed 5 second delay, loads the fusion service's discovery cache and collects the client
 * package names it holds. It then starts each configured component whose package is not among
 * those names.
 */
package com.oplus.pantaconnect.service

import kotlinx.coroutines.delay
import app.log5.DiscLog

internal object StartupCreateCoroutine {
    public suspend fun run(internalFusionServiceStartup: InternalFusionServiceStartup): Unit {
        DiscLog.logErrorWithTag("InternalFusionServiceStartup", "create")
        // delay suspends without blocking a thread and can be cancelled.
        delay(5000L)
        val allCachedDiscoveries = internalFusionServiceStartup.fusionService.loadDiscoveryCache()
        // Entries without a client package are dropped, and toSet removes duplicates.
        val cachedPackages = allCachedDiscoveries.mapNotNull { cached ->
            cached.params.client.pkg
        }.toSet()
        DiscLog.logErrorWithTag("InternalFusionServiceStartup", "Cached packages: $cachedPackages")
        // Only components whose package has no cached discovery are started
        val componentsToStart = internalFusionServiceStartup.components.filterNot {
            cachedPackages.contains(it.packageName)
        }
        componentsToStart.forEach { component ->
            try {
                internalFusionServiceStartup.startComponent(component)
                DiscLog.logWarningWithTag("InternalFusionServiceStartup", "Successfully started component: $component")
            } catch (exception: Exception) {
                DiscLog.reportErrorWithThrowable(
                    "InternalFusionServiceStartup",
                    "Failed to start component: $component, error: ${exception.message}",
                    exception
                )
            }
        }
    }
}
